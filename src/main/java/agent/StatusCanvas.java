/*
 * A full-screen canvas singleton shows a splash screen with a status line at the bottom that
 * doubles as a progress bar, and it also serves as the lock screen. The static setters store text
 * or progress and call requestRepaint, which records the bottom-line rectangle and queues run() on
 * the display thread, and run() repaints just that rectangle or the whole canvas. paint draws the
 * upper part only when the clip reaches above the status line. lock, unlock and showBusy put the
 * instance on the phone and set the backlight, while onMessage and onExtraMessage count messages
 * that arrive while it is locked. Each key event runs on a SafeKeyPresser thread that calls back
 * the ___ methods, and MultiME gets the first look at every key.
 */
package agent;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.config.Config;
import misc.SafeKeyPresser;

import multime.MultiME;
import multime.misc.PublicKeys;

public class StatusCanvas extends Canvas implements Runnable, PublicKeys
{
	/**
	 * Built by the static initializer; every static setter dereferences it.
	 */
	private static StatusCanvas instance;
	private static String statusText = new String();
	private static int progress;
	private static int width;
	private static int height;
	private static int lineHeight;
	private static Font font;
	private static boolean locked = false;
	public static boolean hashKeyHeld = false;
	public static boolean showDebugInfo = false;
	public static Image splashImage = null;
	private static String version = new String();
	private static boolean keyWhileLocked = false;
	private static int messageCount = 0;
	private static int extraMessageCount = 0;
	private static Timer hashKeyTimer;
	private static Timer lockTimer;
	/**
	 * The x, y, width and height that the next run() repaints, or null for the whole canvas; when
	 * several run() calls are queued, all of them use the rectangle set last.
	 */
	private int dirtyRegion[];

	public static StatusCanvas getInstance()
	{
		return instance;
	}

	public static void setStatusText(String str)
	{
		// null becomes an empty string, and surrounding whitespace is trimmed.
		statusText = str != null ? str.trim() : new String();
		instance.requestRepaint();
	}

	public static void setProgress(int num)
	{
		// 250 gives 50 and 200 gives 100, so non-zero multiples of 100 show a full bar; a negative
		// input stays negative and draws no bar.
		progress = num != 0 && num % 100 == 0 ? 100 : num % 100;
		instance.requestRepaint();
	}

	public static boolean isLocked()
	{
		return locked;
	}

	// repaints only the status line at the bottom
	public void requestRepaint()
	{
		// The rectangle is full width and lineHeight + 2 tall at the bottom: with height 320 and
		// lineHeight 16 it starts at y 302 and is 18 tall.
		dirtyRegion = (new int[] {
			0, height - lineHeight - 2, width, lineHeight + 2
		});
		JAgent.display.callSerially(this);
	}

	/**
	 * The message count is drawn above the status line, so message events need a full repaint.
	 */
	public void clearDirtyRegion()
	{
		dirtyRegion = null;
		JAgent.display.callSerially(this);
	}

	public void run()
	{
		if (dirtyRegion == null)
		{
			repaint();
		}
		else
		if (dirtyRegion.length >= 4)
		{
			repaint(dirtyRegion[0], dirtyRegion[1], dirtyRegion[2], dirtyRegion[3]);
		}
		else
		{
			// A region with fewer than four entries falls back to a full repaint.
			repaint();
		}
	}

	protected void paint(Graphics g)
	{
		// Refreshed on every paint; requestRepaint uses the latest values.
		width = getWidth();
		height = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, width, height);

