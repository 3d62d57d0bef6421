/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

public class MCluster {

    public String name;

    public MFarm farm;

    public MCluster() {
    }

    public MCluster(String name, MFarm farm) {
        this.name = name;
        this.farm = farm;
    }
}
