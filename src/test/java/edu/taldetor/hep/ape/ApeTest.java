package edu.taldetor.hep.ape;

import static edu.taldetor.hep.panda.TestPandas.frame;
import static edu.taldetor.hep.panda.TestPandas.info;
import static edu.taldetor.hep.panda.TestPandas.sdes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.taldetor.hep.panda.Manager;
import edu.taldetor.hep.panda.Meeting;
import edu.taldetor.hep.panda.TestPandas;
import edu.taldetor.hep.panda.TestPandas.Client;
import edu.taldetor.hep.panda.User;
import edu.taldetor.hep.panda.im.IMPresence;
import edu.taldetor.hep.panda.im.IMessengerInfo;
import edu.taldetor.hep.panda.rmi.RemoteMonitorImpl;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;
import edu.taldetor.hep.panda.router.PeerInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

import lia.Monitor.monitor.MCluster;
import lia.Monitor.monitor.MFarm;
import lia.Monitor.monitor.MNode;
import lia.Monitor.monitor.Result;
import lia.Monitor.monitor.eResult;

import org.junit.Test;

public class ApeTest {

	/**
	 * "cluster/node/first parameter" of each Result, "cluster/node" of each eResult, and
	 * "cluster/node removed" of each removal.
	 */
	private static Set<String> names(Vector results) {
		Set<String> names = new HashSet<String>();
		for (Object o : results) {
			if (o instanceof Result)
				names.add(((Result) o).ClusterName + "/" + ((Result) o).NodeName + "/" + ((Result) o).param_name[0]);
			else if (((eResult) o).param == null)
				names.add(((eResult) o).ClusterName + "/" + ((eResult) o).NodeName + " removed");
			else
				names.add(((eResult) o).ClusterName + "/" + ((eResult) o).NodeName);
		}
		return names;
	}

	private static double lastStatus(Vector results) {
		double status = 0;
		for (Object o : results)
			if (o instanceof Result && ((Result) o).param_name[0].equals("Status"))
				status = ((Result) o).param[0];
		return status;
	}

	@Test
	public void moduleReportsThePandaAndItsGoingAway() throws Exception {
		TestPandas.mainRmi();
		Manager panda = TestPandas.second();
		RemoteMonitorInterface rmi = TestPandas.secondRmi();
		Registry registry = LocateRegistry.getRegistry("127.0.0.1", 2091);
		Remote mainPanda = registry.lookup("pandaPresence");
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		RemoteMonitorImpl away = new RemoteMonitorImpl(panda, port -> new ServerSocket(port, 50, loopback));
		registry.rebind("pandaPresence", away);
		Client client = new Client("127.0.0.1", "127.0.0.2", 46015, false);
		try {
			panda.presenceList.clear();
			client.send(frame(0, 1, 3, 51, 1, sdes(5101, "ann@h", "Ann")));
			User user = new User();
			user.userID = 5102;
			user.firstName = "Ann";
			user.lastName = "Lee";
			IMPresence presence = new IMPresence(user);
			presence.meetingID = 5103;
			client.send(frame(0, 1, 4, 51, 2, info(51, presence)));
			Meeting meeting = new Meeting(5103);
			meeting.pandaVRID = 51;
			meeting.title = "Review";
			client.send(frame(0, 1, 4, 51, 3, info(51, meeting)));
			rmi.addHost("127.0.0.6", "h51", 1, 0, 0, 4, 51);
			rmi.addUDPPeer("127.0.0.5");
			Thread.sleep(300);

			System.setProperty("ApeTrigger.configURL", "http://127.0.0.1:1/ApeTrigger.properties");
			MFarm farm = new MFarm("TestFarm");
			Ape ape = new Ape();
			ape.init(new MNode("127.0.0.1", new MCluster("Panda", farm), farm), "ClusterName=Panda");
			ApeTrigger trigger = new ApeTrigger(farm.name);

			Vector results = (Vector) ape.doProcess();
			trigger.notifyResult(results);
			trigger.expressResults();
			assertEquals(1.0, lastStatus(results), 0);
			assertTrue(names(results).toString(), names(results).containsAll(Arrays.asList("Peers/127.0.0.5/socketType",
					"Users/Lee#5102#5103/socketType", "Proxy/127.0.0.1/socketType", "Host/127.0.0.6/audioPortRcv",
					"Meetings/Review#51", "Panda/127.0.0.1/VirtualRooms", "Panda/127.0.0.1/PandaTotalMemory")));
			MyUser published = (MyUser) ((eResult) ape.updateObjects().get(0)).param[0];
			assertEquals("Ann", published.firstName);

			UnicastRemoteObject.unexportObject(away, true);
			results = (Vector) ape.doProcess();
			assertEquals(-1.0, lastStatus(results), 0);
			assertTrue(names(results).containsAll(Arrays.asList("Peers/null removed", "Users/null removed")));

			registry.rebind("pandaPresence", mainPanda);
			assertEquals(1.0, lastStatus((Vector) ape.doProcess()), 0);
		} finally {
			registry.rebind("pandaPresence", mainPanda);
			rmi.deleteHost("127.0.0.6", 51);
			rmi.removeAllPeers();
			rmi.deleteProxy("127.0.0.1", 51);
			panda.presenceList.clear();
			client.close();
		}
	}

