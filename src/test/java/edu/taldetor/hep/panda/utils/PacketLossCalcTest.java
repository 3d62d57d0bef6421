/*
 * Feeds sequence numbers into a PacketLossCalc and checks the totals and the per-interval
 * loss-band counts it writes into a GenericClient.
 */
package edu.taldetor.hep.panda.utils;

import static org.junit.Assert.assertEquals;

import edu.taldetor.hep.panda.GenericClient;

import org.junit.Test;

public class PacketLossCalcTest {

	@Test
	public void gapsCountAsLostAcrossTheWrap() {
		GenericClient peer = new GenericClient();
		feed(new PacketLossCalc(255), peer, 253, 254, 1, 1, 0);
		assertEquals(3, peer.totalPacketseqRcv);
		assertEquals(2, peer.totalPacketseqLost);
	}

	@Test
	public void eachIntervalCountsInItsBand() {
		PacketLossCalc calc = new PacketLossCalc(65535);
		GenericClient client = new GenericClient();
		feed(calc, client, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21);
		calc.interval(client); // 1 of 21 lost
		feed(calc, client, 22, 24, 25, 26, 27, 28, 29, 30, 31, 32);
		calc.interval(client); // 1 of 11 lost
		feed(calc, client, 34, 35, 36, 37, 38, 39, 40);
		calc.interval(client); // 1 of 8 lost
		feed(calc, client, 42, 43);
		calc.interval(client); // 1 of 3 lost
		calc.interval(client); // nothing received
		assertEquals(1, client.packetLoss05);
		assertEquals(1, client.packetLoss10);
		assertEquals(1, client.packetLoss15);
		assertEquals(4, client.totalPacketseqLost);
	}

	private static void feed(PacketLossCalc calc, GenericClient client, int... seqs) {
		for (int seq : seqs)
			calc.add(client, seq);
	}
}
