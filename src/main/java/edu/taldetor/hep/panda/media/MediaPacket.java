package edu.taldetor.hep.panda.media;

/**
 * One frame on the proxy and peer links. Layout, big-endian: byte 0 media (0 audio, 1 video),
 * 1 proto (0 RTP, 1 RTCP), 2 type (3 media frame, 4 info frame), 3 flags (bit 0 encrypted),
 * 4..7 destID (the room), 8..9 seq, then the payload. Over TCP each frame is preceded by its
 * length as a 4-byte int.
 */
public class MediaPacket {

	public static final int HEADER_LENGTH = 10;

	public byte media;
	public byte proto;
	public int type;
	public boolean encrypted;
	public int destID;
	public int seq;

	// the RTP or RTCP packet, or the serialized InfoPacket of an info frame
	private byte[] rtp = new byte[0];

	/**
	 * Copies len bytes of data from off as the payload.
	 */
	public void setBuffer(byte[] data, int off, int len, byte media, byte proto, int type, int destID, int seq) {
		rtp = new byte[len];
		System.arraycopy(data, off, rtp, 0, len);
		this.media = media;
		this.proto = proto;
		this.type = type;
		this.destID = destID;
		this.seq = seq;
	}

	/**
	 * The payload array itself, so changing it changes what is sent.
	 */
	public byte[] getRTP() {
		return rtp;
	}

	public int getRTPLength() {
		return rtp.length;
	}

	public void unsetEncrypted() {
		encrypted = false;
	}

	/**
	 * The ssrc of the RTP or RTCP payload.
	 */
	public int getSSRC() {
		return (proto == 1) ? RTCP.getSSRC(rtp) : RTP.getSSRC(rtp);
	}

	/**
	 * The whole frame, header and payload.
	 */
	public byte[] getBytes() {
		byte[] frame = new byte[HEADER_LENGTH + rtp.length];
		frame[0] = media;
		frame[1] = proto;
		frame[2] = (byte) type;
		frame[3] = (byte) (encrypted ? 1 : 0);
		RTP.setInt(frame, 4, destID);
		frame[8] = (byte) (seq >> 8);
		frame[9] = (byte) seq;
		System.arraycopy(rtp, 0, frame, HEADER_LENGTH, rtp.length);
		return frame;
	}

	/**
	 * Reads a frame of len bytes; null when it is shorter than the header.
	 */
	public static MediaPacket parse(byte[] frame, int len) {
		if (len < HEADER_LENGTH)
			return null;
		MediaPacket packet = new MediaPacket();
		packet.setBuffer(frame, HEADER_LENGTH, len - HEADER_LENGTH, frame[0], frame[1], frame[2] & 0xff,
				RTP.getInt(frame, 4), ((frame[8] & 0xff) << 8) | (frame[9] & 0xff));
		packet.encrypted = (frame[3] & 1) != 0;
		return packet;
	}
}
