/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

public class MFarm {

    public String name;

    public MFarm() {
    }

    public MFarm(String name) {
        this.name = name;
    }
}
