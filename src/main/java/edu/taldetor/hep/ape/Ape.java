package edu.taldetor.hep.ape;

import edu.taldetor.hep.panda.Meeting;
import edu.taldetor.hep.panda.host.HostInfo;
import edu.taldetor.hep.panda.im.IMessengerInfo;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;
import edu.taldetor.hep.panda.router.PeerInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lia.Monitor.monitor.MCluster;
import lia.Monitor.monitor.MFarm;
import lia.Monitor.monitor.MNode;
import lia.Monitor.monitor.MonModuleInfo;
import lia.Monitor.monitor.MonitoringModule;
import lia.Monitor.monitor.Result;
import lia.Monitor.monitor.cmdExec;
import lia.Monitor.monitor.eResult;
import lia.util.ntp.NTPDate;

/**
 * Monitoring module that polls a Panda server over RMI and reports
 * status, peers, users, proxies, hosts and meetings.
 */
public class Ape extends cmdExec implements MonitoringModule {

    /**
     * resTypes is a String array with all the parameters used by this module
     * format for this string is like : <br>
     * resTypes = new String[] { "resTypes_1","resTypes_2","resTypes_3"}
     */
    public static String resTypes[] = new String[] {};

    /**
     * Provide this module's OS.
     */
    public static String osName = "Linux";

    /**
     * Keep this module name
     */
    private static String ModuleName = null;

    Properties buildInfo;
    String build = "";

    RemoteMonitorInterface rmiServer = null;
    String server = "localhost";
    String port = "2091";
    boolean connected = false;

    private final static transient Logger logger = Logger.getLogger("edu.taldetor.hep.ape.Ape");

    ArrayList oldPeerList = null;
    ArrayList oldPresenceList = null;

    private byte counter = 0;
    private final byte delay = 20;
    private long oldtime = 0;
    private long oldtime2 = 0;
    private long delayMS = 1 * 60 * 1000; //i.e. 1 min

    private final boolean DEBUG = true;

    /**
     * Default constructor.
     */
    public Ape() {
        // ModuleName is static and is assigned only further down, so the first instance passes
        // null here; later instances pass the class name.
        super(ModuleName);
        //this will be updated after init(Node,arg) so do not care now...
        Node = new MNode("localhost", new MCluster(), new MFarm());
        info.ResTypes = resTypes;

        //keep ModuleName -- for any case...
        ModuleName = this.getClass().getName();

        // If the build properties resource cannot be read, the exception is only printed and build
        // stays empty.
        getBuildInfo();
        System.out.println(ModuleName + " " + build);
    }

    public void connect() {
        server = Node.getName();
        rmiServer = null;
        try {
            System.out.println("Connecting to " + server + ":" + port);
            // The port string is parsed on every connect; a non-numeric value ends up in the catch
            // and leaves connected false.
            Registry registry = LocateRegistry.getRegistry(server, (new Integer(port)).intValue());
            rmiServer = (RemoteMonitorInterface)registry.lookup("pandaPresence");
            connected = true;
            System.out.println("Connected! ");
        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
            System.out.println("Exception in connect()");
        }
    }

    public String eResult_toString(eResult er) {

        String ans = " --> \t" + er.NodeName + "\t " + er.ClusterName + "\t" + er.FarmName + "\tTime = " + new Date(er.time);
        for (int i = 0; i < er.param_name.length; i++) {
            // String arrays are printed through an explicit cast; any other param array is printed
            // element by element as is.
            if (er.param instanceof String[]) {
                ans += "     * " + er.param_name[i] + " = \t" + ((String[]) er.param)[i];
            } else {
                ans += "     * " + er.param_name[i] + " = \t" + er.param[i];
            }
        }
        return ans;
    }

