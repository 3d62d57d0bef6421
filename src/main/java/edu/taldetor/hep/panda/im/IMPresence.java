/*
 * Serializable presence record for one user, holding meeting, community membership, status and
 * audio/video tool state; either constructor fills some fields and callers then set the public
 * fields directly. hasCommunity tests membership in the communities array, and matches decides
 * whether two presences are related by user ID, meeting, current community or overlapping
 * community lists. toString gives a colon-separated one-line summary.
 */
package edu.taldetor.hep.panda.im;

import edu.taldetor.hep.panda.User;

import java.io.Serializable;
import java.util.Date;

/**
 * Meeting info for use in Panda IMessenger table of active items
 * 
 */
public class IMPresence implements Serializable {
	private static final long serialVersionUID = -656401643279208003L;

	public User user;
	public int[] communities = null;
	public int currentCommunity = 0;
	public int meetingID = 0;
	public String status = null;
	public Date timestamp = null;
	public String audioTool = null;
	public boolean audioSend = false;
	public String videoTool = null;
	public boolean videoSend = false;
	public Date started = null;

	public IMPresence(User user) {
		this.user = user;
	}

	public IMPresence(User user, String status, int meetingID,
			String audioTool, boolean audioSend, String videoTool,	boolean videoSend, Date started) {
		this.user = user;
		this.status = status;
		this.meetingID = meetingID;
		this.audioTool = audioTool;
		this.audioSend = audioSend;
		this.videoTool = videoTool;	
		this.videoSend = videoSend;
		this.started = started;		
		timestamp = null;
	}

	/**
	 * Shows only the number of communities, or a blank when the array is null; three communities
	 * print as 3.
	 */
	public String toString() {
		String comms = communities == null ? " "
				: (new StringBuffer().append(communities.length)).toString();
		return new StringBuffer().append(user).append(":")
				.append(comms).append(":")
				.append(currentCommunity).append(":").append(meetingID)
				.append(": (").append(status).append(") ").append(timestamp)
				.append(" A:").append(audioTool).append(" V:").append(videoTool).toString();
	}

	/**
	 * A null array means no membership rather than an error.
	 */
	public boolean hasCommunity(int com) {
		if(communities==null)
			return false;
		for(int i=0; i< communities.length; i++)
			if(com == communities[i])
				return true;		
		return false;
	}
	
	/**
	 * Returns true on the first rule that holds. A meetingID or currentCommunity of zero never
	 * counts, so two presences both at meeting 0 are not linked by that alone.
	 */
	public boolean matches(IMPresence other) {
		if (other.user != null && user != null) { // if both specify user, compare IDs
			if(other.user.userID == user.userID)
				return true;
		}
		if( (meetingID > 0) && (meetingID == other.meetingID) )
			return true;
		if( (currentCommunity > 0) && (currentCommunity == other.currentCommunity) )
			return true;
		// if either has communities, check these for overlap
		if (communities != null && other.communities != null) {
			// Each own entry is checked against the other's current community and every entry of
			// the other's list.
			for(int i=0; i< communities.length; i++) {
				if(other.currentCommunity == communities[i])
					return true;
				for(int j=0; j< other.communities.length; j++) {
					if(currentCommunity == other.communities[j])
						return true;
					if( other.communities[j] == communities[i])
						return true;
				}
			}
		} else if (communities!=null) {
			// Only one side has a list, so its entries are checked against the other side's
			// current community.
			for(int i=0; i< communities.length; i++) {
				if(other.currentCommunity == communities[i])
					return true;
			}
		} else if (other.communities!=null) {
			for(int j=0; j< other.communities.length; j++) {
				if(currentCommunity == other.communities[j])
					return true;
			}
		} 
		return false;
	}

}
