package edu.taldetor.hep.panda.media;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.proxy.ProxySender;

import java.io.IOException;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;

/**
 * Hands a media frame to the clients of its room and to the peers.
 */
public class MediaDispatcher implements Parameters {

	/**
	 * To every proxy sender of the frame's room (each drops its own ssrc unless it loops back), to
	 * the room's host clients other than the source when toHosts, and to the peers when toPeers,
	 * unless the frame came from the ROUTER. fromType is ROUTER, PROXY or HOST.
	 */
	public void send(MediaPacket packet, int protoType, int fromType, String fromIP, int fromPort, Manager master,
			boolean toHosts, boolean toPeers) {
		// a sender keeps the packet it is handling in its fields, so one frame is handed on at a time
		synchronized (MediaDispatcher.class) {
			List senders = master.proxy.getSenders();
			for (int i = 0; i < senders.size(); i++) {
				ProxySender sender = (ProxySender) senders.get(i);
				if (sender.roomID == packet.destID)
					sender.sendPacketToProxy(packet);
			}
		}
		if (toHosts)
			master.host.sendToHosts(packet, (fromType == HOST) ? fromIP : null);
		if (toPeers && fromType != ROUTER)
			master.router.sendToPeers(packet, null);
	}

	/**
	 * Audio RTP feeds the room's speaker detection; RTP marks the stream as on.
	 */
	public static void updateRoom(VirtualRoom vroom, MediaPacket packet, int ssrc) throws IllegalBlockSizeException, IOException {
		if (packet.proto != MEDIA_RTP)
			return;
		if (packet.media == AUDIO) {
			vroom.updateSpeaker(packet.getRTP(), ssrc);
			vroom.updateActiveAudio(ssrc);
		} else {
			vroom.updateActiveVideo(ssrc);
		}
	}
}
