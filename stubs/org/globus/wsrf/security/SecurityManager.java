/*
 * Stand-in for the security manager of the Globus Java WS Core container: the identity of the
 * caller of the request that the current thread serves, set by the container stand-in.
 */
package org.globus.wsrf.security;

public class SecurityManager {

	private static final SecurityManager manager = new SecurityManager();
	private static final ThreadLocal<String> caller = new ThreadLocal<String>();

	public static SecurityManager getManager() {
		return manager;
	}

	public static void setCaller(String identity) {
		caller.set(identity);
	}

	public String getCaller() {
		return caller.get();
	}
}
