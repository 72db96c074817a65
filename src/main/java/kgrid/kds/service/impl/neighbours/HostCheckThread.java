/*
 * Checks a host in a fixed order: name resolution, a TCP connect to the container port, a TCP
 * connect to the GridFTP port, then a KDSService stub. It stops at the first failure, and the host
 * is marked functional only when all four pass. Each network step runs in a child thread that is
 * waited on for at most TIME_OUT, while process and port record the step in progress for the
 * messages.
 */
package kgrid.kds.service.impl.neighbours;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kgrid.kds.service.impl.Consts;

public class HostCheckThread extends Thread implements Consts {
	
	private String hostAddress;
	private int containerPort;
	private int gridFTPPort;
	/**
	 * In milliseconds, so each of the three network steps waits up to 6 seconds.
	 */
	public static final int TIME_OUT = 6000;
	private String message = "";
	private boolean isFunctional = false;
	private String process;
	private int port;
	
	public HostCheckThread(String host, String servicePort, String gridFTPPort) {
		this.hostAddress = host;
		// Non-numeric port text throws NumberFormatException from the constructor, that is, from
		// Host.startCheck.
		this.containerPort = Integer.parseInt(servicePort);
		this.gridFTPPort = Integer.parseInt(gridFTPPort);	
	}
	
	public void run() {
		try {
			checkIP();
			checkService("globus container", containerPort);
			checkService("gridftp", gridFTPPort);
			checkKDSService();
			isFunctional = true;
			message = "Host '" + hostAddress + "' fully functional";
		} catch (UnknownHostException e) {
			message = "No IP address for the host '"+ hostAddress + "' can be found";
		} catch (HostConnectionTimedOutException e) {
			// process names the step that was running, e.g. "Connection to gridftp at 'node1'
			// timed out".
			message = "Connection to " + process + " at '" + hostAddress + "' timed out";
		} catch (Exception e) {
			
		}
	}
	
	private void checkIP() throws UnknownHostException {
		InetAddress.getByName(hostAddress);
	}
	
	private void checkService(String s, int p) throws Exception {
		process = s;
		port = p;
		CheckConnectionThread connThread = new CheckConnectionThread(hostAddress, port, process);
		connThread.start();
		connThread.join(TIME_OUT);
		if (connThread.isAlive()) {
			// The abandoned child's result is never read.
			connThread.interrupt();
			throw new HostConnectionTimedOutException();
		} else if (connThread.connectionFailed()) {
			message = connThread.getErrorMessage();
			if (message.isEmpty())
				message = "Connection to " + process +" at " +hostAddress + ":" + port + " failed for unknown reasons";
			throw new Exception();
		}
	}

	private void checkKDSService() throws Exception {
		process = "KDSService";
		CheckServiceThread checkKDSService = new CheckServiceThread(hostAddress, containerPort);
		checkKDSService.start();
		checkKDSService.join(TIME_OUT);
		if (checkKDSService.isAlive()) {
			checkKDSService.interrupt();
			throw new HostConnectionTimedOutException();
		}
		
		// Earlier steps throw on failure, so message is normally still empty here and takes the
		// child's text, with a generic fallback.
		if (checkKDSService.isConnectionFailed()) {
			if (message.isEmpty())
				message = checkKDSService.getErrorMessage();
			if (message.isEmpty())
				message = "Connection to " + process + " at '" + hostAddress + ":" + containerPort + "' failed for unknown reasons";
			throw new Exception();			
		}
	}

	public String getMessage() {
		return message;
	}

	public boolean isFunctional() {
		return isFunctional;
	}
}
