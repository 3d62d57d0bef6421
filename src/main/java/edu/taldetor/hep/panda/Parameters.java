/*
 * Shared numeric constants, used by classes that implement this interface or name it directly.
 * HostClient takes its network ports, media and client-type codes from here, and GenericClient
 * takes its starting sequence number. The codes in different groups reuse the same small values,
 * so AUDIO, MEDIA_RTP, ROUTER and TCP are all 0; a value means something only in the context where
 * it is read.
 */
package edu.taldetor.hep.panda;

/**
 * Collection of numeric parameters in ints and to 
 * be used by Panda classes
 */

public interface Parameters
{
	public final static int MANAGER_CTRL_PORT = 46011;
	/**
	 * The peer UDP and TCP constants share one number, and the proxy pair below does the same, so
	 * each protocol uses the same port number.
	 */
	public final static int PEER_UDP_PORT = 46014;
	public final static int PEER_TCP_CONNECT_PORT = 46014;
	public final static int PROXY_UDP_PORT = 46015;
	public final static int PROXY_TCP_CONNECT_PORT = 46015;
	public final static int H323_AGENT_PORT = 46010;
	/**
	 * Host ports are chosen from 57000 to 57400.
	 */
	public final static int MIN_HOST_PORT = 57000;
	public final static int MAX_HOST_PORT = 57400;
	/**
	 * HostClient.startAudioMixer adds this to the audio receive port to get the mixer port. For
	 * example, 57010 gives 57510 for RTP and 57511 for RTCP.
	 */
	public final static int AUDIO_MIXER_OFFSET = 500;
	public final static int RFB_TCP_CLIENT_PORT = 46012;
  public final static int RFB_TCP_SERVER_PORT = 46016;
    
  /**
   * HostClient.addAudio and addVideo pass these to tell the handler which medium it serves.
   */
  public final static int AUDIO = 0;
  public final static int VIDEO = 1;
	
  public final static int MEDIA_RTP = 0;
  public final static int MEDIA_RTCP = 1;
	
  public final static int ROUTER = 0;
  public final static int PROXY = 1;
  public final static int HOST = 2;
	
  public final static int TCP        = 0;
  public final static int UDP        = 1;

  /*Buffer sockets size*/
  public final static int SOCK_BUF = 65000;    
  public final static int SOCK_TCPBUF = 130000;    
	
  public final static int UDP_PACKET_SIZE = 24000;

	// Timers in seconds
	public final static int TIMEOUT_CLIENT = 120;
	public final static int TIMEOUT_DELETE_VR = 300;
	public final static int TIMER_PARTICIPANT = 15;
	public final static int TIMER_NAT = 30;
	public final static int TIMER_SLOW_RTCP = 30;
	public final static int TIMER_SPEAKER_RTCP = 10;
	public final static int TIMER_VNC = 30;
	public final static int TIMER_SPEAKER = 2;
	public final static int TIMER_PACKET_LOSS = 5;
	public final static int TIMER_SWITCHED_DURATION = 20;
	public final static int TIMER_IM = 10;
	public final static int TIMER_MCU = 3600;      // 60 minutes
	
	public final static int VOICE_SWITCHED = 1;
	public final static int TIMER_SWITCHED = 2;
	public final static int SELECTED_VIDEO_STREAMS = 3;
	public final static int ALL_VIDEO_STREAMS = 4;
	
	// Client Type
	public final static int MBONE = 1;
	/**
	 * HostClient.videoUpdate checks a client's type against H323 and MBONE to choose how it sends
	 * a video update.
	 */
	public final static int H323 = 2;
	public final static int QT = 3;
	public final static int SIP = 4;
	public final static int MOBILE = 5;
	public final static int MCU = 6;
	
	// Monkey VR server parameters
	public final static int MONKEY_RMI_PORT = 2091;
	public final static int MONKEY_RMI_SSL_PORT = 3232;
  public final static int BW_METER_PORT = 10000;
	
	/**
	 * GenericClient starts origSeq at this value.
	 */
	public final static int MAX_SEQ_NUMBER_PROXY = 65535;
	public final static int MAX_SEQ_NUMBER_PEER = 255;
}
