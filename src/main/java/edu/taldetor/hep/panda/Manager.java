package edu.taldetor.hep.panda;

import edu.taldetor.hep.panda.host.Host;
import edu.taldetor.hep.panda.im.IMPresence;
import edu.taldetor.hep.panda.im.IMessengerInfo;
import edu.taldetor.hep.panda.proxy.Proxy;
import edu.taldetor.hep.panda.rmi.RemoteMonitorImpl;
import edu.taldetor.hep.panda.router.Router;
import edu.taldetor.hep.panda.utils.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * The Panda server: owns the virtual rooms, the presences and meetings, and starts the proxy,
 * host and router parts, all bound to masterIP.
 */
public class Manager implements Parameters {

	public static final String VERSION = "1.0";

	// Static, because a VirtualRoom's field initializer reads it before master is set.
	public static Logger logVirtualRoom = new Logger("VirtualRoom");

	public String masterIP;
	public Proxy proxy;
	public Host host;
	public Router router;

	// room id (Integer) -> VirtualRoom
	public Hashtable vrTable = new Hashtable();

	// IMessengerInfo, one per user
	public List presenceList = Collections.synchronizedList(new ArrayList());

	// Meeting, one per ID
	public List meetingList = Collections.synchronizedList(new ArrayList());

	public Manager(String masterIP) throws IOException {
		this.masterIP = masterIP;
		host = new Host(this);
		router = new Router(this);
		proxy = new Proxy(this);
	}

	public static Date getDate() {
		return new Date();
	}

	/**
	 * Returns the room with this id, creating it on first use.
	 */
	public synchronized VirtualRoom getVirtualRoomByName(int roomID) {
		VirtualRoom vroom = (VirtualRoom) vrTable.get(new Integer(roomID));
		if (vroom == null) {
			vroom = new VirtualRoom(this, roomID);
			vrTable.put(new Integer(roomID), vroom);
			logVirtualRoom.println("Created virtual room " + roomID);
		}
		return vroom;
	}

	/**
	 * Adds the user's presence, or restamps the one the user already has.
	 */
	public void updatePresence(IMPresence imP, boolean isLocalProxy, boolean isTcp, String ip, int port) {
		IMessengerInfo info = new IMessengerInfo(imP, isLocalProxy, isTcp, ip, port);
		info.lastTimeStamp = getDate();
		synchronized (presenceList) {
			for (int i = 0; i < presenceList.size(); i++) {
				if (((IMessengerInfo) presenceList.get(i)).imP.user.userID == imP.user.userID) {
					presenceList.set(i, info);
					return;
				}
			}
			presenceList.add(info);
		}
	}

	/**
	 * Adds the meeting, or replaces the one with the same ID.
	 */
	public void updateMeeting(Meeting meeting) {
		synchronized (meetingList) {
			for (int i = 0; i < meetingList.size(); i++) {
				if (((Meeting) meetingList.get(i)).ID == meeting.ID) {
					meetingList.set(i, meeting);
					return;
				}
			}
			meetingList.add(meeting);
		}
	}

	/**
	 * args[0] is masterIP.
	 */
	public static void main(String[] args) throws Exception {
		String masterIP = args[0];
		System.setProperty("java.rmi.server.hostname", masterIP);
		final InetAddress bindAddr = InetAddress.getByName(masterIP);
		RMIServerSocketFactory ssf = port -> new ServerSocket(port, 50, bindAddr);

		Manager manager = new Manager(masterIP);
		Registry registry = LocateRegistry.createRegistry(MONKEY_RMI_PORT, null, ssf);
		registry.rebind("pandaPresence", new RemoteMonitorImpl(manager, ssf));
		logVirtualRoom.println("Panda " + VERSION + " running on " + masterIP);

		// The sockets' threads keep the server running.
	}
}
