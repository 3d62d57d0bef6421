package edu.taldetor.hep.panda.proxy;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.media.MediaPacket;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A proxy client on TCP: frames go on its connection, each preceded by its length.
 */
public class ProxyTCPSender extends ProxySender {

	private Socket socket;
	private DataOutputStream out;

	public ProxyTCPSender(Socket socket) throws IOException {
		this.socket = socket;
		out = new DataOutputStream(socket.getOutputStream());
		socketType = Parameters.TCP;
	}

	protected void sendPacket(MediaPacket packet) {
		try {
			byte[] frame = packet.getBytes();
			synchronized (out) {
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
			}
		} catch (IOException e) {
			System.out.println("Proxy TCP " + hostIP + ":" + port + " " + e);
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
