package multime;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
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
            command((CommandListener) listener.get(null), Alert.DISMISS_COMMAND, alert);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return alert;
    }

    // runs a command on the phone's event thread, where its keys run commands (the emulator's
    // lists are not safe to change from another thread while it shows them), and waits for it
    public static void command(final CommandListener l, final Command c, final Displayable d) {
        final Throwable[] thrown = new Throwable[1];
        final Object done = new Object();
        synchronized (done) {
            MultiME.display.callSerially(new Runnable() {
                public void run() {
                    try {
                        l.commandAction(c, d);
                    } catch (Throwable t) {
                        thrown[0] = t;
                    }
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            try {
                done.wait(10000);
            } catch (InterruptedException e) {
            }
        }
        if (thrown[0] instanceof RuntimeException) {
            throw (RuntimeException) thrown[0];
        }
        if (thrown[0] != null) {
            throw (Error) thrown[0];
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
