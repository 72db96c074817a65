/*
 * Checks that isLocalCall is true only when the caller's DN ends in exactly this host's name: an
 * IP with an extra trailing digit, or the name behind a "node." prefix, does not count as local.
 */
package kgrid.kds.service.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.globus.wsrf.security.SecurityManager;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void aCallIsLocalOnlyFromThisHostsOwnName() {
		SecurityManager.setCaller("/CN=host/" + Utils.HOST_NAME);
		assertTrue(Utils.isLocalCall());
		SecurityManager.setCaller("/CN=host/" + Utils.HOST_IP + "0");
		assertFalse(Utils.isLocalCall());
		SecurityManager.setCaller("/CN=host/node." + Utils.HOST_NAME);
		assertFalse(Utils.isLocalCall());
	}
}
