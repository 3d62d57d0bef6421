package edu.taldetor.hep.panda.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one message over TCP and waits for the answer line.
 */
public class TcpEcho {

	private static final int TIMEOUT_MS = 3000;

	/**
	 * Returns the answer, or null when the agent cannot be reached or does not answer in time.
	 */
	public static String wait(String host, int port, String msg) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
			socket.setSoTimeout(TIMEOUT_MS);
			OutputStream out = socket.getOutputStream();
			out.write(msg.getBytes("US-ASCII"));
			out.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII")).readLine();
		} catch (Exception e) {
			System.out.println("TcpEcho " + host + ":" + port + " " + e);
			return null;
		}
	}
}
