/*
 * Stand-in for the in-memory resource home of the Globus Java WS Core container: keeps the
 * resources of one class under their keys.
 */
package org.globus.wsrf.impl;

import java.rmi.NoSuchObjectException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.globus.wsrf.Resource;
import org.globus.wsrf.ResourceKey;

public class ResourceHomeImpl {

	protected QName keyTypeName;
	private Class<?> resourceClass;
	private final Map<Object, Resource> resources = new ConcurrentHashMap<Object, Resource>();

	public void setResourceClass(Class<?> resourceClass) {
		this.resourceClass = resourceClass;
	}

	public void setResourceKeyName(QName keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	protected Resource createNewInstance() throws Exception {
		return (Resource) resourceClass.getDeclaredConstructor().newInstance();
	}

	public void add(ResourceKey key, Resource resource) {
		resources.put(key.getValue(), resource);
	}

	public Resource find(ResourceKey key) throws NoSuchObjectException {
		Resource resource = key == null ? null : resources.get(key.getValue());
		if (resource == null)
			throw new NoSuchObjectException("No resource for the key " + (key == null ? null : key.getValue()));
		return resource;
	}

	public void remove(ResourceKey key) throws NoSuchObjectException {
		find(key);
		// This stub only drops the resource from its map, while the container's home also calls
		// remove() on a resource that implements RemoveCallback.
		resources.remove(key.getValue());
	}
}
