package edu.taldetor.hep.panda.proxy;

/**
 * Whether a proxy client's last info, audio and video frames were marked encrypted.
 */
public class ProxyEncryption {
	public boolean IM = false;
	public boolean audio = false;
	public boolean video = false;
}
