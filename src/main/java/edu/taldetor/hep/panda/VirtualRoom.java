/*
 * Keeps the live state of one conference room: its participant entries, the video SSRCs marked as
 * being sent, and an active and a previous speaker chosen from audio loudness. Entries come from
 * proxy TCP/UDP senders, host clients or incoming Participant updates, and are matched by audio or
 * video SSRC. When an entry is added or refreshed, its settings are copied from the sender or
 * client in the Manager's lists that shares the room and remote address. updateSpeaker picks
 * speakers packet by packet, and sendSpeakerRTCPPacket announces them. The timers created in the
 * constructor are handed this room and are stopped by delete.
 */
package edu.taldetor.hep.panda;

import edu.taldetor.hep.panda.host.HostClient;
import edu.taldetor.hep.panda.media.InfoPacket;
import edu.taldetor.hep.panda.media.InfoPacketDispatcher;
import edu.taldetor.hep.panda.media.MediaDispatcher;
import edu.taldetor.hep.panda.media.MediaPacket;
import edu.taldetor.hep.panda.media.Participant;
import edu.taldetor.hep.panda.media.RTCP;
import edu.taldetor.hep.panda.proxy.ProxyTCPSender;
import edu.taldetor.hep.panda.proxy.ProxyUDPSender;
import edu.taldetor.hep.panda.timer.SendSpeakerRTCP;
import edu.taldetor.hep.panda.timer.UpdateParticipants;
import edu.taldetor.hep.panda.timer.UpdateSpeaker;
import edu.taldetor.hep.panda.utils.Logger;
import edu.taldetor.hep.panda.utils.Ulaw2LinearConverter;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.crypto.IllegalBlockSizeException;

public class VirtualRoom implements Parameters, Serializable {
	/**
	 * This Class define Virtual Room Properties.
	 */
	private static final long serialVersionUID = -2953686421224595935L;
	public Manager master;
	public int roomID;
	protected int type;

	protected InfoPacket infoPacket;

	/**
	 * Integer video SSRCs of entries that updateActiveVideo has marked video-on; only the two
	 * removeParticipant methods take values out again.
	 */
	public Vector whoSendVideo = new Vector();
	
	/**
	 * Participant entries are created per medium (media 0 audio, 1 video), so one user can own two
	 * entries sharing a userID, one keyed by audio SSRC and one by video SSRC.
	 */
	public List participantList = Collections.synchronizedList(new ArrayList());

	/**
	 * Current speaker; an ssrcAudio of 0 means the slot is empty and the next audio SSRC seen
	 * fills it.
	 */
	public Speaker speakerActive = new Speaker();
	/**
	 * Previous speaker, filled from speakerActive whenever updateSpeaker switches speakers.
	 */
	public Speaker speakerLast = new Speaker();

	UpdateParticipants updateParticipants;
	UpdateSpeaker updateSpeaker;
	SendSpeakerRTCP sendSpeakerRTCP;

	private MediaDispatcher mediaDispatcher;
	public Logger log = master.logVirtualRoom;

	/**
	 * Besides the timers, builds the InfoPacket for this room ID that removeParticipant reuses for
	 * every departure, and the dispatcher used by sendSpeakerRTCPPacket.
	 */
	public VirtualRoom(Manager master, int roomID) {
		this.master = master;
		this.roomID = roomID;

		updateParticipants = new UpdateParticipants(this);
		updateSpeaker = new UpdateSpeaker(this);
		sendSpeakerRTCP = new SendSpeakerRTCP(this);
		
		infoPacket = new InfoPacket(roomID);

		mediaDispatcher = new MediaDispatcher();
		
	}

	/**
	 * Stops the participant, speaker and speaker RTCP timers started in the constructor.
	 */
	public void delete() {
		updateParticipants.terminate();
		updateSpeaker.terminate();
		sendSpeakerRTCP.terminate();
	}

	/**
	 * Returns a new list of each entry's toString text, in list order; empty when the room has no
	 * participants.
	 */
	public ArrayList getParticipantInfo() {

		ArrayList pList = new ArrayList();

		for (int i = 0; i < participantList.size(); i++) {
			Participant tmp = (Participant) participantList.get(i);
			pList.add(tmp.toString());
		}

		return pList;
	}

