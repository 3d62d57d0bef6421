/*
 * Watches incoming monitoring results for a fixed set of named quantities and mails an alert when
 * one crosses a configured threshold. notifyResult and save collect Result objects into
 * tmp_results, keyed by parameter name. Each expressResults call swaps them into results, then has
 * every Trigger sum its values through loadData and rank them against two thresholds in
 * overThreshold, calling alarm where warranted. Triggers are built by parseSettings from
 * Properties fetched from configURL or a jar resource, then moved into triggers by
 * exchangeTriggersBuffers. ConfigUpdater repeats that fetch every ten minutes on its own thread.
 */
package edu.taldetor.hep.ape;

import edu.taldetor.hep.panda.Parameters;
import edu.taldetor.hep.panda.rmi.RemoteMonitorInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import lia.Monitor.Filters.GenericMLFilter;
import lia.Monitor.monitor.Result;
import lia.Monitor.monitor.eResult;
import lia.Monitor.monitor.monPredicate;
import lia.util.mail.DirectMailSender;
import lia.util.ntp.NTPDate;

public class ApeTrigger extends GenericMLFilter
{
	/**
	 * One watched quantity: its ML names, two thresholds and, per threshold level, a severity, an
	 * action and an action parameter.
	 */
	class Trigger
	{
		String paramName = "";
		String[] paramNameMl = null;
		String units = "";
		/**
		 * Only slot 0 is written; it holds the current summed value.
		 */
		double[] param = new double[3];
		/**
		 * Slots 1 and 2 hold the thresholds and slot 0 stays 0, so the level returned by
		 * overThreshold can index this array, severity, actions and actionParam directly.
		 */
		double[] threshold = new double[3];
		/**
		 * Set to 1 or 2 by overThreshold and read by alarm, so alarm must follow the overThreshold
		 * call that set it.
		 */
		int thresholdReached = 0;
		int[] severity = new int[3];
		int[] actions = new int[3];
		String[] actionParam = new String[3];
		/**
		 * Starts at 0, so the first alarm of a new Trigger always sends.
		 */
		long lastSentMail = 0;
		Result r = null;

		public String toString()
		{
			String MLnames = "";

			// paramNameMl is a zero-length array, not null, when the MlName key is empty.
			for (int i = 0; i < paramNameMl.length; i++)
			{
				MLnames += paramNameMl[i] + ",";
			}

			String s = "Trigger: Name/NameInML: " + paramName + "/" + MLnames;
			s += "\tparams: ";

			for (int i = 0; i < param.length; i++)
				s += param[i] + ", ";

			s += "\tthresholds: ";

			for (int i = 1; i < threshold.length; i++)
				s += threshold[i] + ", ";

			s += "\tseverity: ";

			for (int i = 1; i < severity.length; i++)
				s += severity[i] + ", ";

			s += "\tactions: ";

			for (int i = 1; i < actionParam.length; i++)
				s += actions[i] + ", ";

			return s;
		}

