package edu.taldetor.hep.panda.host;

import edu.taldetor.hep.panda.GenericClient;
import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.media.RTCP;
import edu.taldetor.hep.panda.utils.TcpEcho;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Class used to store generic data about applications who join
 * the panda and to manage the client timeout
 * 
 * To extend the GenericClient and to define the timer task
 * to keep the client alive
 */
public class HostClient extends GenericClient implements Parameters
{
	// reference to the host proxy
	protected Host host;

	/**
	 * Null until addAudio runs; updateAudioDestPort, startAudioMixer, manageMCUHost and avControl
	 * assume it has been created.
	 */
	public HostClientHandler audioClientHandler;
	
	/**
	 * Null until addVideo runs; videoUpdate, updatevideoDestPort and avControl assume it has been
	 * created.
	 */
	public HostClientHandler videoClientHandler;

	// the audio mixer
	public Process audioMixer;

	// switch SSRC timer
	TimerSwitchSSRC timerSwitchSSRC;
	
	/**
	 * Constructor 
	 */
	public HostClient (String hostIP, String alias, int type, int roomID, int userID, Host host)
	{
		this.roomID = roomID;
		this.hostIP = hostIP;
		this.alias = alias;
		this.type = type;
		this.host = host;
		this.userID = userID;
		// Starts at creation time, before any packet has been received.
		lastTimeStamp = Manager.getDate();
	}

	/**
	 * Starts the audio mixer and redirects the audio destination port to the
	 * local mixer port (receive port + AUDIO_MIXER_OFFSET).
	 */
	protected void startAudioMixer ()
	{
		// Mixer port = receive port + 500, e.g. 57010 -> 57510.
		int mixerPort = audioClientHandler.portRcv + AUDIO_MIXER_OFFSET;
		String[] audioMixerArgs =
		{
			"./rat-vrvs-mixer",
			"-ctrl", "\"(media:audio module:control app:rat id:30249)\"", 
			"-token", "my-tok", 
			"-m", new StringBuffer(String.valueOf(hostIP)).append("/").append(audioClientHandler.portSnd).toString(), 
			"-r", new StringBuffer("127.0.0.1/").append(mixerPort).toString() 
		};

		// Redirects audio once the mixer is launched. If exec fails, the port is not redirected and
		// audioMixer stays null.
		try
		{
			// exec with an array starts no shell and passes each element as one argument, so the
			// escaped quotes in the -ctrl value reach the process literally.
			audioMixer = Runtime.getRuntime().exec(audioMixerArgs);
			updateAudioDestPort(mixerPort);
		}
		catch (IOException ee)
		{
			ee.printStackTrace();
		}
	}

	/**
	 * Update the client host IP addrress to the
	 * one what is stored in the panda servlet
	 *
	 * @param String hostIP
	 * 
	 */	
  public void updateHostIP (String hostIP)
  {
    this.hostIP = hostIP;
  }
  
	/**
	 * Add a new HostClientHandler for audio.
	 * 
	 * @param int port
	 * 
	 */
  public void addAudio (int port)
  {
    audioClientHandler = new HostClientHandler(this, Parameters.AUDIO,  port);
  }
  
	/**
	 * Add a new HostClientHandler for video.
	 * 
	 * @param int port
	 * 
	 */
  public void addVideo (int port)
  {
    videoClientHandler = new HostClientHandler(this, Parameters.VIDEO,  port);
  }
  
	/**
	 * Update the client port forwarding  for audio.
	 * 
	 * @param int port
	 */
  public void updateAudioDestPort (int port)
  {
    // RTCP uses the RTP port + 1, e.g. 57510 -> 57511.
    audioClientHandler.portSnd = port;
    audioClientHandler.hostRTPHandler.portSnd = port;
    audioClientHandler.hostRTCPHandler.portSnd = port + 1;
  }
  
	/**
	 * Update the client port forwarding  for video.
	 * 
	 * @param int port
	 */
  public void updatevideoDestPort (int port)
  {
    // RTCP uses the RTP port + 1, as for audio.
    videoClientHandler.portSnd = port;
    videoClientHandler.hostRTPHandler.portSnd = port;
    videoClientHandler.hostRTCPHandler.portSnd = port + 1;
  }
  
	/**
	 *  When video mode has been internaly updated (in host)
	 *  - notifify h323 or mbone clients
	 */
	public void videoUpdate ()
	{
		// skip update if not activated at video uploader level
		if (this.videoClientHandler.hostRTPHandler.isActive)
		{
			// notify h323 clients for change
			if (this.type == H323)
			{
        // H323 clients are told through the agent on the master host; MBONE clients get an RTCP
        // speaker packet instead.
        videoH323Update(host.master.masterIP);
			}
			// notify client speaker change by RTCP
			if (this.type == MBONE)
			{
				videoEvoUpdate(this.videoClientHandler.ssrc);
			}
		}
	}

