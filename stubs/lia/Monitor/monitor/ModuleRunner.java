/*
 * Stand-in for the monitoring service that loads Ape (a module) and ApeTrigger (a filter): the
 * service itself is an outside program. This runner does the service's part and no more.
 */
package lia.Monitor.monitor;

import edu.taldetor.hep.ape.Ape;
import edu.taldetor.hep.ape.ApeTrigger;

import java.util.Vector;

import lia.Monitor.Filters.GenericMLFilter;

/**
 * Usage: ModuleRunner [ClusterName [FarmName]]. Runs Ape every 3 s on this node, prints its
 * results and hands them to an ApeTrigger, which is asked for its results every getSleepTime().
 */
public class ModuleRunner {

    public static void main(String[] args) throws Exception {
        String cluster = (args.length > 0) ? args[0] : "Reflector";
        MFarm farm = new MFarm((args.length > 1) ? args[1] : "PandaFarm");

        MonitoringModule module = new Ape();
        module.init(new MNode("localhost", new MCluster(cluster, farm), farm), "ClusterName=" + cluster);
        GenericMLFilter filter = new ApeTrigger(farm.name);

        long lastExpress = System.currentTimeMillis();
        while (true) {
            Vector results = (Vector) module.doProcess();
            for (int i = 0; i < results.size(); i++) {
                System.out.println(" --> [ " + i + " ] = " + results.elementAt(i));
            }
            filter.notifyResult(results);
            if (System.currentTimeMillis() - lastExpress >= filter.getSleepTime()) {
                filter.expressResults();
                lastExpress = System.currentTimeMillis();
            }
            Thread.sleep(3000L);
        }
    }
}
