/*
 * Serves proxy clients over UDP datagrams and length-prefixed TCP frames on masterIP. receiveUDP
 * finds the client by source address and port, while receiveTCP keeps one sender per connection;
 * either way, the first parsed frame registers a sender through addSender, and every frame then
 * goes through handle. Info frames (type 4) update the presence or meeting tables in Manager and
 * are forwarded through InfoPacketDispatcher. Media frames feed packet loss, the encryption flags,
 * the room's participants and speaker detection, then go to MediaDispatcher. A timer runs
 * checkClients, which ends loss intervals and calls removeSender for silent clients and drops
 * expired presences.
 */
package edu.taldetor.hep.panda.proxy;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Meeting;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.im.IMPresence;
import edu.taldetor.hep.panda.im.IMessengerInfo;
import edu.taldetor.hep.panda.media.InfoPacket;
import edu.taldetor.hep.panda.media.InfoPacketDispatcher;
import edu.taldetor.hep.panda.media.MediaDispatcher;
import edu.taldetor.hep.panda.media.MediaInfo;
import edu.taldetor.hep.panda.media.MediaPacket;
import edu.taldetor.hep.panda.media.RTCP;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Proxy clients on UDP and TCP masterIP:PROXY_UDP_PORT. A frame from a new address (or the first
 * frame of a TCP connection) makes a sender for the frame's room.
 */
public class Proxy implements Parameters {

	public Manager master;
	/**
	 * A UDP client is known by its source address and port together, so two clients behind one IP
	 * stay apart.
	 */
	public List proxyUdpList = Collections.synchronizedList(new ArrayList());
	public List proxyTcpList = Collections.synchronizedList(new ArrayList());

	DatagramSocket udpSocket;
	private ServerSocket tcpSocket;
	private MediaDispatcher mediaDispatcher = new MediaDispatcher();
	/**
	 * A daemon timer, so it does not keep the JVM running by itself; it only drives checkClients.
	 */
	private Timer timer = new Timer(true);

	public Proxy(Manager master) throws IOException {
		this.master = master;
		InetAddress addr = InetAddress.getByName(master.masterIP);
		udpSocket = new DatagramSocket(PROXY_UDP_PORT, addr);
		tcpSocket = new ServerSocket(PROXY_TCP_CONNECT_PORT, 50, addr);
		new Thread(this::receiveUDP, "Proxy UDP " + master.masterIP).start();
		new Thread(this::acceptTCP, "Proxy TCP " + master.masterIP).start();
		timer.schedule(new TimerTask() {
			public void run() {
				checkClients();
			}
		}, TIMER_PACKET_LOSS * 1000L, TIMER_PACKET_LOSS * 1000L);
	}

