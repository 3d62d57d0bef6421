package edu.taldetor.hep.panda.media;

import java.io.Serializable;
import java.util.Date;

/**
 * One stream of a room: an entry has either an audio or a video ssrc.
 */
public class Participant implements Serializable {
	private static final long serialVersionUID = 1L;

	public int roomID;
	public int userID = -1;
	public String remoteIP;
	public MediaInfo audio = new MediaInfo();
	public MediaInfo video = new MediaInfo();
	// a null timestamp, sent to a peer, removes the participant there
	public Date lastTimeStamp;
	public boolean isLocal;
	// the Panda the participant is connected to
	public String reflector;
	public int type;
	public int videoMode;
	public boolean disableAudio;
	public boolean disableVideo;
	public boolean isVideoOn;
	public Date videoOnTimeStamp;
	public boolean isAudioOn;
	public Date audioOnTimeStamp;

	/**
	 * media 0 fills audio, 1 video.
	 */
	public Participant(int roomID, int ssrc, String cname, String remoteIP, int media) {
		this.roomID = roomID;
		this.remoteIP = remoteIP;
		MediaInfo info = (media == 0) ? audio : video;
		info.ssrc = ssrc;
		info.cname = cname;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Participant))
			return false;
		Participant p = (Participant) o;
		return p.userID == userID && p.audio.ssrc == audio.ssrc && p.video.ssrc == video.ssrc;
	}

	public int hashCode() {
		return userID ^ audio.ssrc ^ video.ssrc;
	}

	public String toString() {
		return new StringBuffer("[").append(roomID).append("] user ").append(userID).append(" ").append(remoteIP)
			.append(" A:").append(audio.ssrc).append(" ").append(audio.cname).append(" ").append(audio.rtpname)
			.append(" V:").append(video.ssrc).append(" ").append(video.cname).append(" ").append(video.rtpname)
			.append(isLocal ? " local" : " via ").append(isLocal ? "" : reflector).toString();
	}
}
