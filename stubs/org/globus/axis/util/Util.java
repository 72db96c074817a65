/* Stand-in for the GSI security of the Globus Java WS Core container: there is no GSI transport to register. */
package org.globus.axis.util;

public class Util {

	public static void registerTransport() {
	}
}
