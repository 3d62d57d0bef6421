package edu.taldetor.hep.panda.host;

import static edu.taldetor.hep.panda.TestPandas.frame;
import static edu.taldetor.hep.panda.TestPandas.rtp;
import static edu.taldetor.hep.panda.TestPandas.sdes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.TestPandas;
import edu.taldetor.hep.panda.TestPandas.Client;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * Host clients of the Panda on 127.0.0.2, played by UDP sockets on 127.0.0.1.
 */
public class HostTest {

	/**
	 * The hosts' own address, not the Panda's address.
	 */
	private static final String HOST_IP = "127.0.0.1";
	private Manager panda;
	private RemoteMonitorInterface rmi;

	@Before
	public void setUp() throws Exception {
		panda = TestPandas.second();
		rmi = TestPandas.secondRmi();
	}

	/**
	 * The 1 s timeout turns a packet that never arrives into a SocketTimeoutException that fails
	 * the test, instead of a hang.
	 */
	private static DatagramSocket hostSocket(int port) throws Exception {
		DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName(HOST_IP));
		socket.setSoTimeout(1000);
		return socket;
	}

	private static void send(DatagramSocket socket, byte[] data, int port) throws Exception {
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.2"), port));
	}

	/**
	 * Trims the result to the datagram's length, so offsets such as getInt(8) fall within what
	 * arrived.
	 */
	private static byte[] receive(DatagramSocket socket) throws Exception {
		DatagramPacket dp = new DatagramPacket(new byte[2000], 2000);
		socket.receive(dp);
		return java.util.Arrays.copyOf(dp.getData(), dp.getLength());
	}

	@Test
	public void addHostHandsOutPortPairs() throws Exception {
		HostInfo info = rmi.addHost(HOST_IP, "h31", 1, 0, 0, 4, 31);
		assertTrue(info.audioPortRcv >= 57000 && info.audioPortRcv < 57400 && info.audioPortRcv % 2 == 0);
		assertTrue(info.videoPortRcv >= 57000 && info.videoPortRcv < 57400 && info.videoPortRcv % 2 == 0);
		assertTrue(info.audioPortRcv != info.videoPortRcv);
		assertEquals(4, info.videoMode);
		assertEquals(1, info.type);

		HostInfo again = rmi.addHost(HOST_IP, "h31", 1, 0, 0, 4, 31);
		assertEquals(info.audioPortRcv, again.audioPortRcv);
		assertEquals(info.videoPortRcv, again.videoPortRcv);
		assertEquals(info.audioPortRcv, rmi.getHostInfo(HOST_IP, 31).audioPortRcv);
		assertEquals(1, rmi.getHostListInVR(31).size());
		assertEquals(0, rmi.getHostListInVR(32).size());
		assertTrue(rmi.getHostList().size() >= 1);

		// The third argument becomes the host's videoMode.
		rmi.updateHost(HOST_IP, 31, 2);
		assertEquals(2, rmi.getHostInfo(HOST_IP, 31).videoMode);

		assertEquals("Host 127.0.0.1 deleted from VR 31", rmi.deleteHost(HOST_IP, 31));
		assertNull(rmi.getHostInfo(HOST_IP, 31));
		// A second delete finds nothing and reports it in the returned text rather than throwing.
		assertEquals("Host 127.0.0.1 not found in VR 31", rmi.deleteHost(HOST_IP, 31));
		HostInfo next = rmi.addHost(HOST_IP, "h31", 1, 0, 0, 4, 31);
		assertEquals(info.audioPortRcv, next.audioPortRcv);
		rmi.deleteHost(HOST_IP, 31);
	}

	@Test
	public void hostMediaReachesTheRoomAndBack() throws Exception {
		HostInfo info = rmi.addHost(HOST_IP, "h33", 1, 0, 0, 4, 33);
		DatagramSocket audio = hostSocket(info.audioPortRcv);
		DatagramSocket audioRtcp = hostSocket(info.audioPortRcv + 1);
		Client client = new Client("127.0.0.1", "127.0.0.2", 46015, false);
		client.send(frame(0, 1, 3, 33, 1, sdes(3302, "c@h", "C")));
		Thread.sleep(200);
		client.receive();

		// The host sends bare RTP, not a frame, to its audio port. It reaches the proxy client
		// inside a frame and makes 3301 a participant of the room.
		send(audio, rtp(3301, 1, 0xff), info.audioPortRcv);
		assertEquals(1, client.receive(3301).size());
		assertTrue(rmi.getParticipantsInVR(33).toString().contains("A:3301"));

		// In the other direction, framed RTP from the proxy arrives at the host as bare RTP, with
		// the SSRC at offset 8. RTCP arrives on the RTCP socket, with the SSRC at offset 4.
		client.send(frame(0, 0, 3, 33, 2, rtp(3302, 2, 0xff)));
		assertEquals(3302, ByteBuffer.wrap(receive(audio)).getInt(8));
		client.send(frame(0, 1, 3, 33, 3, sdes(3302, "c@h", "C")));
		assertEquals(3302, ByteBuffer.wrap(receive(audioRtcp)).getInt(4));

		rmi.deleteHost(HOST_IP, 33);
		audio.close();
		audioRtcp.close();
		client.close();
	}

	@Test
	public void speakerChangesReachTheHosts() throws Exception {
		// One RTP packet on the video port makes 3401 the room's only video sender. videoUpdate
		// then sends the MBONE host an RTCP packet on its video RTCP port, with the ASCII bytes
		// SPKR at offset 8 and the speaker's SSRC at 12.
		HostInfo info = rmi.addHost(HOST_IP, "mbone", Parameters.MBONE, 0, 0, 4, 34);
		DatagramSocket video = hostSocket(info.videoPortRcv);
		DatagramSocket videoRtcp = hostSocket(info.videoPortRcv + 1);
		send(video, rtp(3401, 1, 0), info.videoPortRcv);
		Thread.sleep(200);
		HostClient mbone = panda.host.getHostClient(HOST_IP, 34);
		mbone.videoUpdate();
		byte[] speaker = receive(videoRtcp);
		assertEquals("SPKR", new String(speaker, 8, 4));
		assertEquals(3401, ByteBuffer.wrap(speaker).getInt(12));

		// Running the switch timer by hand picks 3401, the only video sender, and sends the same
		// notice again.
		mbone.timerSwitchSSRC.run();
		assertEquals(3401, mbone.videoSSRCSelected);
		assertEquals(3401, ByteBuffer.wrap(receive(videoRtcp)).getInt(12));
		rmi.deleteHost(HOST_IP, 34);
		video.close();
		videoRtcp.close();

		// an H.323 host is told through its agent on masterIP:46010
		try (ServerSocket agent = new ServerSocket(46010, 5, InetAddress.getByName("127.0.0.2"))) {
			info = rmi.addHost(HOST_IP, "gk35", Parameters.H323, 0, 0, 4, 35);
			video = hostSocket(info.videoPortRcv);
			send(video, rtp(3501, 1, 0), info.videoPortRcv);
			Thread.sleep(200);
			Thread update = new Thread(() -> panda.host.getHostClient(HOST_IP, 35).videoUpdate());
			update.start();
			try (Socket socket = agent.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				assertEquals("vrvs/video_update/gk35/end", line);
				OutputStream out = socket.getOutputStream();
				out.write("ok\r\n".getBytes());
			}
			update.join(5000);
			rmi.deleteHost(HOST_IP, 35);
			video.close();
		}
	}

	@Test
	public void silentHostsAreClosed() throws Exception {
		rmi.addHost(HOST_IP, "h36", 1, 0, 0, 4, 36);
		// Backdating the last timestamp by 121 s makes checkClients treat the host as silent and
		// remove it, with no need to wait.
		panda.host.getHostClient(HOST_IP, 36).lastTimeStamp = new Date(System.currentTimeMillis() - 121 * 1000L);
		panda.host.checkClients();
		assertNull(rmi.getHostInfo(HOST_IP, 36));
	}
}
