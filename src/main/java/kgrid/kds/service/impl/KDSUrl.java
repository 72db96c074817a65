/*
 * Parses and rebuilds KDS URLs of the form KDS_PROTOCOL, host, optional ":port", "/", metadata
 * file name, where the name is the metadata up to its last dot; the port is omitted from getURL
 * when it equals DEFAULT_PORT, and equality compares host, metadata and port.
 */
package kgrid.kds.service.impl;

public class KDSUrl implements Consts {
	
	private String host;
	private int port;
	private String metadata;
	private String name;
	
	public KDSUrl ( String address) throws IllegalArgumentException{
		if(address!=null && address.startsWith(KDS_PROTOCOL)){
			// The host part ends at the first "/" after the protocol; e.g. "h:9000/m.xml" gives
			// host "h", port 9000, metadata "m.xml", name "m".
			int k = address.indexOf("/", KDS_PROTOCOL.length());
			if(k==-1)throw new IllegalArgumentException();
			host = address.substring(KDS_PROTOCOL.length(), k);
			
			if (host.contains (":")) {
				// A non-numeric port throws NumberFormatException, which is itself an
				// IllegalArgumentException.
				port = Integer.valueOf(host.substring(host.indexOf(":") + 1));
				host = host.substring(0, host.indexOf(":")); 
			}
			else {
				port = DEFAULT_PORT;
			}
			
			metadata = address.substring(k+1);
			k = metadata.lastIndexOf(".");
			if(k==-1)throw new IllegalArgumentException();
			name = metadata.substring(0, k);
		}
		else
			throw new IllegalArgumentException();
	}
	public String getName(){
		return name;
	}
	public int getPort(){
		return port;
	}
	/**
	 * Builds a URL from parts with the default port; name stays null.
	 */
	public KDSUrl(String host, String metadata){
		this.host = host;
		this.metadata = metadata;
		this.port = DEFAULT_PORT;
	}
	public String getHostName(){
		return host;
	}
	public void setHostName(String host){
		this.host = host;
	}
	public String getMetadataFileName(){
		return metadata;
	}
	public void setMetadataFileName(String metadata){
		this.metadata = metadata;
	}
	public String getURL(){
		String portString = "";
		if (port != DEFAULT_PORT) portString = ":" + port;
		
		return KDS_PROTOCOL+host+portString+"/"+metadata;
	}
	
	public boolean equals(Object o){
		if (!(o instanceof KDSUrl)) return false;
		KDSUrl url = (KDSUrl) o;
		return url.host.equals(host) && url.metadata.equals(metadata) && port == url.port;
	}
	
	public int hashCode(){
		int hash = 7;
	    hash = 31 * hash + host.hashCode();
	    hash = 31 * hash + metadata.hashCode();
	    hash = 31 * hash + port;
	    return hash;
	}
	
	
}
