/* Stand-in for the GSI security of the Globus Java WS Core container: host authorization, a plain holder. */
package org.globus.wsrf.impl.security.authorization;

public class HostAuthorization implements Authorization {

	private static final HostAuthorization instance = new HostAuthorization();

	public static HostAuthorization getInstance() {
		return instance;
	}
}
