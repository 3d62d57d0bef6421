/*
 * Declares the operations a remote client can invoke on a running server through Java RMI.
 * Read-only calls return statistics lists, either global or narrowed to one room by an int, plus a
 * Date and JVM memory figures. Administrative calls add, update and delete hosts, proxies, rooms
 * and UDP peers, and switch router encryption. Results come back as raw ArrayList, String arrays,
 * HostInfo objects or strings.
 */
package edu.taldetor.hep.panda.rmi;

import edu.taldetor.hep.panda.host.HostInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extending Remote lets an RMI stub stand in for the implementation, and RMI requires every method
 * here to declare RemoteException, so any call can fail in transport and callers must handle it.
 */
public interface RemoteMonitorInterface extends Remote {

	// run-time statistics
	public ArrayList getPresences() throws RemoteException;

	public ArrayList getPeerList() throws RemoteException;

	public ArrayList getProxyList() throws RemoteException;

	public ArrayList getHostList() throws RemoteException;

	public ArrayList getMeetings() throws RemoteException;

	public ArrayList getVRs() throws RemoteException;

	/**
	 * The vrno argument narrows each query from here down to getCurrentAudioSpeakers to a single
	 * room instead of the whole set.
	 */
	public ArrayList getParticipantsInVR(int vrno) throws RemoteException;

	public ArrayList getHostListInVR(int vrno) throws RemoteException;

	public ArrayList getProxyListInVR(int vrno) throws RemoteException;

	public String[] getCurrentSpeakers(int vrno) throws RemoteException;

	public String[] getCurrentAudioSpeakers(int vrno) throws RemoteException;

	// local information shell
	public String exec(String cmdline) throws RemoteException;

	public String pandaName() throws RemoteException;

	public String versionID() throws RemoteException;

	public void clearLogs() throws RemoteException;

	public Date getPandaTime() throws RemoteException;

	public long getPandaTimeDiff() throws RemoteException;

	public HostInfo addHost(String ipAddr, String name, int gateJoin,
			int gateInfo, int modBandwidth, int appLimit, int vr)
			throws RemoteException;

	/**
	 * Hosts and proxies are identified by ipAddr together with vr in each call that takes both.
	 */
	public String deleteHost(String ipAddr, int vr) throws RemoteException;

	public String updateHost(String ipAddr, int vr, int appLimit)
			throws RemoteException;

	public void addVirtualRoom(int num, int enabled) throws RemoteException;

	public String deleteVirtualRoom(int num) throws RemoteException;

	public HostInfo getHostInfo(String ipAddr, int vr) throws RemoteException;

	public HostInfo getProxyInfo(String ipAddr, int vr) throws RemoteException;

	public String deleteProxy(String ipAddr, int vr) throws RemoteException;

	public String updateProxy(String ipAddr, int vr, int audit, int bwth,
			int selectSingleStream, boolean isTranscodingHost)
			throws RemoteException;

	public void selectVideoSSRC(int[] select, String ipAddr, int vr,
			int audit, int bwth) throws RemoteException;

	public boolean getRouterEncryption() throws RemoteException;

	public void setRouterEncryption(boolean encryption) throws RemoteException;

	public String addUDPPeer(String strPeerIp) throws RemoteException;

	public String deleteUDPPeer(String strPeerIp) throws RemoteException;

	public String removeAllPeers() throws RemoteException;

	public long getTotalMemory() throws RemoteException;

	public long getFreeMemory() throws RemoteException;

	public long getMaxMemory() throws RemoteException;

	/**
	 * The port arrives as a String rather than an int, so callers pass it as text.
	 */
	public void connectKangaroo(final String strip, final String port)
			throws RemoteException;

	public String kangarooInfo() throws RemoteException;

}
