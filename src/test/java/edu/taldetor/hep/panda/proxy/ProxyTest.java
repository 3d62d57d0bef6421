package edu.taldetor.hep.panda.proxy;

import static edu.taldetor.hep.panda.TestPandas.frame;
import static edu.taldetor.hep.panda.TestPandas.info;
import static edu.taldetor.hep.panda.TestPandas.rtp;
import static edu.taldetor.hep.panda.TestPandas.sdes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Meeting;
import edu.taldetor.hep.panda.TestPandas;
import edu.taldetor.hep.panda.TestPandas.Client;
import edu.taldetor.hep.panda.TestPandas.Frame;
import edu.taldetor.hep.panda.User;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.host.HostInfo;
import edu.taldetor.hep.panda.im.IMPresence;
import edu.taldetor.hep.panda.im.IMessengerInfo;
import edu.taldetor.hep.panda.media.Participant;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;
import edu.taldetor.hep.panda.timer.UpdateParticipants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Proxy clients of the Panda on 127.0.0.2.
 */
public class ProxyTest {

	private static final String CLIENT_IP = "127.0.0.1";
	private Manager panda;
	private RemoteMonitorInterface rmi;

	@Before
	public void setUp() throws Exception {
		panda = TestPandas.second();
		rmi = TestPandas.secondRmi();
	}

	/**
	 * A client that has joined room with an RTCP SDES of ssrc.
	 */
	private Client join(int room, int ssrc, int media, boolean overTcp, String cname) throws Exception {
		// The client's cname, upper-cased, becomes the NAME item. The loop waits up to 50 × 20 ms
		// for the server to create a sender for the client's port, and still returns the client if
		// none appears. The final receive clears the join traffic, so later receive calls see only
		// new frames.
		Client client = new Client(CLIENT_IP, "127.0.0.2", 46015, overTcp);
		client.send(frame(media, 1, 3, room, 1, sdes(ssrc, cname, cname.toUpperCase())));
		for (int i = 0; i < 50 && sender(client) == null; i++)
			Thread.sleep(20);
		client.receive();
		return client;
	}

	private ProxySender sender(Client client) {
		// Matches on local port alone, since every client shares CLIENT_IP; returns null once the
		// sender is gone.
		for (Object o : panda.proxy.getSenders())
			if (((ProxySender) o).port == client.localPort())
				return (ProxySender) o;
		return null;
	}

	@Test
	public void mediaIsReflectedToTheRoomOnly() throws Exception {
		// a, b and t share room 21, with t on TCP, and c is in room 22. A frame from a reaches b
		// and t, but neither a itself nor the other room.
		Client a = join(21, 2101, 0, false, "a@h");
		Client b = join(21, 2102, 0, false, "b@h");
		Client t = join(21, 2103, 0, true, "t@h");
		Client c = join(22, 2104, 0, false, "c@h");

		a.send(frame(0, 0, 3, 21, 2, rtp(2101, 2, 0xff)));
		assertEquals(1, b.receive(2101).size());
		assertEquals(1, t.receive(2101).size());
		assertEquals(0, a.receive(2101).size());
		assertEquals(0, c.receive(2101).size());

		t.send(frame(0, 0, 3, 21, 2, rtp(2103, 2, 0xff)));
		assertEquals(1, a.receive(2103).size());

		// the own stream comes back only with loopback, under the voice ssrc
		sender(a).doLoopback = true;
		a.send(frame(0, 0, 3, 21, 3, rtp(2101, 3, 0xff)));
		assertEquals(1, a.receive(88888).size());
		t.close();
	}

