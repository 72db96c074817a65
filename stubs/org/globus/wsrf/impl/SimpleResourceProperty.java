/* Stand-in for the WSRF API of the Globus Java WS Core container: a property holding its values. */
package org.globus.wsrf.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceProperty;

public class SimpleResourceProperty implements ResourceProperty {

	private final QName name;
	private final List<Object> values = new ArrayList<Object>();

	public SimpleResourceProperty(QName name) {
		this.name = name;
	}

	public QName getName() {
		return name;
	}

	public synchronized void add(Object value) {
		values.add(value);
	}

	public synchronized Object get(int index) {
		return values.get(index);
	}

	public synchronized void set(int index, Object value) {
		values.set(index, value);
	}

	public synchronized int size() {
		return values.size();
	}
}
