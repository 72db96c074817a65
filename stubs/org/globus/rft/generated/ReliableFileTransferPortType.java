/* Stand-in for the Globus RFT (Reliable File Transfer) service: the port of one transfer resource. */
package org.globus.rft.generated;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.oasis.wsn.Subscribe;
import org.oasis.wsrf.lifetime.SetTerminationTime;

public interface ReliableFileTransferPortType extends Remote {
	void subscribe(Subscribe request) throws RemoteException;
	void setTerminationTime(SetTerminationTime request) throws RemoteException;
	void start(Start request) throws RemoteException;
}