	 /**
	  * Terminate (close) host client
	  */
	 public void close()
	 {
		// Kill timers
		stopTimer();

		// Destroy the audio mixer process
		if (audioMixer != null)
			audioMixer.destroy();
	  
		// Stop the rtp handler
		if (audioClientHandler != null)
		{		
			// Timers and the mixer are stopped before the media handlers terminate. The handlers
			// are cleared after terminate.
			audioClientHandler.hostRTPHandler.terminate();
			audioClientHandler.hostRTPHandler = null;
			audioClientHandler.hostRTCPHandler.terminate();
			audioClientHandler.hostRTCPHandler = null;
		}
		
		// HostClientHandler: stop the rtp and rtcp handler
		if (videoClientHandler != null)
		{        
			videoClientHandler.hostRTPHandler.terminate();
			videoClientHandler.hostRTPHandler = null;
			videoClientHandler.hostRTCPHandler.terminate();
			videoClientHandler.hostRTCPHandler = null;
		}
	}

    /**
     * Start the instances of the timers 
     */
    public void startTimer()
    {

		//Start the Timer to switch SSRC
        VirtualRoom vroom = host.master.getVirtualRoomByName(this.roomID);
		// The room is looked up by roomID when the timer is started.
		timerSwitchSSRC = new TimerSwitchSSRC (this, vroom);
   }

    /**
     * Kill the process of the timers 
     */
    public void stopTimer()
    {
		// A second call does nothing, because the field is cleared after terminate.
		if (timerSwitchSSRC!=null)
		 {
			timerSwitchSSRC.terminate();
			timerSwitchSSRC = null;
		 }
	}
    
    /**
     * Update client audio and video to inform panda that mcu poll is alive
	 * this forces panda  NOT to timeout.
     */
    public void manageMCUHost ()
    {
		audioClientHandler.manageMCUHost();
		videoClientHandler.manageMCUHost();
    }

	 /**
	  * Send socket msg to h323 client to switch speaker
	  */
	 public void videoH323Update (String masterIP)
	 {
	 	// FORMAT: vrvs/video_update/alias/end\r\n
		String echoMessage = new StringBuffer("vrvs/video_update/").append(this.alias).append("/end\r\n").toString();

		TcpEcho.wait(masterIP, H323_AGENT_PORT, echoMessage);  	
	  	 
	 }

	 /**
	  * Send the RTCP speaker packet to the client
	  */
	 public void videoEvoUpdate (int ssrc)
	 {
		  try
		  {
			  // Send packet to hostIP to the right ports
			  InetAddress addr = InetAddress.getByName(this.hostIP);
				  
			  // The packet length is fixed at 28 bytes, so the built packet must hold at least 28
			  // bytes or DatagramPacket throws.
			  // BUILD THE SPEAKER PACKET
			  byte pandaPacketDataBuffer[] = RTCP.buildSpeakerPacket( ssrc );

			  // Send packet
			  DatagramPacket sendPacket  = new DatagramPacket(pandaPacketDataBuffer, 28, addr, 0);
			  sendPacket.setAddress(addr);

			this.videoClientHandler.hostRTCPHandler.sendOutPacket(sendPacket);
	  	}
		  catch (UnknownHostException exh)
		  {
               // An unresolvable hostIP is only logged, and no speaker packet is sent.
               exh.printStackTrace();
		  }
	 }

	 /**
	  * Send the RTCP MCU packet to the client
	  */
	 public void audioEvoMCUUpdate (int ssrc)
	 {
		  try
		  {
			  // Send packet to hostIP to the right ports
			  InetAddress addr = InetAddress.getByName(this.hostIP);
				  
			  // Same 28-byte length rule as the speaker packet.
			  // BUILD THE MCU PACKET
			  byte pandaPacketDataBuffer[] = RTCP.buildMCUPacket( ssrc );

			  // Send packet
			  DatagramPacket sendPacket  = new DatagramPacket(pandaPacketDataBuffer, 28, addr, 0);
			  sendPacket.setAddress(addr);

			this.audioClientHandler.hostRTCPHandler.sendOutPacket(sendPacket);
		  }
		  catch (UnknownHostException exh)
		  {
               // An unresolvable hostIP is only logged, and no MCU packet is sent.
               exh.printStackTrace();
		  }
	 }

	/**
	 * Mute/Unmute a/v
	 */
	public void avControl (String media, String action)
	{
	  // Only the disable flags change. Unknown media or action values are ignored, and a null
	  // media throws NullPointerException.
	  if ((media.equals("video")) && (action.equals("mute")))
	  {
		videoClientHandler.isDisable = true;
	  }
	  if ((media.equals("video")) && (action.equals("unmute")))
	  {
		videoClientHandler.isDisable = false;
	  }

	  if ((media.equals("audio")) && (action.equals("mute")))
	  {
		audioClientHandler.isDisable = true;
	  }
	  if ((media.equals("audio")) && (action.equals("unmute")))
	  {
		audioClientHandler.isDisable = false;
	  }
	}
}
