package edu.taldetor.hep.panda.proxy;

import edu.taldetor.hep.panda.GenericClient;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.timer.PandaTimer;

/**
 * Every TIMER_SWITCHED_DURATION s moves the client's videoSSRCSelected to the next ssrc of the
 * room's whoSendVideo and sends the client the speaker update for it.
 */
public class TimerSwitchSSRC extends PandaTimer implements Parameters {

	protected GenericClient client;
	protected VirtualRoom vroom;

	public TimerSwitchSSRC(GenericClient client, VirtualRoom vroom) {
		super(TIMER_SWITCHED_DURATION);
		this.client = client;
		this.vroom = vroom;
	}

	public void run() {
		try {
			synchronized (vroom.whoSendVideo) {
				if (vroom.whoSendVideo.isEmpty())
					return;
				int next = vroom.whoSendVideo.indexOf(new Integer(client.videoSSRCSelected)) + 1;
				client.videoSSRCSelected = ((Integer) vroom.whoSendVideo.get(next % vroom.whoSendVideo.size())).intValue();
			}
			sendUpdate(client.videoSSRCSelected);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendUpdate(int ssrc) throws Exception {
		((ProxySender) client).sendSpeakerPacket(ssrc);
	}
}
