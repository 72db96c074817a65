package kgrid.kds.service.impl.query;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kgrid.kds.service.impl.Consts;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Searches the metadata files of the KMR. A query has the form {Key=Value, Key=Value, ...}:
 * a file matches it when, for every pair, it holds an element named Key whose trimmed text
 * is Value.
 */
public class KDSQueryEngine implements Consts {

	private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	public KDSQueryEngine() throws ParserConfigurationException {
		// external entities and DTDs are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * Returns the names of the metadata files in the KMR matching any of the queries;
	 * the KDS_Registry and files that are not well-formed XML are passed over.
	 * @throws IllegalArgumentException if a query is not of the form {Key=Value, ...}
	 */
	public String[] searchInKMR(String[] queries) throws Exception {
		List<List<String[]>> parsedQueries = new ArrayList<List<String[]>>();
		for (String query : queries)
			parsedQueries.add(parse(query));

		List<String> names = new ArrayList<String>();
		File[] files = new File(KMR_PATH).listFiles();
		if (files == null)
			return new String[0];
		Arrays.sort(files);
		DocumentBuilder builder = factory.newDocumentBuilder();
		for (File file : files) {
			if (!file.isFile() || file.getName().equals(KDS_REGISTRY))
				continue;
			Document doc;
			try {
				doc = builder.parse(file);
			} catch (SAXException e) {
				continue;
			}
			for (List<String[]> pairs : parsedQueries)
				if (matches(doc, pairs)) {
					names.add(file.getName());
					break;
				}
		}
		return names.toArray(new String[0]);
	}

	private static List<String[]> parse(String query) {
		String q = query.trim();
		if (!q.startsWith("{") || !q.endsWith("}"))
			throw new IllegalArgumentException("The query " + query + " is not of the form {Key=Value, ...}");
		List<String[]> pairs = new ArrayList<String[]>();
		for (String pair : q.substring(1, q.length() - 1).split(",")) {
			int i = pair.indexOf('=');
			if (i < 0 || pair.substring(0, i).trim().isEmpty())
				throw new IllegalArgumentException("\"" + pair + "\" is not a Key=Value pair in the query " + query);
			pairs.add(new String[] { pair.substring(0, i).trim(), pair.substring(i + 1).trim() });
		}
		return pairs;
	}

	private static boolean matches(Document doc, List<String[]> pairs) {
		for (String[] pair : pairs) {
			NodeList elements = doc.getElementsByTagName(pair[0]);
			boolean found = false;
			for (int i = 0; i < elements.getLength() && !found; i++)
				found = elements.item(i).getTextContent().trim().equals(pair[1]);
			if (!found)
				return false;
		}
		return true;
	}
}
