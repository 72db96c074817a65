/*
 * Keeps a process-wide cached list of neighbour hosts built from the neighbours file. Blank,
 * comment and local-container lines are dropped, each remaining line becomes a Host, all hosts are
 * checked concurrently and failing ones are removed. getHosts rebuilds the list on first use and
 * again after a 30-second timer thread marks it expired, and returns the cached list in between.
 * leaveOnly filters that cached list, so getHosts must have run first.
 */
package kgrid.kds.service.impl.neighbours;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import kgrid.kds.service.impl.Consts;
import kgrid.kds.service.impl.Utils;

import org.globus.wsrf.container.ServiceHost;

public class Hosts implements Consts {

	private static ArrayList<Host> hosts = null;
	
	private static final int EXPIRATION_TIME_SEC = 30;
	
	private static boolean timeExpired = false;
	
	private static final String filePath = 
			KNOWLEDGEGRID_PATH + File.separator + NEIGHBOURS_FILE_NAME;
	
	public static ArrayList<Host> getHosts() {
		// Each rebuild starts a fresh timer, which clears the flag and sets it again 30 seconds
		// later.
		if (hosts == null || timeExpired) {
			startTimer();
			loadNeighbours();
			if (hosts.size() > 0)
				try {
					checkNeighbours();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		return hosts;
	}

	private static void startTimer() {
		new Thread() {
			public void run() {
		        try {
		        	timeExpired = false;
					sleep(EXPIRATION_TIME_SEC * 1000);
					timeExpired = true;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	// drops blank lines, comments and the entry of the local container
	private static LinkedList<String> trim(LinkedList<String> neighbours) {
		LinkedList<String> trimmed = new LinkedList<>();
		for (String line : neighbours) {
			
			// Trimming first means indented "#" comments and whitespace-only lines are dropped
			// too.
			line = line.trim();
			
			if(Utils.cleanString(line).isEmpty() || line.startsWith("#") || equalsLocalContainer(line))
				continue;
			
			trimmed.add(line);
		}
		return trimmed;
	}

	/**
	 * A line is the local container only when its address is local and its port equals this
	 * container's port, e.g. "node1 8443" with the container on 8443; if the line gives no port,
	 * DEFAULT_PORT is assumed. A non-numeric port makes parseInt throw NumberFormatException,
	 * which trim does not catch.
	 */
	private static boolean equalsLocalContainer(String line) {		
		// if I have hostname:port
		if (line.contains(":")) {
			String address = line.substring(0, line.indexOf(":"));
			if (equalsLocalAddress(address)) {
				String portString = line.substring(line.indexOf(":") + 1);
				return Integer.parseInt(portString) == ServiceHost.getPort();
			}
			return false;
		} else {
			// or hostname [port [gridftp port]]
			String[] fields = line.split("\\s+");
			return equalsLocalAddress(fields[0]) && (fields.length > 1 ? Integer.parseInt(fields[1]) : DEFAULT_PORT) == ServiceHost.getPort();
		}
	}

	private static boolean equalsLocalAddress(String address) {
		// The dotted prefix test lets a fully qualified name match a short local name, so
		// HOST_NAME "node1" matches "node1.lab"; all comparisons are case-sensitive.
		return	address.startsWith(Utils.HOST_NAME+".") ||
				address.equals(Utils.HOST_NAME) ||			// if I have hostname...																
				address.equals(Utils.HOST_IP) ||			// if I have ip address
				address.equals("127.0.0.1") ||				// if I have loop back address 1
				address.equals("127.0.1.1");				// if I have loop back address 2
	}

	private static synchronized void loadNeighbours() {

		hosts = new ArrayList<>();
		LinkedList<String> kdsNeighboursFileLines = Utils.fileToLinkedListOfStrings(filePath);
		kdsNeighboursFileLines = trim(kdsNeighboursFileLines);
	
		// looping through each host in kds_neighbours file...
		for (String line : kdsNeighboursFileLines) {
			
			StringTokenizer lineTokenizer = new StringTokenizer(line);
			
			String hostnameOrIPAddress = lineTokenizer.nextToken();
			
			String containerPort; 
			// A missing container port defaults to "8443" and a missing GridFTP port to GSI_PORT;
			// tokens after the third are ignored.
			try { containerPort = lineTokenizer.nextToken(); }	catch (NoSuchElementException e) { containerPort = "8443"; }
			
			String gridFTPPort; 
			try { gridFTPPort = lineTokenizer.nextToken(); } catch (NoSuchElementException e) {	gridFTPPort = GSI_PORT; }

			try {
				hosts.add(new Host(hostnameOrIPAddress, containerPort, gridFTPPort));
			} catch (UnknownHostException e) {
				Utils.print("The host " + hostnameOrIPAddress + " is unknown");
			}
		}
	}

	/**
	 * Starting every check before waiting on any makes the total time about that of the slowest
	 * host rather than the sum, and iterator.remove keeps the loop valid while failures are
	 * dropped.
	 */
	private static synchronized void checkNeighbours() throws InterruptedException {
		// actually run all the tests for all the hosts concurrently...
		for (Host host : hosts)
			host.startCheck();

		// ...then proceed
		int i = 0;
		int hostsNumber = hosts.size();
		for (Iterator<Host> iterator = hosts.iterator(); iterator.hasNext();) {
			Host host = iterator.next();
			if (!host.isFunctional()) {
				Utils.print(++i + "/" + hostsNumber + " = " + host.getMessage());
				iterator.remove();
			} else {
				Utils.print(++i + "/" + hostsNumber + " = " + host.getMessage());
			}
		}
		Utils.print("Checking KDS neighbours completed, " + hosts.size() + " added successfully");
	}
	
	/**
	 * Returns at most the first cached host equal to hostName under Host.equals(String), or an
	 * empty list; the cached list itself is unchanged.
	 */
	public static ArrayList<Host> leaveOnly(String hostName){
		ArrayList<Host> result = new ArrayList<>();
		
		for(Iterator<Host> iterator = hosts.iterator(); iterator.hasNext();){
			Host host = iterator.next();
			
			if (host.equals(hostName)) {
				result.add(host);
				break;
			}
		}
		
		return result;
	}
	
}
