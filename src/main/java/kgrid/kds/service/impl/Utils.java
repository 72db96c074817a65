/*
 * Static helpers for the service: the local host's name and address are resolved once at class
 * load and are later read by the host comparisons and the local-caller check. Messages go through
 * print, which prefixes the time and the service acronym. Each registry call rereads the registry
 * file to build either a URL-to-path or a file-name-to-URL map, and getGsiftpURI uses the first
 * map to form a gsiftp address. The rest are small file, string and console helpers.
 */
package kgrid.kds.service.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

public class Utils implements Consts {

	/**
	 * Filled once by the static initializer and read by isLocalHost, isLocalCall and the neighbour
	 * code; both stay null if the local lookup throws.
	 */
	public static String HOST_NAME;
	public static String HOST_IP;

	private static final String DATE_PATTERN = "yyyy.MM.dd HH:mm:ss";

	/**
	 * One formatter serves every print call, and SimpleDateFormat keeps mutable state that is not
	 * safe for concurrent use, which is why print is synchronized.
	 */
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_PATTERN);

	static {
		try {
			HOST_NAME = InetAddress.getLocalHost().getCanonicalHostName();
			if (HOST_NAME == null || HOST_NAME.isEmpty()) {
				print("Error getting hostname from localhost (host name is empty)");
			}

			HOST_IP = InetAddress.getLocalHost().getHostAddress();
			if (HOST_IP == null || HOST_IP.isEmpty()) {
				print("Error getting host address from localhost (host address is empty)");
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void print(String s) {
		String dateAndTime = DATE_FORMATTER.format(new Date());
		System.out.println(dateAndTime + " " + SERVICE_ACRONYM + " " + s);
	}

	/**
	 * Two names match when both resolve to the same textual address, so a host name and its own
	 * numeric address compare equal; a name that cannot be resolved throws UnknownHostException
	 * instead of returning false.
	 */
	public static boolean sameHosts(String h1, String h2) throws UnknownHostException {
		String ip1 = InetAddress.getByName(h1).getHostAddress();
		String ip2 = InetAddress.getByName(h2).getHostAddress();

		return ip1.equals(ip2);
	}

	/**
	 * Only a name that resolves to exactly the address captured at class load counts as local.
	 */
	public static boolean isLocalHost(String host) throws UnknownHostException {
		String ip = InetAddress.getByName(host).getHostAddress();
		return HOST_IP.equals(ip);
	}

	public static void printQuery(String[] query) {
		for (String string : query) {
			print("query[i] = " + string);
		}
	}

	public static String getGsiftpURI(String kdsURLString) throws URISyntaxException {

		Map<String, String> kdsUrlsFilesPathsMap = getKDSUrlsFilesPathsMap();

		if (!kdsUrlsFilesPathsMap.containsKey(kdsURLString)) {
			throw new URISyntaxException(kdsURLString, kdsURLString + " doesn't match any file in the " + KDS_REGISTRY);
		}

		KDSUrl kdsUrl = new KDSUrl(kdsURLString);
		return "gsiftp://" + kdsUrl.getHostName() + ":" + GSI_PORT + kdsUrlsFilesPathsMap.get(kdsURLString);
	}

	/**
	 * In each non-empty line the first whitespace-separated token is the URL and the second is the
	 * local path; further tokens are ignored and one-token lines are reported. A path is kept only
	 * if it names an existing, readable regular file, and a repeated URL keeps the path from its
	 * last line. If the file can't be read, the trace is printed and the entries collected so far
	 * are returned, possibly none.
	 */
	public static Map<String, String> getKDSUrlsFilesPathsMap() {
		Map<String, String> kdsUrlsFilesPathsMap = new HashMap<String, String>();

		try (FileReader f = new FileReader(new File(KMR_PATH + KDS_REGISTRY));
            BufferedReader reader = new BufferedReader(f)) {
            String line = reader.readLine();

            while (line != null) {
			    if (!line.isEmpty()) {
				    StringTokenizer st = new StringTokenizer(line);
				    if (st.countTokens() > 1) {
					    String kdsUrl = st.nextToken();
					    String localPath = st.nextToken();
					    File localFile = new File(localPath);
					    if (localFile.exists()) {
						    if (localFile.isFile()) {
							    if (localFile.canRead()) {
								    kdsUrlsFilesPathsMap.put(kdsUrl, localPath);
							    } else {
								    print("File " + localPath + " in the " + KDS_REGISTRY + " is not readable.");
							    }
						    } else {
							    print("Entry " + localPath + " in the " + KDS_REGISTRY + " is not a file.");
						    }
					    } else {
						    print("File " + localPath + " in the " + KDS_REGISTRY + " does not exist.");
					    }
				    } else {
					    print("tokens <= 1 on line = " + "\"" + line + "\"");
				    }
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		return kdsUrlsFilesPathsMap;
	}

	/**
	 * Uses the same parsing and file checks as getKDSUrlsFilesPathsMap, but keys each entry by the
	 * file's bare name without directories, so /a/x.txt and /b/x.txt both map from "x.txt" and the
	 * later line wins.
	 */
	public static Map<String, String> getFilesKDSUrlsMap() {
        Map<String, String> filesKDSUrlsMap = new HashMap<String, String>();

        try (FileReader f = new FileReader(new File(KMR_PATH + KDS_REGISTRY));
            BufferedReader reader = new BufferedReader(f)) {
            String line = reader.readLine();

            while (line != null) {
                if (!line.isEmpty()) {
                    StringTokenizer st = new StringTokenizer(line);
                    if (st.countTokens() > 1) {
                        String kdsUrl = st.nextToken();
                        String localPath = st.nextToken();
                        File localFile = new File(localPath);
                        if (localFile.exists()) {
                            if (localFile.isFile()) {
                                if (localFile.canRead()) {
                                    filesKDSUrlsMap.put(localFile.getName(), kdsUrl);
                                } else {
                                    print("File " + localPath + " in the " + KDS_REGISTRY + " is not readable.");
                                }
                            } else {
                                print("Entry " + localPath + " in the " + KDS_REGISTRY + " is not a file.");
                            }
                        } else {
                            print("File " + localPath + " in the " + KDS_REGISTRY + " does not exist.");
                        }
                    } else {
                        print("tokens <= 1 on line = " + "\"" + line + "\"");
                    }
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filesKDSUrlsMap;
    }

	/**
	 * An IOException prints its trace and any other Throwable is dropped silently. In both cases
	 * the lines read so far are returned, or an empty list if the file could not be opened.
	 */
	public static LinkedList<String> fileToLinkedListOfStrings(String filePath) {
		LinkedList<String> content = new LinkedList<String>();
		File file = new File(filePath);

		try {
			try {
				BufferedReader input = new BufferedReader(new FileReader(file));
				try {
					String line = null;
					while ((line = input.readLine()) != null) {
						content.add(line);
					}
				} finally {
					input.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (Throwable e) {

		}

		return content;
	}

	/**
	 * Strips every newline, carriage return, tab and space anywhere in the string, not just at the
	 * ends, so " a b\t" becomes "ab"; other whitespace such as form feeds is kept.
	 */
	public static String cleanString(String s) {
		return s.replaceAll("[\n]", "")
				.replaceAll("[\r]", "")
				.replaceAll("[\t]", "")
				.replaceAll("[ ]", "");
	}

	public static void debugInfo() {
		System.out.println("*******************************************************");
		System.out.println();

		System.out.println("Host name and address = " + HOST_NAME + " " + HOST_IP);
		System.out.println();

		System.out.println("User account name = " + System.getProperty("user.name"));
		System.out.println("User home directory = " + System.getProperty("user.home"));
		System.out.println("User working directory (i.e. the the directory where the globus container is started from) = " + System.getProperty("user.dir"));
		System.out.println();

		System.out.println("Path of extension directory or directories = " + System.getProperty("java.ext.dirs"));
		System.out.println("List of paths to search when loading libraries = " + System.getProperty("java.library.path"));
		System.out.println("Java class path = " + System.getProperty("java.class.path"));
		System.out.println();

		System.out.println("Java Virtual Machine implementation name = " + System.getProperty("java.vm.name"));
		System.out.println("Java Runtime Environment version = " + System.getProperty("java.version"));
		System.out.println("Java Runtime Environment vendor = " + System.getProperty("java.vendor"));
		System.out.println();

		System.out.println("*******************************************************");
		System.out.println();

		pause();
	}

	public static void pause() {
		try {
			System.out.print("Press 'Enter' to continue...");
			// Reads a single byte; the rest of the typed line stays buffered for later reads of
			// System.in.
			System.in.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller identity is lower-cased and counts as local when it ends with "/" plus the
	 * lower-cased HOST_NAME or "/" plus HOST_IP, e.g. "/O=Grid/CN=host/MyNode" matches HOST_NAME
	 * "mynode".
	 */
	public static boolean isLocalCall() {
        String identity = org.globus.wsrf.security.SecurityManager.getManager().getCaller().toLowerCase();
        return (identity.endsWith("/" + HOST_NAME.toLowerCase())
                || identity.endsWith("/" + HOST_IP));
    }
}
