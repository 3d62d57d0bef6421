/*
 * Stand-in for the H.323 agent that HostClient.videoH323Update talks to: a small TCP server that
 * prints each line it gets and answers it.
 */
package edu.taldetor.hep.h323;

import edu.taldetor.hep.panda.Parameters;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Usage: H323Agent masterIP. Listens on masterIP:46010 and answers each line with "ok " and the
 * line.
 */
public class H323Agent {

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Parameters.H323_AGENT_PORT, 50, InetAddress.getByName(args[0]));
        System.out.println("H.323 agent on " + args[0] + ":46010");
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                String line = in.readLine();
                System.out.println("H.323 agent got: " + line);
                out.print("ok " + line + "\r\n");
                out.flush();
            }
        }
    }
}
