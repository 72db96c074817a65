/*
 * Stand-in for the WSRF API of the Globus Java WS Core container: the home and the resource key of
 * the request that the current thread serves, set by the container stand-in.
 */
package org.globus.wsrf;

import java.rmi.NoSuchObjectException;

import org.globus.wsrf.impl.ResourceHomeImpl;

public class ResourceContext {

	private static final ThreadLocal<ResourceContext> current = new ThreadLocal<ResourceContext>();

	private final ResourceHomeImpl home;
	private final ResourceKey key;

	public ResourceContext(ResourceHomeImpl home, ResourceKey key) {
		this.home = home;
		this.key = key;
	}

	public static ResourceContext getResourceContext() {
		return current.get();
	}

	public static void setResourceContext(ResourceContext context) {
		current.set(context);
	}

	public ResourceHomeImpl getResourceHome() {
		return home;
	}

	public Resource getResource() throws NoSuchObjectException {
		return home.find(key);
	}
}
