/* Stand-in for the WSRF API of the Globus Java WS Core container: the mark of a stateful resource. */
package org.globus.wsrf;

public interface Resource {
}
