package edu.taldetor.hep.panda.media;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Sends info packets as info frames (type 4) whose payload is the serialized InfoPacket.
 */
public class InfoPacketDispatcher {

	/**
	 * To every peer but the one it came from (fromType ROUTER, fromIP), and to the proxy clients
	 * of the packet's room.
	 */
	public static void send(InfoPacket infoPacket, int protoType, int fromType, String fromIP, Manager master) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(infoPacket);
			out.close();
			MediaPacket frame = new MediaPacket();
			frame.setBuffer(bytes.toByteArray(), 0, bytes.size(), (byte) 0, (byte) protoType, 4, infoPacket.roomID, 0);
			frame.encrypted = infoPacket.isEncrypted;
			master.router.sendToPeers(frame, (fromType == Parameters.ROUTER) ? fromIP : null);
			master.proxy.sendToRoom(frame);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The InfoPacket of an info frame.
	 */
	public static InfoPacket read(MediaPacket frame) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(frame.getRTP()));
		return (InfoPacket) in.readObject();
	}
}
