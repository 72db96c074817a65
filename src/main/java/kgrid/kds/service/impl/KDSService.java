/*
 * Implements the KDS web service operations: publishing XML knowledge modules into the local KMR
 * directory and its registry file, searching them locally and on neighbour KDS hosts, and
 * downloading them by local copy, file transfer, or forwarding to the host that holds them. Each
 * operation records its outcome string on the per-request KDSResource taken from the WSRF
 * ResourceContext. A search from a local client fans out through connectToRemoteKDS, which fills
 * the contRes and resources fields that searchQueryInRemoteKMR resets first and flattens
 * afterwards. A search arriving from another KDS answers only from the local KMR, so neighbours do
 * not query each other in turn. Each remote service is reached by creating a resource on its
 * factory, calling it, then destroying it.
 */
package kgrid.kds.service.impl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kgrid.kds.service.impl.neighbours.Host;
import kgrid.kds.service.impl.neighbours.Hosts;
import kgrid.kds.service.impl.query.KDSQueryEngine;
import kgrid.kds.stubs.KDSFactory.CreateResource;
import kgrid.kds.stubs.KDSFactory.CreateResourceResponse;
import kgrid.kds.stubs.KDSFactory.KDSFactoryPortType;
import kgrid.kds.stubs.KDSFactory.service.KDSFactoryServiceAddressingLocator;
import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.kds.stubs.KDSService.DownloadParameters;
import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.kds.stubs.KDSService.service.KDSServiceAddressingLocator;

import org.apache.axis.AxisFault;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.globus.axis.util.Util;
import org.globus.delegation.DelegationUtil;
import org.globus.delegation.service.DelegationResource;
import org.globus.gsi.GSIConstants;
import org.globus.gsi.GlobusCredential;
import org.globus.wsrf.ResourceContext;
import org.globus.wsrf.impl.security.authorization.Authorization;
import org.globus.wsrf.impl.security.authorization.HostAuthorization;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;
import org.globus.wsrf.utils.AddressingUtils;
import org.oasis.wsrf.lifetime.Destroy;
import org.w3c.dom.Document;

public class KDSService implements Consts{
	
	/**
	 * Running total of resources reported by neighbours during one remote search; reset by
	 * searchQueryInRemoteKMR and increased by connectToRemoteKDS.
	 */
	private int contRes;
	/**
	 * Per-neighbour result arrays collected during one remote search, flattened in the same order
	 * into a single array.
	 */
	private Vector <ArrayOfString>resources;
	
	private KDSQueryEngine query_engine;

