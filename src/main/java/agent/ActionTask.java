package agent;

import java.util.TimerTask;

import multime.MultiME;

/**
 * Timer work: 1 pings the server, 2 repaints the lock screen's clock, 3 unlocks when # is
 * still held.
 */
public class ActionTask extends TimerTask
{
	private int action;

	static
	{
		MultiME.classLoaded("agent.ActionTask");
	}

	public ActionTask(int action)
	{
		this.action = action;
	}

	public void run()
	{
		switch (action)
		{
			case 1 :
				MailAgent.connection.send(new Packet(4102));
				break;
			case 2 :
				StatusCanvas.getInstance().clearDirtyRegion();
				break;
			case 3 :
				if (StatusCanvas.hashKeyHeld)
				{
					StatusCanvas.unlock();
				}
				break;
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.ActionTask");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
