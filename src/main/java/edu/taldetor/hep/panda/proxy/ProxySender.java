package edu.taldetor.hep.panda.proxy;

import edu.taldetor.hep.panda.GenericClient;
import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.VirtualRoom;
import edu.taldetor.hep.panda.media.MediaInfo;
import edu.taldetor.hep.panda.media.MediaPacket;
import edu.taldetor.hep.panda.media.RTCP;
import edu.taldetor.hep.panda.media.RTP;
import edu.taldetor.hep.panda.utils.PacketLossCalc;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.crypto.IllegalBlockSizeException;

/**
 * Superclass for both TCP and UDP senders.
 */
public abstract class ProxySender extends GenericClient {  

	//Encrytion
	public ProxyEncryption useEncryption = new ProxyEncryption();

	public MediaInfo audio = new MediaInfo();
	public MediaInfo video = new MediaInfo();

	public int port = 0;

	protected Proxy proxy; 
	protected Manager manager; 

	// Dummy SSRC for loopback to avoid multicast re-send problem
	protected static int SSRC_LOOP = 66666;

	// Dummy SSRC for single player
	protected static int SSRC_SINGLE = 77777;

	// Dummy SSRC for voice
	protected static int SSRC_VOICE = 88888;

	// Dummy SSRC for H.323 voice
	protected static int SSRC_VOICE_H323 = 99999;
	
	protected static int SSRC_TIMER = 55555;

	public int socketType = 0;

	/**
	 * Scratch state for the packet that sendPacketToProxy is handling, overwritten on every call.
	 */
	private int media = 0;
	private int proto = 0;
	private int ssrc;
	private Integer ssrcTMP;
	private MediaPacket pandaPacket;
	private byte pandaPacketDataBuffer[] = new byte[Parameters.UDP_PACKET_SIZE]; // TODO change this to hold a buffer.
	private VirtualRoom vroom;
	private int ssrcOrig;
	private int i;

	protected PacketLossCalc pktLossCalc = new PacketLossCalc(Parameters.MAX_SEQ_NUMBER_PROXY);

	//Timer for SSRC
	TimerSwitchSSRC timerSwitchSSRC;

	/**
	 * Subclasses do the actual TCP or UDP send, and every forwarding path below ends here.
	 */
	protected abstract void sendPacket(MediaPacket packet);

	public synchronized void videoUpdate() throws IllegalBlockSizeException,
	IOException {		
		// Only type 1 clients send the speaker update for their own video SSRC.
		if (type == 1)
			videoEvoUpdate(video.ssrc);		
	}   


	public synchronized void videoH323Update(String masterIP) {
	}	 