	public KDSService(){
		// If the query engine cannot be built, the error is only printed and query_engine stays
		// null.
		try {
		query_engine = new KDSQueryEngine();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the KDSResource bound to the current request, on which each operation stores its
	 * outcome through setModel.
	 */
	private KDSResource getResource() throws RemoteException {
		Object resource = null; 
		try {
			resource = ResourceContext.getResourceContext().getResource();
		} catch (Exception e) {
			throw new RemoteException("Error getting the resource", e);
		}
		return (KDSResource)resource;
	}
	
/**
 * Publishes a local resource into the KMR and registers its KDS URL,
 * so that the resource becomes available for queries
 * */
	public String publishResource(String publishURL) throws RemoteException {
	
		KDSResource publishResource = getResource();
		
		// Only the last path segment is kept, so the published KDS URL and the KMR copy are keyed
		// by file name alone.
		String fileName = new File(publishURL).getName();
		
		
		String kdsUrl = KDS_PROTOCOL + Utils.HOST_NAME + "/" + fileName;
		
		Map <String, String> filesMap = Utils.getFilesKDSUrlsMap();
		// Duplicates are detected by file name against the registry map; the outcome is recorded,
		// but kdsUrl is still returned as if the file had been published.
		if(filesMap.containsKey(fileName))
			publishResource.setModel("the file already exists!!");
		else{
			// The XML copy must be written before the registry line is appended, so a file that
			// fails to parse never gets a registry entry.
			publishLocalFile(publishURL);
			addToRegistry (kdsUrl, fileName);
			publishResource.setModel(kdsUrl);
		}
		
		
		return kdsUrl;
	}

/**
 * Searches the knowledge modules matching the query. On a local call the
 * KDS neighbours are queried as well and the results are merged*/
	public ArrayOfString searchResource(ArrayOfString searchQuery) throws RemoteException {
		ArrayOfString result=null;
		String[] queryArray= searchQuery.getX();
		
		String[] localFilesMatching =null; 	
		
		try {
			localFilesMatching = getMatchingKDSURLs(searchQueryInKMR (queryArray));	//returns the KDS URLs of the local knowledge modules matching the query
		} catch (Exception e) {
			throw new RemoteException("Error(s) in query:", e);
		}
		
		// A call arriving from another KDS must not query neighbours again; it answers only with
		// local matches.
		boolean remoteCall = !Utils.isLocalCall();
		int numFoundResouces = 0;
		String where = "";
		if(remoteCall){
			result = new ArrayOfString(localFilesMatching);
			numFoundResouces = localFilesMatching.length;
			where = "local";
		}
		else{
			//If localFilesMatching is empty, its length is 0.
			String[] remoteFilesMatching = searchQueryInRemoteKMR(queryArray);	//Note: it is never null

			//If the KDS contacted does not have the HostName desired just return this error message
			if(remoteFilesMatching.length>0 && remoteFilesMatching[0].equals("ERROR")){
				getResource().setModel("0 "  + remoteFilesMatching[1]);
				return new ArrayOfString(remoteFilesMatching);
			}
			
			// Local matches fill the first slots and remote matches the rest; e.g. 2 local and 1
			// remote give totalLength 3, indices 0-1 local and 2 remote, and where becomes "local
			// and remote".
			int totalLength = remoteFilesMatching.length + localFilesMatching.length;
			if(totalLength == 0){	//No local nor remote resources matching
				String queryString = "";
				for (String string : queryArray)
					queryString += string  + ", ";
				String message = "Resource matching the query \"" + queryString + "\" NOT FOUND";
				getResource().setModel("0 "  + message);
				return new ArrayOfString(new String[]{"ERROR", message});
			}
			String[] totalFilesMatching = new String[totalLength];
			
			String resourceURL = "";
			int i;
			for(i=0; i<localFilesMatching.length; i++){
				resourceURL += " " + localFilesMatching[i];
				totalFilesMatching[i] = localFilesMatching[i];
			}
		
			int j = 0;
			for(i=localFilesMatching.length; i<totalFilesMatching.length; i++, j++){
				resourceURL += " " + remoteFilesMatching[j];
				totalFilesMatching[i] = remoteFilesMatching[j];
			}
			
			result = new ArrayOfString(totalFilesMatching);
			
			// The notification holds only the first query term, followed by every matched URL,
			// each preceded by a space.
			String notify= "#PREPROCESSING:" + queryArray[0] + "$List:" + resourceURL;
			
			KDSResource searchResource = getResource();
			searchResource.setModel(notify);
			numFoundResouces = totalFilesMatching.length;
			if(localFilesMatching.length>0){
				if(remoteFilesMatching.length>0)
					where = "local and remote";
				else
					where = "local";
			}
			else{
				if(remoteFilesMatching.length>0)
					where = "remote";
				else
					where = "local or remote";
			}
		}
		
		// An empty result is sent as an ArrayOfString with a null array, which connectToRemoteKDS
		// treats as "no resources found".
		if(numFoundResouces==0)
			result = new ArrayOfString(null);
		
		String plural = "";
		if(numFoundResouces>1)
			plural = "s";
		String queryString = "";
		for (String string : queryArray)
			queryString += string + ", ";
		Utils.print("Found " + numFoundResouces + " " + where + " resource" + plural + " matching the query " + queryString);
		
		return result;
	}
	
/** 
 * Copies or transfers a resource to the requested destination; if the resource
 * is held by another KDS, the request is forwarded to it with a delegated credential */
	public String downloadResource(DownloadParameters parameters) throws RemoteException {
		
		// Four cases: source and destination both local (plain file copy), source local and
		// destination remote (file transfer), or source on another KDS (credential delegated to
		// that host and request forwarded there, whatever the destination).
		try {
		KDSResource downloadResource = getResource();
		boolean localCall = Utils.isLocalCall();
		
		String sourceFileKdsURL = parameters.getKdsURL();
		String destPathGsiftpURI = parameters.getPathUpload();
		EndpointReferenceType eprCred = parameters.getEprCredential();
		
		// The source host comes from the KDS URL and the destination host from the gsiftp URI;
		// both are checked against this machine's host names.
		String sourceHost = new KDSUrl(sourceFileKdsURL).getHostName();
		String destHost = new URI(destPathGsiftpURI).getHost();
			boolean fromMe = Utils.isLocalHost(sourceHost);
			boolean toMe = Utils.isLocalHost(destHost);
		String esito = null;
		if (fromMe){
			int c = 0;
			if (toMe) {
				localCopy(sourceFileKdsURL, destPathGsiftpURI);
				// A local copy always reports "1"; other results come from the transfer manager.
				c = 1;
			} else {
				KDSFileTransferManager tm = new KDSFileTransferManager(eprCred, localCall);
				c = tm.performTransfer(sourceFileKdsURL, destPathGsiftpURI);
			}
			esito = String.valueOf(c);
			// The outcome is recorded only when a client called directly; a forwarded request just
			// returns it to the forwarding KDS.
			if(localCall)
				downloadResource.setModel(esito + " " + sourceFileKdsURL);
			return esito;
		}
		
		// The remote KDS needs its own delegated credential, made on its delegation factory from
		// the one the client supplied.
		EndpointReferenceType newEprCred = delegateCredential(sourceHost, CONTAINER_PORT, eprCred);
		
		DownloadParameters newParameters = new DownloadParameters(newEprCred, sourceFileKdsURL, destPathGsiftpURI);
		
		esito = forwardDownloadRequest(sourceHost, newParameters);
		
		
		downloadResource.setModel(esito + " " + sourceFileKdsURL);
		return esito;
		} catch(Exception e){
			throw new RemoteException("Error downloading " + parameters.getKdsURL(), e);
		}
	}

	private void localCopy (String sourceFileKdsURL, String destPathGsiftpURI) throws URISyntaxException, IOException {
		// The KMR file name is the text after the last "/" of the KDS URL; the destination file is
		// that name appended to the URI path, so the path should end with a separator.
		String fileName = sourceFileKdsURL.substring(sourceFileKdsURL.lastIndexOf("/")+1);
		String sourceFilePath = KMR_PATH + fileName;
		String destFilePath = new URI(destPathGsiftpURI).getPath() + fileName;
		File inputFile = new File(sourceFilePath);
		File outputFile = new File(destFilePath);
 
		try (FileReader in = new FileReader(inputFile);
		FileWriter out = new FileWriter(outputFile)) {
		int c;
 
		// Copies one character at a time through FileReader and FileWriter, which use the platform
		// default character set.
		while ((c = in.read()) != -1)
		  out.write(c);
		}
	}
	
	
	/**
	 * Creates a fresh KDS resource on the remote host's factory, calls its downloadResource with
	 * the new parameters, then destroys that resource; the remote side then takes the local-source
	 * branch.
	 */
	private String forwardDownloadRequest(String remoteKdsIP, DownloadParameters parameters) throws RemoteException {
		String result = null;
		try {
			 KDSFactoryServiceAddressingLocator factoryLocator = new KDSFactoryServiceAddressingLocator();
			 KDSServiceAddressingLocator instanceLocator = new KDSServiceAddressingLocator();
			 String factoryURI = new StringBuilder().append("https://").append(remoteKdsIP).append(":").append(CONTAINER_PORT).append("/").append(KDS_FACTORY).toString();
			 EndpointReferenceType factoryEPR = new EndpointReferenceType();
			 factoryEPR.setAddress(new Address(factoryURI));
			 KDSFactoryPortType kdsFactory = factoryLocator.getKDSFactoryPortTypePort(factoryEPR);
			 CreateResourceResponse createResponse = kdsFactory.createResource(new CreateResource());
			 EndpointReferenceType instanceEPR = createResponse.getEndpointReference();
			 KDSPortType port = instanceLocator.getKDSPortTypePort(instanceEPR);
			 result = port.downloadResource(parameters);
			 port.destroy(new Destroy());
		} catch (Exception e) {
			throw new RemoteException("Error forwarding the download request to " + remoteKdsIP, e);
		}
		return result;	
	}
	
	
private String publishLocalFile(String UrlxmlFile) throws RemoteException {
		
		String fileName = null;
		
		try{
			
		// Only the last directory level of KMR_PATH is created; mkdir's return value is not
		// checked.
		if(!(new File(KMR_PATH)).exists())
			(new File(KMR_PATH)).mkdir();
		
		File source = new File(UrlxmlFile);
		fileName = source.getName();

		// Parsed without validation; a null document means the file could not be read or parsed.
		Document doc = parseXmlFile(UrlxmlFile, false);
		if (doc == null)
			throw new IOException(UrlxmlFile + " is not a readable, well-formed XML file");
	      
	      // An existing KMR file of the same name is overwritten.
	      File dest = new File(KMR_PATH + fileName);
		
	    BufferedWriter bw = new BufferedWriter(new FileWriter(dest));
	    // The module is re-serialized rather than copied: UTF-8, CRLF line endings, 2-space
	    // indent, 72-column lines, whitespace not preserved.
	    OutputFormat format = new OutputFormat(doc, "UTF-8", true);
	    format.setLineSeparator("\r\n");
	    format.setIndent(2);
	    format.setLineWidth(72);
	    format.setPreserveSpace(false);
	    
	    XMLSerializer serializer = new XMLSerializer(bw, format);
	    serializer.serialize(doc);

      bw.close();

		}catch (Exception e) {
			throw new RemoteException("Error publishing " + UrlxmlFile, e);
		}
		
		return fileName;
	}
	
private String[] searchQueryInKMR (String[] queryString) throws Exception {
	return query_engine.searchInKMR(queryString);
}
	

	
/**
 * Appends one registry line, the KDS URL, four tabs, then the KMR file path, which
 * Utils.getFilesKDSUrlsMap presumably reads back.
 */
private void addToRegistry (String kdsUrl, String fileName) throws RemoteException {
	try{
	FileWriter fileout = new FileWriter(KMR_PATH + KDS_REGISTRY, true);
	BufferedWriter filebuf = new BufferedWriter(fileout);
	PrintWriter printout = new PrintWriter(filebuf);
	
	printout.println(kdsUrl + "\t\t\t\t" + KMR_PATH + fileName);
	
	printout.close();
	// PrintWriter never throws on write errors, so checkError is the only way a failed append
	// surfaces.
	if (printout.checkError())
		throw new IOException("Error writing the KDS_Registry");
	}
	catch (Exception e){
		throw new RemoteException("Error adding " + kdsUrl + " to the KDS_Registry", e);
	}
}	

/**
 * Maps the file names returned by the query engine to their registered KDS URLs; names absent from
 * the registry are dropped.
 */
private String[] getMatchingKDSURLs (String [] filesInQuery){
	
	if (filesInQuery.length == 0)
		return new String[0];
	
	Map <String, String> filesInKDSRegistry = Utils.getFilesKDSUrlsMap();

	int numMatches = 0;
	
	
	// First pass counts matches so the result array is sized exactly; a name repeated in the query
	// is counted and returned each time.
	for(int i=0; i< filesInQuery.length; i++)
		if(filesInKDSRegistry.containsKey(filesInQuery[i]))
			numMatches++;
	if (numMatches == 0)
		return new String[0];
	
	String[] results = new String [numMatches];
	int j=0;
	for(int i=0; i< filesInQuery.length; i++)
		if(filesInKDSRegistry.containsKey(filesInQuery[i])) {
			results [j] = filesInKDSRegistry.get(filesInQuery[i]);
			// Re-parsing through KDSUrl normalizes the URL, dropping an explicit default port; a
			// registry value that is not a valid KDS URL throws IllegalArgumentException, which
			// searchResource wraps.
			results [j] = new KDSUrl(results [j]).getURL();
			j++;
		}
	
	
	return results;
	
}


	/**
	 * Returns null on any parse or I/O failure after printing the error, and callers must check
	 * for it.
	 */
	private Document parseXmlFile(String filename, boolean validating) {
	      try {
	         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	         factory.setValidating(validating);
	         // external entities and DTDs are not resolved
	         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	         DocumentBuilder builder = factory.newDocumentBuilder();
	         return builder.parse(new File(filename));
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }
	      return null;
	   }
	
	/**
	 * Queries one neighbour and appends its matches to the shared contRes and resources fields;
	 * every failure is printed and swallowed so the remaining neighbours are still queried.
	 */
	private void connectToRemoteKDS (Host neighbour, String[] queryString) {
		try {
			KDSFactoryServiceAddressingLocator factoryLocator = new KDSFactoryServiceAddressingLocator();
			KDSServiceAddressingLocator instanceLocator = new KDSServiceAddressingLocator();
			String factoryURI = new StringBuilder().append("https://")
					.append(neighbour.getName()).append(":")
					.append(neighbour.getContainerPort()).append("/")
					.append(KDS_FACTORY).toString();
			EndpointReferenceType factoryEPR = new EndpointReferenceType();
			factoryEPR.setAddress(new Address(factoryURI));
			KDSFactoryPortType kdsFactory = factoryLocator
					.getKDSFactoryPortTypePort(factoryEPR);
			CreateResourceResponse createResponse = kdsFactory
					.createResource(new CreateResource());
			EndpointReferenceType instanceEPR = createResponse
					.getEndpointReference();
			KDSPortType port = instanceLocator.getKDSPortTypePort(instanceEPR);
			
			ArrayOfString query = new ArrayOfString(queryString);
			
			//THIS IS THE REMOTE CALL
			ArrayOfString resource = port.searchResource(query);
			if(resource.getX()!=null){
				int numFoundResouces = resource.getX().length;
				if (numFoundResouces > 0) {
					// An "ERROR" reply is logged and not counted; the temporary resource is
					// destroyed before returning.
					if(resource.getX()[0].equals("ERROR")){
						Utils.print("Received " + resource.getX()[0] + " = " + resource.getX()[1]);
						port.destroy(new Destroy());
						return;
					}
					contRes += numFoundResouces;
					resources.add(resource);
					String plural = "";
					if (numFoundResouces > 1)
						plural = "s";
					Utils.print(numFoundResouces + " resource" + plural	+ " found at " + neighbour.getName());
				}
			}
			else
				Utils.print("No resources found at " + neighbour.getName());
			port.destroy(new Destroy());
		} catch (AxisFault af) {
			Utils.print("AxisFault: " + af.getFaultString() + " at " + neighbour.getName());
			af.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String[] searchQueryInRemoteKMR(String[] queryString){
		
		// The accumulators must be reset before any neighbour is contacted, or counts from an
		// earlier search would be added in.
		contRes = 0;
		resources = new Vector<ArrayOfString>();

		ArrayList<Host> kdsNeighbours = Hosts.getHosts();
		if(kdsNeighbours.size() == 0)
			return new String[0];
		// A query naming a host restricts the search to that neighbour; naming this host itself
		// yields no remote results.
		String hostName = queryContainsHostname(queryString);
		if(hostName != null){
			try {
				if( Utils.isLocalHost(hostName)) //the remote KDS does not have to contact itself again
					return new String[0];
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return new String[0];
			}
			
			kdsNeighbours = Hosts.leaveOnly (hostName);
			if(kdsNeighbours.size() == 0){
				String message = "No hostname in the neighbours matching the one specified in the query";
				Utils.print(message);
				// Signals to searchResource, through the "ERROR" convention, that the named host
				// is not among the neighbours.
				return new String[]{"ERROR", message};
			}
		}
	
		for (Iterator<Host> iterator = kdsNeighbours.iterator(); iterator.hasNext();) {
			Host neighbour = iterator.next();
			//THIS IS THE REMOTE CALL INSIDE HERE AS WELL
			connectToRemoteKDS(neighbour, queryString);
		}
		
		Utils.print(contRes + " resources have been found on the KDS neighbours");
		
		if(contRes == 0)
			return new String[0];
		
		// contRes equals the total length of the arrays in resources, so the flattened array is
		// filled exactly, neighbour by neighbour.
		String[] remoteResults = new String[contRes];
		int resultIndex = 0;
		for(int i=0; i<resources.size(); i++){
			ArrayOfString x = resources.get(i);
			String[] res = x.getX();
			for(int j=0; j<res.length; j++){
				remoteResults[resultIndex] = res[j];
				resultIndex++;
			}
		}
		
		return remoteResults;

	}

	/**
	 * Returns the text following HOST_NAME_QUERY_STRING in the first query term that contains it
	 * past index 0, cut at the next "," or, without one, the next "}"; e.g. marker then "hostA,x"
	 * gives "hostA", and an empty value gives null.
	 */
	private String queryContainsHostname(String[] queryString) {
		for (String string : queryString) {
			int i = string.indexOf(HOST_NAME_QUERY_STRING);
			if(i>0){
				string = string.substring(i + HOST_NAME_QUERY_STRING.length());
				int j = string.indexOf(",");
				if(j < 0)
					j = string.indexOf("}");
				string = string.substring(0, j);
				if (string.isEmpty()) return null;
				return string;
			}
		}
		return null;
	}
	
	/**
	 * In minutes; delegateCredential converts it to seconds, so delegated credentials last 60 * 60
	 * = 3600 seconds.
	 */
	private int terminationTime = 60;
	private Integer authVal = GSIConstants.SIGNATURE;
	/**
	 * Builds client settings for GSI transport using the protection level in authVal and host
	 * authorization of the remote service.
	 */
	private ClientSecurityDescriptor getClientSecDesc() {
		ClientSecurityDescriptor desc = new ClientSecurityDescriptor();
		Authorization authzVal = HostAuthorization.getInstance();
		desc.setGSITransport(authVal);
		Util.registerTransport();
		desc.setAuthz(authzVal);
		return desc;
	}

	/**
	 * Retrieves the client's credential from its delegation resource, fetches the certificate
	 * chain of the delegation factory on the target host, and delegates to the first certificate,
	 * returning the EPR of the new delegation resource there.
	 */
	private EndpointReferenceType delegateCredential(String host, int port, EndpointReferenceType eprDelegationResource) throws Exception {
			ClientSecurityDescriptor desc = getClientSecDesc();
			DelegationResource dr = DelegationUtil.getDelegationResource(eprDelegationResource);
			GlobusCredential credential = dr.getCredential();
			String factoryUrl = new StringBuilder().append("https://").append(host).append(":").append(port).append("/").append(DELEGATION_FACTORY).toString();
			int lifetime = terminationTime * 60;
			EndpointReferenceType delegEpr = AddressingUtils.createEndpointReference(factoryUrl, null);

			X509Certificate [] certsToDelegateOn = DelegationUtil.getCertificateChainRP(delegEpr, desc);
			X509Certificate certToSign = certsToDelegateOn[0];
			try {
				return DelegationUtil.delegate(factoryUrl,
				credential, certToSign, lifetime, false, desc);
			} catch (Exception e) {
			e.printStackTrace();
			throw e;
			}
	 }

	
}
