package edu.taldetor.hep.panda.rmi;

import edu.taldetor.hep.kangaroo.PandaProxyInterface;
import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.host.HostClient;
import edu.taldetor.hep.panda.host.HostInfo;
import edu.taldetor.hep.panda.proxy.ProxySender;
import edu.taldetor.hep.panda.router.PeerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * The monitoring interface of a Panda server, bound as "pandaPresence" in its RMI registry.
 */
public class RemoteMonitorImpl extends UnicastRemoteObject implements RemoteMonitorInterface, Parameters {
	private static final long serialVersionUID = 1L;

	private Manager master;
	private PandaProxyInterface kangaroo;
	private String kangarooAddress;

	public RemoteMonitorImpl(Manager master, RMIServerSocketFactory ssf) throws RemoteException {
		super(0, null, ssf);
		this.master = master;
	}

	public ArrayList getPresences() {
		return new ArrayList(master.presenceList);
	}

	public ArrayList getPeerList() {
		return master.router.getPeerList();
	}

	public ArrayList getProxyList() {
		return getProxyListInVR(-1);
	}

	public ArrayList getHostList() {
		return getHostListInVR(-1);
	}

	public ArrayList getMeetings() {
		return new ArrayList(master.meetingList);
	}

	/**
	 * The room ids as Strings.
	 */
	public ArrayList getVRs() {
		ArrayList list = new ArrayList();
		Object[] ids = new TreeSet(master.vrTable.keySet()).toArray();
		for (int i = 0; i < ids.length; i++)
			list.add(String.valueOf(ids[i]));
		return list;
	}

	public ArrayList getParticipantsInVR(int vrno) {
		VirtualRoom vroom = (VirtualRoom) master.vrTable.get(new Integer(vrno));
		return (vroom == null) ? new ArrayList() : vroom.getParticipantInfo();
	}

	/**
	 * vrno -1 gives the host clients of every room.
	 */
	public ArrayList getHostListInVR(int vrno) {
		ArrayList list = new ArrayList();
		Object[] hostClients = master.host.hostClientList.toArray();
		for (int i = 0; i < hostClients.length; i++) {
			if (vrno == -1 || ((HostClient) hostClients[i]).roomID == vrno)
				list.add(new HostInfo((HostClient) hostClients[i]));
		}
		return list;
	}

	/**
	 * vrno -1 gives the proxy clients of every room.
	 */
	public ArrayList getProxyListInVR(int vrno) {
		ArrayList list = new ArrayList();
		List senders = master.proxy.getSenders();
		for (int i = 0; i < senders.size(); i++) {
			if (vrno == -1 || ((ProxySender) senders.get(i)).roomID == vrno)
				list.add(new HostInfo((ProxySender) senders.get(i)));
		}
		return list;
	}

	/**
	 * The video ssrc and name of the active, then the last speaker.
	 */
	public String[] getCurrentSpeakers(int vrno) {
		VirtualRoom vroom = master.getVirtualRoomByName(vrno);
		return new String[] { vroom.speakerActive.ssrcVideo + " " + vroom.speakerActive.name,
				vroom.speakerLast.ssrcVideo + " " + vroom.speakerLast.name };
	}

	/**
	 * The audio ssrc of the active, then the last speaker.
	 */
	public String[] getCurrentAudioSpeakers(int vrno) {
		VirtualRoom vroom = master.getVirtualRoomByName(vrno);
		return new String[] { String.valueOf(vroom.speakerActive.ssrcAudio), String.valueOf(vroom.speakerLast.ssrcAudio) };
	}

