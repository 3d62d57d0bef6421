/*
 * Stand-in for the Kangaroo server, an outside program that manages the peers of several Panda
 * servers: each call goes to the named Panda's monitoring interface.
 */
package edu.taldetor.hep.kangaroo;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Usage: KangarooServer registryPort pandaIP... Binds itself as "kangaroo" in a registry on
 * 127.0.0.1:registryPort.
 */
public class KangarooServer implements PandaProxyInterface {

    private Set pandas;

    public KangarooServer(Set pandas) {
        this.pandas = pandas;
    }

    private RemoteMonitorInterface panda(String pandaIP) throws RemoteException {
        if (!pandas.contains(pandaIP))
            throw new RemoteException("Panda " + pandaIP + " is not managed here");
        try {
            return (RemoteMonitorInterface) LocateRegistry.getRegistry(pandaIP, Parameters.MONKEY_RMI_PORT).lookup("pandaPresence");
        } catch (java.rmi.NotBoundException e) {
            throw new RemoteException("No Panda at " + pandaIP, e);
        }
    }

    public Set getPandas() {
        return new TreeSet(pandas);
    }

    public ArrayList getPeerList(String PandaIP) throws RemoteException {
        return panda(PandaIP).getPeerList();
    }

    public String addUDPPeer(String PandaIP, String PeerIP) throws RemoteException {
        return panda(PandaIP).addUDPPeer(PeerIP);
    }

    public String deleteUDPPeer(String PandaIP, String PeerIP) throws RemoteException {
        return panda(PandaIP).deleteUDPPeer(PeerIP);
    }

    public String removeAllPeers(String PandaIP) throws RemoteException {
        return panda(PandaIP).removeAllPeers();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        RMIServerSocketFactory ssf = port -> new ServerSocket(port, 50, loopback);
        KangarooServer kangaroo = new KangarooServer(new TreeSet(Arrays.asList(args).subList(1, args.length)));
        Registry registry = LocateRegistry.createRegistry(Integer.parseInt(args[0]), null, ssf);
        registry.rebind("kangaroo", UnicastRemoteObject.exportObject(kangaroo, 0, null, ssf));
        System.out.println("Kangaroo on port " + args[0] + " for " + kangaroo.getPandas());
    }
}
