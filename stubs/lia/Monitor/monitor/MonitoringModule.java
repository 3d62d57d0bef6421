/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

/**
 * What the service calls on a module: init once, then doProcess repeatedly.
 */
public interface MonitoringModule {

    public MonModuleInfo init(MNode node, String arg);

    public Object doProcess() throws Exception;
}
