/* Stand-in for the GSI security of the Globus Java WS Core container: an authorization scheme. */
package org.globus.wsrf.impl.security.authorization;

public interface Authorization {
}
