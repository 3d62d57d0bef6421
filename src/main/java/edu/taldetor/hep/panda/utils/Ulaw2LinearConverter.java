package edu.taldetor.hep.panda.utils;

/**
 * G.711 u-law to 16-bit linear PCM.
 */
public class Ulaw2LinearConverter {

	/**
	 * ulaw is one u-law byte, 0..255. For example 0xff gives 0 and 0x00 gives -32124.
	 */
	public static int convert(int ulaw) {
		ulaw = ~ulaw & 0xff;
		int sample = (((ulaw & 0x0f) << 3) + 0x84) << ((ulaw & 0x70) >> 4);
		return ((ulaw & 0x80) != 0) ? (0x84 - sample) : (sample - 0x84);
	}
}
