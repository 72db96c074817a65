/* Stand-in for the Globus RFT (Reliable File Transfer) service: the factory's port. */
package org.globus.rft.generated;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ReliableFileTransferFactoryPortType extends Remote {
	CreateReliableFileTransferOutputType createReliableFileTransfer(CreateReliableFileTransferInputType input) throws RemoteException;
}