	private void receiveUDP() {
		byte[] buf = new byte[UDP_PACKET_SIZE];
		while (true) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				udpSocket.receive(dp);
				// dp.getData() is buf, reused for every datagram; parse copies the payload out, so
				// the packet stays valid after the next receive.
				MediaPacket packet = MediaPacket.parse(dp.getData(), dp.getLength());
				if (packet == null)
					continue;
				String ip = dp.getAddress().getHostAddress();
				ProxyUDPSender sender = null;
				synchronized (proxyUdpList) {
					for (int i = 0; i < proxyUdpList.size(); i++) {
						ProxyUDPSender s = (ProxyUDPSender) proxyUdpList.get(i);
						if (s.hostIP.equals(ip) && s.port == dp.getPort())
							sender = s;
					}
				}
				if (sender == null) {
					sender = new ProxyUDPSender();
					// The sender's room is the destID of its first frame; later frames are still
					// handled in the room their own destID names.
					addSender(sender, proxyUdpList, ip, dp.getPort(), packet.destID);
				}
				handle(packet, sender, UDP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void acceptTCP() {
		while (true) {
			try {
				Socket socket = tcpSocket.accept();
				new Thread(() -> receiveTCP(socket), "Proxy TCP client").start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void receiveTCP(Socket socket) {
		ProxyTCPSender sender = null;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				// The 4-byte length comes first; a negative length throws and ends the connection,
				// the same as end of stream.
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				MediaPacket packet = MediaPacket.parse(frame, frame.length);
				// A frame shorter than the header is skipped without closing the connection.
				if (packet == null)
					continue;
				if (sender == null) {
					sender = new ProxyTCPSender(socket);
					addSender(sender, proxyTcpList, socket.getInetAddress().getHostAddress(), socket.getPort(), packet.destID);
				}
				handle(packet, sender, TCP);
			}
		} catch (Exception e) {
			System.out.println("Proxy TCP client " + socket.getRemoteSocketAddress() + " closed: " + e);
		}
		// removeSender closes a registered sender's socket; a connection that never sent a valid
		// frame has no sender and is closed directly.
		if (sender != null)
			removeSender(sender);
		else
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	private void addSender(ProxySender sender, List list, String ip, int port, int roomID) {
		sender.proxy = this;
		sender.manager = master;
		sender.hostIP = ip;
		sender.port = port;
		sender.roomID = roomID;
		sender.type = 1;
		sender.videoMode = ALL_VIDEO_STREAMS;
		sender.lastTimeStamp = Manager.getDate();
		list.add(sender);
		Manager.logVirtualRoom.println("Proxy client " + ip + ":" + port + " joined room " + roomID);
	}

	private void handle(MediaPacket packet, ProxySender sender, int protoType) throws Exception {
		sender.lastTimeStamp = Manager.getDate();
		VirtualRoom vroom = master.getVirtualRoomByName(packet.destID);
		// Info frames neither count toward packet loss nor change the audio or video encryption
		// flags.
		if (packet.type == 4) {
			sender.useEncryption.IM = packet.encrypted;
			handleInfo(InfoPacketDispatcher.read(packet), sender, protoType);
			return;
		}
		sender.pktLossCalc.add(sender, packet.seq);
		if (packet.media == AUDIO)
			sender.useEncryption.audio = packet.encrypted;
		else
			sender.useEncryption.video = packet.encrypted;

		int ssrc = packet.getSSRC();
		String cname = null;
		String rtpname = null;
		if (packet.proto == MEDIA_RTCP) {
			cname = RTCP.getCNAME(packet.getRTP(), packet.getRTPLength());
			rtpname = RTCP.getNAME(packet.getRTP(), packet.getRTPLength());
		}
		// an RTP frame carries no CNAME: keep the one the client's RTCP gave
		MediaInfo info = (packet.media == AUDIO) ? sender.audio : sender.video;
		vroom.addParticipant(ssrc, (cname != null) ? cname : info.cname, packet.media, protoType, sender.hostIP, sender.port);
		if (rtpname != null)
			vroom.updateParticipant(ssrc, rtpname, packet.media);
		MediaDispatcher.updateRoom(vroom, packet, ssrc);
		mediaDispatcher.send(packet, protoType, PROXY, sender.hostIP, sender.port, master, true, true);
	}

	private void handleInfo(InfoPacket info, ProxySender sender, int protoType) {
		if (info.infoObject instanceof IMPresence) {
			IMPresence imP = (IMPresence) info.infoObject;
			master.updatePresence(imP, true, protoType == TCP, sender.hostIP, sender.port);
			sender.userID = imP.user.userID;
		} else if (info.infoObject instanceof Meeting) {
			master.updateMeeting((Meeting) info.infoObject);
		} else {
			// Any other info object is neither stored nor forwarded.
			return;
		}
		// fromType PROXY means the router excludes no peer, so the info reaches all of them as
		// well as this room's proxy clients.
		InfoPacketDispatcher.send(info, protoType, PROXY, sender.hostIP, master);
	}

	/**
	 * The UDP and TCP senders.
	 */
	public List getSenders() {
		// A copy, so callers can iterate without holding either list's lock, and removeSender can
		// run while they do.
		List senders = new ArrayList(proxyUdpList);
		senders.addAll(proxyTcpList);
		return senders;
	}

	/**
	 * Sends an info frame to the clients of its room.
	 */
	public void sendToRoom(MediaPacket frame) {
		List senders = getSenders();
		for (int i = 0; i < senders.size(); i++) {
			ProxySender sender = (ProxySender) senders.get(i);
			if (sender.roomID == frame.destID)
				sender.sendPacket(frame);
		}
	}

	/**
	 * Drops the client and the presence it sent.
	 */
	public void removeSender(ProxySender sender) {
		sender.stopTimer();
		proxyUdpList.remove(sender);
		// Only a sender that was in the TCP list has a socket to close; remove returns false for a
		// UDP sender.
		if (proxyTcpList.remove(sender))
			((ProxyTCPSender) sender).close();
		// Only presences this proxy client sent are removed: local-proxy entries with its address
		// and port.
		master.presenceList.removeIf(presence -> ((IMessengerInfo) presence).isLocalProxy
				&& ((IMessengerInfo) presence).host.equals(sender.hostIP) && ((IMessengerInfo) presence).port == sender.port);
		Manager.logVirtualRoom.println("Proxy client " + sender.hostIP + ":" + sender.port + " removed");
	}

	/**
	 * Every TIMER_PACKET_LOSS s: ends each sender's packet loss interval, and drops the senders and
	 * presences not heard from for TIMEOUT_CLIENT s.
	 */
	void checkClients() {
		long oldest = Manager.getDate().getTime() - TIMEOUT_CLIENT * 1000L;
		List senders = getSenders();
		for (int i = 0; i < senders.size(); i++) {
			ProxySender sender = (ProxySender) senders.get(i);
			// The loss interval is ended for every sender before the timeout check, so a sender
			// about to be removed still closes its interval.
			sender.pktLossCalc.interval(sender);
			if (sender.lastTimeStamp.getTime() < oldest)
				removeSender(sender);
		}
		// Presences expire on their own timestamps, apart from any sender, so entries with no
		// matching proxy client also age out.
		master.presenceList.removeIf(presence -> ((IMessengerInfo) presence).lastTimeStamp.getTime() < oldest);
	}
}
