package edu.taldetor.hep.panda.router;

import static edu.taldetor.hep.panda.TestPandas.frame;
import static edu.taldetor.hep.panda.TestPandas.info;
import static edu.taldetor.hep.panda.TestPandas.rtp;
import static edu.taldetor.hep.panda.TestPandas.sdes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Meeting;
import edu.taldetor.hep.panda.TestPandas;
import edu.taldetor.hep.panda.TestPandas.Client;
import edu.taldetor.hep.panda.User;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.im.IMPresence;
import edu.taldetor.hep.panda.im.IMessengerInfo;
import edu.taldetor.hep.panda.media.Participant;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;
import edu.taldetor.hep.panda.timer.UpdateParticipants;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Peering between the Panda on 127.0.0.1 and the one on 127.0.0.2; other peers are played by
 * UDP sockets.
 */
public class RouterTest {

	private RemoteMonitorInterface first;
	private Manager second;
	private RemoteMonitorInterface secondRmi;

	@Before
	public void setUp() throws Exception {
		first = TestPandas.mainRmi();
		second = TestPandas.second();
		secondRmi = TestPandas.secondRmi();
	}

	@After
	public void tearDown() throws Exception {
		first.removeAllPeers();
		secondRmi.removeAllPeers();
	}

	/**
	 * Looks a peer up by host_IP; returns null when absent.
	 */
	private static PeerInfo peer(List peers, String ip) {
		for (Object o : peers)
			if (((PeerInfo) o).host_IP.equals(ip))
				return (PeerInfo) o;
		return null;
	}

	private static boolean within(long ms, Callable<Boolean> condition) throws Exception {
		// Checks once more after the deadline, so a condition that turns true during the last
		// sleep still counts. Exceptions from the condition propagate.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
			if (condition.call())
				return true;
		return condition.call();
	}

	@Test
	public void peerListOverRmi() throws Exception {
		// A UDP peer is stored with socketType 1 and port 46014. Duplicate adds and deletes of
		// unknown peers report in the returned text, and removeAllPeers returns a count.
		assertEquals("Peer 127.0.0.9 added", first.addUDPPeer("127.0.0.9"));
		assertEquals("Peer 127.0.0.9 already exists", first.addUDPPeer("127.0.0.9"));
		PeerInfo info = peer(first.getPeerList(), "127.0.0.9");
		assertEquals(1, info.socketType);
		assertEquals(46014, info.port);
		assertEquals("Peer 127.0.0.9 deleted", first.deleteUDPPeer("127.0.0.9"));
		assertEquals("Peer 127.0.0.9 not found", first.deleteUDPPeer("127.0.0.9"));
		assertNull(peer(first.getPeerList(), "127.0.0.9"));

		first.addUDPPeer("127.0.0.10");
		first.addUDPPeer("127.0.0.11");
		assertEquals("2 peers removed", first.removeAllPeers());
		assertEquals(0, first.getPeerList().size());
	}

	@Test
	public void mediaCrossesToPeersOnce() throws Exception {
		first.addUDPPeer("127.0.0.2");
		secondRmi.addUDPPeer("127.0.0.1");
		secondRmi.addUDPPeer("127.0.0.3");
		Client peer3 = new Client("127.0.0.3", "127.0.0.2", 46014, false);
		Client stranger = new Client("127.0.0.4", "127.0.0.2", 46014, false);
		Client x = new Client("127.0.0.1", "127.0.0.1", 46015, false);
		Client y = new Client("127.0.0.1", "127.0.0.2", 46015, false);
		x.send(frame(0, 1, 3, 41, 1, sdes(4101, "x@h", "X")));
		y.send(frame(0, 1, 3, 41, 1, sdes(4102, "y@h", "Y")));
		Thread.sleep(300);
		x.receive();
		y.receive();
		peer3.receive();

		// Media from x reaches y across the first peering, but the second Panda does not pass it
		// on to peer3. y's own media goes to both x and peer3.
		x.send(frame(0, 0, 3, 41, 2, rtp(4101, 2, 0xff)));
		assertEquals(1, y.receive(4101).size());
		assertEquals(0, peer3.receive(4101).size());

		y.send(frame(0, 0, 3, 41, 2, rtp(4102, 2, 0xff)));
		assertEquals(1, x.receive(4102).size());
		assertEquals(1, peer3.receive(4102).size());

		// A frame from an address that is not a peer is not delivered.
		stranger.send(frame(0, 0, 3, 41, 1, rtp(4104, 1, 0xff)));
		assertEquals(0, y.receive(4104).size());

		// Seqs 1, 2 and 4 count 3 received and 1 lost. Receive bandwidth is 3 × (10-byte header +
		// 172-byte RTP) = 546 bytes.
		for (int seq : new int[] { 1, 2, 4 })
			peer3.send(frame(0, 0, 3, 41, seq, rtp(4103, seq, 0xff)));
		assertEquals(3, y.receive(4103).size());
		PeerInfo fromPeer3 = peer(secondRmi.getPeerList(), "127.0.0.3");
		assertEquals(3, fromPeer3.totalPacketseqRcv);
		assertEquals(1, fromPeer3.totalPacketseqLost);
		assertEquals(3 * (10 + 172), fromPeer3.totalReceiveBandwidth);
		assertTrue(peer(first.getPeerList(), "127.0.0.2").totalSendBandwidth > 0);
		for (Client c : new Client[] { peer3, stranger, x, y })
			c.close();
	}

	@Test
	public void infoPacketsCrossToPeers() throws Exception {
		first.addUDPPeer("127.0.0.2");
		secondRmi.addUDPPeer("127.0.0.1");
		Client y = new Client("127.0.0.1", "127.0.0.2", 46015, false);
		y.send(frame(0, 1, 3, 42, 1, sdes(4201, "y@h", "Y")));
		User user = new User();
		user.userID = 4202;
		y.send(frame(0, 1, 4, 42, 2, info(42, new IMPresence(user))));
		Meeting meeting = new Meeting(4203);
		meeting.pandaVRID = 42;
		y.send(frame(0, 1, 4, 42, 3, info(42, meeting)));

		assertTrue(within(2000, () -> {
			for (Object o : first.getPresences()) {
				IMessengerInfo presence = (IMessengerInfo) o;
				if (presence.imP.user.userID == 4202)
					return !presence.isLocalProxy && presence.host.equals("127.0.0.2");
			}
			return false;
		}));
		assertTrue(within(2000, () -> first.getMeetings().toString().contains("[4203 42]")));

		// UpdateParticipants announces the local participants; removeParticipant their removal
		VirtualRoom vroom = second.getVirtualRoomByName(42);
		UpdateParticipants updater = new UpdateParticipants(vroom);
		updater.run();
		updater.terminate();
		assertTrue(within(2000, () -> first.getParticipantsInVR(42).toString().contains("A:4201 y@h Y V:0   via 127.0.0.2")));
		vroom.removeParticipant(((Participant) vroom.participantList.get(0)).userID);
		assertTrue(within(2000, () -> !first.getParticipantsInVR(42).toString().contains("A:4201")));
		y.close();
	}

	@Test
	public void routerEncryptionIsKept() throws Exception {
		first.setRouterEncryption(true);
		assertTrue(first.getRouterEncryption());
		first.setRouterEncryption(false);
		assertFalse(first.getRouterEncryption());
	}
}
