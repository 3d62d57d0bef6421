/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

/**
 * A filter's subscription predicate; the stand-in service subscribes a filter to every result.
 */
public class monPredicate {
}
