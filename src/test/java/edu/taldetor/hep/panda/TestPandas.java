package edu.taldetor.hep.panda;

import edu.taldetor.hep.panda.media.InfoPacket;
import edu.taldetor.hep.panda.rmi.RemoteMonitorImpl;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The Pandas of the tests, shared by all test classes of the run: one on 127.0.0.1 started as
 * main starts it, one on 127.0.0.2 without a registry, and clients that speak the frame layout.
 */
public class TestPandas {

	/**
	 * Null until the first mainRmi call, then the one stub every caller gets; it is only written
	 * inside the synchronized methods.
	 */
	private static RemoteMonitorInterface mainRmi;
	private static Manager second;
	private static RemoteMonitorImpl secondRmiImpl;
	private static RemoteMonitorInterface secondRmi;

	public static synchronized RemoteMonitorInterface mainRmi() throws Exception {
		if (mainRmi == null) {
			Manager.main(new String[] { "127.0.0.1" });
			mainRmi = (RemoteMonitorInterface) LocateRegistry.getRegistry("127.0.0.1", 2091).lookup("pandaPresence");
		}
		return mainRmi;
	}

	public static synchronized Manager second() throws Exception {
		if (second == null) {
			mainRmi();
			second = new Manager("127.0.0.2");
			InetAddress rmiAddr = InetAddress.getByName("127.0.0.1");
			secondRmiImpl = new RemoteMonitorImpl(second, port -> new ServerSocket(port, 50, rmiAddr));
			secondRmi = (RemoteMonitorInterface) RemoteObject.toStub(secondRmiImpl);
		}
		return second;
	}

	/**
	 * The RMI interface of the Panda on 127.0.0.2, through its stub.
	 */
	public static RemoteMonitorInterface secondRmi() throws Exception {
		// secondRmi is set in the same synchronized block as second, so after this call it is
		// never null.
		second();
		return secondRmi;
	}

	/**
	 * A 12-byte RTP header: 0x80 (version 2, no padding, extension or CSRCs), a zero byte for
	 * marker and payload type, seq cut to 16 bits, timestamp 0 and the SSRC at offset 8. It is
	 * followed by 160 bytes of the sample value, 172 bytes in all.
	 */
	public static byte[] rtp(int ssrc, int seq, int sample) {
		ByteBuffer b = ByteBuffer.allocate(12 + 160);
		b.put((byte) 0x80).put((byte) 0).putShort((short) seq).putInt(0).putInt(ssrc);
		while (b.hasRemaining())
			b.put((byte) sample);
		return b.array();
	}

	/**
	 * An RR followed by an SDES with CNAME and NAME.
	 */
	public static byte[] sdes(int ssrc, String cname, String name) {
		// Each SDES item takes 2 header bytes plus its text, and one zero byte ends the list; the
		// chunk is the 4-byte SSRC plus the items, rounded up to whole words. For "a@h" and "A@H":
		// items = 2+3+2+3+1 = 11 and chunk = (4+11+3)/4*4 = 16, so the buffer is 8+4+16 = 28
		// bytes.
		int items = 2 + cname.length() + 2 + name.length() + 1;
		int chunk = (4 + items + 3) / 4 * 4;
		ByteBuffer b = ByteBuffer.allocate(8 + 4 + chunk);
		// An empty receiver report: its length of 1 word covers only the SSRC after the 4-byte
		// header.
		b.put((byte) 0x80).put((byte) 201).putShort((short) 1).putInt(ssrc);
		// 0x81 means one chunk. The RTCP length counts words minus one, so (4 + chunk)/4 - 1 =
		// chunk/4. The end byte and padding stay zero because allocate zero-fills the buffer.
		b.put((byte) 0x81).put((byte) 202).putShort((short) (chunk / 4)).putInt(ssrc);
		b.put((byte) 1).put((byte) cname.length()).put(cname.getBytes());
		b.put((byte) 2).put((byte) name.length()).put(name.getBytes());
		return b.array();
	}

