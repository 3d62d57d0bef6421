/*
 * Serializable snapshot of one client's address, receive ports, video mode, type, room, socket
 * type, encryption flags and packet-loss counters. It is filled from a ProxySender or a
 * HostClient, or from a bare IP and port pair.
 */
package edu.taldetor.hep.panda.host;

import edu.taldetor.hep.panda.proxy.ProxySender;

import java.io.Serializable;

/**
 * Class used to get hosts info
 */
public class HostInfo implements Serializable
{
	/**
	 * A fixed serial id keeps the serialized form matching between sender and receiver when the
	 * class is recompiled.
	 */
	private static final long serialVersionUID = 8022589154457048163L;

	public String hostIP;

	public int audioPortRcv;

	public int videoPortRcv;

	public int audioPortSnd;

	public int videoPortSnd;

	public int videoMode;

	public int type;

	public int roomID;
	
	public int socketType;

  // encryption parameters
  public boolean imEncrypted;
  public boolean audioEncrypted;
  public boolean videoEncrypted;

	public int packetLoss05;

	public int packetLoss10;

	public int packetLoss15;

	public long totalPacketseqLost;

	public long totalPacketseqRcv;	

	/**
	 * Constructor
	 */
	public HostInfo (String hostIP, int audioPortRcv, int videoPortRcv)
	{
		this.hostIP = hostIP;
		this.audioPortRcv = audioPortRcv;
		this.videoPortRcv = videoPortRcv;
	}

	/**
	 * Copies every field except the send ports. A ProxySender has one port, so the audio and video
	 * receive ports are both set to p.port.
	 */
	public HostInfo (ProxySender p)
	{
		this.hostIP = p.hostIP;
		this.audioPortRcv = p.port;
		this.videoPortRcv = p.port;
		this.videoMode = p.videoMode;
		this.type = p.type;
		this.roomID = p.roomID;
    this.imEncrypted = p.useEncryption.IM;
    this.audioEncrypted = p.useEncryption.audio;
    this.videoEncrypted = p.useEncryption.video;
		this.packetLoss05 = p.packetLoss05;
		this.packetLoss10 = p.packetLoss10;
		this.packetLoss15 = p.packetLoss15;
		this.totalPacketseqLost = p.totalPacketseqLost;
		this.totalPacketseqRcv = p.totalPacketseqRcv;
		this.socketType = p.socketType;
	}

	/**
	 * Both audioClientHandler and videoClientHandler must be set first, through addAudio and
	 * addVideo. The send ports, encryption flags and loss counters stay at 0 or false.
	 */
	public HostInfo (HostClient h)
	{
		this.hostIP = h.hostIP;
		this.audioPortRcv = h.audioClientHandler.portRcv;
		this.videoPortRcv = h.videoClientHandler.portRcv;
		this.videoMode = h.videoMode;
		this.type = h.type;
		this.roomID = h.roomID;
	}
}
