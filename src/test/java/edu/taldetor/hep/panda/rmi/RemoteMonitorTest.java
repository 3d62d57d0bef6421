/*
 * Checks remote calls on the Panda started through Manager.main, using the stub from
 * TestPandas.mainRmi. The tests cover the Ape monitoring report, exec, clearLogs, the server
 * clock, and linking to a Kangaroo server.
 */
package edu.taldetor.hep.panda.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.taldetor.hep.ape.Ape;
import edu.taldetor.hep.kangaroo.KangarooServer;
import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.TestPandas;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.Vector;

import lia.Monitor.monitor.MNode;
import lia.Monitor.monitor.Result;
import lia.Monitor.monitor.eResult;

import org.junit.Test;

public class RemoteMonitorTest {

	@Test
	public void serverStartedAsMainAnswersApe() throws Exception {
		TestPandas.mainRmi();
		Ape ape = new Ape();
		ape.init(new MNode("localhost", "127.0.0.1", null, null), null, null);
		Vector results = (Vector) ape.doProcess();

		boolean status = false;
		boolean version = false;
		for (Object o : results) {
			if (o instanceof Result && ((Result) o).param_name[0].equals("Status"))
				status = ((Result) o).param[0] == 1;
			if (o instanceof eResult && ((eResult) o).param_name[0].equals("Version"))
				version = ((String) ((eResult) o).param[0]).startsWith("Panda " + Manager.VERSION + " Ape Build ");
		}
		assertTrue(status);
		assertTrue(version);
	}

	@Test
	public void execReturnsOutputOrError() throws Exception {
		RemoteMonitorInterface rmi = TestPandas.mainRmi();
		assertEquals("hello panda\n", rmi.exec("echo hello panda"));
		assertTrue(rmi.exec("no-such-command-here").contains("no-such-command-here"));
	}

	@Test
	public void clearLogsEmptiesTheLog() throws Exception {
		RemoteMonitorInterface rmi = TestPandas.mainRmi();
		Manager.logVirtualRoom.println("line before clearLogs");
		rmi.clearLogs();
		assertFalse(new String(Files.readAllBytes(Paths.get("VirtualRoom.log"))).contains("line before clearLogs"));
	}

	@Test
	public void pandaTimeIsTheServerClock() throws Exception {
		RemoteMonitorInterface rmi = TestPandas.mainRmi();
		assertTrue(Math.abs(rmi.getPandaTime().getTime() - System.currentTimeMillis()) < 5000);
		assertTrue(Math.abs(rmi.getPandaTimeDiff()) < 5000);
	}

	@Test
	public void kangarooIsLookedUpAndReported() throws Exception {
		RemoteMonitorInterface rmi = TestPandas.mainRmi();
		assertEquals("No Kangaroo connected", rmi.kangarooInfo());
		try {
			rmi.connectKangaroo("127.0.0.1", "2093");
			fail("no registry on 2093");
		} catch (RemoteException e) {
			assertEquals("No Kangaroo connected", rmi.kangarooInfo());
		}

		KangarooServer.main(new String[] { "2092", "127.0.0.1" });
		rmi.addUDPPeer("127.0.0.8");
		try {
			rmi.connectKangaroo("127.0.0.1", "2092");
			String info = rmi.kangarooInfo();
			assertTrue(info, info.contains("Pandas: [127.0.0.1]"));
			assertTrue(info, info.contains("Peers of 127.0.0.1: 127.0.0.8"));
		} finally {
			rmi.deleteUDPPeer("127.0.0.8");
		}
	}
}
