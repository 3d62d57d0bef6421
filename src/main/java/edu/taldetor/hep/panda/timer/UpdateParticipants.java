package edu.taldetor.hep.panda.timer;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.media.InfoPacket;
import edu.taldetor.hep.panda.media.InfoPacketDispatcher;
import edu.taldetor.hep.panda.media.Participant;

/**
 * Every TIMER_PARTICIPANT s removes the room's participants not heard from for TIMEOUT_CLIENT s
 * (a local one is announced to the peers) and announces the local ones to the peers.
 */
public class UpdateParticipants extends PandaTimer implements Parameters {

	private VirtualRoom vroom;

	public UpdateParticipants(VirtualRoom vroom) {
		super(TIMER_PARTICIPANT);
		this.vroom = vroom;
	}

	public void run() {
		long oldest = vroom.master.getDate().getTime() - TIMEOUT_CLIENT * 1000L;
		Object[] participants = vroom.participantList.toArray();
		for (int i = 0; i < participants.length; i++) {
			Participant p = (Participant) participants[i];
			if (p.lastTimeStamp != null && p.lastTimeStamp.getTime() >= oldest) {
				if (p.isLocal) {
					InfoPacket infoPacket = new InfoPacket(vroom.roomID);
					infoPacket.infoObject = p;
					InfoPacketDispatcher.send(infoPacket, MEDIA_RTCP, HOST, vroom.master.masterIP, vroom.master);
				}
			} else if (p.isLocal) {
				vroom.removeParticipant(p.userID);
			} else {
				vroom.removeParticipant(p);
			}
		}
	}
}
