/* Stand-in for the WSRF API of the Globus Java WS Core container: a resource's properties by name. */
package org.globus.wsrf;

import javax.xml.namespace.QName;

public interface ResourcePropertySet {
	boolean add(ResourceProperty property);
	ResourceProperty get(QName name);
}