	@Test
	public void videoModesChooseTheStreams() throws Exception {
		// The viewer joins with audio, while s1 and s2 send video (media 1).
		Client viewer = join(23, 2301, 0, false, "v@h");
		Client s1 = join(23, 2311, 1, false, "s1@h");
		Client s2 = join(23, 2312, 1, false, "s2@h");
		viewer.receive();
		s1.send(frame(1, 0, 3, 23, 2, rtp(2311, 2, 0)));
		s2.send(frame(1, 0, 3, 23, 2, rtp(2312, 2, 0)));
		assertEquals(1, viewer.receive(2311).size());

		// Selecting 2311 for the viewer sets its videoMode to 3, after which frames from 2311 get
		// through and frames from 2312 do not.
		rmi.selectVideoSSRC(new int[] { 2311 }, CLIENT_IP, 23, 0, 0);
		assertEquals(3, rmi.getProxyInfo(CLIENT_IP, 23).videoMode);
		s1.send(frame(1, 0, 3, 23, 3, rtp(2311, 3, 0)));
		assertEquals(1, viewer.receive(2311).size());
		s2.send(frame(1, 0, 3, 23, 3, rtp(2312, 3, 0)));
		assertEquals(0, viewer.receive(2312).size());

		// timer switched: the timer moves the selected stream over the room's video senders
		rmi.updateProxy(CLIENT_IP, 23, 0, 0, 2, false);
		ProxySender v = sender(viewer);
		assertNotNull(v.timerSwitchSSRC);
		v.timerSwitchSSRC.run();
		int first = v.videoSSRCSelected;
		v.timerSwitchSSRC.run();
		int second = v.videoSSRCSelected;
		assertTrue(first != second && (first == 2311 || first == 2312) && (second == 2311 || second == 2312));
		Client selected = (second == 2311) ? s1 : s2;
		Client other = (second == 2311) ? s2 : s1;
		selected.send(frame(1, 0, 3, 23, 4, rtp(second, 4, 0)));
		other.send(frame(1, 0, 3, 23, 4, rtp(first, 4, 0)));
		List<Frame> got = viewer.receive();
		assertTrue(contains(got, 0, second));
		assertTrue(!contains(got, 0, first));

		rmi.updateProxy(CLIENT_IP, 23, 0, 0, 4, false);
		assertNull(v.timerSwitchSSRC);
		// The three clients share CLIENT_IP, and none remains listed for room 23 after deleting by
		// address and room.
		rmi.deleteProxy(CLIENT_IP, 23);
		assertEquals(0, rmi.getProxyListInVR(23).size());
	}

	private static boolean contains(List<Frame> frames, int proto, int ssrc) {
		// Counts only media frames (type 3) with both the given proto and SSRC.
		for (Frame f : frames)
			if (f.type == 3 && f.proto == proto && f.ssrc() == ssrc)
				return true;
		return false;
	}

	@Test
	public void participantsAndRoomsOverRmi() throws Exception {
		// A participant is listed as "A:" with the audio SSRC, then the cname and name. Deleting
		// an unknown room reports "not found" instead of throwing.
		join(24, 2401, 0, false, "ann@h");
		ArrayList participants = rmi.getParticipantsInVR(24);
		assertEquals(1, participants.size());
		assertTrue((String) participants.get(0), ((String) participants.get(0)).contains("A:2401 ann@h ANN@H"));
		assertTrue(rmi.getVRs().contains("24"));

		rmi.addVirtualRoom(25, 1);
		assertTrue(rmi.getVRs().contains("25"));
		assertEquals("VR 25 deleted", rmi.deleteVirtualRoom(25));
		assertTrue(!rmi.getVRs().contains("25"));
		assertEquals("VR 25 not found", rmi.deleteVirtualRoom(25));
	}

	@Test
	public void theLoudestIsTheSpeaker() throws Exception {
		// ann sends audio as 2601 and video as 2602 (SDES, then RTP), and bob joins. ann's audio
		// frame carries samples of 0x00 where other tests send 0xff. The loop polls for up to 4 s
		// until her video SSRC and name head getCurrentSpeakers, while the audio list heads with
		// 2601.
		Client ann = join(26, 2601, 0, false, "ann@h");
		ann.send(frame(1, 1, 3, 26, 2, sdes(2602, "ann@h", "ANN@H")));
		ann.send(frame(1, 0, 3, 26, 3, rtp(2602, 3, 0)));
		Client bob = join(26, 2603, 0, false, "bob@h");
		ann.send(frame(0, 0, 3, 26, 4, rtp(2601, 4, 0x00)));

		String[] speakers = null;
		for (int i = 0; i < 40; i++) {
			speakers = rmi.getCurrentSpeakers(26);
			if (speakers[0].startsWith("2602"))
				break;
			Thread.sleep(100);
		}
		assertEquals("2602 ANN@H", speakers[0]);
		assertEquals("2601", rmi.getCurrentAudioSpeakers(26)[0]);

		// SendSpeakerRTCP names the speaker's video to the room every TIMER_SPEAKER_RTCP s
		boolean named = false;
		for (int i = 0; i < 12 && !named; i++) {
			for (Frame f : bob.receive()) {
				named |= f.proto == 1 && f.ssrc() == 2602 && new String(f.payload, 8, 4).equals("SPKR");
			}
			Thread.sleep(1000);
		}
		assertTrue(named);
	}