	/**
	 * Scores one RTP audio packet and updates the speaker slots. The payload after the 12-byte
	 * header is decoded from u-law to linear, samples within -200..200 count as silence, and the
	 * mean absolute sample is the packet's level. Returns false only when there is no payload;
	 * otherwise true, whatever the speaker outcome.
	 */
	public synchronized boolean updateSpeaker(byte[] audioPacket, int ssrc) throws IllegalBlockSizeException, IOException {
		
		int i, k = 0;
		long total = 0;
		int totalVoice = 0;
		int audioPacketByte;
		int noAudio = 0;
		int dontSend = 0;
		
    	for (i = 12; i  < audioPacket.length; i++) { // 12 = RTP HEADER
    		audioPacketByte = Ulaw2LinearConverter.convert(audioPacket[i] & 0xff);
    		if (audioPacketByte > -200 && audioPacketByte < 200) {
    			noAudio++;
    		}
    		total = Math.abs(audioPacketByte) + total;
    		k++;
		}
    	
    	// A packet of 12 bytes or less has no samples; returning here also keeps the division
    	// below from dividing by zero.
    	if (k == 0)
    		return false;
    	
    	// Mean magnitude, e.g. a total of 32000 over 160 samples gives 200.
    	totalVoice = (int) Math.abs(total / k);
    	
    	// The packet counts as quiet when more than half its samples fall in the silence band. k/2
    	// is integer division, so for 161 samples 81 quiet ones are enough.
    	if (noAudio > Math.abs(k/2)) {
    		dontSend = 1;
    	}
    
    	if (speakerActive.ssrcAudio == 0) {
			speakerActive.ssrcAudio = ssrc;
		}

		// The first SSRC that differs from the active one fills the empty previous-speaker slot.
		if (speakerLast.ssrcAudio == 0 && ssrc != speakerActive.ssrcAudio) {
			speakerLast.ssrcAudio = ssrc;
		}

		// Packets from the active speaker reset its noise count and can only raise its stored
		// level here, so level tracks its loudest packet.
		if (ssrc == speakerActive.ssrcAudio) {
			speakerActive.noise = 0;
			
			if (totalVoice > speakerActive.level) {
				speakerActive.level = totalVoice;
			}
		}
		
		// A loud packet from another SSRC either wears down the active level or takes over.
		// Example: active level 300, challenger averaging 250: 300 becomes 260, then 220, and on
		// the third packet 250 is not below 220 so the challenger takes over. Since the test is
		// level > 20, one decay step can take it as low as -19.
		if ( dontSend == 0 ) { 	
			if (ssrc != speakerActive.ssrcAudio) {
				if (totalVoice < speakerActive.level && speakerActive.level > 20) {
					// let the active speaker's level decay
					speakerActive.level -= 40;
				} else {
					// Only ssrcAudio, level and noise of speakerActive change in this switch; its
					// name and ssrcVideo keep their earlier values.
					speakerLast.ssrcAudio = speakerActive.ssrcAudio;
					speakerLast.name = speakerActive.name;
					speakerLast.ssrcVideo = speakerActive.ssrcVideo;
					speakerLast.noise = speakerActive.noise;
					
					speakerActive.level = totalVoice;
					speakerActive.noise = 0;
					speakerActive.ssrcAudio = ssrc;
				}
			}
		} else {
			// Quiet packets from the active or previous speaker increment its noise count, capped
			// at 20.
			if (ssrc == speakerActive.ssrcAudio) {
				if (speakerActive.noise < 20) {
					speakerActive.noise++;
					dontSend = 0;
				} else { 
					speakerActive.noise = 20;
				}
			}
			if (ssrc == speakerLast.ssrcAudio) {
				if (speakerLast.noise < 20) {
					speakerLast.noise++;
					dontSend = 0;
				} else {
					speakerLast.noise = 20;
				}
			}
		}
		
		return true;
	}

