/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

import java.util.Date;

/**
 * Numeric values of one node, one per parameter name.
 */
public class Result {

    public String FarmName;
    public String ClusterName;
    public String NodeName;
    public String Module;
    public String[] param_name;
    public double[] param;
    public long time;

    public Result(String farm, String cluster, String node, String module, String[] names) {
        FarmName = farm;
        ClusterName = cluster;
        NodeName = node;
        Module = module;
        param_name = names;
        param = (names == null) ? null : new double[names.length];
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(FarmName + "/" + ClusterName + "/" + NodeName + " " + new Date(time));
        for (int i = 0; param_name != null && i < param_name.length; i++) {
            sb.append(" ").append(param_name[i]).append("=").append(param[i]);
        }
        return sb.toString();
    }
}