		/**
		 * Refreshes param[0] through loadData, then maps it onto level 0, 1 or 2. The returned
		 * level equals FIRST_THRESHOLD or SECOND_THRESHOLD, which is how expressResults indexes
		 * severity and actions with it. thresholdReached is left unchanged on level 0.
		 */
		public int overThreshold()
		{
			loadData();

			// r is null when a listed ML name had no Result this cycle, and stays null for good
			// when there are no ML names.
			if (r == null)
				return ID_NO_THRESHOLD;

			// With thresholds 5 and 10, a value of 7 gives level 1, 10 or 12 gives level 2, and
			// exactly 5 gives 0.
			if ((param[FIRST_PARAM] > threshold[FIRST_THRESHOLD]) && (param[FIRST_PARAM] < threshold[SECOND_THRESHOLD]))
			{
				String MLnames = "";

				for (int i = 0; i < paramNameMl.length; i++)
				{
					MLnames += paramNameMl[i] + ",";
				}

				System.out.println("[ " + getName() + " ]" + paramName + "/" + MLnames + " [ " + param[FIRST_PARAM] + "/" + threshold[FIRST_THRESHOLD] + " ] reached.");
				thresholdReached = 1;

				return ID_FIRST_THRESHOLD;
			}
			else if (param[FIRST_PARAM] >= threshold[SECOND_THRESHOLD])
			{
				String MLnames = "";

				for (int i = 0; i < paramNameMl.length; i++)
				{
					MLnames += paramNameMl[i] + ",";
				}

				System.out.println("[ " + getName() + " ]" + paramName + "/" + MLnames + " [ " + param[FIRST_PARAM] + "/" + threshold[SECOND_THRESHOLD] + " ] reached.");
				thresholdReached = 2;

				return ID_SECOND_THRESHOLD;
			}
			else
			{
				String MLnames = "";

				for (int i = 0; i < paramNameMl.length; i++)
				{
					MLnames += paramNameMl[i] + ",";
				}

				System.out.println("[ " + getName() + " ]" + paramName + "/" + MLnames + " [ " + param[FIRST_PARAM] + "/" + threshold[FIRST_THRESHOLD] + " ] not reached.");

				return ID_NO_THRESHOLD;
			}
		}

		/**
		 * Adds up, for each name in paramNameMl, every value of its stored Result whose parameter
		 * name matches; a single-character paramName replaces instead of adding. Example:
		 * LOAD5=0.4 and LOAD10=0.7 give 1.1. If any name has no Result, the method returns with r
		 * null, so overThreshold reports level 0 instead of comparing a partial sum.
		 */
		public void loadData()
		{
			param[FIRST_PARAM] = 0;

			for (int i = 0; i < paramNameMl.length; i++)
			{
				// results maps each parameter name to the last Result that carried it since the
				// previous expressResults.
				r = (Result) results.get(paramNameMl[i]);

				if (r == null)
					return;

				for (int j = 0; j < r.param.length; j++)
				{
					if (paramNameMl[i].compareTo(r.param_name[j]) == 0)
					{
						if (paramName.length() == 1)
						{
							param[FIRST_PARAM] = r.param[j];
						}
						else
						{
							param[FIRST_PARAM] += r.param[j];
						}
					}
				}
			}
		}
	}

	/**
	 * Started only after the constructor's first fetch from configURL succeeds; when the jar
	 * fallback is used, settings are never reloaded.
	 */
	static class ConfigUpdater extends Thread
	{
		final ApeTrigger apeTrigger;

		ConfigUpdater(ApeTrigger apeTrigger)
		{
			this.apeTrigger = apeTrigger;
		}

