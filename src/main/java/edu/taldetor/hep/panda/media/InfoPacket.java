package edu.taldetor.hep.panda.media;

import java.io.Serializable;

/**
 * The payload of an info frame: a Participant, an IMPresence or a Meeting for a room.
 */
public class InfoPacket implements Serializable {
	private static final long serialVersionUID = 1L;

	public int roomID;
	public Object infoObject;
	public boolean isEncrypted;

	public InfoPacket(int roomID) {
		this.roomID = roomID;
	}
}