	/**
	 * Runs the command and returns its output and error output.
	 */
	public String exec(String cmdline) {
		try {
			Process process = new ProcessBuilder(cmdline.trim().split("\\s+")).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = process.getInputStream()) {
				in.transferTo(out);
			}
			process.waitFor();
			return out.toString();
		} catch (Exception e) {
			return e.toString();
		}
	}

	public String pandaName() {
		return master.masterIP;
	}

	public String versionID() {
		return Manager.VERSION;
	}

	public void clearLogs() {
		Manager.logVirtualRoom.clear();
	}

	public Date getPandaTime() {
		return Manager.getDate();
	}

	public long getPandaTimeDiff() {
		return Manager.getDate().getTime() - System.currentTimeMillis();
	}

	/**
	 * An existing host of ip in room vr is refreshed and returned as it is.
	 */
	public HostInfo addHost(String ipAddr, String name, int gateJoin, int gateInfo, int modBandwidth, int appLimit, int vr) {
		HostClient hostClient = master.host.getHostClient(ipAddr, vr);
		if (hostClient != null)
			hostClient.manageMCUHost();
		else
			hostClient = master.host.addHostClient(ipAddr, name, gateJoin, vr, appLimit);
		return new HostInfo(hostClient);
	}

	public String deleteHost(String ipAddr, int vr) {
		HostClient hostClient = master.host.getHostClient(ipAddr, vr);
		if (hostClient == null)
			return "Host " + ipAddr + " not found in VR " + vr;
		master.host.removeHostClient(hostClient);
		return "Host " + ipAddr + " deleted from VR " + vr;
	}

	public String updateHost(String ipAddr, int vr, int appLimit) {
		HostClient hostClient = master.host.getHostClient(ipAddr, vr);
		if (hostClient == null)
			return "Host " + ipAddr + " not found in VR " + vr;
		hostClient.videoMode = appLimit;
		return "Host " + ipAddr + " in VR " + vr + " updated";
	}

	public void addVirtualRoom(int num, int enabled) {
		master.getVirtualRoomByName(num);
	}

	public String deleteVirtualRoom(int num) {
		VirtualRoom vroom = (VirtualRoom) master.vrTable.remove(new Integer(num));
		if (vroom == null)
			return "VR " + num + " not found";
		vroom.delete();
		return "VR " + num + " deleted";
	}

	public HostInfo getHostInfo(String ipAddr, int vr) {
		HostClient hostClient = master.host.getHostClient(ipAddr, vr);
		return (hostClient == null) ? null : new HostInfo(hostClient);
	}

	public HostInfo getProxyInfo(String ipAddr, int vr) {
		List senders = getProxies(ipAddr, vr);
		return senders.isEmpty() ? null : new HostInfo((ProxySender) senders.get(0));
	}

	/**
	 * The proxy senders of ip in room vr.
	 */
	private List getProxies(String ipAddr, int vr) {
		List senders = master.proxy.getSenders();
		for (int i = senders.size() - 1; i >= 0; i--) {
			ProxySender sender = (ProxySender) senders.get(i);
			if (!sender.hostIP.equals(ipAddr) || sender.roomID != vr)
				senders.remove(i);
		}
		return senders;
	}

	public String deleteProxy(String ipAddr, int vr) {
		List senders = getProxies(ipAddr, vr);
		for (int i = 0; i < senders.size(); i++)
			master.proxy.removeSender((ProxySender) senders.get(i));
		return senders.size() + " proxy clients of " + ipAddr + " deleted from VR " + vr;
	}

	/**
	 * selectSingleStream is the new videoMode; TIMER_SWITCHED starts the clients' ssrc timer.
	 */
	public String updateProxy(String ipAddr, int vr, int audit, int bwth, int selectSingleStream, boolean isTranscodingHost) {
		List senders = getProxies(ipAddr, vr);
		for (int i = 0; i < senders.size(); i++) {
			ProxySender sender = (ProxySender) senders.get(i);
			sender.videoMode = selectSingleStream;
			sender.stopTimer();
			if (selectSingleStream == TIMER_SWITCHED)
				sender.startTimer();
		}
		return senders.size() + " proxy clients of " + ipAddr + " in VR " + vr + " updated";
	}

	public void selectVideoSSRC(int[] select, String ipAddr, int vr, int audit, int bwth) {
		List senders = getProxies(ipAddr, vr);
		for (int i = 0; i < senders.size(); i++) {
			ProxySender sender = (ProxySender) senders.get(i);
			ArrayList selected = new ArrayList();
			for (int j = 0; j < select.length; j++)
				selected.add(new Integer(select[j]));
			sender.selectedVideoSSRCList = selected;
			sender.videoMode = SELECTED_VIDEO_STREAMS;
		}
	}

	public boolean getRouterEncryption() {
		return master.router.getRouterEncryption();
	}

	public void setRouterEncryption(boolean encryption) {
		master.router.setRouterEncryption(encryption);
	}

	public String addUDPPeer(String strPeerIp) {
		return master.router.addUDPPeer(strPeerIp);
	}

	public String deleteUDPPeer(String strPeerIp) {
		return master.router.deleteUDPPeer(strPeerIp);
	}

	public String removeAllPeers() {
		return master.router.removeAllPeers();
	}

	public long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	/**
	 * Looks up the Kangaroo bound as "kangaroo" in the registry at strip:port.
	 */
	public void connectKangaroo(final String strip, final String port) throws RemoteException {
		try {
			kangaroo = (PandaProxyInterface) LocateRegistry.getRegistry(strip, Integer.parseInt(port)).lookup("kangaroo");
			kangarooAddress = strip + ":" + port;
		} catch (Exception e) {
			kangaroo = null;
			throw new RemoteException("Cannot connect to Kangaroo at " + strip + ":" + port, e);
		}
	}

	public String kangarooInfo() throws RemoteException {
		if (kangaroo == null)
			return "No Kangaroo connected";
		StringBuffer info = new StringBuffer("Kangaroo ").append(kangarooAddress).append(" Pandas: ")
			.append(kangaroo.getPandas()).append(" Peers of ").append(master.masterIP).append(":");
		ArrayList peers = kangaroo.getPeerList(master.masterIP);
		for (int i = 0; i < peers.size(); i++)
			info.append(" ").append(((PeerInfo) peers.get(i)).host_IP);
		return info.toString();
	}
}
