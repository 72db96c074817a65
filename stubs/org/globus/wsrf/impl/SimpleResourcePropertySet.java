/* Stand-in for the WSRF API of the Globus Java WS Core container: a resource's properties by name. */
package org.globus.wsrf.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceProperty;
import org.globus.wsrf.ResourcePropertySet;

public class SimpleResourcePropertySet implements ResourcePropertySet {

	private final Map<QName, ResourceProperty> properties = new ConcurrentHashMap<QName, ResourceProperty>();

	public SimpleResourcePropertySet(QName name) {
	}

	public boolean add(ResourceProperty property) {
		return properties.put(property.getName(), property) == null;
	}

	public ResourceProperty get(QName name) {
		return properties.get(name);
	}
}
