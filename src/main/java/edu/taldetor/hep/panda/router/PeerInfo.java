/*
 * Holds one peer's address, socket type, port, packet and bandwidth totals and an active flag as a
 * Serializable value.
 */
package edu.taldetor.hep.panda.router;

import java.io.Serializable;

public class PeerInfo implements Serializable {
	/**
	 * Changing this fixed UID makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -6497821410186469746L;
	public String host_IP;
	public int socketType;
	public int port;

	public long totalPacketseqRcv;
	public long totalPacketseqLost;
	public long totalReceiveBandwidth;
	public long totalSendBandwidth;

	public boolean isIMActive;

	/**
	 * Parameter order differs from field order: lost precedes received, so swapped long arguments
	 * compile but store the wrong counts.
	 */
	public PeerInfo(int socketType, String host_IP, int port,
			long totalPacketseqLost, long totalPacketseqRcv,
			long totalReceiveBandwidth, long totalSendBandwidth,
			boolean isIMActive) {
		this.socketType = socketType;
		this.host_IP = host_IP;
		this.port = port;

		this.totalPacketseqLost = totalPacketseqLost;
		this.totalPacketseqRcv = totalPacketseqRcv;
		this.totalReceiveBandwidth = totalReceiveBandwidth;
		this.totalSendBandwidth = totalSendBandwidth;
		this.isIMActive = isIMActive;
	}
}
