/* Stand-in for the WSRF API of the Globus Java WS Core container: a key name and its value. */
package org.globus.wsrf.impl;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceKey;

public class SimpleResourceKey implements ResourceKey, Serializable {

	private static final long serialVersionUID = 1L;

	private final QName name;
	private final Object value;

	public SimpleResourceKey(QName name, Object value) {
		this.name = name;
		this.value = value;
	}

	public QName getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
