package edu.taldetor.hep.panda;

import java.util.ArrayList;
import java.util.Date;

/**
 * Class used to store generic data about applications who join
 * the panda
 */
public class GenericClient
{
  // the room id
  public int roomID;

  // the client's ip address
  public String hostIP;

  // the client's alias
  public String alias;

  // the client user's ID
  public int userID = -1;

  // the timestamp of the last received rtp or rtcp packet
  public Date lastTimeStamp;

  // the client's last sequence number (init 0)
  public int seq = 0;

  // the client's packet loss <= 5%;
  public int packetLoss05 = 0;

  // the client's packet loss <= 10%;
  public int packetLoss10 = 0;

  // the client's packet loss <= 15%;
  public int packetLoss15 = 0;

  // original packet (init 65535)
  public int origSeq = Parameters.MAX_SEQ_NUMBER_PROXY;

  // total number of seq lost
  public int lostPacket = 0;

  // total number of seq received
  public int receivedPacket = 0;

  // flag to activate packet loss calculation
  public boolean packetLossCalc = false;

  // total number of seq lost
  public long totalPacketseqLost = 0;

  // total number of seq received
  public long totalPacketseqRcv = 0;

  // the client's type
  public int type;

  // the client's video mode
  public int videoMode;

  // the client's 'active' video source
  public int videoSSRCSelected;

  // the client's selected video sources
  public ArrayList selectedVideoSSRCList = new ArrayList();

  // tell the proxy to send back sent packets to the client
  public boolean doLoopback;

  // loop back mode for video
  public boolean videoLoopback;
}
