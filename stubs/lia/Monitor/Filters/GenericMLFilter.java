/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.Filters;

/**
 * A filter gets every result through notifyResult and is asked for its own results every
 * getSleepTime() ms.
 */
public abstract class GenericMLFilter {

    protected String farmName;

    public GenericMLFilter(String farmName) {
        this.farmName = farmName;
    }

    public abstract void notifyResult(Object o);

    public abstract long getSleepTime();

    public abstract Object expressResults();
}
