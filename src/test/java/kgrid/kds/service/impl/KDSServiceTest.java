/*
 * End-to-end tests of the KDS jobs. The container from KDSExample.deploy runs once for the whole
 * class. Before each test the neighbours file and every file in the KMR are deleted, and a fresh
 * resource is created through the factory. Each test drives its job through the client port and
 * checks both the answer and the model property, which records the outcome of the last job.
 * Published files are small XML modules in the temporary folder, so search can match on their Type
 * element.
 */
package kgrid.kds.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.Arrays;

import kgrid.kds.example.KDSExample;
import kgrid.kds.stubs.KDSFactory.CreateResource;
import kgrid.kds.stubs.KDSFactory.service.KDSFactoryServiceAddressingLocator;
import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.kds.stubs.KDSService.DownloadParameters;
import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.kds.stubs.KDSService.service.KDSServiceAddressingLocator;

import org.globus.wsrf.container.ServiceContainer;
import org.globus.wsrf.container.ServiceHost;
import org.globus.wsrf.utils.AddressingUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.oasis.wsrf.lifetime.Destroy;

/** Each job through the example's container and the client stubs. */
public class KDSServiceTest implements Consts {

	private static ServiceContainer container;
	private KDSPortType port;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		container = KDSExample.deploy();
	}

	@AfterClass
	public static void stop() {
		container.stop();
	}

	@Before
	public void newResource() throws Exception {
		new File(KNOWLEDGEGRID_PATH, NEIGHBOURS_FILE_NAME).delete();
		File[] published = new File(KMR_PATH).listFiles();
		// listFiles gives null while the KMR folder does not exist yet, hence the null check in
		// the loop condition.
		for (int i = 0; published != null && i < published.length; i++)
			published[i].delete();
		port = new KDSServiceAddressingLocator().getKDSPortTypePort(new KDSFactoryServiceAddressingLocator()
				.getKDSFactoryPortTypePort(AddressingUtils.createEndpointReference(ServiceHost.getBaseURL() + KDS_FACTORY, null))
				.createResource(new CreateResource()).getEndpointReference());
	}

	private Object model() throws RemoteException {
		return port.getResourceProperty(RP_MODEL)[0];
	}

	/**
	 * Writes <module><Type>type</Type></module> under the temporary folder, publishes it by its
	 * local path and returns the answer, the kds URL.
	 */
	private String publish(String name, String type) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), ("<module><Type>" + type + "</Type></module>").getBytes());
		return port.publishResource(file.getPath());
	}

	@Test
	public void lifeCycle() throws Exception {
		// A new resource starts with an empty model.
		assertEquals("", model());
		port.destroy(new Destroy());
		try {
			// Once the resource is destroyed, reading its property must fail with a
			// RemoteException.
			model();
			fail("a destroyed resource is found");
		} catch (RemoteException e) {
		}
	}

	@Test
	public void publish() throws Exception {
		// The URL holds this host's name and the bare file name, without the folder the file came
		// from.
		String url = "kds://" + Utils.HOST_NAME + "/iris.xml";
		assertEquals(url, publish("iris.xml", "dataset"));
		assertEquals(url, model());
		assertTrue(new File(KMR_PATH + "iris.xml").isFile());
		folder.newFolder("again");
		// A second file with the same name but from another folder is refused: the model reports
		// it, and the KMR copy still holds the first content, "dataset".
		publish("again/iris.xml", "tool");
		assertEquals("the file already exists!!", model());
		assertTrue(new String(Files.readAllBytes(Paths.get(KMR_PATH + "iris.xml"))).contains("dataset"));
		try {
			port.publishResource(folder.getRoot() + "/none.xml");
			fail("a missing file is published");
		} catch (RemoteException e) {
		}
		// The registry holds exactly one line, the URL, four tabs and the KMR path, so neither the
		// refused duplicate nor the missing file added one.
		assertEquals(Arrays.asList(url + "\t\t\t\t" + KMR_PATH + "iris.xml"), Files.readAllLines(Paths.get(KMR_PATH + KDS_REGISTRY)));
	}

	@Test
	public void search() throws Exception {
		publish("iris.xml", "dataset");
		String url = publish("j48.xml", "tool");
		assertArrayEquals(new String[] { url }, port.searchResource(new ArrayOfString(new String[] { "{Type=tool}" })).getX());
		// The model joins "#PREPROCESSING:", the query, "$List: " and the matching URLs.
		assertEquals("#PREPROCESSING:{Type=tool}$List: " + url, model());
		// No match is not an exception: the answer is "ERROR" followed by a message quoting the
		// query with ", " appended.
		assertArrayEquals(new String[] { "ERROR", "Resource matching the query \"{Type=model}, \" NOT FOUND" },
				port.searchResource(new ArrayOfString(new String[] { "{Type=model}" })).getX());
		try {
			port.searchResource(new ArrayOfString(new String[] { "Type=tool" }));
			fail("a malformed query is answered");
		} catch (RemoteException e) {
			// A query without braces fails the whole call, with a message beginning "Error(s) in
			// query:".
			assertTrue(e.getMessage(), e.getMessage().startsWith("Error(s) in query:"));
		}
	}

	@Test
	public void download() throws Exception {
		String url = publish("iris.xml", "dataset");
		File here = folder.newFolder("here");
		File there = folder.newFolder("there");
		// The destination is a gsiftp URL for this host on port 2811, naming a folder that ends in
		// '/'; the answer "1" is expected.
		DownloadParameters toHere = new DownloadParameters(null, url, "gsiftp://" + Utils.HOST_NAME + ":2811" + here + "/");
		assertEquals("1", port.downloadResource(toHere));
		assertTrue(new File(here, "iris.xml").isFile());
		assertEquals("1", port.downloadResource(new DownloadParameters(null, url, "gsiftp://127.0.0.2:2811" + there + "/")));
		assertTrue(new File(there, "iris.xml").isFile());
		// After the downloads the model is the count followed by the URL.
		assertEquals("1 " + url, model());
		try {
			port.downloadResource(new DownloadParameters(null, "kds://" + Utils.HOST_NAME + "/none.xml", toHere.getPathUpload()));
			fail("a missing file is downloaded");
		} catch (RemoteException e) {
		}
	}
}
