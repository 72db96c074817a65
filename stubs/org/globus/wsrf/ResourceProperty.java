/* Stand-in for the WSRF API of the Globus Java WS Core container: a named list of values. */
package org.globus.wsrf;

import javax.xml.namespace.QName;

public interface ResourceProperty {
	QName getName();
	void add(Object value);
	Object get(int index);
	void set(int index, Object value);
	int size();
}
