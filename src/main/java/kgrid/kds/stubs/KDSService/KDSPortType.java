/*
 * Remote operations of one KDS resource bound to its EPR: the publish, search and download jobs,
 * destroy to end the resource, and getResourceProperty to read properties such as the model.
 */
package kgrid.kds.stubs.KDSService;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.oasis.wsrf.lifetime.Destroy;

public interface KDSPortType extends java.rmi.Remote {
	String publishResource(String publishURL) throws RemoteException;
	ArrayOfString searchResource(ArrayOfString searchQuery) throws RemoteException;
	String downloadResource(DownloadParameters parameters) throws RemoteException;
	void destroy(Destroy parameters) throws RemoteException;
	/** The values of the resource property. */
	Object[] getResourceProperty(QName name) throws RemoteException;
}
