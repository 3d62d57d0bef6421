/*
 * Serializable pairing of a presence with the host and port it is reached at, plus TCP and
 * local-proxy flags, a send counter and a last timestamp.
 */
package edu.taldetor.hep.panda.im;

import java.io.Serializable;
import java.util.Date;

public class IMessengerInfo implements Serializable {
	private static final long serialVersionUID = -3262631401077083022L;

	public IMPresence imP;
	public boolean isLocalProxy;
	public boolean isTcp;
	public String host;
	public int port = 0;
	public int sendCount = 0;
	public Date lastTimeStamp;
	
	public IMessengerInfo(IMPresence imP, boolean isLocalProxy, boolean isTcp, String host, int port) {
		this.imP = imP;
		this.isLocalProxy = isLocalProxy;
		this.isTcp = isTcp;
		this.host = host;
		this.port = port;		
	}
	
	public String toString() {
		// String.valueOf prints a null host as null, and the presence goes on a second line in
		// brackets.
		return new StringBuffer(String.valueOf(host)).append(" ").append(port).append("\n[").append(imP).append("]").toString();
		}
}
