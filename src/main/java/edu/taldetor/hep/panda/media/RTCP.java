package edu.taldetor.hep.panda.media;

import java.nio.charset.StandardCharsets;

/**
 * Fields of an RTCP packet: the ssrc is at bytes 4..7. Builds the speaker and MCU packets and
 * reads CNAME and NAME from an SDES packet of a compound packet.
 */
public class RTCP {

	public static final int SDES = 202;
	public static final int APP = 204;
	public static final int CNAME = 1;
	public static final int NAME = 2;

	public static int getSSRC(byte[] packet) {
		return RTP.getInt(packet, 4);
	}

	public static void setSSRC(byte[] packet, int ssrc) {
		RTP.setInt(packet, 4, ssrc);
	}

	/**
	 * A 28-byte APP packet named "SPKR" that names ssrc as the speaker.
	 */
	public static byte[] buildSpeakerPacket(int ssrc) {
		return buildAppPacket(0, "SPKR", ssrc);
	}

	/**
	 * A 28-byte APP packet named "MCU " that carries ssrc.
	 */
	public static byte[] buildMCUPacket(int ssrc) {
		return buildAppPacket(1, "MCU ", ssrc);
	}

	private static byte[] buildAppPacket(int subtype, String name, int ssrc) {
		byte[] packet = new byte[28];
		packet[0] = (byte) (0x80 | subtype); // version 2
		packet[1] = (byte) APP;
		packet[3] = 6; // length in 32-bit words, less one
		setSSRC(packet, ssrc);
		System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, packet, 8, 4);
		RTP.setInt(packet, 12, ssrc);
		return packet;
	}

	public static String getCNAME(byte[] packet, int len) {
		return getSdesItem(packet, len, CNAME);
	}

	public static String getNAME(byte[] packet, int len) {
		return getSdesItem(packet, len, NAME);
	}

	/**
	 * The item of the first chunk of the first SDES packet, or null when there is none.
	 */
	private static String getSdesItem(byte[] b, int len, int item) {
		for (int off = 0; off + 4 <= len;) {
			int end = Math.min(len, off + 4 + 4 * (((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff)));
			if ((b[off + 1] & 0xff) == SDES && (b[off] & 0x1f) > 0) {
				for (int p = off + 8; p + 2 <= end && b[p] != 0; p += 2 + (b[p + 1] & 0xff)) {
					int itemLength = b[p + 1] & 0xff;
					if ((b[p] & 0xff) == item && p + 2 + itemLength <= end)
						return new String(b, p + 2, itemLength, StandardCharsets.UTF_8);
				}
				return null;
			}
			off = end;
		}
		return null;
	}
}
