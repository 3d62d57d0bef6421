/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

import java.util.Date;

/**
 * Object values of one node, one per parameter name; with no names it tells the service to remove
 * the node (or, with no node, the whole cluster).
 */
public class eResult {

    public String FarmName;
    public String ClusterName;
    public String NodeName;
    public String Module;
    public String[] param_name;
    public Object[] param;
    public long time;

    public eResult(String farm, String cluster, String node, String module, String[] names) {
        FarmName = farm;
        ClusterName = cluster;
        NodeName = node;
        Module = module;
        param_name = names;
        param = (names == null) ? null : new Object[names.length];
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(FarmName + "/" + ClusterName + "/" + NodeName + " " + new Date(time));
        if (param_name == null) {
            return sb.append(" removed").toString();
        }
        for (int i = 0; i < param_name.length; i++) {
            sb.append(" ").append(param_name[i]).append("=").append(param[i]);
        }
        return sb.toString();
    }
}