		public void run()
		{
			// A failed reload is printed, and the next one is tried 10 mins later.
			while (true)
			{
				try
				{
					sleep(10 * 60 * 1000); // sleep for 10 mins
					URL url = new URL(apeTrigger.configURL);
					InputStream in = url.openStream();
					try
					{
						// load adds and overwrites keys in the existing settings; keys dropped
						// from the file keep their last value.
						apeTrigger.settings.load(in);
						System.out.println("Got file from web server");
						apeTrigger.settings.store(System.out, "Actual settings:");
					}
					finally
					{
						in.close();
					}
					// parseSettings must fill triggers_tmp before the exchange replaces triggers
					// with it; the fresh Trigger objects restart each lastSentMail at 0.
					apeTrigger.parseSettings();
					apeTrigger.exchangeTriggersBuffers();
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * These equal the threshold indices below, so an overThreshold result is itself an array
	 * index.
	 */
	private static final int ID_NO_THRESHOLD = 0;
	private static final int ID_FIRST_THRESHOLD = 1;
	private static final int ID_SECOND_THRESHOLD = 2;

	private static final int FIRST_THRESHOLD = 1;
	private static final int SECOND_THRESHOLD = 2;
	private static final int FIRST_PARAM = 0;

	// the system property ApeTrigger.configURL points it elsewhere, e.g. at this machine
	private String configURL = System.getProperty("ApeTrigger.configURL", "http://configserver.example/ML_Panda/ApeTrigger.properties");
	private Properties settings;
	/**
	 * Read by expressResults and replaced as a whole while its lock is held.
	 */
	private Hashtable triggers = new Hashtable();
	Hashtable triggers_tmp = new Hashtable();
	/**
	 * Each name becomes one trigger and the prefix of its property keys, such as LOAD5.Threshold1.
	 */
	private String[] paramNames =
	{
			"LOAD5",
			"LOAD10",
			"LOAD15",
			"TrafficIN",
			"TrafficOUT",
			"CPUusage",
			"PandaStatus" };
	private Hashtable results = new Hashtable();
	/**
	 * Filled by notifyResult between cycles, then emptied into results by exchangeBuffers.
	 */
	private Hashtable tmp_results = new Hashtable();
	private int call = 0;
	private long lastSentMail = 0;
	Properties buildInfo;
	String build = "N/A";

	private ConfigUpdater configUpdater = new ConfigUpdater(this);

	private static final String[] RCPT = new String[]
	{ "alerts@mail.example" };

	/**
	 * Static, so every instance reports the class name set by the most recent constructor.
	 */
	private static String Name = null;
	private monPredicate[] monPreds = null;

	/**
	 * Per-trigger minimum gap between alert mails, in milliseconds, checked in alarm.
	 */
	private static final long MAIL_DELAY_NOTIF = 1 * 60 * 60 * 1000; // 1hour

    public static final double  MAX_LOAD     = 0.9;
    
	/**
	 * Reads build info, loads settings from configURL or else from the classpath, then builds the
	 * first triggers. If both loads fail, parseSettings still runs on the defaults, whose empty
	 * MlName gives each trigger no ML names, so none ever fires.
	 */
	public ApeTrigger(String farmName)
	{

		super(farmName);

		Name = this.getClass().getName();

		getBuildInfo();
		System.out.println(Name + " " + build);

		// getProperty falls back to these defaults for any key the loaded file leaves out.
		settings = new Properties(getDefaultSettings());
		try
		{
			URL url = new URL(configURL);
			InputStream in = url.openStream();

			try
			{
				settings.load(in);
				settings.store(System.out, "Actual settings:");
			}
			finally
			{
				in.close();
			}
			configUpdater.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("Cannot find config file ApeTrigger.properties");
			System.out.println("Trying to get config file from jar");
			ClassLoader classloader = this.getClass().getClassLoader();
			try
			{

				// A missing resource gives a null url, and the resulting exception is caught
				// below.
				URL url = classloader.getResource("resources/ApeTrigger.properties");
				InputStream in = url.openStream();
				settings.load(in);
				in.close();
				System.out.println("Using config file from jar");
			}
			catch (Exception e1)
			{
                e1.printStackTrace();
			}
		}

		parseSettings();
		exchangeTriggersBuffers();
	}

	/**
	 * No Severity keys are set, so severity stays 0 and suppresses alarms unless the file sets
	 * one. With both thresholds at 0, a value of 0 lands on level 2, since 0 >= 0.
	 */
	private Properties getDefaultSettings()
	{
		Properties defaultSettings = new Properties();

		for (int i = 0; i < paramNames.length; i++)
		{
			defaultSettings.put(paramNames[i] + ".MlName", "");
			defaultSettings.put(paramNames[i] + ".Threshold1", "0.");
			defaultSettings.put(paramNames[i] + ".Threshold2", "0.");
			defaultSettings.put(paramNames[i] + ".Action1", "No Action");
			defaultSettings.put(paramNames[i] + ".Param1", "");
			defaultSettings.put(paramNames[i] + ".Action2", "No Action");
			defaultSettings.put(paramNames[i] + ".Param2", "");
			defaultSettings.put(paramNames[i] + ".Email", "alerts@mail.example");
			defaultSettings.put(paramNames[i] + ".Units", "UknownUnits");
		}

		return defaultSettings;
	}

	/**
	 * Builds one Trigger per name in paramNames into triggers_tmp; a severity or action word that
	 * matches no known value leaves that slot at 0.
	 */
	private void parseSettings()
	{
		String property;

		// A bad number leaves out only the trigger it belongs to.
		for (int i = 0; i < paramNames.length; i++)
		{
			try
			{
				Trigger t = new Trigger();
				String tmp;

				t.paramName = paramNames[i];
				tmp = settings.getProperty(t.paramName + ".MlName");
				if (tmp != null)
				{
					// Comma-separated ML names; an empty value yields a zero-length array.
					StringTokenizer st = new StringTokenizer(tmp, ",");
					t.paramNameMl = new String[st.countTokens()];
					int j = 0;
					while (st.hasMoreTokens())
					{
						t.paramNameMl[j] = st.nextToken();
						j++;
					}
				}
				t.threshold[FIRST_THRESHOLD] = Double.parseDouble(settings.getProperty(t.paramName + ".Threshold1"));
				t.threshold[SECOND_THRESHOLD] = Double.parseDouble(settings.getProperty(t.paramName + ".Threshold2"));
				t.units = settings.getProperty(t.paramName + ".Units");

				property = settings.getProperty(t.paramName + ".Severity1");
				if (property != null)
				{
					if ("No Alarm".compareToIgnoreCase(property) == 0)
						t.severity[FIRST_THRESHOLD] = 0;
					else if ("Medium".compareToIgnoreCase(property) == 0)
						t.severity[FIRST_THRESHOLD] = 1;
					else if ("Critical".compareToIgnoreCase(property) == 0)
						t.severity[FIRST_THRESHOLD] = 2;
				}
				property = settings.getProperty(t.paramName + ".Severity2");
				if (property != null)
				{
					if ("No Alarm".compareToIgnoreCase(property) == 0)
						t.severity[SECOND_THRESHOLD] = 0;
					if ("Medium".compareToIgnoreCase(property) == 0)
						t.severity[SECOND_THRESHOLD] = 1;
					else if ("Critical".compareToIgnoreCase(property) == 0)
						t.severity[SECOND_THRESHOLD] = 2;
				}
				// Read after Severity1 and Severity2, so a plain Severity key overrides both.
				property = settings.getProperty(t.paramName + ".Severity");
				if (property != null)
				{
					if ("No Alarm".compareToIgnoreCase(property) == 0)
					{
						t.severity[FIRST_THRESHOLD] = 0;
						t.severity[SECOND_THRESHOLD] = 0;
					}
					else if ("Medium".compareToIgnoreCase(property) == 0)
					{
						t.severity[FIRST_THRESHOLD] = 1;
						t.severity[SECOND_THRESHOLD] = 1;
					}
					else if ("Critical".compareToIgnoreCase(property) == 0)
					{
						t.severity[FIRST_THRESHOLD] = 2;
						t.severity[SECOND_THRESHOLD] = 2;
					}
				}

				// Matching ignores case, so the default "No Action" maps to 0; SRP maps to 2, on
				// which expressResults takes no action.
				property = settings.getProperty(t.paramName + ".Action1");
				if (property != null)
				{
					if ("No action".compareToIgnoreCase(property) == 0)
						t.actions[FIRST_THRESHOLD] = 0;
					if ("Email".compareToIgnoreCase(property) == 0)
						t.actions[FIRST_THRESHOLD] = 1;
					if ("SRP".compareToIgnoreCase(property) == 0)
						t.actions[FIRST_THRESHOLD] = 2;
				}
				property = settings.getProperty(t.paramName + ".Action2");
				if (property != null)
				{
					if ("No action".compareToIgnoreCase(property) == 0)
						t.actions[SECOND_THRESHOLD] = 0;
					if ("Email".compareToIgnoreCase(property) == 0)
						t.actions[SECOND_THRESHOLD] = 1;
					if ("SRP".compareToIgnoreCase(property) == 0)
						t.actions[SECOND_THRESHOLD] = 2;
				}
				// For the Email action these hold the recipient; the Email key is not read here.
				t.actionParam[FIRST_THRESHOLD] = settings.getProperty(t.paramName + ".Param1");
				t.actionParam[SECOND_THRESHOLD] = settings.getProperty(t.paramName + ".Param2");
				System.out.println("Adding trigger: " + t);
				triggers_tmp.put(t.paramName, t);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clearing and refilling inside triggers' lock makes the swap one step for any reader that
	 * also locks triggers; triggers_tmp is then emptied for the next parse.
	 */
	private void exchangeTriggersBuffers()
	{
		synchronized (triggers)
		{
			triggers.clear();
			triggers.putAll(triggers_tmp);
			triggers_tmp.clear();
		}
	}

	/**
	 * On any failure build stays N/A; keys absent from the file are appended as the text null.
	 */
	private void getBuildInfo()
	{
		ClassLoader classloader = this.getClass().getClassLoader();
		try
		{
			URL url = classloader.getResource("resources/ApeBuild.properties");
			buildInfo = new Properties();

			InputStream inputstream = url.openStream();
			buildInfo.load(inputstream);
			inputstream.close();

			build =
				new StringBuffer("Build ")
					.append(buildInfo.getProperty("build.number"))
					.append(" ")
					.append(buildInfo.getProperty("build.timestamp"))
					.append(" by ")
					.append(buildInfo.getProperty("build.user.name"))
					.append("@")
					.append(buildInfo.getProperty("build.computer"))
					.toString();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean checkPandaRunning()
	{
		String server = "localhost";
		int port = Parameters.MONKEY_RMI_PORT;
		RemoteMonitorInterface rmiServer = null;
		boolean connected = false;

		try
		{
			Registry registry = LocateRegistry.getRegistry(server, port);
			// getRegistry makes no network call; this lookup is what contacts the registry, so
			// connected is true only when the pandaPresence binding is found.
			rmiServer = (RemoteMonitorInterface) registry.lookup("pandaPresence");
			connected = true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Unable to connect to panda");
		}

		return connected;
	}

	/**
    	 * @return java.lang.String
    	 */
	public String getName()
	{
		return Name;
	}

	/**
    	 * @return lia.Monitor.monPredicate[]
    	 */
	public monPredicate[] getFilterPred()
	{
		return monPreds;
	}

	/**
    	 * @return java.lang.String
    	 * @param o java.lang.Object
    	 */
	public String Result_toString(Object o)
	{

		// eResult is tested first; its values may be a String array and are printed as such.
		if (o instanceof eResult)
		{
			eResult er = (eResult) o;
			String ans =
				" --> \t" + er.NodeName + "\t " + er.ClusterName + "\t" + er.FarmName + "\tTime = " + new Date(er.time);

			for (int i = 0; i < er.param_name.length; i++)
			{
				if (er.param instanceof String[])
				{
					ans += "     * " + er.param_name[i] + " = \t" + ((String[]) er.param)[i];
				}
				else
				{
					ans += "     * " + er.param_name[i] + " = \t" + er.param[i];
				}
			}
			return ans;
		}

		if (o instanceof Result)
		{
			Result er = (Result) o;
			String ans =
				" --> \t" + er.NodeName + "\t " + er.ClusterName + "\t" + er.FarmName + "\tTime = " + new Date(er.time);

			for (int i = 0; i < er.param_name.length; i++)
			{
				ans += "     * " + er.param_name[i] + " = \t" + er.param[i];
			}
			return ans;
		}

		return "not valid Result/eResult object";
	}

	/**
    	 * @param o java.lang.Object
    	 */
	public void notifyResult(Object o)
	{
		// Vectors are unpacked recursively, so nested Vectors also work; anything that is neither
		// a Result nor a Vector is dropped.
		if (o == null)
			return;

		if (!(o instanceof Result))
		{
			if (o instanceof Vector)
			{
				Vector rv = (Vector) o;
				for (int i = 0; i < rv.size(); i++)
				{
					this.notifyResult(rv.elementAt(i));
				}

			}
			return;
		}

		Result r = (Result) o;
		save(r);
	}

	/**
	 * Each parameter name maps to the newest Result carrying it, so a later Result from any node
	 * replaces an earlier one with the same name.
	 */
	private void save(Result r)
	{
		for (int i = 0; i < r.param.length; i++)
		{
			tmp_results.remove(r.param_name[i]);
			tmp_results.put(r.param_name[i], r);
		}
	}

	/**
	 * results is emptied every cycle, so a trigger only sees values received since the previous
	 * expressResults.
	 */
	private void exchangeBuffers()
	{
		results.clear();
		synchronized (tmp_results)
		{
			results.putAll(tmp_results);
			tmp_results.clear();
		}
	}

	/**
	 * Sends at most one mail per trigger per hour: a mail sent at time T blocks others until T
	 * plus 3,600,000 ms. lastSentMail is set before sending, so a failed send still starts the
	 * hold.
	 */
	public void alarm(Trigger t)
	{
		String msg, to[], subject, severity, msgPart1, msgPart2, msgPart3;

		if (t.lastSentMail + MAIL_DELAY_NOTIF < System.currentTimeMillis())
		{
			t.lastSentMail = System.currentTimeMillis();

			subject = t.paramName + " alert " + "on " + farmName;
			// Any severity other than 1 is labelled Critical; expressResults calls this only with
			// a severity above 0.
			severity = (t.severity[t.thresholdReached] == 1) ? "Medium" : "Critical";
			msgPart1 = "Alert level: " + severity;
			msgPart2 = "@" + farmName + " @ " + new Date(NTPDate.currentTimeMillis());
			msgPart3 =
				t.paramName
					+ " reached threshold "
					+ t.threshold[t.thresholdReached]
					+ " with value "
					+ t.param[FIRST_PARAM]
					+ " "
					+ t.units;
			msg = msgPart1 + "\n" + msgPart2 + "\n" + msgPart3;

			// Only to[0] is filled, from Param1 or Param2 for the level reached; to[1] stays null.
			to = new String[2];
			if (t.actions[t.thresholdReached] == 1)
				to[0] = t.actionParam[t.thresholdReached];
			sendMail("support@monitoring.example", to, subject, msg);

			System.out.println("[ " + getName() + " ] " + "Sending mail to " + to[0] + ", " + to[1]);
			System.out.println("Sent this message: " + msg);
		}
		else
		{
			System.out.println("Delaying sending mail.");
		}

	}

	/**
	 * Any Throwable from the sender is caught and printed, so a mail failure does not stop
	 * expressResults.
	 */
	private void sendMail(String from, String to[], String subj, String msg)
	{
		try
		{
			DirectMailSender.getInstance().sendMessage(from, to, subj, msg);
		}
		catch (Throwable t)
		{
			System.out.println("[ " + getName() + " ] " + "Cannot send email...Got Exception: " + t.getMessage());
		}
	}
	/**
    	 * @return long
    	 */
	public long getSleepTime()
	{
		return 15 * 1000;
	}
	/**
    	 * @return java.lang.Object
    	 */
	public Object expressResults()
	{

		// Swaps in the results gathered since the last call, then evaluates every trigger; the
		// return value is always null.
		exchangeBuffers();
		// A copy taken under the table's lock, so a reload exchanging the triggers is not seen half done.
		Enumeration e = new Vector(triggers.values()).elements();
		while (e.hasMoreElements())
		{
			Trigger t = (Trigger) e.nextElement();
			int res = t.overThreshold();
			// A severity of 0 ("No Alarm", also the value when no Severity key is set) suppresses
			// the alarm even when a threshold is crossed; only the Email action has a mail to send.
			if ((res > 0) && (t.severity[res] > 0) && (t.actions[res] == 1))
				alarm(t);
		}
		return null;
	}
}
