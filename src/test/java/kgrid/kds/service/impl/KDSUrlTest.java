/*
 * Checks that KDSUrl keeps an explicit port in getPort and getURL, and adds no port to getURL when
 * neither the URL nor the host-and-name constructor gives one.
 */
package kgrid.kds.service.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KDSUrlTest {

	@Test
	public void keepsThePortItNamesOrTheDefault() {
		assertEquals(9000, new KDSUrl("kds://kds2.test:9000/iris.xml").getPort());
		assertEquals("kds://kds2.test:9000/iris.xml", new KDSUrl("kds://kds2.test:9000/iris.xml").getURL());
		assertEquals("kds://kds2.test/iris.xml", new KDSUrl("kds://kds2.test/iris.xml").getURL());
		assertEquals("kds://kds2.test/iris.xml", new KDSUrl("kds2.test", "iris.xml").getURL());
	}
}