	@Test
	public void packetLossCountsTheGaps() throws Exception {
		// The join's SDES frame counts as seq 1, so seqs 1, 2, 3 and 6 give 4 received, and the
		// gap at 4 and 5 gives 2 lost. socketType is 1 for this UDP client.
		Client client = join(27, 2701, 0, false, "l@h");
		for (int seq : new int[] { 2, 3, 6 })
			client.send(frame(0, 0, 3, 27, seq, rtp(2701, seq, 0xff)));
		Thread.sleep(300);
		HostInfo info = rmi.getProxyInfo(CLIENT_IP, 27);
		assertEquals(4, info.totalPacketseqRcv);
		assertEquals(2, info.totalPacketseqLost);
		assertEquals(1, info.socketType);
	}

	@Test
	public void presencesAndMeetingsComeFromInfoFrames() throws Exception {
		Client p = join(28, 2801, 0, false, "p@h");
		Client q = join(28, 2802, 0, false, "q@h");
		User user = new User();
		user.userID = 2801;
		user.lastName = "Smith";
		// The IMPresence and two meetings with the same ID all go out as type 4 frames. q gets all
		// three, and the second meeting replaces the first, so one "Monthly" entry remains. The
		// presence records p's address and port as a local proxy and sets p's sender's userID.
		p.send(frame(0, 1, 4, 28, 2, info(28, new IMPresence(user))));
		Meeting weekly = new Meeting(2801);
		weekly.title = "Weekly";
		p.send(frame(0, 1, 4, 28, 3, info(28, weekly)));
		Meeting monthly = new Meeting(2801);
		monthly.title = "Monthly";
		p.send(frame(0, 1, 4, 28, 4, info(28, monthly)));

		int infoFrames = 0;
		for (Frame f : q.receive())
			infoFrames += (f.type == 4) ? 1 : 0;
		assertEquals(3, infoFrames);
		IMessengerInfo presence = presence(2801);
		assertTrue(presence.isLocalProxy);
		assertEquals(CLIENT_IP, presence.host);
		assertEquals(p.localPort(), presence.port);
		assertEquals(2801, sender(p).userID);
		int meetings = 0;
		for (Object o : rmi.getMeetings())
			if (((Meeting) o).ID == 2801) {
				meetings++;
				assertEquals("Monthly", ((Meeting) o).title);
			}
		assertEquals(1, meetings);

		// not heard from for TIMEOUT_CLIENT s: presences, clients and participants go
		Date old = new Date(System.currentTimeMillis() - 121 * 1000L);
		presence(2801).lastTimeStamp = old;
		panda.proxy.checkClients();
		assertNull(presence(2801));
		sender(p).lastTimeStamp = old;
		panda.proxy.checkClients();
		assertNull(sender(p));
		assertNotNull(sender(q));

		VirtualRoom vroom = panda.getVirtualRoomByName(28);
		for (Object o : vroom.participantList)
			if (((Participant) o).audio.ssrc == 2801)
				((Participant) o).lastTimeStamp = old;
		UpdateParticipants updater = new UpdateParticipants(vroom);
		updater.run();
		updater.terminate();
		assertTrue(!rmi.getParticipantsInVR(28).toString().contains("A:2801"));

		// a client that is deleted takes its presence along
		user.userID = 2802;
		q.send(frame(0, 1, 4, 28, 2, info(28, new IMPresence(user))));
		Thread.sleep(200);
		assertNotNull(presence(2802));
		rmi.deleteProxy(CLIENT_IP, 28);
		assertNull(presence(2802));
	}

	/**
	 * Scans the live presence list by user ID; returns null when no entry matches.
	 */
	private IMessengerInfo presence(int userID) {
		for (Object o : panda.presenceList)
			if (((IMessengerInfo) o).imP.user.userID == userID)
				return (IMessengerInfo) o;
		return null;
	}
}
