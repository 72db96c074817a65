/*
 * Tries on its own thread to obtain a KDSService port stub for a host and container port, and
 * turns any failure into a short message. The caller joins with a timeout and then reads
 * isConnectionFailed and getErrorMessage.
 */
package kgrid.kds.service.impl.neighbours;

import javax.xml.rpc.ServiceException;

import org.apache.axis.types.URI;

public class CheckServiceThread extends Thread {
	
	private String hostName;
	private int port;
	private boolean connFailed = true;
	private String message = "";
	
	public CheckServiceThread(String host, String port) {
		this.hostName = host;
		// Non-numeric port text throws NumberFormatException here, in the caller's thread.
		this.port = Integer.valueOf(port);
	}
	
	public CheckServiceThread(String host, int port) {
		this.hostName = host;
		this.port = port;
	}
	
	public void run() {
		 KDSRemoteService s = null;
		 try {
			 s = new KDSRemoteService(hostName, port);
			 s.getPortType();
			 connFailed = false;
		 } catch (URI.MalformedURIException e) {
			 message = "invalid URI " + s.getURI();
		 } catch (ServiceException e) {
			 message = e.getMessage();
		 } catch (Exception e) {
			 // String.valueOf turns a null message into "null" so the searches below cannot fail.
			 // The first matching phrase wins, and GSS and EOF messages are cut to start at that
			 // phrase, so "...: EOF reached" becomes "EOF reached".
			 String exceptionMessage = String.valueOf(e.getMessage());
			 if (exceptionMessage.indexOf("could not find a target service to invoke") > 0)  {
				 message = "KDSService not found";
			 } else if (exceptionMessage.indexOf("GSS") > 0) {
				 message = exceptionMessage.substring(exceptionMessage.indexOf("GSS"));
			 } else if (exceptionMessage.indexOf("EOF") > 0) {
				 message = exceptionMessage.substring(exceptionMessage.indexOf("EOF"));
			 } else if (exceptionMessage.indexOf("Connection refused") > 0) {
				 message = "Connection refused to Globus container";
			 } else {
				 message = "Unknown error (see stack trace)";
				 e.printStackTrace();
			 }
			 message += " at '" + hostName + ":" + port + "'";
		 }
	}

	public boolean isConnectionFailed() {
		return connFailed;
	}

	public String getErrorMessage() {
		return message;
	}

}