		// A status-only repaint has its clip at height - lineHeight - 2, so it skips the splash,
		// counts, version and separator.
		if (g.getClipY() < height - lineHeight - 2)
		{
			g.setColor( 0xffffff );
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

			if ( splashImage != null )
			{
				g.drawImage(splashImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			else
			{
				g.drawString( "jMailAgent", width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER );
			}

			if ( showDebugInfo )
			{
				g.drawString( ByteUtils.getDate() + "  " + ByteUtils.getTime(), width / 2, 2, Graphics.HCENTER | Graphics.TOP);
			}

			// Shows "3 (2)" for 3 messages and 2 extra ones, and nothing while both counts are 0.
			if ( messageCount > 0 || extraMessageCount > 0 )
			{
				String mesg;
				mesg = Integer.toString( messageCount );
				if ( extraMessageCount > 0 )
				{
					mesg = mesg + " (" + extraMessageCount + ")";
				}
				g.drawString("Сообщений: " + mesg, width / 2, height - lineHeight - 4, Graphics.HCENTER | Graphics.BASELINE);
			}

			g.setColor( 0xff0000 );
			g.drawString( "Версия " + version, width / 2, lineHeight * 2 + 2, Graphics.HCENTER | Graphics.BASELINE );

			g.setFont(font);
			g.setColor( 0x6666bb );
			g.setStrokeStyle( Graphics.SOLID );
			g.drawLine( 0, height - lineHeight - 3, width, height - lineHeight - 3 );
		}

		// the status line doubles as a progress bar
		int progressWidth = progress * width / 100;
		g.setFont(font);
		g.setColor( 0xff0000 );
		g.drawString(statusText, width / 2, height - 1, Graphics.HCENTER | Graphics.BOTTOM);

		if (progressWidth > 0)
		{
			// The clip limits the black redraw of the text to the filled bar, so the text is black
			// over the bar and red beyond it.
			g.setClip(0, getHeight() - lineHeight - 2, progressWidth, lineHeight + 2);
			g.setColor( 0x6666bb );
			g.fillRect(0, getHeight() - lineHeight - 2, progressWidth, lineHeight + 2);
			g.setColor( 0 );
			g.drawString(statusText, width / 2, height - 1, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	public static synchronized void lock()
	{
		setStatusText("Заблокировано");
		setProgress(0);
		messageCount = 0;
		extraMessageCount = 0;
		locked = true;
		JAgent.light.setBacklight(0);
		JAgent.display.setCurrent(instance);

		// Option 31 schedules ActionTask(2) first after 20 seconds and then every 20 seconds until
		// unlock cancels it.
		if (Config.getFlag( 31, false ))
		{
			lockTimer = new Timer();
			lockTimer.schedule(new ActionTask(2), 20000L, 20000L);
		}
	}

	public static synchronized void unlock()
	{
		locked = false;
		messageCount = 0;

		// Option 39 restores the full backlight on unlock.
		if ( Config.getFlag( 39, false ) )
		{
			JAgent.light.setBacklight( 255 );
		}

		// Cancels the timer that lock() started under the same option.
		if ( Config.getFlag( 31, false ) )
		{
			lockTimer.cancel();
		}

		MenuScreen.update( false );
	}

	public static synchronized void onMessage()
	{
		if ( locked )
		{
			messageCount++;
			// When option 51 is 0 or unset, the backlight flashes for one second on each message.
			if ( Config.getInt( 51, 0 ) == 0 )
			{
				JAgent.display.flashBacklight( 1000 );
			}
			instance.clearDirtyRegion();
		}
	}

	public static synchronized void onExtraMessage()
	{
		if ( locked )
		{
			extraMessageCount++;
			if ( Config.getInt( 51, 0 ) == 0 )
			{
				JAgent.display.flashBacklight( 1000 );
			}
			instance.clearDirtyRegion();
		}
	}

	/**
	 * Each event gets a new thread; SafeKeyPresser calls ___keyPressed there and catches its
	 * exceptions.
	 */
	protected void keyPressed( int keyCode )
	{
		( new Thread( new SafeKeyPresser( this, keyCode, 0 ) ) ).start();
	}

	protected void keyRepeated( int keyCode )
	{
		( new Thread( new SafeKeyPresser( this, keyCode, 1 ) ) ).start();
	}

	protected void keyReleased( int keyCode )
	{
		( new Thread( new SafeKeyPresser( this, keyCode, 2 ) ) ).start();
	}

	public void ___keyPressed( int keyCode )
	{
		// A key that MultiME takes, the minimize hot key, does nothing here.
		if ( !MultiME.keyPressed( this, keyCode ) )
		{
			if ( locked )
			{
				// While locked, # starts or restarts a one-second ActionTask(3); any other key
				// cancels that pending timer, marks the key and vibrates. While unlocked, keys do
				// nothing here.
				if ( keyCode == KEY_POUND )
				{
					hashKeyHeld = true;
					// a new press starts the second afresh
					if ( hashKeyTimer != null )
					{
						hashKeyTimer.cancel();
					}
					hashKeyTimer = new Timer();
					hashKeyTimer.schedule( new ActionTask( 3 ), 1000L );
				}
				else
				{
					if ( hashKeyTimer != null )
					{
						hashKeyTimer.cancel();
					}
					keyWhileLocked = true;
					repaint();
					JAgent.light.vibrate(1000);
				}
			}
		}
	}

	public void ___keyReleased( int keyCode )
	{
		if ( !MultiME.keyReleased( this, keyCode ) )
		{
			// Any release that MultiME does not take clears the flag, whatever the key.
			hashKeyHeld = false;
		}
	}

	public void ___keyRepeated( int keyCode )
	{
		if ( !MultiME.keyRepeated( this, keyCode ) )
		{
		}
	}

	/**
	 * Like lock, but it neither sets locked nor starts a timer, and it leaves extraMessageCount as
	 * it is.
	 */
	public static synchronized void showBusy()
	{
		setStatusText("Выполнение запроса");
		setProgress(0);
		messageCount = 0;
		JAgent.light.setBacklight(0);
		JAgent.display.setCurrent(instance);
	}

	static
	{
		// lineHeight is set before the instance exists, and width and height are measured after
		// full-screen mode is switched on.
		MultiME.classLoaded("agent.z");
		font = Font.getDefaultFont();
		lineHeight = font.getHeight();
		instance = new StatusCanvas();
		instance.setFullScreenMode( true );
		width = instance.getWidth();
		height = instance.getHeight();

		try
		{
			// A missing splash image is ignored, and paint then draws the name as text.
			splashImage = MultiME.createImage( "/res/splash.png", "agent.z" );
		}
		catch ( IOException e ) { }

		version = JAgent.instance.getAppProperty("MIDlet-Version");
	}

	/**
	 * Also resets the fields to their declared starting values; progress is left unchanged.
	 */
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.z");
		statusText = new String();
		locked = false;
		hashKeyHeld = false;
		showDebugInfo = false;
		splashImage = null;
		version = new String();
		keyWhileLocked = false;
		messageCount = 0;
		extraMessageCount = 0;
		font = Font.getDefaultFont();
		lineHeight = font.getHeight();
		instance = new StatusCanvas();
		instance.setFullScreenMode( true );
		width = instance.getWidth();
		height = instance.getHeight();
		try
		{
			splashImage = MultiME.createImage( "/res/splash.png", "agent.z" );
		}
		catch ( IOException e ) { }

		version = JAgent.instance.getAppProperty("MIDlet-Version");
	}

	/**
	 * Both timers are cancelled so no task fires after cleanup; font and lineHeight are kept.
	 */
	public static void staticSuperCleaningRoutine()
	{
		instance = null;
		statusText = null;

		progress = 0;
		width = 0;
		height = 0;

		locked = false;
		hashKeyHeld = false;
		showDebugInfo = false;
		splashImage = null;
		version = null;
		keyWhileLocked = false;
		messageCount = 0;
		extraMessageCount = 0;

		if ( hashKeyTimer != null )
		{
			hashKeyTimer.cancel();
		}
		hashKeyTimer = null;
		if ( lockTimer != null )
		{
			lockTimer.cancel();
		}
		lockTimer = null;
	}
}
