package edu.taldetor.hep.panda.timer;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.Speaker;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.media.Participant;

/**
 * Every TIMER_SPEAKER s maps the room's active and last speaker, known by their audio ssrc, to the
 * video ssrc and name of the same user.
 */
public class UpdateSpeaker extends PandaTimer implements Parameters {

	private VirtualRoom vroom;

	public UpdateSpeaker(VirtualRoom vroom) {
		super(TIMER_SPEAKER);
		this.vroom = vroom;
	}

	public void run() {
		synchronized (vroom) {
			update(vroom.speakerActive);
			update(vroom.speakerLast);
		}
	}

	/**
	 * The video comes from the participant of the audio's user, or, for an unknown user (-1), of
	 * the audio's cname.
	 */
	private void update(Speaker speaker) {
		Object[] participants = vroom.participantList.toArray();
		for (int i = 0; speaker.ssrcAudio != 0 && i < participants.length; i++) {
			Participant audio = (Participant) participants[i];
			if (audio.audio.ssrc != speaker.ssrcAudio)
				continue;
			speaker.name = audio.audio.rtpname.equals("") ? audio.audio.cname : audio.audio.rtpname;
			for (int j = 0; j < participants.length; j++) {
				Participant video = (Participant) participants[j];
				if (video.video.ssrc != 0 && video.isVideoOn && ((audio.userID != -1 && video.userID == audio.userID)
						|| (audio.userID == -1 && video.video.cname.equals(audio.audio.cname)))) {
					speaker.ssrcVideo = video.video.ssrc;
					return;
				}
			}
			return;
		}
	}
}
