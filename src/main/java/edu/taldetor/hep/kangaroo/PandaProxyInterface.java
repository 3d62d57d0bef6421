package edu.taldetor.hep.kangaroo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Set;

/**
 * Remote RMI interface: every method is invoked across the network, so each declares
 * RemoteException and its arguments and results must be serializable.
 */
public interface PandaProxyInterface extends Remote 
{
	// Get panda list
	public Set getPandas () throws RemoteException;

	// Get peer list
	public ArrayList getPeerList (String PandaIP) throws RemoteException;
	
	// Add a peer to list
	public String addUDPPeer (String PandaIP, String PeerIP) throws RemoteException;
	
	// Delete a peer from list
	public String deleteUDPPeer (String PandaIP,  String PeerIP) throws RemoteException;
	
	// Delete all peers from list
	public String removeAllPeers (String PandaIP) throws RemoteException;


}
