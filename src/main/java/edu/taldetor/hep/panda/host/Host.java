package edu.taldetor.hep.panda.host;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.media.MediaPacket;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Host clients: each gets an audio and a video port pair from MIN_HOST_PORT..MAX_HOST_PORT, RTP on
 * the even port and RTCP on the next one.
 */
public class Host implements Parameters {

	public Manager master;
	public List hostClientList = Collections.synchronizedList(new ArrayList());

	// usedPorts[i] tells whether MIN_HOST_PORT + i is handed out
	private boolean[] usedPorts = new boolean[MAX_HOST_PORT - MIN_HOST_PORT];
	private Timer timer = new Timer(true);

	public Host(Manager master) {
		this.master = master;
		timer.schedule(new TimerTask() {
			public void run() {
				checkClients();
			}
		}, TIMER_PARTICIPANT * 1000L, TIMER_PARTICIPANT * 1000L);
	}

	/**
	 * The lowest free even port, or -1 when all are taken.
	 */
	public synchronized int getFreePort() {
		for (int i = 0; i < usedPorts.length; i += 2) {
			if (!usedPorts[i]) {
				usedPorts[i] = true;
				return MIN_HOST_PORT + i;
			}
		}
		return -1;
	}

	public synchronized void freePort(int port) {
		usedPorts[port - MIN_HOST_PORT] = false;
	}

	public HostClient getHostClient(String hostIP, int roomID) {
		synchronized (hostClientList) {
			for (int i = 0; i < hostClientList.size(); i++) {
				HostClient hostClient = (HostClient) hostClientList.get(i);
				if (hostClient.hostIP.equals(hostIP) && hostClient.roomID == roomID)
					return hostClient;
			}
		}
		return null;
	}

	public HostClient addHostClient(String hostIP, String alias, int type, int roomID, int videoMode) {
		HostClient hostClient = new HostClient(hostIP, alias, type, roomID, -1, this);
		hostClient.videoMode = videoMode;
		hostClient.addAudio(getFreePort());
		hostClient.addVideo(getFreePort());
		hostClient.startTimer();
		hostClientList.add(hostClient);
		Manager.logVirtualRoom.println("Host " + hostIP + " (" + alias + ") joined room " + roomID + " on "
				+ hostClient.audioClientHandler.portRcv + "/" + hostClient.videoClientHandler.portRcv);
		return hostClient;
	}

	public void removeHostClient(HostClient hostClient) {
		// the timeout and deleteHost may both remove a client: only the first frees its ports
		if (!hostClientList.remove(hostClient))
			return;
		int audioPort = hostClient.audioClientHandler.portRcv;
		int videoPort = hostClient.videoClientHandler.portRcv;
		hostClient.close();
		freePort(audioPort);
		freePort(videoPort);
		Manager.logVirtualRoom.println("Host " + hostClient.hostIP + " removed from room " + hostClient.roomID);
	}

	/**
	 * Sends a media frame's payload to the host clients of its room but the one at sourceIP, at
	 * their RTP or RTCP send port.
	 */
	public void sendToHosts(MediaPacket packet, String sourceIP) {
		Object[] hostClients = hostClientList.toArray();
		for (int i = 0; i < hostClients.length; i++) {
			HostClient hostClient = (HostClient) hostClients[i];
			if (hostClient.roomID != packet.destID || hostClient.hostIP.equals(sourceIP))
				continue;
			HostClientHandler handler = (packet.media == AUDIO) ? hostClient.audioClientHandler : hostClient.videoClientHandler;
			HostClientHandler.Handler out = (packet.proto == MEDIA_RTCP) ? handler.hostRTCPHandler : handler.hostRTPHandler;
			if (out != null)
				out.sendOutPacket(new DatagramPacket(packet.getRTP(), packet.getRTPLength()));
		}
	}

	/**
	 * Closes the host clients not heard from for TIMEOUT_CLIENT s.
	 */
	void checkClients() {
		long oldest = Manager.getDate().getTime() - TIMEOUT_CLIENT * 1000L;
		Object[] hostClients = hostClientList.toArray();
		for (int i = 0; i < hostClients.length; i++) {
			if (((HostClient) hostClients[i]).lastTimeStamp.getTime() < oldest)
				removeHostClient((HostClient) hostClients[i]);
		}
	}
}
