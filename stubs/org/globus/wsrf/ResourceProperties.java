/* Stand-in for the WSRF API of the Globus Java WS Core container: a resource with properties. */
package org.globus.wsrf;

public interface ResourceProperties {
	ResourcePropertySet getResourcePropertySet();
}
