package multime;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the shell in MicroEmulator once per test run, as the README's start command does but
 * without a window, and waits for what the phone shows.
 */
public class Phone {
    public static synchronized void start() {
        if (MultiME.multiME == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    "multime.MultiME", "--propertiesjad", "multime.jad" });
        }
        waitFor(MultiME.multiME.list);
    }

    public static Displayable current() {
        return MultiME.display.getCurrent();
    }

    // waits up to five seconds for the phone to show d
    public static void waitFor(Displayable d) {
        for (int i = 0; i < 100 && current() != d; i++) {
            sleep(50);
        }
    }

    // waits up to five seconds for the phone to show a screen of class c, and returns it
    public static Displayable waitFor(Class c) {
        for (int i = 0; i < 100 && !c.isInstance(current()); i++) {
            sleep(50);
        }
        return current();
    }

    // waits for an alert and closes it as the user does; the phone then shows the screen after it
    public static Alert dismiss() {
        Alert alert = (Alert) waitFor(Alert.class);
        try {
            Field listener = Alert.class.getDeclaredField("defaultListener");
            listener.setAccessible(true);
            ((CommandListener) listener.get(null)).commandAction(Alert.DISMISS_COMMAND, alert);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return alert;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
