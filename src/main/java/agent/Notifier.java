package agent;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import multime.MultiME;

/**
 * Tells the user of new mail (kind 0) or a new message (kind 1) while another screen is up:
 * a sound (one at a time, JAgent.ready), vibration and the backlight.
 */
public class Notifier
{
	private static final String[] SOUNDS = { "/res/mail.wav", "/res/message.wav" };

	static
	{
		MultiME.classLoaded("agent.Notifier");
	}

	public static void show(int kind)
	{
		if (JAgent.ready)
		{
			try
			{
				InputStream in = MultiME.getResourceAsStream(JAgent.instance.getClass(), SOUNDS[kind], "agent.Notifier");
				Player player = Manager.createPlayer(in, "audio/x-wav");
				player.addPlayerListener(JAgent.instance);
				JAgent.ready = false;
				player.start();
			}
			catch (Exception e)
			{
				JAgent.ready = true;
				MultiME.out.println("Sound: " + e);
			}
		}
		JAgent.light.vibrate(500);
		JAgent.light.setBacklight(255);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.Notifier");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
