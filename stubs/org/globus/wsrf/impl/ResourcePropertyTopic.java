/*
 * Stand-in for the WSRF API of the Globus Java WS Core container: a resource property published as
 * a topic. It keeps its values in the property it wraps; nobody subscribes to it here.
 */
package org.globus.wsrf.impl;

import javax.xml.namespace.QName;

import org.globus.wsrf.ResourceProperty;
import org.globus.wsrf.Topic;

public class ResourcePropertyTopic implements ResourceProperty, Topic {

	private final ResourceProperty property;
	private boolean sendOldValue;

	public ResourcePropertyTopic(ResourceProperty property) {
		this.property = property;
	}

	public void setSendOldValue(boolean sendOldValue) {
		this.sendOldValue = sendOldValue;
	}

	public QName getName() {
		return property.getName();
	}

	public void add(Object value) {
		property.add(value);
	}

	public Object get(int index) {
		return property.get(index);
	}

	public void set(int index, Object value) {
		property.set(index, value);
	}

	public int size() {
		return property.size();
	}
}
