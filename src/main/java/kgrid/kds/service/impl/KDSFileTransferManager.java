package kgrid.kds.service.impl;

import java.net.URISyntaxException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.Stub;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.axis.util.Util;
import org.globus.delegation.DelegationUtil;
import org.globus.delegation.service.DelegationResource;
import org.globus.gsi.GSIConstants;
import org.globus.gsi.GlobusCredential;
import org.globus.rft.generated.BaseRequestType;
import org.globus.rft.generated.CreateReliableFileTransferInputType;
import org.globus.rft.generated.CreateReliableFileTransferOutputType;
import org.globus.rft.generated.DeleteRequestType;
import org.globus.rft.generated.OverallStatus;
import org.globus.rft.generated.RFTOptionsType;
import org.globus.rft.generated.ReliableFileTransferFactoryPortType;
import org.globus.rft.generated.ReliableFileTransferPortType;
import org.globus.rft.generated.Start;
import org.globus.rft.generated.TransferRequestType;
import org.globus.rft.generated.TransferType;
import org.globus.rft.generated.service.ReliableFileTransferFactoryServiceAddressingLocator;
import org.globus.rft.generated.service.ReliableFileTransferServiceAddressingLocator;
import org.globus.transfer.reliable.service.RFTConstants;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.globus.wsrf.impl.security.authorization.Authorization;
import org.globus.wsrf.impl.security.authorization.HostAuthorization;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;
import org.globus.wsrf.utils.AddressingUtils;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.TopicExpressionType;
import org.oasis.wsrf.lifetime.SetTerminationTime;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

/**
	* This class is responsible for the transfer functionality. It
	* creates and performs RFT transfers.
	*/
public class KDSFileTransferManager implements Consts
{
	/**
	 * In minutes. Extends the RFT resource lifetime, and times 60 gives the delegated credential
	 * lifetime in seconds (60 -> 3600).
	 */
	private int terminationTime = 60;
	private RFTListener listener = null;
	private NotificationConsumerManager consumer = null;
	private Integer authVal = GSIConstants.SIGNATURE;
	private Authorization authzVal;
	private URL endpoint = null;
	private ReliableFileTransferFactoryPortType   factoryPort;
	private ReliableFileTransferServiceAddressingLocator rftLocator;
	private ReliableFileTransferFactoryServiceAddressingLocator rftFactoryLocator;
	private EndpointReferenceType eprDelegationResource;
	private boolean localKDS;

	/**
	 * The constructor
	 * @param eprDelegationResource
	 * @param localKDS indicates whether the other KDS is local or on remote hosts
	 */
	public KDSFileTransferManager(EndpointReferenceType eprDelegationResource, boolean localKDS)
	{
		authzVal = HostAuthorization.getInstance();	
		rftFactoryLocator = new ReliableFileTransferFactoryServiceAddressingLocator();
		this.eprDelegationResource = eprDelegationResource;
		this.localKDS = localKDS;
	}