	/**
	 * Removes every entry with this userID. Before each removal, it broadcasts an InfoPacket whose
	 * participant has a null lastTimeStamp, the same mark that updateParticipant(Participant)
	 * treats as a removal. Speaker slots holding the entry's video SSRC are cleared, and the SSRC
	 * is dropped from whoSendVideo.
	 */
	public synchronized void removeParticipant(int userID) {
		Participant participantTMP;
		for (int i = 0; i < participantList.size(); i++) {
			participantTMP = (Participant) participantList.get(i);
			if (participantTMP.userID == userID) {
				participantTMP.lastTimeStamp = null;
				// The single room InfoPacket is reused, so its infoObject is overwritten for each
				// removed entry.
				infoPacket.infoObject = participantTMP;
				infoPacket.isEncrypted = false;
				InfoPacketDispatcher.send(infoPacket, 1, 2, master.masterIP, master);
				if (participantTMP.video.ssrc == speakerActive.ssrcVideo)
					speakerActive.clear();
				if (participantTMP.video.ssrc == speakerLast.ssrcVideo)
					speakerLast.clear();

				// Vector.contains and remove compare Integer values with equals, so a fresh
				// Integer finds the stored one.
				if (whoSendVideo.contains(new Integer(participantTMP.video.ssrc))) {
					whoSendVideo.remove(new Integer(participantTMP.video.ssrc));
				}

				this.participantList.remove(participantTMP);
				// stay on the same index, the next entry has moved into it
				i--;
				// An entry with a non-zero audio SSRC is logged as audio, otherwise as video.
				String medium;
				if (participantTMP.audio.ssrc != 0)
					medium = "Audio";
				else
					medium = "Video";
				log.println("Removed " + medium + " Paricipant for user "
						+ userID);
			}
		}
	}

	/**
	 * Removes entries whose userID and both SSRCs equal those of p. Unlike the userID variant,
	 * this one sends no InfoPacket.
	 */
	public synchronized void removeParticipant(Participant p) {
		Participant participantTMP;
		for (int i = 0; i < participantList.size(); i++) {
			participantTMP = (Participant) participantList.get(i);
			if (participantTMP.userID == p.userID
					&& participantTMP.video.ssrc == p.video.ssrc
					&& participantTMP.audio.ssrc == p.audio.ssrc) {
				if (participantTMP.video.ssrc == speakerActive.ssrcVideo)
					speakerActive.clear();
				if (participantTMP.video.ssrc == speakerLast.ssrcVideo)
					speakerLast.clear();

				if (whoSendVideo.contains(new Integer(participantTMP.video.ssrc))) {
					whoSendVideo.remove(new Integer(participantTMP.video.ssrc));
				}

				String medium;
				if (participantTMP.audio.ssrc != 0)
					medium = "Audio";
				else
					medium = "Video";
				log.println("Removed " + medium + " Paricipant for user "
						+ p.userID + " " + participantTMP.video.ssrc);
				this.participantList.remove(participantTMP);
			}
		}
	}

	/**
	 * Applies an incoming Participant. The first entry sharing a non-zero audio or video SSRC is
	 * either removed (null lastTimeStamp) or replaced by the incoming object, stamped with local
	 * time and moved to the end of the list. With no match, the object is appended unless the list
	 * already contains it.
	 */
	public synchronized void updateParticipant(Participant participant) {
		boolean found = false;
		for (int i = 0; i < participantList.size(); i++) {
			Participant participantTMP = (Participant) participantList.get(i);
			if ((participantTMP.audio.ssrc != 0 && participantTMP.audio.ssrc == participant.audio.ssrc)
					|| (participantTMP.video.ssrc != 0 && participantTMP.video.ssrc == participant.video.ssrc)) {
				found = true;
				if (participant.lastTimeStamp == null) {
					// Calls the Participant overload with the stored entry, so every entry equal
					// to it in userID and both SSRCs goes; the nested synchronized call reuses the
					// lock this thread already holds.
					this.removeParticipant(participantTMP);
					log.println("Removed: " + participantTMP);
				} else {
					participantList.remove(participantTMP);
					participant.lastTimeStamp = master.getDate();
					participantList.add(participant);
					log.println("Updated " + participant);
				}

				break;
			}
		}
		if (!found) {
			addParticipant(participant);
			log.println("Added " + participant);
		}
	}

