/*
 * Client port through which the factory's createResource is called remotely.
 */
package kgrid.kds.stubs.KDSFactory;

import java.rmi.RemoteException;

public interface KDSFactoryPortType extends java.rmi.Remote {
	CreateResourceResponse createResource(CreateResource parameters) throws RemoteException;
}
