package edu.taldetor.hep.panda.proxy;

import edu.taldetor.hep.panda.GenericClient;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Every TIMER_SWITCHED_DURATION s moves the client's videoSSRCSelected to the next ssrc of the
 * room's whoSendVideo and sends the client the speaker update for it.
 */
public class TimerSwitchSSRC extends TimerTask implements Parameters {

	protected GenericClient client;
	protected VirtualRoom vroom;
	private Timer timer = new Timer(true);

	public TimerSwitchSSRC(GenericClient client, VirtualRoom vroom) {
		this.client = client;
		this.vroom = vroom;
		timer.schedule(this, TIMER_SWITCHED_DURATION * 1000L, TIMER_SWITCHED_DURATION * 1000L);
	}

	public void terminate() {
		timer.cancel();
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
