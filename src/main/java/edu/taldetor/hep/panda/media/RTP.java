/*
 * Reads and writes big-endian 32-bit fields; getInt and setInt also serve the RTCP ssrc and the
 * destID of MediaPacket frames.
 */
package edu.taldetor.hep.panda.media;

/**
 * Fields of an RTP packet: the ssrc is at bytes 8..11.
 */
public class RTP {

	public static int getSSRC(byte[] packet) {
		return getInt(packet, 8);
	}

	public static void setSSRC(byte[] packet, int ssrc) {
		setInt(packet, 8, ssrc);
	}

	/**
	 * Masking each byte with 0xff stops sign extension from spilling into the higher bytes.
	 */
	static int getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	static void setInt(byte[] b, int off, int value) {
		b[off] = (byte) (value >> 24);
		b[off + 1] = (byte) (value >> 16);
		b[off + 2] = (byte) (value >> 8);
		b[off + 3] = (byte) value;
	}
}
