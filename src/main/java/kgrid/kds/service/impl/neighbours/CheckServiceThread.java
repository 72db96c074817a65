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
			 String temp = String.valueOf(e.getMessage());
			 if (temp.indexOf("could not find a target service to invoke") > 0)  {
				 message = "KDSService not found";
			 } else if (temp.indexOf("GSS") > 0) {
				 message = temp.substring(temp.indexOf("GSS"));
			 } else if (temp.indexOf("EOF") > 0) {
				 message = temp.substring(temp.indexOf("EOF"));
			 } else if (temp.indexOf("Connection refused") > 0) {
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