	/**
	 * Builds a 28-byte RTCP speaker packet for ssrc and sends it with that SSRC unchanged. An
	 * UnknownHostException is only printed.
	 */
	public void videoEvoUpdate(int ssrc)   throws IllegalBlockSizeException,IOException {
		try {            
			byte data[] = RTCP.buildSpeakerPacket(ssrc);

			MediaPacket pandaPacket = new MediaPacket();

			pandaPacket.setBuffer(data, 0, 28, (byte) 1, (byte) 1, 3, roomID, 0);

			sendPacketSameSSRC(pandaPacket);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like videoEvoUpdate, but sends an MCU packet built for ssrc.
	 */
	public synchronized void audioEvoMCUUpdate(int ssrc) throws IllegalBlockSizeException,IOException {		
		try {            
			byte data[] = RTCP.buildMCUPacket(ssrc);
			MediaPacket pandaPacket = new MediaPacket();
			pandaPacket.setBuffer(data, 0, 28, (byte) 0, (byte) 1, 3, roomID, 0);
			sendPacketSameSSRC(pandaPacket);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}   


	/**
	 * Unknown media or action values change nothing. A null media throws NullPointerException.
	 */
	public void avControl(String media, String action) {		
		if (media.equals("video") && action.equals("mute"))			
			video.isDisable = true;
		if (media.equals("video") && action.equals("unmute"))
			video.isDisable = false;
		if (media.equals("audio") && action.equals("mute"))
			audio.isDisable = true;
		if (media.equals("audio") && action.equals("unmute"))
			audio.isDisable = false;
	}

	/**
	 * Routes one packet by protocol (1 RTCP, 0 RTP), by media (0 audio, 1 video), by client type
	 * and by videoMode. Any exception, such as from a null packet, is printed and the packet is
	 * dropped.
	 */
	public void sendPacketToProxy(MediaPacket packet) {  
		
		//end on exception - if packet is empty....
		try {     
		pandaPacket = packet;
		media = packet.media;
		proto = packet.proto;
		vroom = manager.getVirtualRoomByName(packet.destID);
		pandaPacketDataBuffer = packet.getRTP();
	
		// RTCP -----------------------------------------
		if (proto == 1) {
			ssrc = RTCP.getSSRC(pandaPacketDataBuffer);

			if (doLoopback) {  // own SSRC is only sent back as loopback
				if( (audio.ssrc == ssrc && media == 0)
						|| (video.ssrc == ssrc && media == 1) ) {
					sendPacketNewSSRC(pandaPacket,ssrc,1);
					return;
				}
			} else if ( videoLoopback) {
				// No return here: the own-SSRC check below drops the packet after the loopback
				// copy.
				if (video.ssrc == ssrc && media == 1) {
					sendPacketNewSSRC(pandaPacket,ssrc,1);
				}
			}
			//  only forward audio/video from other SSRCs
			if( (audio.ssrc == ssrc || media != 0) && (video.ssrc == ssrc || media != 1)) {
				return;
			}

			// Type 2 never forwards RTCP.
			if (type == 2) {
				return;
			}


			// if audio is from others send it on with same SSRC.
			if (media == 0) {
				sendPacketSameSSRC(pandaPacket);
				return;
			}

			// Send all Video for Totem, NONE for Students
			if (type == 3 || type == 4 || type == 5 || type == 6) {
				sendPacketNewSSRC(pandaPacket,ssrc,1);
				return;
			}

			// For Professor, could be different
			if (type == 1) {
				// Send selected Video for CodeCast Server
				if( videoMode == 1) {    // evolution
					// The active speaker's video goes to everyone. The last speaker's goes only to
					// the client that is itself the active speaker, so that client sees the
					// previous speaker.
					if ( ssrc == vroom.speakerActive.ssrcVideo) {
						sendPacketNewSSRC(pandaPacket,ssrc,1);			
					} else if ( ssrc == vroom.speakerLast.ssrcVideo && video.ssrc == vroom.speakerActive.ssrcVideo) {
						sendPacketNewSSRC(pandaPacket,ssrc,1);			
					}
					// begin send voice
					// Send SSRC first at beginning
					// TODO add time delay for videoEvoUpdate() or set timer
					sendSpeakerPacket(SSRC_VOICE);   
					//end  send voice
					return;				
				} else if (videoMode == 2 ) {   // single
					if ( ssrc == videoSSRCSelected) {
						sendPacketSameSSRC(pandaPacket);
						// begin send voice
						// Send SSRC first at beginning
						// TODO add time delay for videoEvoUpdate() or set timer			
						sendSpeakerPacket(ssrc);
						// end send voice
					}
					return;
				} else if (videoMode == 3 && media ==1) {  //video
					// An SSRC listed twice sends both the packet and the speaker packet once per
					// match.
					for (i = 0; i < selectedVideoSSRCList.size(); i++) {
						ssrcTMP = (Integer)selectedVideoSSRCList.get(i);
						if ( ssrc == ssrcTMP.intValue()) {
							sendPacketSameSSRC(pandaPacket);
							sendSpeakerPacket(ssrc);
						}							
					}
					return;		
				}
				// Any other videoMode forwards the packet unchanged.
				sendPacketSameSSRC(pandaPacket);
			} // end type 1
			// Types other than 1 and 3 to 6 reach here with nothing sent.
			return;
		}  // end RTCP


		// RTP -------------------------------
		if (proto == 0) {
			ssrc = RTP.getSSRC(pandaPacketDataBuffer);

			if (doLoopback) {  // own SSRC is sent back as loopback
				if( (audio.ssrc == ssrc && media == 0)
						|| (video.ssrc == ssrc && media == 1) ) {
					sendPacketNewSSRC(pandaPacket,ssrc,0);
				}
			} else if ( videoLoopback) {
				if (video.ssrc == ssrc && media == 1) {
					sendPacketNewSSRC(pandaPacket,ssrc,0);
				} 
			}

			//  only forward audio/video from other SSRCs
			if( (audio.ssrc != ssrc && media == 0) || (video.ssrc != ssrc && media==1)) {

				// Type 2 forwards RTP only in videoMode 4, where all video passes.
				if (type == 2 && videoMode != 4) {
					return;
				}

				// if audio is from others send it on with same SSRC.
				if (media == 0) {
					sendPacketSameSSRC(pandaPacket);
					return;
				}

				// Send all Video for Classroom && Totem, NONE for Students
				if (type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
					// videoMode 4 forwards all video unchanged. videoModes outside 1 to 4 send
					// nothing for these types.
					if (videoMode == 4) {
						sendPacketSameSSRC(pandaPacket);
						return;
					}
					if( videoMode == 1) {   // evo video
						if ( ssrc == vroom.speakerActive.ssrcVideo || ssrc == vroom.speakerLast.ssrcVideo) {
							sendPacketNewSSRC(pandaPacket,ssrc,0);
						}	
						return;
						// or #3 single
					} else if (videoMode == 2 || videoMode == 3) {
						// Modes 2 and 3 both use only the single selected SSRC here, not the list.
						if ( ssrc == videoSSRCSelected) {
							sendPacketNewSSRC(pandaPacket,ssrc,0);
						}
						return;
					}
				}

				// For Professor, could be different
				if (type == 1) {
					// Send selected Video for CodeCast Server
					if( videoMode == 1) {    // evolution
						if ( ssrc == vroom.speakerActive.ssrcVideo) {
							sendPacketNewSSRC(pandaPacket,ssrc,0);			
						} else if ( ssrc == vroom.speakerLast.ssrcVideo && video.ssrc == vroom.speakerActive.ssrcVideo) {
							sendPacketNewSSRC(pandaPacket,ssrc,0);			
						}
						return;				
					} else if( videoMode == 2 ) {    // RTP
						if ( ssrc == videoSSRCSelected) {
							// Student Ordinary
							sendPacketSameSSRC(pandaPacket);							
						}
						return;				
					} else if( videoMode == 3 ) {    // selected SSRC list
						// The break sends the packet once, even if the SSRC is listed twice.
						for (int i = 0; i < selectedVideoSSRCList.size(); i++) {
							ssrcTMP = (Integer)selectedVideoSSRCList.get(i);
							if ( ssrc == ssrcTMP.intValue()) {
								sendPacketSameSSRC(pandaPacket);
								break;	
							}							
						}
						return;				
					} else if( videoMode == 4 ) {
						sendPacketSameSSRC(pandaPacket);
						return;
					}
					// end types fall thru.
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// send all types the same SSRC
	protected void sendPacketSameSSRC(MediaPacket pandaPacket)  throws IllegalBlockSizeException,
	IOException {
		sendPacket(pandaPacket);		
	} 

	// send the packet with the dummy voice SSRC, then restore the original SSRC
	protected void sendPacketNewSSRC(MediaPacket pandaPacket, int ssrc, int mediaType)  throws IllegalBlockSizeException,
	IOException {

		// mediaType 0 rewrites the RTP header and 1 the RTCP header; any other value sends the
		// packet unchanged. Putting the original SSRC back leaves the caller's packet with its own
		// SSRC.
		ssrcOrig = ssrc;
		if( mediaType == 0 ) RTP.setSSRC(pandaPacket.getRTP(),SSRC_VOICE);
		if( mediaType == 1 ) RTCP.setSSRC(pandaPacket.getRTP(),SSRC_VOICE);
		// don't decrypt, since may be different keys for different users,
		//  but this is still one way to delay ssrc for Client_SenderTCP          
		pandaPacket.unsetEncrypted();         
		sendPacket(pandaPacket);   
		if( mediaType == 0 ) 	RTP.setSSRC(pandaPacket.getRTP(),ssrcOrig);
		if( mediaType == 1 ) 	RTCP.setSSRC(pandaPacket.getRTP(),ssrcOrig);
		// restore original unencrypted from pandapacket
		pandaPacket.unsetEncrypted();
	}   


	// send single type voice packet for evolution java applet
	protected synchronized void sendSpeakerPacket(int ssrc) {
		// Builds a new 28-byte RTCP packet for ssrc and sends it without the loopback or SSRC
		// filtering.
		byte data[] = RTCP.buildSpeakerPacket(ssrc);
		MediaPacket pandaPacket = new MediaPacket();
		pandaPacket.setBuffer(data, 0, 28, (byte) 1, (byte) 1, 3, roomID, 0);
		sendPacket(pandaPacket);
	}

	public void startTimer(){
		// The room is looked up in proxy.master by roomID, not through manager.
		VirtualRoom vroom = proxy.master.getVirtualRoomByName(roomID);
		timerSwitchSSRC = new TimerSwitchSSRC(this, vroom);
	}

	public void stopTimer(){
		// Does nothing when no timer is running. Clearing the field makes a repeated call do
		// nothing.
		if(timerSwitchSSRC!=null){
			timerSwitchSSRC.terminate();
			timerSwitchSSRC=null;
		}
	}

}
