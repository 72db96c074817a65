/* Stand-in for the WSRF API of the Globus Java WS Core container: a resource that knows its key. */
package org.globus.wsrf;

public interface ResourceIdentifier {
	Object getID();
}
