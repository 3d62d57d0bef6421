/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. Only the members that Ape and ApeTrigger call are here.
 */
package lia.Monitor.monitor;

/**
 * Base of the modules: keeps the node the module reports for and its module info.
 */
public class cmdExec {

    public MNode Node;

    public MonModuleInfo info = new MonModuleInfo();

    public cmdExec(String name) {
        info.name = name;
    }

    public MonModuleInfo init(MNode node, String arg) {
        Node = node;
        return info;
    }

    public MonModuleInfo init(MNode node, String arg, String param) {
        Node = node;
        return info;
    }
}
