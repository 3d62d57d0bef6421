package edu.taldetor.hep.panda.utils;

import edu.taldetor.hep.panda.GenericClient;

/**
 * Counts received and lost packets of a client from the sequence numbers it sends, which wrap
 * after maxSeq. The counts are kept in the client's GenericClient fields.
 */
public class PacketLossCalc {

	private int maxSeq;

	public PacketLossCalc(int maxSeq) {
		this.maxSeq = maxSeq;
	}

	/**
	 * A gap after the last sequence number counts as lost packets, e.g. 10 then 13 loses 2; with
	 * maxSeq 255, 254 then 1 loses 2. A repeated or late number is not counted.
	 */
	public synchronized void add(GenericClient c, int seq) {
		if (c.packetLossCalc) {
			int gap = (seq - c.seq + maxSeq + 1) % (maxSeq + 1);
			if (gap == 0 || gap > (maxSeq + 1) / 2)
				return;
			c.lostPacket += gap - 1;
			c.totalPacketseqLost += gap - 1;
		}
		c.packetLossCalc = true;
		c.seq = seq;
		c.receivedPacket++;
		c.totalPacketseqRcv++;
	}

	/**
	 * Ends an interval (TIMER_PACKET_LOSS): its loss puts one count into packetLoss05, 10 or 15
	 * when it is at most 5, 10 or 15 %. An interval with no packets counts nowhere.
	 */
	public synchronized void interval(GenericClient c) {
		int total = c.receivedPacket + c.lostPacket;
		if (total > 0) {
			double loss = 100.0 * c.lostPacket / total;
			if (loss <= 5)
				c.packetLoss05++;
			else if (loss <= 10)
				c.packetLoss10++;
			else if (loss <= 15)
				c.packetLoss15++;
		}
		c.receivedPacket = 0;
		c.lostPacket = 0;
	}
}
