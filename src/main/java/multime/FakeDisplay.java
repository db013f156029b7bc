package multime;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * One per hosted app: it keeps the app's own current screen and puts it on the phone only
 * while that app is in front.
 */
public class FakeDisplay {
    public static Command cmdMINIMIZE;
    private static Hashtable displays;

    private FakeMIDlet midlet;
    private Displayable current;

    static {
        MultiME.classLoaded("multime.FakeDisplay");
        cmdMINIMIZE = new Command("Свернуть", Command.SCREEN, 99);
        displays = new Hashtable();
    }

    private FakeDisplay(FakeMIDlet midlet) {
        this.midlet = midlet;
    }

    public static FakeDisplay getDisplay(FakeMIDlet midlet) {
        FakeDisplay display = (FakeDisplay) displays.get(midlet);
        if (display == null) {
            display = new FakeDisplay(midlet);
            displays.put(midlet, display);
        }
        return display;
    }

    // the app is gone: its display goes with it
    static void remove(FakeMIDlet midlet) {
        displays.remove(midlet);
    }

    // an alert up on the phone for the app in front is its current screen
    public Displayable getCurrent() {
        if (MultiME.front == midlet && MultiME.display.getCurrent() instanceof Alert) {
            return MultiME.display.getCurrent();
        }
        return current;
    }

    public void setCurrent(Displayable d) {
        if (d == null) {
            return;
        }
        current = d;
        d.addCommand(cmdMINIMIZE);
        if (MultiME.front == midlet) {
            MultiME.display.setCurrent(d);
        }
    }

    // the phone shows an alert at once but other screens in turn, so the alert waits for the
    // screens already asked for
    public void setCurrent(final Alert alert, final Displayable next) {
        current = next;
        next.addCommand(cmdMINIMIZE);
        callSerially(new Runnable() {
            public void run() {
                if (MultiME.front == midlet) {
                    MultiME.display.setCurrent(alert, next);
                }
            }
        });
    }

    // shows the app's screen when the shell brings it to the front
    void show() {
        if (current != null) {
            MultiME.display.setCurrent(current);
        }
    }

    public void callSerially(Runnable r) {
        MultiME.display.callSerially(r);
    }

    public boolean flashBacklight(int duration) {
        return MultiME.display.flashBacklight(duration);
    }

    public boolean vibrate(int duration) {
        return MultiME.display.vibrate(duration);
    }

    // repeats the static initializer
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("multime.FakeDisplay");
        cmdMINIMIZE = new Command("Свернуть", Command.SCREEN, 99);
        displays = new Hashtable();
    }

    // resets the static state
    public static void staticSuperCleaningRoutine() {
        cmdMINIMIZE = null;
        displays = null;
    }
}
