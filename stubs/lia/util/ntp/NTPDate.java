/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.util.ntp;

/**
 * The service's clock; this stand-in reads the local clock.
 */
public class NTPDate {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
