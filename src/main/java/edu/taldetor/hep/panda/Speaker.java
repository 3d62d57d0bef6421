package edu.taldetor.hep.panda;

import java.io.Serializable;

/**
 * The active or the last speaker of a virtual room. An ssrcAudio of 0 marks an empty slot.
 */
public class Speaker implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ssrcAudio = 0;
	public int ssrcVideo = 0;
	public String name = "";
	public int noise = 0;
	public int level = 0;

	public void clear() {
		ssrcAudio = 0;
		ssrcVideo = 0;
		name = "";
		noise = 0;
		level = 0;
	}
}