	/**
	 * This method performs a transfer by delegating the credential, creating the appropriate transfer request, 
	 * adding and starting the transfer request
	 * @param sourceFileKdsURL
	 * @param destPathGsiftpURI
	 * @return
	 * @throws URISyntaxException
	 */
	public int performTransfer(String sourceFileKdsURL, String destPathGsiftpURI) throws URISyntaxException
	{
		Utils.print("Performing transfer " + sourceFileKdsURL +  " ===> " + destPathGsiftpURI);
		
		// The destination is the given directory with the source's metadata file name appended, so
		// destPathGsiftpURI needs a trailing separator or the name runs into the last path
		// segment.
		String sourceFileGsiftpURI = Utils.getGsiftpURI(sourceFileKdsURL);
		String destGsiftpURI = destPathGsiftpURI + new KDSUrl(sourceFileKdsURL).getMetadataFileName();

		
		// Stays 0 if any step throws, so callers cannot tell an error from a transfer in which
		// nothing finished.
		int finish = 0;

		try{
			// create the TransferType object for each triplet
			TransferType[] transferArray = new TransferType[1];

			// create transfer request, giving source and dest file paths
			transferArray[0] = new TransferType();
			transferArray[0].setSourceUrl(sourceFileGsiftpURI);
			transferArray[0].setDestinationUrl(destGsiftpURI);

			RFTOptionsType rftOptions = new RFTOptionsType();
			// Binary mode with 16000-byte blocks and TCP buffers; notpt=false keeps third-party
			// transfer enabled.
			rftOptions.setNotpt     (new Boolean(false));
			rftOptions.setBinary    (new Boolean(true));
			rftOptions.setBlockSize (new Integer(16000));
			rftOptions.setTcpBufferSize (new Integer(16000));


			// add the transfer array to the request
			TransferRequestType request = new TransferRequestType();
			request.setRftOptions(rftOptions);
			request.setTransfer   (transferArray);

			// A remote KDS gets a credential newly delegated to this host's delegation factory; a
			// local one reuses the constructor's delegation resource as is.
			if (!localKDS)
				request.setTransferCredentialEndpoint(delegateCredential(Utils.HOST_IP, CONTAINER_PORT));
			else
				request.setTransferCredentialEndpoint(eprDelegationResource);


			//get the rft service address (local rft service)
			String rftFactoryAddress = "https://" +  Utils.HOST_NAME + ":" +
			CONTAINER_PORT + "/" + RFT_FACTORY;

			// create the RFT resource
			EndpointReferenceType rftepr = createRFT(rftFactoryAddress, request);
			// create the service using the epr
			rftLocator = new ReliableFileTransferServiceAddressingLocator();
			ReliableFileTransferPortType rft =
				rftLocator.getReliableFileTransferPortTypePort(rftepr);


			// The service stub needs the same client descriptor as the factory stub, or subscribe,
			// setTerminationTime and start run without it.
			setSecurity((Stub)rft);


			// subscribe for notification
			// create subscribe request object
			Subscribe subscribeRequest = new Subscribe();
			subscribeRequest.setUseNotify(Boolean.TRUE);

			// create consumer manager
			Map properties = new HashMap();
			// Notifications are received through a GSI service container.
			properties.put("container.class","org.globus.wsrf.container.GSIServiceContainer");
			consumer = NotificationConsumerManager.getInstance(properties);
			consumer.startListening();

			// The listener must be subscribed before start, otherwise an early status change could
			// be missed and the wait below would never return.
			listener = new RFTListener();
			EndpointReferenceType consumerEPR = consumer.createNotificationConsumer(listener);
			subscribeRequest.setConsumerReference(consumerEPR);

			// create the topic expression with simple dialect
			TopicExpressionType topicExpression = new TopicExpressionType();
			topicExpression.setDialect(
						   "http://docs.oasis-open.org/wsn/2004/06/TopicExpression/Simple");
			topicExpression.setValue(RFTConstants.OVERALL_STATUS_RESOURCE);
			subscribeRequest.setTopicExpression(topicExpression);

			// subscribe for the notification
			rft.subscribe(subscribeRequest);

			// set additional termination time
			Calendar termTime = Calendar.getInstance();
			// Replaces the one-hour initial lifetime set in createRFT with now plus
			// terminationTime minutes.
			termTime.add(Calendar.MINUTE, terminationTime);

			// set termination time of the RFT resource
			SetTerminationTime reqTermTime = new SetTerminationTime();
			reqTermTime.setRequestedTerminationTime(termTime);

			rft.setTerminationTime(reqTermTime);

			// start the transfers
			rft.start(new Start());

			// Wait until all transfers are complete
			finish = listener.notificationTransfer();
		}
		catch (Exception e)
		{e.printStackTrace();}
		finally
		{
			// releases the consumer and its listener, after a transfer or a failure
			if (consumer != null)
				try { consumer.stopListening(); } catch (Exception e) {e.printStackTrace();}
		}

		return finish;
	}

	/**
	 * Delegates the user's proxy, read from the constructor's delegation resource, to the
	 * delegation factory at host:port.
	 */
	private EndpointReferenceType delegateCredential(String host, int port) throws Exception
	{
		ClientSecurityDescriptor desc = getClientSecDesc();

		//get the user proxy through delegation wsrf resource
		DelegationResource dr = DelegationUtil.getDelegationResource(eprDelegationResource);

		GlobusCredential credential = dr.getCredential();
		String factoryUrl = "https://" +  host + ":" +
			port + "/"   + DELEGATION_FACTORY;

    // Matches the RFT resource lifetime set in performTransfer: 60 minutes -> 3600 seconds.
    int lifetime = terminationTime * 60;// convert to secs
    boolean delegationMode = false;

    // remote delegation
   	EndpointReferenceType delegEpr = AddressingUtils.createEndpointReference(factoryUrl, null);

   	X509Certificate[] certsToDelegateOn = DelegationUtil.getCertificateChainRP(delegEpr, desc);

   	// The credential is signed for the first certificate of the factory's chain; an empty chain
   	// throws ArrayIndexOutOfBoundsException here.
   	X509Certificate certToSign = certsToDelegateOn[0];

		return DelegationUtil.delegate(factoryUrl, credential, certToSign, lifetime, delegationMode, desc);

	}

