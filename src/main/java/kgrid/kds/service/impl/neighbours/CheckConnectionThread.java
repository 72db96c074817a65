/*
 * Makes one plain TCP connect-and-close attempt to a host and port on its own thread, so a caller
 * can bound the wait with join(timeout) and then read connectionFailed and getErrorMessage. A
 * completed join makes the fields written by run visible to that caller.
 */
package kgrid.kds.service.impl.neighbours;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;

public class CheckConnectionThread extends Thread {
	
	private String hostAddress;
	private String serviceName;
	private int port;
	/**
	 * Starts true, so an attempt that never finishes, or that is read before run ends, reports
	 * failure.
	 */
	private boolean connFailed = true;
	private Socket socket;
	private String message = "";
	
	public CheckConnectionThread(String host, int port, String serviceName) {
		this.hostAddress = host;
		this.port = port;
		this.serviceName = serviceName;
	}
	
	public void run() {
		try {
			socket = new Socket(hostAddress, port);
			socket.close();
			connFailed = false;
		} catch (NoRouteToHostException e) {
			message = "Host '" + hostAddress + "' cannot be reached (because of an intervening firewall, or the host is down, or an intermediate router is down)";
		} catch (ConnectException e) {
			message = "Host '" + hostAddress + "' refused the connection (no " + serviceName + " is listening on port " + port + ")";
		} catch (IOException e2) {
			message = "An I/O exception of some sort has occurred trying to connect with "+ serviceName +" at " + hostAddress + ":" + port;
			e2.printStackTrace();
		}
	}
	
	public boolean connectionFailed() {
		return connFailed;
	}
	
	public String getErrorMessage() {
		return message;
	}

}
