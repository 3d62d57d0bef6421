package edu.taldetor.hep.panda.host;

import edu.taldetor.hep.panda.VirtualRoom;

/**
 * The proxy's timer for a host client: the speaker update goes to the host as an RTCP packet.
 */
public class TimerSwitchSSRC extends edu.taldetor.hep.panda.proxy.TimerSwitchSSRC {

	public TimerSwitchSSRC(HostClient hostClient, VirtualRoom vroom) {
		super(hostClient, vroom);
	}

	protected void sendUpdate(int ssrc) {
		((HostClient) client).videoEvoUpdate(ssrc);
	}
}
