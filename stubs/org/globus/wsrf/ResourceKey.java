/* Stand-in for the WSRF API of the Globus Java WS Core container: the key of a resource in its home. */
package org.globus.wsrf;

import javax.xml.namespace.QName;

public interface ResourceKey {
	QName getName();
	Object getValue();
}
