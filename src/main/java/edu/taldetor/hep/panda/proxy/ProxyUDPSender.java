package edu.taldetor.hep.panda.proxy;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.media.MediaPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * A proxy client on UDP: frames go to hostIP:port from the proxy's socket.
 */
public class ProxyUDPSender extends ProxySender {

	public ProxyUDPSender() {
		socketType = Parameters.UDP;
	}

	protected void sendPacket(MediaPacket packet) {
		try {
			byte[] frame = packet.getBytes();
			proxy.udpSocket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(hostIP), port));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
