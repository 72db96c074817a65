/*
 * Holds one neighbour host: its name and address are settled at construction and its two ports are
 * kept as text. A single HostCheckThread is started on demand, and isFunctional and getMessage
 * wait for that thread and report its result.
 */
package kgrid.kds.service.impl.neighbours;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class Host {

	public static final String UNKNOWN = "unknown";
	
	private String name;
	private String ip;
	private String containerPort;
	private String gridFTPPort;
	private HostCheckThread checkThread;
	private boolean checkThreadStarted = false;

	public Host(String hostnameOrIPAddress, String containerPort, String gridFTPPort) throws UnknownHostException {
		// a numeric first label is taken as an IP address, anything else as a host name
		StringTokenizer strTok = new StringTokenizer(hostnameOrIPAddress, ".");
		// An empty argument has no token, so nextToken throws NoSuchElementException.
		String tok = strTok.nextToken();
		try {
			Integer.parseInt(tok);
			ip = hostnameOrIPAddress;
			
			try {
				name = InetAddress.getByName(hostnameOrIPAddress).getHostName();
			} catch (UnknownHostException e) {
				name = UNKNOWN;
			} 
		} catch (NumberFormatException e) {
			// For a name, a failed lookup makes the constructor throw UnknownHostException;
			// loadNeighbours catches it and skips the host.
			name = hostnameOrIPAddress;
			ip = InetAddress.getByName(name).getHostAddress();		
		}

		this.containerPort = containerPort;
		this.gridFTPPort = gridFTPPort;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof String) {			
			String s = (String) obj;

			StringTokenizer strTok = new StringTokenizer(s, ".");
			String tok = strTok.nextToken();
			try {
				Integer.parseInt(tok);
				return ip.equals(s);
			} catch (NumberFormatException e) {
				return name.equals(s);
			}
		} else if (obj instanceof Host) {
			Host h = (Host)obj;
			
			return  name.equals(h.name) && 
					ip.equals(h.ip) && 
					containerPort.equals(h.containerPort) && 
					gridFTPPort.equals(h.gridFTPPort);
		} else {
			return false;
		}
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public String getContainerPort() {
		return containerPort;
	}

	public String getGridFTPPort() {
		return gridFTPPort;
	}
	
	/**
	 * Each call starts a new check and replaces the previous thread.
	 */
	public void startCheck() {
		checkThread = new HostCheckThread(name, containerPort, gridFTPPort);
		checkThread.start();
		checkThreadStarted = true;
	}
	
	/**
	 * Starts the check if none was started, then blocks until it ends.
	 */
	public boolean isFunctional() throws InterruptedException {
		if (!checkThreadStarted)
			startCheck();
		
		checkThread.join();
		return checkThread.isFunctional();
	}

	public String getMessage() throws InterruptedException {
		if (!checkThreadStarted)
			startCheck();
		
		checkThread.join();
		return checkThread.getMessage();
	}
}
