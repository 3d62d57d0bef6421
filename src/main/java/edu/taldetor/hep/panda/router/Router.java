package edu.taldetor.hep.panda.router;

import edu.taldetor.hep.panda.GenericClient;
import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Meeting;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.im.IMPresence;
import edu.taldetor.hep.panda.media.InfoPacket;
import edu.taldetor.hep.panda.media.InfoPacketDispatcher;
import edu.taldetor.hep.panda.media.MediaDispatcher;
import edu.taldetor.hep.panda.media.MediaPacket;
import edu.taldetor.hep.panda.media.Participant;
import edu.taldetor.hep.panda.utils.PacketLossCalc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The link to the peer Pandas, over UDP masterIP:PEER_UDP_PORT. Frames to a peer carry an 8-bit
 * sequence number of that peer; frames from an address that is not a peer are dropped.
 */
public class Router implements Parameters {

	/**
	 * A peer: its PeerInfo, and as a GenericClient the sequence numbers it sends.
	 */
	private static class Peer extends GenericClient {
		PeerInfo info;
		int sendSeq = 0;
	}

	private Manager master;
	private List peerList = new ArrayList();
	private boolean routerEncryption = false;
	private DatagramSocket socket;
	private PacketLossCalc pktLossCalc = new PacketLossCalc(MAX_SEQ_NUMBER_PEER);
	private MediaDispatcher mediaDispatcher = new MediaDispatcher();

	public Router(Manager master) throws IOException {
		this.master = master;
		socket = new DatagramSocket(PEER_UDP_PORT, InetAddress.getByName(master.masterIP));
		new Thread(this::receive, "Router " + master.masterIP).start();
	}

	private void receive() {
		byte[] buf = new byte[UDP_PACKET_SIZE];
		while (true) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				socket.receive(dp);
				String ip = dp.getAddress().getHostAddress();
				Peer peer = getPeer(ip);
				MediaPacket packet = MediaPacket.parse(dp.getData(), dp.getLength());
				if (peer == null || packet == null)
					continue;
				synchronized (this) {
					peer.info.totalReceiveBandwidth += dp.getLength();
					pktLossCalc.add(peer, packet.seq);
				}
				if (packet.type == 4)
					handleInfo(InfoPacketDispatcher.read(packet), ip);
				else {
					MediaDispatcher.updateRoom(master.getVirtualRoomByName(packet.destID), packet, packet.getSSRC());
					mediaDispatcher.send(packet, UDP, ROUTER, ip, PEER_UDP_PORT, master, true, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleInfo(InfoPacket info, String ip) {
		if (info.infoObject instanceof Participant) {
			Participant p = (Participant) info.infoObject;
			p.isLocal = false;
			master.getVirtualRoomByName(info.roomID).updateParticipant(p);
		} else if (info.infoObject instanceof IMPresence) {
			master.updatePresence((IMPresence) info.infoObject, false, false, ip, PEER_UDP_PORT);
		} else if (info.infoObject instanceof Meeting) {
			master.updateMeeting((Meeting) info.infoObject);
		}
	}

	/**
	 * Sends a frame to every peer but the one at exceptIP.
	 */
	public synchronized void sendToPeers(MediaPacket packet, String exceptIP) {
		byte[] frame = packet.getBytes();
		for (int i = 0; i < peerList.size(); i++) {
			Peer peer = (Peer) peerList.get(i);
			if (peer.hostIP.equals(exceptIP))
				continue;
			peer.sendSeq = (peer.sendSeq + 1) % (MAX_SEQ_NUMBER_PEER + 1);
			frame[8] = 0;
			frame[9] = (byte) peer.sendSeq;
			try {
				socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(peer.hostIP), PEER_UDP_PORT));
				peer.info.totalSendBandwidth += frame.length;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized Peer getPeer(String ip) {
		for (int i = 0; i < peerList.size(); i++) {
			if (((Peer) peerList.get(i)).hostIP.equals(ip))
				return (Peer) peerList.get(i);
		}
		return null;
	}

	public synchronized String addUDPPeer(String ip) {
		if (getPeer(ip) != null)
			return "Peer " + ip + " already exists";
		Peer peer = new Peer();
		peer.hostIP = ip;
		peer.info = new PeerInfo(UDP, ip, PEER_UDP_PORT, 0, 0, 0, 0, false);
		peerList.add(peer);
		return "Peer " + ip + " added";
	}

	public synchronized String deleteUDPPeer(String ip) {
		Peer peer = getPeer(ip);
		if (peer == null)
			return "Peer " + ip + " not found";
		peerList.remove(peer);
		return "Peer " + ip + " deleted";
	}

	public synchronized String removeAllPeers() {
		int count = peerList.size();
		peerList.clear();
		return count + " peers removed";
	}

	/**
	 * The PeerInfo of each peer, with its packet totals.
	 */
	public synchronized ArrayList getPeerList() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < peerList.size(); i++) {
			Peer peer = (Peer) peerList.get(i);
			peer.info.totalPacketseqRcv = peer.totalPacketseqRcv;
			peer.info.totalPacketseqLost = peer.totalPacketseqLost;
			list.add(peer.info);
		}
		return list;
	}

	public boolean getRouterEncryption() {
		return routerEncryption;
	}

	public void setRouterEncryption(boolean encryption) {
		routerEncryption = encryption;
	}
}