	// Add Proxy Client Participant
	public void addParticipant(int ssrc, String cname, int media, int protoType, String remoteIP, int port) throws IllegalBlockSizeException, IOException {
		boolean ssrcFound = false;
		for (int i = 0; i < participantList.size(); i++) {
			Participant participantTMP = (Participant) participantList.get(i);
			// Only the first entry whose SSRC matches for the given medium is refreshed, because
			// of the break after this branch.
			if ((participantTMP.audio.ssrc == ssrc && media == 0)
					|| (participantTMP.video.ssrc == ssrc && media == 1)) {
				ssrcFound = true;
				participantTMP.lastTimeStamp = master.getDate();
				participantTMP.isLocal = true;

				if (protoType == 0) {
					ProxyTCPSender pts;
					for (int j = 0; j < master.proxy.proxyTcpList.size(); j++) {
						pts = (ProxyTCPSender) master.proxy.proxyTcpList.get(j);
						// TCP senders are matched by host IP and room only; the UDP search below
						// also compares the port, which separates several UDP clients on one host.
						if (pts.hostIP.equals(remoteIP)
								&& pts.roomID == this.roomID) {
							participantTMP.reflector = master.masterIP;

							if (media == 0) {
								pts.audio.ssrc = ssrc;
								pts.audio.cname = cname;
								// The refresh branch copies rtpname from the entry to the sender;
								// the new-entry branch below copies only ssrc and cname.
								pts.audio.rtpname = participantTMP.audio.rtpname;
							}

							if (media == 1) {
								pts.video.ssrc = ssrc;
								pts.video.cname = cname;
								pts.video.rtpname = participantTMP.video.rtpname;
							}

							participantTMP.type = pts.type;
							participantTMP.userID = pts.userID;
							participantTMP.videoMode = pts.videoMode;
							participantTMP.disableAudio = pts.audio.isDisable;
							participantTMP.disableVideo = pts.video.isDisable;
							break;
						}
					}
				} else if (protoType == 1) {
					ProxyUDPSender pc;
					for (int j = 0; j < master.proxy.proxyUdpList.size(); j++) {
						pc = (ProxyUDPSender) master.proxy.proxyUdpList.get(j);
						if (pc.hostIP.equals(remoteIP) && pc.port == port
								&& pc.roomID == this.roomID) {
							participantTMP.reflector = master.masterIP;

							if (media == 0) {
								pc.audio.ssrc = ssrc;
								pc.audio.cname = cname;
								pc.audio.rtpname = participantTMP.audio.rtpname;
							}

							if (media == 1) {
								pc.video.ssrc = ssrc;
								pc.video.cname = cname;
								pc.video.rtpname = participantTMP.video.rtpname;
							}

							participantTMP.type = pc.type;
							participantTMP.userID = pc.userID;
							participantTMP.videoMode = pc.videoMode;
							participantTMP.disableAudio = pc.audio.isDisable;
							participantTMP.disableVideo = pc.video.isDisable;
							break;
						}
					}
				}
				break;
			}
		}

		if (!ssrcFound) {
			Participant participantTMP = new Participant(roomID, ssrc, cname,
					remoteIP, media);

			participantTMP.lastTimeStamp = master.getDate();
			participantTMP.reflector = master.masterIP;
			participantTMP.disableAudio = false;
			participantTMP.disableVideo = false;
			// Defaults kept when no sender in the chosen list matches the remote address and room.
			participantTMP.type = 1;
			participantTMP.videoMode = 4;
			participantTMP.isLocal = true;
			participantTMP.reflector = master.masterIP;
			if (protoType == 0) {
				ProxyTCPSender pts;

				for (int j = 0; j < master.proxy.proxyTcpList.size(); j++) {
					pts = (ProxyTCPSender) master.proxy.proxyTcpList.get(j);
					if (pts.hostIP.equals(remoteIP)
							&& pts.roomID == this.roomID) {

						if (media == 0) {
							pts.audio.ssrc = ssrc;
							pts.audio.cname = cname;
						}

						if (media == 1) {
							pts.video.ssrc = ssrc;
							pts.video.cname = cname;
						}

						participantTMP.type = pts.type;
						participantTMP.userID = pts.userID;
						participantTMP.videoMode = pts.videoMode;
						participantTMP.disableAudio = pts.audio.isDisable;
						participantTMP.disableVideo = pts.video.isDisable;
						break;
					}
				}

			} else if (protoType == 1) {
				ProxyUDPSender pc;
				for (int j = 0; j < master.proxy.proxyUdpList.size(); j++) {
					pc = (ProxyUDPSender) master.proxy.proxyUdpList.get(j);
					if (pc.hostIP.equals(remoteIP) && pc.port == port
							&& pc.roomID == this.roomID) {

						if (media == 0) {
							pc.audio.ssrc = ssrc;
							pc.audio.cname = cname;
						}

						if (media == 1) {
							pc.video.ssrc = ssrc;
							pc.video.cname = cname;
						}

						participantTMP.type = pc.type;
						participantTMP.userID = pc.userID;
						participantTMP.videoMode = pc.videoMode;
						participantTMP.disableAudio = pc.audio.isDisable;
						participantTMP.disableVideo = pc.video.isDisable;
						break;
					}
				}
			}
			// updateAllvideo runs only when a new entry was appended, not on a refresh.
			participantList.add(participantTMP);
			updateAllvideo();
		}
	}

