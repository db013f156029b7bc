package agent;

import app.config.Config;
import multime.MultiME;

/**
 * Traffic counters: bytes sent and received, kept in Config (options 60 and 61) across sessions.
 */
public class Traffic
{
	public static int sent;
	public static int received;

	static
	{
		MultiME.classLoaded("agent.Traffic");
	}

	// loads the totals
	public static void load()
	{
		sent = Config.getInt(60, 0);
		received = Config.getInt(61, 0);
	}

	public static synchronized void addSent(int bytes)
	{
		sent += bytes;
	}

	public static synchronized void addReceived(int bytes)
	{
		received += bytes;
	}

	// stores the totals
	public static synchronized void save()
	{
		Config.setInt(60, sent);
		Config.setInt(61, received);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.Traffic");
	}

	public static void staticSuperCleaningRoutine()
	{
		sent = 0;
		received = 0;
	}
}
