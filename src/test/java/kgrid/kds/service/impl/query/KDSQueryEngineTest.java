/*
 * Tests KDSQueryEngine.searchInKMR on a KMR that is emptied and refilled once for the class.
 */
package kgrid.kds.service.impl.query;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import kgrid.kds.service.impl.Consts;

import org.junit.BeforeClass;
import org.junit.Test;

public class KDSQueryEngineTest implements Consts {

	@BeforeClass
	public static void kmr() throws Exception {
		File[] published = new File(KMR_PATH).listFiles();
		for (int i = 0; published != null && i < published.length; i++)
			published[i].delete();
		// Files.write needs the folder, which may not exist yet.
		new File(KMR_PATH).mkdirs();
		write("a.xml", "<m><Type>dataset</Type><Format>arff</Format></m>");
		write("b.xml", "<m><Type>dataset</Type><Format>csv</Format></m>");
		// The value tool is surrounded by a newline and spaces, so it matches only because element
		// text is trimmed.
		write("c.xml", "<m><Type>\n  tool </Type></m>");
		// Has two root elements, so it is not well-formed XML and is passed over even though its
		// text would match.
		write("d.txt", "<Type>tool</Type> <Format>arff</Format>");
		// The registry file is passed over by name.
		write(KDS_REGISTRY, "kds://host/a.xml\t\t\t\t" + KMR_PATH + "a.xml");
	}

	private static void write(String name, String content) throws Exception {
		Files.write(Paths.get(KMR_PATH, name), content.getBytes());
	}

	@Test
	public void everyPairOfAQueryMatches() throws Exception {
		// Both pairs must hold: a.xml has Type=dataset but Format arff, so only b.xml matches.
		assertArrayEquals(new String[] { "b.xml" }, new KDSQueryEngine().searchInKMR(new String[] { "{Type=dataset, Format=csv}" }));
	}

	@Test
	public void anyQueryMatchesAndFilesNotXmlArePassedOver() throws Exception {
		// A file matches if any query matches: a.xml through Format=arff and c.xml through the
		// trimmed Type, in sorted order. The spaces around the key and value in the query are
		// trimmed as well.
		assertArrayEquals(new String[] { "a.xml", "c.xml" },
				new KDSQueryEngine().searchInKMR(new String[] { "{Format=arff}", "{ Type = tool }" }));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aPairWithoutValueThrows() throws Exception {
		// "Format" has no '=', so parsing rejects the whole search before any file is read.
		new KDSQueryEngine().searchInKMR(new String[] { "{Type=tool, Format}" });
	}
}