	// Add Host Client Participant
	public void addParticipant(int ssrc, String cname, int media, String remoteIP) throws IllegalBlockSizeException, IOException {
		boolean ssrcFound = false;
		for (int i = 0; i < participantList.size(); i++) {
			Participant participantTMP = (Participant) participantList.get(i);
			if ((participantTMP.audio.ssrc == ssrc && media == 0)
					|| (participantTMP.video.ssrc == ssrc && media == 1)) {
				ssrcFound = true;
				participantTMP.lastTimeStamp = master.getDate();
				if (participantTMP.isLocal) {
					// LOCAL PARTICIPANT
					for (int j = 0; j < master.host.hostClientList.size(); j++) {
						HostClient hostClientTMP = (HostClient) master.host.hostClientList
								.get(j);
						if (hostClientTMP.roomID == this.roomID
								&& hostClientTMP.hostIP.equals(remoteIP)) {
							participantTMP.reflector = master.masterIP;
							if (media == 0) {
								// On refresh, an empty cname is replaced by the remote IP in the
								// handler; the new-entry branch below passes an empty cname
								// through unchanged.
								if (cname.equals("")) {
									hostClientTMP.audioClientHandler.cname = remoteIP;
								} else {
									hostClientTMP.audioClientHandler.cname = cname;
								}
								hostClientTMP.audioClientHandler.rtpname = participantTMP.audio.rtpname;
							}
							if (media == 1) {

								if (cname.equals("")) {
									hostClientTMP.videoClientHandler.cname = remoteIP;
								} else {
									hostClientTMP.videoClientHandler.cname = cname;
								}
								hostClientTMP.videoClientHandler.rtpname = participantTMP.video.rtpname;
							}
							participantTMP.type = hostClientTMP.type;
							participantTMP.userID = hostClientTMP.userID;
							participantTMP.videoMode = hostClientTMP.videoMode;
							participantTMP.disableAudio = hostClientTMP.audioClientHandler.isDisable;
							participantTMP.disableVideo = hostClientTMP.videoClientHandler.isDisable;
							break;
						}
					}
				}
				break;
			}
		}
		if (!ssrcFound) {
			Participant participantTMP = new Participant(roomID, ssrc, cname,
					remoteIP, media);
			participantTMP.lastTimeStamp = master.getDate();
			participantTMP.reflector = master.masterIP;
			participantTMP.disableAudio = false;
			participantTMP.disableVideo = false;
			participantTMP.type = 1;
			participantTMP.videoMode = 4;
			for (int j = 0; j < master.host.hostClientList.size(); j++) {
				HostClient hostClientTMP = (HostClient) master.host.hostClientList
						.get(j);
				if (hostClientTMP.roomID == this.roomID
						&& hostClientTMP.hostIP.equals(remoteIP)) {

					if (media == 0) {
						hostClientTMP.audioClientHandler.cname = cname;
					}
					if (media == 1) {
						hostClientTMP.videoClientHandler.cname = cname;
					}
					participantTMP.reflector = master.masterIP;
					participantTMP.type = hostClientTMP.type;
					participantTMP.videoMode = hostClientTMP.videoMode;
					participantTMP.userID = hostClientTMP.userID;
					participantTMP.isLocal = true;
					participantTMP.disableAudio = hostClientTMP.audioClientHandler.isDisable;
					participantTMP.disableVideo = hostClientTMP.videoClientHandler.isDisable;
					break;
				}
			}
			participantList.add(participantTMP);
			updateAllvideo();
		}
	}

