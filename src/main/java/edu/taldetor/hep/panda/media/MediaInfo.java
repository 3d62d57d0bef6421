package edu.taldetor.hep.panda.media;

import java.io.Serializable;

/**
 * One medium of a client or participant: its ssrc and the CNAME and NAME its RTCP gives.
 */
public class MediaInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ssrc = 0;
	public String cname = "";
	public String rtpname = "";
	public boolean isDisable = false;
}
