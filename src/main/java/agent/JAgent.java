/*
 * Boots the application inside the MultiME host. The constructor creates the display and light
 * control, shows a status canvas, then runs several labelled startup stages (configuration,
 * traffic, fonts, roster and others), raising the progress bar from 20 to 80 between them.
 * startApp then shows the main menu and may connect mail, while exit shuts mail and the roster
 * down and notifies the host. Static fields hold the single instance and shared services; the two
 * routines at the end re-run the initializer or clear that state.
 */
package agent;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import app.config.Config;
import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

public class JAgent extends FakeMIDlet implements PlayerListener {
	static JAgent instance;
	static FakeDisplay display;
    /**
     * Starts true; playerUpdate sets it back to true when a player reaches the end of its media.
     */
    static boolean ready;
	static LightControl light;
	static BitmapFont font;
    private static Timer timer;

    static {
        MultiME.classLoaded("agent.JAgent");
        ready = true;
        light = null;
        font = null;
    }

    public JAgent() {
        instance = this;
        display = FakeDisplay.getDisplay(this);
		light = LightControl.create(this);
		// Light-control mode 1 gets the back command as a SCREEN command, any other mode as a BACK
		// command, with the same label.
		if (light.getMode() == 1) {
			MenuScreen.backCommand = new Command("Назад", Command.SCREEN, 1);
		} else {
			MenuScreen.backCommand = new Command("Назад", Command.BACK, 1);
		}
		MultiME.out.println("LightControl: " + light.getMode());

        // The status canvas is shown before the loading steps so that each later progress and
        // status update is visible while the constructor runs.
        display.setCurrent(StatusCanvas.getInstance());
        StatusCanvas.setStatusText("Иконки");
		MenuScreen.build();

		StatusCanvas.setProgress(20);
        StatusCanvas.setStatusText("Конфигурация");
		try {
			// If the JMA-History descriptor property is missing, Contact.history is left
			// unchanged; a non-numeric value throws NumberFormatException, which the empty catch
			// swallows with the same result.
			String rmsHistory = this.getAppProperty("JMA-History");
            if (rmsHistory != null) {
    			Contact.history = Integer.parseInt(rmsHistory);
            }
        } catch (Exception e) {}

        // Any exception from reading, unpacking or parsing config record 10 is ignored so that
        // startup continues.
        Config.setEnabled(false);
        try {
            ByteUtils.parse(new String(Codec.unpack(Config.getBytes(10, null))));
        } catch (Exception e) {}

        StatusCanvas.showDebugInfo = Config.getFlag(31, false);
        // The configured value is in seconds, so the default of 5 becomes 5000 ms.
        light.timeoutMillis = Config.getInt(38, 5) * 1000;
        PhoneListForm.reversed = Config.getFlag(37, true);

		StatusCanvas.setProgress(30);
        StatusCanvas.setStatusText("Трафик");
		Traffic.load();

		StatusCanvas.setProgress(40);
        StatusCanvas.setStatusText("Смайлы");
		PhoneListForm.setShowIcons(Config.getFlag(41, false));

		StatusCanvas.setProgress(50);
        StatusCanvas.setStatusText("Шрифты");
		// The font loads only when flag 40 is set, and loadFont clears that flag again if loading
		// fails.
		if (Config.getFlag(40, false)) {
			loadFont();
		}

		StatusCanvas.setProgress(60);
        StatusCanvas.setStatusText("История");
		Roster.load();

		StatusCanvas.setProgress(70);
        StatusCanvas.setStatusText("Клавиши");
		PhoneListForm.init();

		StatusCanvas.setProgress(80);
    }

    public void startApp() {
		MenuScreen.show();
		if (Config.getFlag(23, false)) {
			MailAgent.connect();
		}
    }
    
    public void pauseApp() {
		MultiME.out.println("PAUSE");
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Mail and roster are shut down before the host is told the MIDlet is destroyed. instance is
     * cleared last, so a second call to exit throws NullPointerException at destroyApp.
     */
    public static void exit() {
		MailAgent.disconnect();
        Roster.clear();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Lazily creates one shared Timer. After cancelTimer, the next call creates a fresh one,
     * because a cancelled java.util.Timer cannot schedule new tasks.
     */
    public static Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

	/**
	 * On any exception, flag 40 is cleared so the font is not tried again, and font keeps its
	 * previous value.
	 */
	public static void loadFont () {
		try {
			font = new BitmapFont("/res/font.fnt");
		} catch (Exception e) {
			Config.setFlag(40, false);
		}
	}

    public void playerUpdate(Player player, String event, Object eventData) {
		// Only the END_OF_MEDIA event, matched by reference, closes the player and marks ready
		// again.
		if (event == PlayerListener.END_OF_MEDIA) {
			player.close();
			ready = true;
		}
    }

    // repeats the static initializer
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("agent.JAgent");
        ready = true;
        light = null;
        font = null;
    }

    // resets the static state
    public static void staticSuperCleaningRoutine() {
        // Unlike the initializer, this sets ready to false, and it stays false until
        // staticClinitSuperClone runs again.
        instance = null;
        display = null;
        ready = false;
        light = null;
        font = null;
        timer = null;
    }
}
