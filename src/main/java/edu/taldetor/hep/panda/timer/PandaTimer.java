package edu.taldetor.hep.panda.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A task run every period seconds on a timer of its own, until terminate().
 */
public abstract class PandaTimer extends TimerTask {

	private Timer timer = new Timer(true);

	protected PandaTimer(int period) {
		timer.schedule(this, period * 1000L, period * 1000L);
	}

	public void terminate() {
		timer.cancel();
	}
}