	@Test
	public void peerLossIsReportedWhenOnlyLossesGrew() throws Exception {
		final ArrayList[] polls = { new ArrayList(), new ArrayList() };
		polls[0].add(new PeerInfo(1, "127.0.0.5", 46014, 0, 100, 0, 0, false));
		polls[1].add(new PeerInfo(1, "127.0.0.5", 46014, 10, 100, 0, 0, false));
		final int[] poll = { 0 };
		Ape ape = new Ape();
		ape.rmiServer = (RemoteMonitorInterface) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { RemoteMonitorInterface.class }, (proxy, method, args) -> polls[poll[0]++]);
		ape.updatePeers();
		Result second = (Result) ape.updatePeers().get(0);
		assertEquals(0.0, second.param[1], 0); // quality
		assertEquals(100.0, second.param[2], 0); // loss in %
		assertEquals(10.0, second.param[3], 0);
	}

	@Test
	public void presenceOfAProxyThatIsGoneHasNoLoss() throws Exception {
		User user = new User();
		user.lastName = "Lee";
		final ArrayList presences = new ArrayList();
		presences.add(new IMessengerInfo(new IMPresence(user), true, false, "127.0.0.9", 5000));
		Ape ape = new Ape();
		ape.rmiServer = (RemoteMonitorInterface) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { RemoteMonitorInterface.class },
				(proxy, method, args) -> method.getName().equals("getPresences") ? presences : new ArrayList());
		Result users = (Result) ape.updatePresences().get(0);
		assertEquals(0.0, users.param[4], 0); // packetLoss
	}

	private static String express(ApeTrigger trigger, Result result) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			trigger.notifyResult(result);
			trigger.expressResults();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private static Result result(String name, double value) {
		Result result = new Result("TestFarm", "Reflector", "localhost", "Ape", new String[] { name });
		result.param[0] = value;
		return result;
	}

	@Test
	public void triggerAlarmsFromTheConfigurationUrl() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] settings = ("LOAD5.Threshold1=high\nPandaStatus.MlName=Status\nPandaStatus.Threshold1=0\nPandaStatus.Threshold2=1\n"
				+ "PandaStatus.Severity=Critical\nPandaStatus.Action2=Email\nPandaStatus.Param2=oncall@panda.example\n").getBytes();
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, settings.length);
			exchange.getResponseBody().write(settings);
			exchange.close();
		});
		server.start();
		try {
			System.setProperty("ApeTrigger.configURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/ApeTrigger.properties");
			ApeTrigger trigger = new ApeTrigger("TestFarm");
			String printed = express(trigger, result("Status", 1));
			assertTrue(printed, printed.contains("Sending mail to oncall@panda.example"));
			assertTrue(printed, printed.contains("Alert level: Critical"));
			assertTrue(printed, printed.contains("reached threshold 1.0 with value 1.0"));
			assertTrue(express(trigger, result("Status", 1)).contains("Delaying sending mail."));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void triggerFallsBackToTheSettingsInTheJar() throws Exception {
		System.setProperty("ApeTrigger.configURL", "http://127.0.0.1:1/ApeTrigger.properties");
		ApeTrigger trigger = new ApeTrigger("TestFarm");
		String printed = express(trigger, result("Load5", 3));
		assertTrue(printed, printed.contains("Sending mail to alerts@mail.example"));
		assertTrue(printed, printed.contains("Alert level: Medium"));
		assertTrue(express(trigger, result("Load5", 1)).contains("not reached"));
	}
}