	/**
	 * Creates an RFT resource that lives one hour unless extended. Any request that is not a
	 * TransferRequestType is cast to DeleteRequestType, so other BaseRequestType subclasses throw
	 * ClassCastException.
	 */
	private EndpointReferenceType createRFT(String rftFactoryAddress, BaseRequestType request) throws Exception
	{
		// get service property info
		endpoint = new URL(rftFactoryAddress);
		factoryPort = rftFactoryLocator.getReliableFileTransferFactoryPortTypePort(endpoint);

		// create input for the factory
		CreateReliableFileTransferInputType input = new CreateReliableFileTransferInputType();

		// check for different types of requests
		if(request instanceof TransferRequestType)
		{
			input.setTransferRequest ((TransferRequestType) request);
		}
		else
			input.setDeleteRequest   ((DeleteRequestType)   request);

		// set termination 1 hour
		Calendar termTime = Calendar.getInstance();
		termTime.add(Calendar.HOUR, 1);
		input.setInitialTerminationTime(termTime);

		//set security
		setSecurity((Stub) factoryPort);

		CreateReliableFileTransferOutputType response =
			factoryPort.createReliableFileTransfer(input);

		return response.getReliableTransferEPR();
	}

	private void setSecurity(Stub stub) {
		stub._setProperty("clientDescriptor", getClientSecDesc());
	}

	/**
	 * Builds a new descriptor on each call: GSI transport with signature protection and host
	 * authorization. The transport is registered before the descriptor is used.
	 */
	private ClientSecurityDescriptor getClientSecDesc() {
		ClientSecurityDescriptor desc = new ClientSecurityDescriptor();
		desc.setGSITransport(authVal);
		Util.registerTransport();
		desc.setAuthz(authzVal);
		return desc;
	}

	// internal class implementing the logic required to receive
	// notifications from RFT
	private static class RFTListener implements NotifyCallback
	{
		/**
		 * Updated by deliver() on the notification thread and read by the thread waiting in
		 * notificationTransfer().
		 */
		private int finished=0;
		private int failed  =0;

		/**
		 * The loop re-checks the counters after each wakeup. It returns finished, so a transfer
		 * that only failed yields 0.
		 */
		public synchronized int notificationTransfer()
		{
			try
			{
				Utils.print("RFT transfer started, waiting for completion...");
				// wait until deliver() reports finished or failed transfers
				while (finished == 0 && failed == 0)
					this.wait();
				Utils.print("RFT transfer completed.");
			}
			catch (Exception e)
			{e.printStackTrace();}
			return finished;
		}

		public void deliver(List topicPath, EndpointReferenceType producer, Object message)
		{
			ResourcePropertyValueChangeNotificationType changeMessage =
				((ResourcePropertyValueChangeNotificationElementType)
				 message).getResourcePropertyValueChangeNotification();
			try
			{
				// A message without a change element leaves the counters untouched.
				if (changeMessage != null)
				{
					// check for the status
					OverallStatus overallStatus = (OverallStatus)
						changeMessage.getNewValue().get_any() [0].getValueAsType(
													RFTConstants.OVERALL_STATUS_RESOURCE,
													Class.forName("org.globus.rft.generated.OverallStatus"));
					// get info
					finished = overallStatus.getTransfersFinished();
					failed   = overallStatus.getTransfersFailed();
				}
			}
			catch (Exception e)
			{e.printStackTrace();}

				// notify() requires holding the monitor. It wakes the waiter only when a counter
				// is nonzero, so status updates with both counts at 0 keep it waiting.
				synchronized (this)
				{
					if (finished != 0 || failed != 0)
						this.notify();
				}
		}
	}

}
