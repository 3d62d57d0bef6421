package edu.taldetor.hep.panda.host;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.media.MediaDispatcher;
import edu.taldetor.hep.panda.media.MediaPacket;
import edu.taldetor.hep.panda.media.RTCP;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * One medium of a host client: receives the host's RTP on masterIP:portRcv and RTCP on portRcv + 1,
 * and sends to the host at portSnd and portSnd + 1.
 */
public class HostClientHandler implements Parameters {

	public int portRcv;
	public int portSnd;
	public int ssrc;
	public String cname = "";
	public String rtpname = "";
	public boolean isDisable = false;

	public Handler hostRTPHandler;
	public Handler hostRTCPHandler;

	private HostClient hostClient;
	private int media;
	private MediaDispatcher mediaDispatcher = new MediaDispatcher();

	public HostClientHandler(HostClient hostClient, int media, int port) {
		this.hostClient = hostClient;
		this.media = media;
		portRcv = port;
		portSnd = port;
		hostRTPHandler = new Handler(MEDIA_RTP, port);
		hostRTCPHandler = new Handler(MEDIA_RTCP, port + 1);
	}

	/**
	 * Keeps the host client from timing out.
	 */
	public void manageMCUHost() {
		hostClient.lastTimeStamp = Manager.getDate();
	}

	/**
	 * The RTP or the RTCP socket of this medium.
	 */
	public class Handler extends Thread {

		public int portSnd;
		// set once the host has sent on this port
		public boolean isActive = false;

		private int proto;
		private DatagramSocket socket;

		Handler(int proto, int port) {
			this.proto = proto;
			portSnd = port;
			try {
				socket = new DatagramSocket(port, InetAddress.getByName(hostClient.host.master.masterIP));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			start();
		}

		public void run() {
			byte[] buf = new byte[UDP_PACKET_SIZE];
			while (!socket.isClosed()) {
				try {
					DatagramPacket dp = new DatagramPacket(buf, buf.length);
					socket.receive(dp);
					receive(Arrays.copyOf(buf, dp.getLength()), dp.getAddress().getHostAddress());
				} catch (Exception e) {
					if (!socket.isClosed())
						e.printStackTrace();
				}
			}
		}

		private void receive(byte[] data, String remoteIP) throws Exception {
			isActive = true;
			manageMCUHost();
			VirtualRoom vroom = hostClient.host.master.getVirtualRoomByName(hostClient.roomID);
			MediaPacket packet = new MediaPacket();
			packet.setBuffer(data, 0, data.length, (byte) media, (byte) proto, 3, hostClient.roomID, 0);
			ssrc = packet.getSSRC();
			if (proto == MEDIA_RTCP) {
				String sdesName = RTCP.getCNAME(data, data.length);
				if (sdesName != null)
					cname = sdesName;
				sdesName = RTCP.getNAME(data, data.length);
				if (sdesName != null)
					rtpname = sdesName;
			}
			vroom.addParticipant(ssrc, cname, media, remoteIP);
			if (proto == MEDIA_RTCP && !rtpname.equals(""))
				vroom.updateParticipant(ssrc, rtpname, media);
			MediaDispatcher.updateRoom(vroom, packet, ssrc);
			mediaDispatcher.send(packet, UDP, HOST, hostClient.hostIP, portRcv, hostClient.host.master, true, true);
		}

		/**
		 * Returns once the port is free: a socket is released when its receiving thread has left.
		 */
		public void terminate() {
			socket.close();
			try {
				join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * Sends to the host at this port's portSnd.
		 */
		public void sendOutPacket(DatagramPacket packet) {
			try {
				packet.setAddress(InetAddress.getByName(hostClient.hostIP));
				packet.setPort(portSnd);
				socket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends to the packet's address at the medium's RTP (proto 0) or RTCP (proto 1) send port.
		 */
		public void sendPacketToHost(DatagramPacket packet, int proto) {
			try {
				packet.setPort(HostClientHandler.this.portSnd + proto);
				socket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
