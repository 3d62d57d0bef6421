package edu.taldetor.hep.panda.timer;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every TIMER_SPEAKER_RTCP s sends the room's speaker RTCP packet.
 */
public class SendSpeakerRTCP extends TimerTask implements Parameters {

	private VirtualRoom vroom;
	private Timer timer = new Timer(true);

	public SendSpeakerRTCP(VirtualRoom vroom) {
		this.vroom = vroom;
		timer.schedule(this, TIMER_SPEAKER_RTCP * 1000L, TIMER_SPEAKER_RTCP * 1000L);
	}

	public void terminate() {
		timer.cancel();
	}

	public void run() {
		try {
			vroom.sendSpeakerRTCPPacket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
