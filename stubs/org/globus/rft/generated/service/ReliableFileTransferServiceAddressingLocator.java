/*
 * Stand-in for the Globus RFT (Reliable File Transfer) service, which commands GridFTP servers: a
 * transfer resource's start copies each source path to its destination path on this machine, then
 * notifies the subscribed consumer, in this process, of the transfers finished and failed.
 */
package org.globus.rft.generated.service;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.apache.axis.client.Stub;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.rft.generated.OverallStatus;
import org.globus.rft.generated.ReliableFileTransferPortType;
import org.globus.rft.generated.Start;
import org.globus.rft.generated.TransferType;
import org.globus.transfer.reliable.service.RFTConstants;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.globus.wsrf.utils.AddressingUtils;
import org.oasis.wsn.Subscribe;
import org.oasis.wsrf.lifetime.SetTerminationTime;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

public class ReliableFileTransferServiceAddressingLocator {

	public ReliableFileTransferPortType getReliableFileTransferPortTypePort(EndpointReferenceType epr) {
		return new TransferStub(epr);
	}

	private static class TransferStub extends Stub implements ReliableFileTransferPortType {

		private final EndpointReferenceType epr;
		private EndpointReferenceType consumer;

		TransferStub(EndpointReferenceType epr) {
			this.epr = epr;
		}

		/**
		 * Only the consumer is kept; any topic or filter in the request is ignored.
		 */
		public void subscribe(Subscribe request) {
			consumer = request.getConsumerReference();
		}

		/**
		 * Does nothing here, whereas the real RFT resource sets its termination time.
		 */
		public void setTerminationTime(SetTerminationTime request) {
		}

		/**
		 * Runs every copy and the notification before returning, where the real RFT start only
		 * begins the transfers.
		 */
		public void start(Start request) {
			int finished = 0;
			int failed = 0;
			Object key = AddressingUtils.getResourceKey(epr).getValue();
			for (TransferType transfer : ReliableFileTransferFactoryServiceAddressingLocator.transfers.get(key).getTransfer()) {
				try {
					Files.copy(Paths.get(new URI(transfer.getSourceUrl()).getPath()),
							Paths.get(new URI(transfer.getDestinationUrl()).getPath()), StandardCopyOption.REPLACE_EXISTING);
					finished++;
				} catch (Exception e) {
					e.printStackTrace();
					failed++;
				}
			}
			ResourcePropertyValueChangeNotificationType change = new ResourcePropertyValueChangeNotificationType(
					RFTConstants.OVERALL_STATUS_RESOURCE, new OverallStatus(finished, failed));
			if (consumer != null)
				NotificationConsumerManager.deliver(consumer, Collections.singletonList(RFTConstants.OVERALL_STATUS_RESOURCE),
						epr, new ResourcePropertyValueChangeNotificationElementType(change));
		}
	}
}