	/**
	 * The duplicate check uses List.contains, so it depends on Participant's equals.
	 */
	public void addParticipant(Participant p) {
		if (!participantList.contains(p)) {
			participantList.add(p);
		}
	}

	/**
	 * Marks the entry with this video SSRC as video-on with a timestamp. The same pass adds the
	 * video SSRC of every video-on entry to whoSendVideo if it is absent. A null entry is removed
	 * and ends the scan.
	 */
	public void updateActiveVideo(int ssrc) {
		Participant participantTMP;
		for (int i = 0; i < participantList.size(); i++) {
			participantTMP = (Participant) participantList.get(i);
			if (participantTMP == null) {
				participantList.remove(participantTMP);
				break;
			} else {
				if (participantTMP.video.ssrc == ssrc) {
					participantTMP.isVideoOn = true;
					participantTMP.videoOnTimeStamp = master.getDate();
				}
				if (participantTMP.isVideoOn && !whoSendVideo.contains(new Integer(participantTMP.video.ssrc))) {
					whoSendVideo.add(new Integer(participantTMP.video.ssrc));
				}
			}
		}
	}
	
	/**
	 * Marks the first entry with this audio SSRC as audio-on and stops; a null entry met first is
	 * removed and also ends the scan.
	 */
	public void updateActiveAudio(int ssrc) {
		Participant participantTMP;
		for (int i = 0; i < participantList.size(); i++) {
			participantTMP = (Participant) participantList.get(i);
			if (participantTMP == null) {
				participantList.remove(participantTMP);
				break;
			} else {
				if (participantTMP.audio.ssrc == ssrc) {
					participantTMP.isAudioOn = true;
					participantTMP.audioOnTimeStamp = master.getDate();
					break;
				}
			}
		}
	}
	
	/**
	 * Records the RTP name on the first entry with this SSRC for the medium; the addParticipant
	 * refresh branches later copy it to the matching sender or handler.
	 */
	public synchronized void updateParticipant(int ssrc, String rtpname, int media) {
		Participant participantTMP;
		for (int i = 0; i < this.participantList.size(); i++) {
			participantTMP = (Participant) participantList.get(i);
			if (participantTMP.audio.ssrc == ssrc && media == 0) {
				participantTMP.audio.rtpname = rtpname;
				break;
			} else if (participantTMP.video.ssrc == ssrc && media == 1) {
				participantTMP.video.rtpname = rtpname;
				break;
			}
		}
	}

	/**
	 * Triggers videoUpdate on the first UDP sender, first TCP sender and first host client whose
	 * video SSRC matches. All three lists are searched even after a hit, so up to three objects
	 * can be updated.
	 */
	public synchronized void updateSSRCvideo(int ssrc) throws IllegalBlockSizeException, IOException {
		
		HostClient hostClient;
		ProxyUDPSender proxyClientUDP;
		ProxyTCPSender proxyClientTCP;
		
		for (int i = 0; i < master.proxy.proxyUdpList.size(); i++) {
			proxyClientUDP = (ProxyUDPSender) master.proxy.proxyUdpList
					.get(i);
			if (proxyClientUDP.video.ssrc == ssrc) {
				proxyClientUDP.videoUpdate();
				break;
			}
		}
		for (int i = 0; i < master.proxy.proxyTcpList.size(); i++) {
			proxyClientTCP = (ProxyTCPSender) master.proxy.proxyTcpList
					.get(i);
			if (proxyClientTCP.video.ssrc == ssrc) {
				proxyClientTCP.videoUpdate();
				break;
			}
		}
		for (int i = 0; i < master.host.hostClientList.size(); i++) {
			hostClient = (HostClient) master.host.hostClientList.get(i);
			if (hostClient.videoClientHandler.ssrc == ssrc) {
				hostClient.videoUpdate();
				break;
			} 
		}
		
	}

