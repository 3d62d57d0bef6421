/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

public class MNode {

    public String name;

    public String ipAddress;

    public MCluster cluster;

    public MFarm farm;

    public MNode(String name, MCluster cluster, MFarm farm) {
        this(name, null, cluster, farm);
    }

    public MNode(String name, String ipAddress, MCluster cluster, MFarm farm) {
        this.name = name;
        this.ipAddress = ipAddress;
        this.cluster = cluster;
        this.farm = farm;
    }

    public String getName() {
        return name;
    }

    public String getClusterName() {
        return (cluster == null) ? null : cluster.name;
    }

    public String getFarmName() {
        return (farm == null) ? null : farm.name;
    }
}