	/**
	 * Java-serialises an InfoPacket for the room that carries infoObject, which must itself be
	 * serialisable. Closing the stream before toByteArray flushes every byte into the array.
	 */
	public static byte[] info(int room, Object infoObject) throws IOException {
		InfoPacket packet = new InfoPacket(room);
		packet.infoObject = infoObject;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(packet);
		}
		return bytes.toByteArray();
	}

	/**
	 * Header layout: media, proto, type, a zero byte, a 4-byte room and a 2-byte seq, then the
	 * payload. In these tests proto 0 carries RTP and 1 RTCP, and type 3 marks media while type 4
	 * marks info packets.
	 */
	public static byte[] frame(int media, int proto, int type, int room, int seq, byte[] payload) {
		return ByteBuffer.allocate(10 + payload.length).put((byte) media).put((byte) proto).put((byte) type)
			.put((byte) 0).putInt(room).putShort((short) seq).put(payload).array();
	}

	/**
	 * A received frame.
	 */
	public static class Frame {
		public int media, proto, type, room, seq;
		public byte[] payload;

		/**
		 * Reads only the first len bytes. The fourth byte is skipped and seq is masked to
		 * 0..65535, but media, proto and type stay signed bytes. A len below 10 makes the payload
		 * size negative and throws.
		 */
		Frame(byte[] b, int len) {
			ByteBuffer buf = ByteBuffer.wrap(b, 0, len);
			media = buf.get();
			proto = buf.get();
			type = buf.get();
			buf.get();
			room = buf.getInt();
			seq = buf.getShort() & 0xffff;
			payload = new byte[len - 10];
			buf.get(payload);
		}

		/**
		 * The SSRC sits at offset 8 in an RTP payload and at offset 4 in an RTCP one, just after
		 * its 4-byte header; a shorter payload throws IndexOutOfBoundsException.
		 */
		public int ssrc() {
			return ByteBuffer.wrap(payload).getInt(proto == 0 ? 8 : 4);
		}
	}

	/**
	 * A proxy client, or a peer, on UDP or TCP.
	 */
	public static class Client {
		/**
		 * Exactly one of udp and tcp is set by the constructor; each method branches on tcp !=
		 * null.
		 */
		public DatagramSocket udp;
		private Socket tcp;
		private DataInputStream in;
		private InetAddress server;
		private int port;

		/**
		 * TCP connects straight to the server port. UDP binds to localIP, on port 46014 itself
		 * when the target is 46014 (the peer port in RouterTest), else on an ephemeral port. The
		 * 300 ms timeout is what ends receive.
		 */
		public Client(String localIP, String serverIP, int port, boolean overTcp) throws IOException {
			server = InetAddress.getByName(serverIP);
			this.port = port;
			if (overTcp) {
				tcp = new Socket(server, port);
				tcp.setSoTimeout(300);
				in = new DataInputStream(tcp.getInputStream());
			} else {
				udp = new DatagramSocket(port == 46014 ? 46014 : 0, InetAddress.getByName(localIP));
				udp.setSoTimeout(300);
			}
		}

		public void send(byte[] frame) throws IOException {
			if (tcp != null) {
				// Each TCP frame goes out after a 4-byte big-endian length, the same prefix
				// receive reads. The unbuffered wrapper writes straight to the socket.
				DataOutputStream out = new DataOutputStream(tcp.getOutputStream());
				out.writeInt(frame.length);
				out.write(frame);
			} else {
				udp.send(new DatagramPacket(frame, frame.length, server, port));
			}
		}

		/**
		 * The frames that arrive until none comes for 300 ms.
		 */
		public List<Frame> receive() throws IOException {
			// The loop ends only on SocketTimeoutException, so the call drains everything pending
			// until 300 ms pass with nothing new; tests call it just to clear the queue. Any other
			// IOException drops the frames gathered so far. Datagrams over 30000 bytes are
			// truncated.
			List<Frame> frames = new ArrayList<Frame>();
			try {
				while (true) {
					if (tcp != null) {
						byte[] b = new byte[in.readInt()];
						in.readFully(b);
						frames.add(new Frame(b, b.length));
					} else {
						DatagramPacket dp = new DatagramPacket(new byte[30000], 30000);
						udp.receive(dp);
						frames.add(new Frame(dp.getData(), dp.getLength()));
					}
				}
			} catch (SocketTimeoutException e) {
				return frames;
			}
		}

		/**
		 * The media frames received with this ssrc.
		 */
		public List<Frame> receive(int ssrc) throws IOException {
			// Keeps type 3 frames of at least 12 payload bytes, so ssrc() has bytes to read. Both
			// RTP and RTCP frames with the SSRC are returned.
			List<Frame> frames = new ArrayList<Frame>();
			for (Frame f : receive())
				if (f.type == 3 && f.payload.length >= 12 && f.ssrc() == ssrc)
					frames.add(f);
			return frames;
		}

		/**
		 * ProxyTest matches this against ProxySender.port to find the server's record of this
		 * client.
		 */
		public int localPort() {
			return (tcp != null) ? tcp.getLocalPort() : udp.getLocalPort();
		}

		/**
		 * Closes whichever socket the constructor opened; the client cannot be used afterwards.
		 */
		public void close() throws IOException {
			if (tcp != null)
				tcp.close();
			else
				udp.close();
		}
	}
}