	/**
	 * Announces the speakers over RTCP; does nothing while the active speaker has no video SSRC.
	 * The owner of that SSRC is searched in UDP senders, then TCP senders, then host clients.
	 * isFound records which one (1, 2, 3), and protoType and fromType are set for the dispatcher.
	 * With no owner, nothing is sent.
	 */
	public synchronized void sendSpeakerRTCPPacket() throws IllegalBlockSizeException, IOException {
		
		byte[] pandaPacketDataBuffer = new byte[28];
    	int protoType = 0;
    	int fromType = 0;
    	int i, isFound = 0;
		ProxyUDPSender proxyClientUDP = null;
		ProxyTCPSender proxyClientTCP = null;
		HostClient hostClient = null;
		
		if (speakerActive.ssrcVideo != 0) {
			for (i = 0; i < master.proxy.proxyUdpList.size(); i++) {
				proxyClientUDP = (ProxyUDPSender) master.proxy.proxyUdpList.get(i);
				if (proxyClientUDP.video.ssrc == speakerActive.ssrcVideo) {
					pandaPacketDataBuffer = RTCP.buildSpeakerPacket(speakerActive.ssrcVideo);
					protoType = 1;
					fromType = 1;
					isFound = 1;
					break;
				}
			}
			if (isFound == 0) {
				for (i = 0; i < master.proxy.proxyTcpList.size(); i++) {
					proxyClientTCP = (ProxyTCPSender) master.proxy.proxyTcpList.get(i);
					if (proxyClientTCP.video.ssrc == speakerActive.ssrcVideo) {
						pandaPacketDataBuffer = RTCP.buildSpeakerPacket(speakerActive.ssrcVideo);
						protoType = 0;
						fromType = 1;
						isFound = 2;
						break;
					}
				}
			}
			if (isFound == 0) {
				for (i = 0; i < master.host.hostClientList.size(); i++) {
					hostClient = (HostClient) master.host.hostClientList.get(i);
					if (hostClient.videoClientHandler.ssrc == speakerActive.ssrcVideo) {
						pandaPacketDataBuffer = RTCP.buildSpeakerPacket(speakerActive.ssrcVideo);
						protoType = 1;
						fromType = 2;
						isFound = 3;
						break;
					}
				}	
			}
			
			if ( isFound != 0)
	    	{
	    		MediaPacket pandaPacket = new MediaPacket();
	    		pandaPacket.setBuffer(pandaPacketDataBuffer, 0, 28, (byte) 1,
	    				(byte) 1, 3, roomID, 0);
	    		
	    		// The active speaker packet goes through the dispatcher to the room as a whole.
	    		mediaDispatcher.send(pandaPacket, protoType, fromType, null, 0, master, false, false);
	    		
	    		// The previous speaker's packet is sent only to the sender or client that owns the
	    		// active speaker's video SSRC, not through the dispatcher.
	    		if (speakerLast.ssrcVideo != 0) {
	    			pandaPacketDataBuffer = RTCP.buildSpeakerPacket(speakerLast.ssrcVideo);
		    		MediaPacket pandaPacketLast = new MediaPacket();
		    		pandaPacketLast.setBuffer(pandaPacketDataBuffer, 0, 28, (byte) 1,
		    				(byte) 1, 3, roomID, 0);
		    		
		    		if (isFound == 1)
		    			proxyClientUDP.sendPacketToProxy(pandaPacketLast);
		    		if (isFound == 2)
		    			proxyClientTCP.sendPacketToProxy(pandaPacketLast);
		    		if (isFound == 3)
		    			if (hostClient.type == 1) {
  					    	DatagramPacket sendPacket = new DatagramPacket(pandaPacketLast.getRTP(), pandaPacketLast.getRTPLength());
  	                    	sendPacket.setAddress(InetAddress.getByName(hostClient.hostIP));
  	                    	hostClient.videoClientHandler.hostRTCPHandler.sendPacketToHost(sendPacket, 1);
		    			}
	    			
	    		}
	    	}
		}
	}
	
