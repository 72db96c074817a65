/* Stand-in for the WSRF API of the Globus Java WS Core container: a notification topic. */
package org.globus.wsrf;

public interface Topic {
}