    private void getBuildInfo() {
        ClassLoader classloader = this.getClass().getClassLoader();
        try {
            URL url = classloader.getResource("resources/ApeBuild.properties");
            buildInfo = new Properties();
            InputStream inputstream;
            inputstream = url.openStream();
            buildInfo.load(inputstream);
            inputstream.close();

            build = "Build " + buildInfo.getProperty("build.number") + " " + buildInfo.getProperty("build.timestamp") + " " + buildInfo.getProperty("build.user.name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The module does not allow itself to be suspended.
     */
    public boolean canSuspend() {
        return false;
    }

    public Vector updateStatus() {
        if (DEBUG) out("updateStatus");
        Vector results = new Vector();
        Result rr = null;
        String[] params = {"Status"};

        rr = new Result(Node.getFarmName(), Node.getClusterName(), Node.getName(), ModuleName, params);

        // 1 when connected to the Panda server, -1 otherwise
        rr.param[0] = connected ? 1 : -1;

        //set time
        rr.time = NTPDate.currentTimeMillis();

        results.add(rr);

        return results;
    }

    public Vector updateVersion() throws RemoteException {
        if (DEBUG) out("updateVersion");
        Vector results = new Vector();
        eResult rr = null;
        String[] params = {"Version"};

        rr = new eResult(Node.getFarmName(), Node.getClusterName(), Node.getName(), ModuleName, params);

        String version = "";
        try {
            version = rmiServer.versionID();
        } catch (Exception e3) {
            connected = false;
            // On failure no Version result is produced at all for this cycle.
            return results;
        }
        rr.param[0] = "Panda " + version + " Ape " + build;
        rr.time = NTPDate.currentTimeMillis();

        results.add(rr);

        return results;
    }

    private boolean equalsPeerInfo(PeerInfo a, PeerInfo b) {

        // Peers are matched on host_IP alone; a null on either side never matches, so such a peer
        // is never treated as the same peer across polls.
        if (a == null || b == null) return false;

        if ((a.host_IP == null) || (b.host_IP == null)) return false;

        return (a.host_IP.equals(b.host_IP));
    }

    /*
     * check this list of peers with the last list of peers and see which peers
     * are not alive anymore and return and eResult vector with them (where param is null)
     */
    private Vector checkRemovePeers(ArrayList newPeerList) {

        Vector retV = new Vector();

        // Returns null rather than an empty Vector when there was no previous list; callers test
        // for null before adding.
        if ((oldPeerList == null) || (oldPeerList.size() == 0)) return null;

        PeerInfo oldPeerInfo;
        PeerInfo newPeerInfo;

        if (newPeerList != null) {

            for (int i = 0; i < oldPeerList.size(); i++) {
                oldPeerInfo = (PeerInfo) oldPeerList.get(i);

                boolean found = false;

                for (int j = 0; j < newPeerList.size(); j++) {
                    newPeerInfo = (PeerInfo) newPeerList.get(j);

                    if (equalsPeerInfo(newPeerInfo, oldPeerInfo)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    retV.add(new eResult(Node.getFarmName(), "Peers", oldPeerInfo.host_IP, null, null));
                    logger.log(Level.INFO, "Ape :- Removing peer [ " + oldPeerInfo.host_IP + " ]");
                }
            } // end for on the oldPeerList

            return retV;

        }

        if (oldPeerList == null) {
            return null;
        }

        // A null new list means the RMI call failed; one eResult with a null node name stands for
        // the whole "Peers" cluster being removed.
        retV.add(new eResult(Node.getFarmName(), "Peers", null, null, null));

        logger.log(Level.INFO, "Ape :- Removing all peers");

        return retV;
    }

    public Vector updatePeers() throws RemoteException {
        if (DEBUG) out("updatePeers");

        Vector results = new Vector();
        Result rr = null;
        PeerInfo peerInfo = null;
        String[] params = {
            "socketType",
            "Quality",
            "LostPackages",
            "PacketsLost",
            "PacketsRcv",
            "ReceiveBandwidth",
            "SendBandwidth"
        };

        ArrayList peerList = null;
        try {
            peerList = rmiServer.getPeerList();
        } catch (Throwable t) {
            connected = false;
            logger.log(Level.WARNING, " updatePeers() got EXC ", t);
        }
        if (peerList != null) {
            for (int i = 0; i < peerList.size(); i++) {
                peerInfo = (PeerInfo) peerList.get(i);
                rr = new Result(Node.getFarmName(), "Peers", peerInfo.host_IP, ModuleName, params);
                int j = 0;

                // With no previous poll there is nothing to diff against, so cumulative totals are
                // reported and quality/loss default to 100 and 0.
                if ((oldPeerList == null) || (oldPeerList.size() == 0)) {

                    rr.param[j++] = peerInfo.socketType;
                    rr.param[j++] = 100.;
                    rr.param[j++] = 0.;
                    rr.param[j++] = peerInfo.totalPacketseqLost;
                    rr.param[j++] = peerInfo.totalPacketseqRcv;
                    rr.param[j++] = peerInfo.totalReceiveBandwidth;
                    rr.param[j++] = peerInfo.totalSendBandwidth;

                } else {

                    boolean found = false;
                    PeerInfo oldPeerInfo;

                    for (int k = 0; k < oldPeerList.size(); k++) {
                        oldPeerInfo = (PeerInfo) oldPeerList.get(k);

                        if (equalsPeerInfo(peerInfo, oldPeerInfo)) {
                            found = true;

                            rr.param[j++] = peerInfo.socketType;

                            long oldPacketsRcv = oldPeerInfo.totalPacketseqRcv;
                            long newPacketsRcv = peerInfo.totalPacketseqRcv;

                            long oldPacketsLost = oldPeerInfo.totalPacketseqLost;
                            long newPacketsLost = peerInfo.totalPacketseqLost;

                            // A poll where either count changed reports the interval's quality
                            // and loss.
                            if ((newPacketsRcv - oldPacketsRcv) != 0 || (newPacketsLost - oldPacketsLost) != 0) {

                                // counters went backwards: treat as overflow / restart
                                if (oldPacketsRcv > newPacketsRcv) {
                                    oldPacketsRcv = 0;

                                    if (DEBUG) System.out.println(new Date() + " overflowRcv");
                                    if (DEBUG) System.out.println("oldPacketsRcv: " + oldPacketsRcv);
                                    if (DEBUG) System.out.println("newPacketsRcv: " + newPacketsRcv);
                                }

                                if (oldPacketsLost > newPacketsLost) {
                                    oldPacketsLost = 0;

                                    if (DEBUG) System.out.println(new Date() + " overflowLost");
                                    if (DEBUG) System.out.println("oldPacketsLost: " + oldPacketsLost);
                                    if (DEBUG) System.out.println("newPacketsLost: " + newPacketsLost);
                                }

                                // Deltas since the last poll, e.g. received 1000 to 1090 and lost
                                // 10 to 20 give totalPackets = 90 + 10 = 100 and packetsLost = 10,
                                // so quality is 90.0 and loss is 10.0 %.
                                long totalPackets = (newPacketsRcv - oldPacketsRcv) + (newPacketsLost - oldPacketsLost);
                                long packetsLost = newPacketsLost - oldPacketsLost;

                                rr.param[j++] = 100.0 - (((double) packetsLost / (double) totalPackets) * 100.0); // quality
                                rr.param[j++] = ((double) packetsLost / (double) totalPackets) * 100.0;  // packet loss in %

                            } else {

                                // no packets received or lost since the last poll
                                rr.param[j++] = 100.;  // quality
                                rr.param[j++] = 0.;    // packet loss in %
                            }

                            // These use the possibly reset old values, so after a counter restart
                            // the reported delta equals the new total.
                            rr.param[j++] = newPacketsLost - oldPacketsLost;
                            rr.param[j++] = newPacketsRcv - oldPacketsRcv;

                            rr.param[j++] = peerInfo.totalReceiveBandwidth - oldPeerInfo.totalReceiveBandwidth;
                            rr.param[j++] = peerInfo.totalSendBandwidth - oldPeerInfo.totalSendBandwidth;

                            break;

                        }

                    }

                    // A peer that was absent last time is handled like the first poll: raw totals,
                    // quality 100, loss 0.
                    if (!found) {

                        rr.param[j++] = peerInfo.socketType;
                        rr.param[j++] = 100.;  // quality
                        rr.param[j++] = 0.0;  // lost packages in %

                        rr.param[j++] = peerInfo.totalPacketseqLost;
                        rr.param[j++] = peerInfo.totalPacketseqRcv;

                        rr.param[j++] = peerInfo.totalReceiveBandwidth;
                        rr.param[j++] = peerInfo.totalSendBandwidth;
                    }

                } // end if oldList

                rr.time = NTPDate.currentTimeMillis();
                results.add(rr);
            } // end for on the list of peerInfo's
        }

        // The removal check must run before oldPeerList is replaced, because it compares the
        // previous poll against this one.
        Vector notifResults = this.checkRemovePeers(peerList);
        // After a failed RMI call this stores null, so the next successful poll treats every peer
        // as new and reports raw totals instead of deltas.
        oldPeerList = peerList;

        if ((notifResults != null) && (notifResults.size() > 0)) {
            results.addAll(notifResults);
        }

        return results;
    }

    public Vector updateProxys() throws RemoteException {
        if (DEBUG) out("updateProxys");
        Vector results = new Vector();
        Result rr = null;
        HostInfo hostInfo = null;
        String[] params = {
            "socketType",
            "audioPortRcv",
            "videoPortRcv",
            "videoMode",
            "type",
            "roomID",
            "imEncrypted",
            "audioEncrypted",
            "videoEncrypted",
            "packetLoss05",
            "packetLoss10",
            "packetLoss15"
        };

        ArrayList proxyList = null;
        try {
            proxyList = rmiServer.getProxyList();
        } catch (Exception e2) {
            connected = false;
            return results;
        }
        for (int i = 0; i < proxyList.size(); i++) {
            hostInfo = (HostInfo) proxyList.get(i);
            rr = new Result(Node.getFarmName(), "Proxy", hostInfo.hostIP, ModuleName, params);

            int j = 0;
            rr.param[j++] = hostInfo.socketType;
            rr.param[j++] = hostInfo.audioPortRcv;
            rr.param[j++] = hostInfo.videoPortRcv;
            rr.param[j++] = hostInfo.videoMode;
            rr.param[j++] = hostInfo.type;
            rr.param[j++] = hostInfo.roomID;
            // Boolean flags are sent as 1 or 0 so they fit numeric parameters.
            rr.param[j++] = (hostInfo.imEncrypted) ? 1 : 0;
            rr.param[j++] = (hostInfo.audioEncrypted) ? 1 : 0;
            rr.param[j++] = (hostInfo.videoEncrypted) ? 1 : 0;

            rr.param[j++] = hostInfo.packetLoss05;
            rr.param[j++] = hostInfo.packetLoss10;
            rr.param[j++] = hostInfo.packetLoss15;

            rr.time = NTPDate.currentTimeMillis();
            results.add(rr);
        }//end for
        return results;
    }

    private boolean equalsPresenceInfo(IMessengerInfo a, IMessengerInfo b) {

        if (a == null || b == null) return false;

        // Presences match only when both userID and meetingID agree, so a user moving to another
        // meeting shows up as removal of the old node plus a new one.
        if (a.imP.user.userID != b.imP.user.userID) return false;

        if (a.imP.meetingID != b.imP.meetingID) return false;

        return true;
    }

    /*
     * check this list of users with the last list of users and see which users
     * are not logged anymore and return and eResult vector with them (where param is null)
     */
    private Vector checkRemovePresences(ArrayList newPresenceList) {

        Vector retV = new Vector();

        if ((oldPresenceList == null) || (oldPresenceList.size() == 0)) return null;

        IMessengerInfo oldIMInfo;
        IMessengerInfo newIMInfo;

        if (newPresenceList != null) {

            for (int i = 0; i < oldPresenceList.size(); i++) {
                oldIMInfo = (IMessengerInfo) oldPresenceList.get(i);

                // Only local-proxy presences are reported in updatePresences, so only those are
                // compared here; the new list is filtered the same way.
                if (!oldIMInfo.isLocalProxy) continue;

                boolean found = false;

                for (int j = 0; j < newPresenceList.size(); j++) {
                    newIMInfo = (IMessengerInfo) newPresenceList.get(j);

                    if (!newIMInfo.isLocalProxy) continue;

                    if (equalsPresenceInfo(oldIMInfo, newIMInfo)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {

                    // This name must be built exactly as in updatePresences
                    // (lastName#userID#meetingID) so the removal targets the node that was
                    // published.
                    String userNode = oldIMInfo.imP.user.lastName + "#" + oldIMInfo.imP.user.userID + "#" + oldIMInfo.imP.meetingID;

                    retV.add(new eResult(Node.getFarmName(), "Users", userNode, null, null));
                    logger.log(Level.INFO, "Ape:- Removing user [ " + userNode + " ]");
                }
            } // end for on the oldPresenceList

            return retV;

        }

        // A null new list means the presences could not be fetched; one eResult with a null node
        // name removes the whole "Users" cluster.
        retV.add(new eResult(Node.getFarmName(), "Users", null, null, null));

        logger.log(Level.INFO, "Ape:- Removing all users");

        return retV;
    }

    public Vector updatePresences() throws RemoteException {
        if (DEBUG) out("updatePresences");
        Vector results = new Vector();
        Result res = null;
        eResult eres = null;
        IMessengerInfo iMessengerInfo = null;
        ArrayList presenceList = null;
        ArrayList proxyList = null;
        try {
            presenceList = rmiServer.getPresences();
            proxyList = rmiServer.getProxyList();
        } catch (Exception e4) {
            connected = false;

            // presenceList is still null if getPresences itself failed, which produces the
            // remove-all-users notice; if only getProxyList failed, removals are computed against
            // the fetched list.
            Vector notifResults = checkRemovePresences(presenceList);
            oldPresenceList = presenceList;

            if ((notifResults != null) && (notifResults.size() > 0)) {
                results.addAll(notifResults);
            }

            return results;
        }

        //update Users{} at start
        Hashtable proxyTable = new Hashtable();
        for (int i = 0; i < proxyList.size(); i++) {
            HostInfo hostInfo = (HostInfo) proxyList.get(i);
            proxyTable.put(hostInfo.hostIP, hostInfo);
        }

        int audioClients = 0;
        int videoClients = 0;
        int clients = 0;
        String[] paramsDouble = {
            "socketType",
            "meetingID",
            "audioSend",
            "videoSend",
            "packetLoss"
        };
        for (int i = 0; i < presenceList.size(); i++) {
            iMessengerInfo = (IMessengerInfo) presenceList.get(i);
            // Presences not on the local proxy are skipped and are not counted in the Audio, Video
            // and Clients totals.
            if (!iMessengerInfo.isLocalProxy) continue;
            String userNode = iMessengerInfo.imP.user.lastName + "#" + iMessengerInfo.imP.user.userID + "#" + iMessengerInfo.imP.meetingID;
            res = new Result(Node.getFarmName(), "Users", userNode, ModuleName, paramsDouble);

            if (iMessengerInfo.imP.audioTool != null) audioClients++;
            if (iMessengerInfo.imP.videoTool != null) videoClients++;
            clients++;

            int j = 0;
            // TCP is reported as 0, any other transport as 1.
            res.param[j++] = (iMessengerInfo.isTcp) ? 0 : 1;
            res.param[j++] = iMessengerInfo.imP.meetingID;
            res.param[j++] = (iMessengerInfo.imP.audioSend) ? 1 : 0;
            res.param[j++] = (iMessengerInfo.imP.videoSend) ? 1 : 0;
            // The presence's host is looked up among the proxies by IP, so packetLoss here is that
            // proxy's packetLoss05 value, or 0 when that proxy is no longer in the list.
            HostInfo proxyInfo = (HostInfo) proxyTable.get(iMessengerInfo.host);
            res.param[j++] = (proxyInfo != null) ? proxyInfo.packetLoss05 : 0;

            res.time = NTPDate.currentTimeMillis();

            results.add(res);
        }

        //update Users{} only when delay passed
        if (hasDelayPassed()) {

            if (DEBUG) out("updatePresences2");

            String[] paramsString = {"host", "email", "location", "community"};
            for (int i = 0; i < presenceList.size(); i++) {
                iMessengerInfo = (IMessengerInfo) presenceList.get(i);

                if (!iMessengerInfo.isLocalProxy) continue;

                String userNode = iMessengerInfo.imP.user.lastName + "#" + iMessengerInfo.imP.user.userID + "#" + iMessengerInfo.imP.meetingID;

                eres = new eResult(Node.getFarmName(), "Users", userNode, ModuleName, paramsString);

                int j = 0;
                eres.param[j++] = iMessengerInfo.host;
                eres.param[j++] = iMessengerInfo.imP.user.email;

                eres.param[j++] = (iMessengerInfo.imP.user.location != null) ? iMessengerInfo.imP.user.location : "";

                eres.time = NTPDate.currentTimeMillis();
                results.add(eres);
            } // end for on the presences
        } // end if has delay passed

        String[] params2 = {"Audio", "Video", "Clients"};
        res = new Result(Node.getFarmName(), Node.getClusterName(), Node.getName(), ModuleName, params2);
        res.param[0] = audioClients;
        res.param[1] = videoClients;
        res.param[2] = clients;
        res.time = NTPDate.currentTimeMillis();
        results.add(res);

        // Compared before oldPresenceList is replaced, for the same reason as in updatePeers.
        Vector notifResults = this.checkRemovePresences(presenceList);
        oldPresenceList = presenceList;

        if ((notifResults != null) && (notifResults.size() > 0)) {
            results.addAll(notifResults);
        }

        return results;
    }

    public Vector updateMeetings() throws RemoteException {
        if (DEBUG) out("updateMeetings");
        Vector results = new Vector();
        eResult err = null;
        Meeting meeting = null;

        ArrayList vrList = null;

        ArrayList meetingList = null;
        try {
            meetingList = rmiServer.getMeetings();
            vrList = rmiServer.getVRs();
        } catch (Exception e5) {
            e5.printStackTrace();
            connected = false;
            return results;
        }

        String[] paramsString = {"community", "start", "end"};
        for (int i = 0; i < meetingList.size(); i++) {
            meeting = (Meeting) meetingList.get(i);
            // vrList is searched with the room id in String form, so a meeting is reported only if
            // its pandaVRID appears there as a String.
            if (vrList.contains(String.valueOf(meeting.pandaVRID))) {
                String nodeName = meeting.title + "#" + meeting.pandaVRID;
                err = new eResult(Node.getFarmName(), "Meetings", nodeName, ModuleName, paramsString);

                int j = 0;
                err.param[j++] = (meeting.community != null) ? meeting.community : "";

                if (meeting.start != null) err.param[j++] = meeting.start.toString();
                else err.param[j++] = "";

                if (meeting.end != null) err.param[j++] = meeting.end.toString();
                else err.param[j++] = "";

                err.time = NTPDate.currentTimeMillis();
                results.add(err);
            }
        }
        return results;
    }

    public Vector updateVRs() throws RemoteException {
        if (DEBUG) out("updateVRs");

        Vector results = new Vector();
        Result rr = null;
        String[] params = {"VirtualRooms"};
        ArrayList vrList = null;
        try {
            vrList = rmiServer.getVRs();
        } catch (Exception e6) {
            connected = false;
        }
        rr = new Result(Node.getFarmName(), Node.getClusterName(), Node.getName(), ModuleName, params);

        int j = 0;
        // On RMI failure this still reports a result, with 0 rooms, rather than returning an empty
        // Vector.
        rr.param[j++] = (vrList != null) ? vrList.size() : 0;

        rr.time = NTPDate.currentTimeMillis();
        results.add(rr);
        return results;
    }

    public Vector updateMemInfo() throws RemoteException {
        if (DEBUG) out("updateMemInfo");
        Vector results = new Vector();
        Result res = null;
        String[] params = {"PandaTotalMemory", "PandaFreeMemory", "PandaMaxMemory"};
        long totalMemory = 0;
        long freeMemory = 0;
        long maxMemory = 0;
        try {
            totalMemory = rmiServer.getTotalMemory();
            freeMemory = rmiServer.getFreeMemory();
            maxMemory = rmiServer.getMaxMemory();

        } catch (Exception e6) {
            connected = false;
            return results;
        }
        // values reported in MB
        res = new Result(Node.getFarmName(), Node.getClusterName(), Node.getName(), ModuleName, params);
        // Bytes converted to MB, e.g. 268435456 bytes gives 256.0.
        res.param[0] = totalMemory / 1024.0 / 1024.0;
        res.param[1] = freeMemory / 1024.0 / 1024.0;
        res.param[2] = maxMemory / 1024.0 / 1024.0;

        res.time = NTPDate.currentTimeMillis();
        results.add(res);
        return results;
    }

    public Vector updateHosts() throws RemoteException {
        if (DEBUG) out("updateHosts");
        Vector results = new Vector();
        Result res = null;
        String[] paramsDouble = {"audioPortRcv", "videoPortRcv", "videoMode", "type", "roomID", "packetLoss"};
        ArrayList hostList = null;
        try {
            hostList = rmiServer.getHostList();
        } catch (Exception e7) {
            connected = false;
            return results;
        }
        for (int i = 0; i < hostList.size(); i++) {
            HostInfo host = (HostInfo) hostList.get(i);
            res = new Result(Node.getFarmName(), "Host",
                    host.hostIP, ModuleName, paramsDouble);

            int j = 0;
            res.param[j++] = host.audioPortRcv;
            res.param[j++] = host.videoPortRcv;
            res.param[j++] = host.videoMode;
            res.param[j++] = host.type;
            res.param[j++] = host.roomID;
            res.param[j++] = host.packetLoss05;

            res.time = NTPDate.currentTimeMillis();
            results.add(res);

        }
        return results;
    }

    public Vector updateObjects() throws RemoteException {
        Vector results = new Vector();
        eResult rr = null;
        IMessengerInfo iMessengerInfo = null;
        String[] params = new String[]{"UserObject"};
        ArrayList presenceList;
        try {
            //get the list of PresenceObjects
            presenceList = rmiServer.getPresences();
        } catch (Exception e) {
            connected = false;
            return results;
        }

        for (int i = 0; i < presenceList.size(); i++) {
            iMessengerInfo = (IMessengerInfo) presenceList.get(i);

            // Only first name, last name and email are copied into the object published for each
            // presence.
            MyUser user = new MyUser();
            user.firstName = iMessengerInfo.imP.user.firstName;
            user.lastName = iMessengerInfo.imP.user.lastName;
            user.email = iMessengerInfo.imP.user.email;

            rr = new eResult(Node.getFarmName(), "Objects", iMessengerInfo.imP.user.name(), ModuleName, params);

            int j = 0;

            rr.param[j++] = user;
            rr.time = NTPDate.currentTimeMillis();
            results.add(rr);

        }

        return results;
    }

    public Vector updateTest() throws RemoteException {
        //update what you need for testing
        Vector results = new Vector();
        eResult eresult = null;
        Result result;

        String[] paramsString = new String[]{"TestParamString"};
        String[] paramsDouble = new String[]{"TestParamDouble"};

        eresult = new eResult(Node.getFarmName(), "TestCluster", "Test", ModuleName, paramsString);
        result = new Result(Node.getFarmName(), "TestCluster", "Test", ModuleName, paramsDouble);

        eresult.param[0] = "this is a string";
        eresult.time = NTPDate.currentTimeMillis();

        Random rand = new Random();
        result.param[0] = rand.nextDouble();

        results.add(eresult);
        results.add(result);

        return results;
    }

    public Object doProcess() throws Exception {
        Vector results = new Vector();

        try {

            // Every failing RMI call sets connected to false, so the next cycle retries the
            // registry lookup here.
            if (!connected) {
                connect();
            }

            //updateStatus, updatePeers and updatePresences - on every call
            results.addAll(this.updateStatus());
            results.addAll(this.updatePeers());
            results.addAll(this.updatePresences());

            if (hasDelayPassed()) {

                results.addAll(this.updateVersion());
                results.addAll(this.updateMeetings());
                results.addAll(this.updateVRs());
                results.addAll(this.updateHosts());
                results.addAll(this.updateProxys());
                results.addAll(this.updateMemInfo());
            }
            //updateStatus		- always
            results.addAll(this.updateStatus());

            // oldtime is reset only here, after every delayed update has run, so the check above
            // and the one inside updatePresences give the same answer within one call. Moving this
            // reset earlier would make the later checks see a fresh timestamp and skip the
            // once-a-minute work.
            if (this.hasDelayPassed()) {
                oldtime = NTPDate.currentTimeMillis();
            }

            if (this.has10MinPassed()) {
                oldtime2 = NTPDate.currentTimeMillis();
            }

        } catch (Throwable t) {
            logger.log(Level.WARNING, " Ape got exc doProcess() ", t);
        }

        counter++;

        return results;
    }

    private boolean hasDelayPassed() {
        // oldtime starts at 0, so the very first call always counts as "delay passed" and the slow
        // updates run on the first cycle; after that they run at most once per delayMS (60000 ms).
        if ((NTPDate.currentTimeMillis() - oldtime) >= delayMS) return true;
        return false;
    }

    private boolean has10MinPassed() {
        if ((NTPDate.currentTimeMillis() - oldtime2) >= (10 * 60 * 1000)) return true;
        return false;
    }

    private void out(String s) {
        Date d = new Date();
        System.out.println(d + " Ape debug: " + s);
    }

    /**
     * Main function.
     */
    public static void main(String args[]) {

        // args[0] is either a host name or the literal "removeAllPeers()", in which case args[1]
        // is the server to contact.
        String host = args[0];

        Ape ape = new Ape();

        String address = null;

        if (host.equalsIgnoreCase("removeAllPeers()")) {
            System.out.println("calling removeAllPeers()");

            String server = args[1];
            String port = "2091";

            RemoteMonitorInterface rmiServer = null;

            try {
                System.out.println("0Connecting to " + server + ":" + port);
                Registry registry = LocateRegistry.getRegistry(server, (new Integer(port)).intValue());
                rmiServer = (RemoteMonitorInterface)registry.lookup("pandaPresence");

                System.out.println("0Connected!");

                System.out.println(rmiServer.deleteUDPPeer("203.0.113.41"));
                System.out.println(rmiServer.removeAllPeers());

                System.out.println();

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("0Exception in connect");
            }

            //exit Ape
            return;

        } else {
            try {
                address = (InetAddress.getByName(host)).getHostAddress();
            } catch (Exception ue) {
                System.out.println(" Can not get ip for node " + ue);
                // A host that cannot be resolved ends the program, since the node needs its IP
                // address.
                System.exit(-1);
            }
        }

        //init Ape
        ape.init(new MNode(args[0], address, null, null), null, null);

        //call process periodically
        while (true) {
            try {

                Object result = ape.doProcess();
                if (result == null) {
                    System.out.println(" Null result returned ");
                } else {
                    if (result instanceof Vector) {
                        Vector retv = (Vector) result;
                        if (retv.size() > 0) {
                            System.out.println("size: " + retv.size());
                            for (int i = 0; i < retv.size(); i++) {
                                System.out.println(" --> [ " + i + " ] = " + retv.elementAt(i));
                            }
                        } else {
                            System.out.println(" Got a Vector() with it's size() == 0");
                        }
                    } else {
                        System.out.println(" I should have got a Vector()...hmmm ");
                    }
                }
                // Polls every 3 s; exceptions are printed and the loop keeps going.
                Thread.sleep(3000L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Initializes the module; the cluster name is taken from "ClusterName=" in arg,
     * defaulting to "Reflector".
     */
    public MonModuleInfo init(MNode Node, String arg) {
        // The superclass init runs first; the Node it receives is then replaced by one whose
        // cluster carries the parsed name.
        super.init(Node, arg);

        String cName = null;
        if (arg == null) {
            cName = "Reflector";
        } else {
            int index = arg.indexOf("ClusterName=");
            if (index == -1) {
                cName = "Reflector";
            } else {
                // Everything after "ClusterName=" is taken, trimmed, to the end of arg, e.g.
                // "ClusterName= Panda " gives "Panda"; an empty remainder falls back to
                // "Reflector".
                cName = arg.substring(index + "ClusterName=".length()).trim();
                if (cName.length() == 0) cName = "Reflector";
            }
        }

        this.Node = new MNode(Node.getName(), new MCluster(cName, Node.farm), Node.farm);
        this.info.ResTypes = resTypes;

        System.out.println("Module " + ModuleName + " init");

        // Connects once at init; later reconnects happen from doProcess.
        connect();
        return this.info;
    }

    public String[] ResTypes() {
        return resTypes;
    }

    public String getOsName() {
        return osName;
    }

    /**
     * The module is run repeatedly rather than once.
     */
    public boolean isRepetitive() {
        return true;
    }

    public MonModuleInfo getInfo() {
        return info;
    }
} // end of class Ape
