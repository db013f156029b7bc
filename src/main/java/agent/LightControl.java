package agent;

import com.nokia.mid.ui.DeviceControl;
import com.siemens.mp.game.Light;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

/**
 * The backlight and the vibration: mode 1 Siemens, 2 Nokia (their light APIs), else 0 (the
 * display's flashBacklight), chosen by the phone's platform name.
 */
public class LightControl
{
	private int mode;
	private FakeDisplay display;
	public int timeoutMillis;

	static
	{
		MultiME.classLoaded("agent.LightControl");
	}

	private LightControl(FakeMIDlet midlet, int mode)
	{
		this.display = FakeDisplay.getDisplay(midlet);
		this.mode = mode;
		this.timeoutMillis = 5000;
	}

	public static LightControl create(FakeMIDlet midlet)
	{
		String platform = System.getProperty("microedition.platform");
		int mode = 0;
		if (platform != null && platform.toUpperCase().startsWith("SIE"))
		{
			mode = 1;
		}
		else if (platform != null && platform.toUpperCase().startsWith("NOKIA"))
		{
			mode = 2;
		}
		return new LightControl(midlet, mode);
	}

	public int getMode()
	{
		return mode;
	}

	// level 0 switches the light off, 1..255 on (on the display for timeoutMillis)
	public void setBacklight(int level)
	{
		if (mode == 1)
		{
			if (level > 0)
			{
				Light.setLightOn();
			}
			else
			{
				Light.setLightOff();
			}
		}
		else if (mode == 2)
		{
			DeviceControl.setLights(0, level * 100 / 255);
		}
		else
		{
			display.flashBacklight(level > 0 ? timeoutMillis : 0);
		}
	}

	public void vibrate(int millis)
	{
		display.vibrate(millis);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.LightControl");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
