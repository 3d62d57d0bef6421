package edu.taldetor.hep.panda.timer;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;

/**
 * Every TIMER_SPEAKER_RTCP s sends the room's speaker RTCP packet.
 */
public class SendSpeakerRTCP extends PandaTimer implements Parameters {

	private VirtualRoom vroom;

	public SendSpeakerRTCP(VirtualRoom vroom) {
		super(TIMER_SPEAKER_RTCP);
		this.vroom = vroom;
	}

	public void run() {
		try {
			vroom.sendSpeakerRTCPPacket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