	/**
	 * Asks every UDP sender, TCP sender and host client whose room ID equals this room to refresh
	 * its video.
	 */
	public void updateAllvideo() throws IllegalBlockSizeException, IOException {
		ProxyUDPSender proxyClientUDP;
		ProxyTCPSender proxyClientTCP;
		for (int i = 0; i < master.proxy.proxyUdpList.size(); i++) {
			proxyClientUDP = (ProxyUDPSender) master.proxy.proxyUdpList.get(i);
			if (proxyClientUDP.roomID == this.roomID) {
				proxyClientUDP.videoUpdate();
			}
		}
		for (int i = 0; i < master.proxy.proxyTcpList.size(); i++) {
			proxyClientTCP = (ProxyTCPSender) master.proxy.proxyTcpList.get(i);
			if (proxyClientTCP.roomID == this.roomID) {
				proxyClientTCP.videoUpdate();
			}
		}
		HostClient hostClient;
		for (int i = 0; i < master.host.hostClientList.size(); i++) {
			hostClient = (HostClient) master.host.hostClientList.get(i);
			if (hostClient.roomID == this.roomID) {
				hostClient.videoUpdate();
			}
		}
	}
	
	/**
	 * Forwards a mute or unmute to every sender and client with this userID in all three lists. A
	 * video unmute also triggers videoUpdate so that client refreshes its video. media and action
	 * are compared exactly, so media must not be null.
	 */
	public void avControl(int userID, String media, String action) throws IllegalBlockSizeException, IOException {
		
		HostClient hostClient;
		ProxyUDPSender proxyClientUDP;
		ProxyTCPSender proxyClientTCP;

		for (int i = 0; i < master.proxy.proxyUdpList.size(); i++) {
			proxyClientUDP = (ProxyUDPSender) master.proxy.proxyUdpList.get(i);
			if (proxyClientUDP.userID == userID) {
				proxyClientUDP.avControl(media, action);
				if (media.equals("video") && action.equals("unmute")) {
					proxyClientUDP.videoUpdate();
				}
			}
		}
		for (int i = 0; i < master.proxy.proxyTcpList.size(); i++) {
			proxyClientTCP = (ProxyTCPSender) master.proxy.proxyTcpList
					.get(i);
			if (proxyClientTCP.userID == userID) {
				proxyClientTCP.avControl(media, action);
				if (media.equals("video") && action.equals("unmute")) {
					proxyClientTCP.videoUpdate();
				}
			}
		}
		for (int i = 0; i < master.host.hostClientList.size(); i++) {
			hostClient = (HostClient) master.host.hostClientList.get(i);
			if (hostClient.userID == userID) {
				hostClient.avControl(media, action);
				if (media.equals("video") && action.equals("unmute")) {
					hostClient.videoUpdate();
				}
			}

		}
	}
	
	/**
	 * Passes the SSRC to every UDP sender, TCP sender and host client in all lists; unlike
	 * updateAllvideo, there is no filter on room ID.
	 */
	public void audioEvoMCUUpdate(int ssrc) throws IllegalBlockSizeException, IOException {
		
		HostClient hostClient;
		ProxyUDPSender proxyClientUDP;
		ProxyTCPSender proxyClientTCP;

		for (int i = 0; i < master.proxy.proxyUdpList.size(); i++) {
			proxyClientUDP = (ProxyUDPSender) master.proxy.proxyUdpList.get(i);
			proxyClientUDP.audioEvoMCUUpdate(ssrc);
		}
		for (int i = 0; i < master.proxy.proxyTcpList.size(); i++) {
			proxyClientTCP = (ProxyTCPSender) master.proxy.proxyTcpList
					.get(i);
			proxyClientTCP.audioEvoMCUUpdate(ssrc);
		}
		for (int i = 0; i < master.host.hostClientList.size(); i++) {
			hostClient = (HostClient) master.host.hostClientList.get(i);
			hostClient.audioEvoMCUUpdate(ssrc);
		}
	}
}
