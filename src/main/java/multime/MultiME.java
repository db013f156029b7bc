/*
 * The MIDlet hosts other apps as FakeMIDlet subclasses and keeps one instance for each APPS entry
 * in running, which uses the same indexes as the first list items. commandAction maps the selected
 * item to launch, About or Exit; launch creates the app by reflection, makes it front, shows its
 * FakeDisplay screen and calls startApp. The static front field, which FakeDisplay and FakeMIDlet
 * also read and set, decides whose screens reach the phone, and showList clears it. Hosted
 * canvases pass their keys through keyPressed, keyRepeated and keyReleased, which swallow the hot
 * key. Settings are read in the constructor and written in destroyApp as record 1 of the "MultiME"
 * store.
 */
package multime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import app.main.AboutCanvas;
import app.main.Settings;

/**
 * The shell: a list of the hosted apps, About and Exit. Each app is created by its class name
 * at its first launch and runs until it calls notifyDestroyed; minimized apps keep running
 * behind the list.
 */
public class MultiME extends MIDlet implements CommandListener {
    public static MultiME multiME;
    /**
     * Every error in the classes here is printed to this stream.
     */
    public static PrintStream out = System.out;
    static Display display;
    // the app whose screens are on the phone, null while the shell's own screens are
    static FakeMIDlet front;
    /**
     * Names are added in load order; a class that reports again through staticClinitSuperClone
     * appears twice.
     */
    static Vector loaded = new Vector();

    /**
     * The order must match the first list items, because item i launches APPS[i].
     */
    private static final String[] APPS = { "agent.JAgent", "sender.SmsSender" };
    private static final String STORE = "MultiME";

    public List list;
    public Settings settings = new Settings();
    /**
     * Has one slot for each APPS entry; null means that app is not running.
     */
    private FakeMIDlet[] running = new FakeMIDlet[APPS.length];

    public MultiME() {
        multiME = this;
        display = Display.getDisplay(this);
        // Item order is the apps, then About at index APPS.length, then Exit.
        list = new List("MultiME", List.IMPLICIT);
        list.append("jMailAgent", null);
        list.append("SMS", null);
        list.append("About", null);
        list.append("Exit", null);
        list.setCommandListener(this);
        loadSettings();
    }

    // the hosted classes report themselves as they are loaded
    public static void classLoaded(String className) {
        loaded.addElement(className);
    }

    protected void startApp() {
        // On resume, the app in front gets its screen back; otherwise the list is shown.
        if (front != null) {
            FakeDisplay.getDisplay(front).show();
        } else {
            showList();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Each running app is destroyed before the settings are saved.
        for (int i = 0; i < running.length; i++) {
            if (running[i] != null) {
                running[i].destroyApp(true);
            }
        }
        saveSettings();
    }

    public void showList() {
        front = null;
        display.setCurrent(list);
    }

    public void commandAction(Command c, Displayable d) {
        // The selected index, not the command, decides: with two apps, 0 and 1 launch, 2 is About
        // and 3 exits.
        int index = list.getSelectedIndex();
        if (index < APPS.length) {
            launch(index);
        } else if (index == APPS.length) {
            display.setCurrent(new AboutCanvas());
        } else {
            destroyApp(true);
            // destroyApp is called by hand first because the platform does not call it when the
            // MIDlet ends itself through notifyDestroyed.
            notifyDestroyed();
        }
    }

    // a minimized app is brought back; one that is not running is created first
    public void launch(int index) {
        if (running[index] == null) {
            try {
                // Needs a public no-argument constructor; the FakeMIDlet constructor already sets
                // front, and the line below sets it to the same object.
                running[index] = (FakeMIDlet) Class.forName(APPS[index]).newInstance();
            } catch (Exception e) {
                // The slot stays null, so the next selection tries again.
                out.println("Launch " + APPS[index] + ": " + e);
                showList();
                return;
            }
        }
        front = running[index];
        // The app's last screen is shown before startApp, which runs on every launch, including a
        // return from being minimized.
        FakeDisplay.getDisplay(front).show();
        front.startApp();
    }

    public static void midletMinimized() {
        if (front != null) {
            // The app is paused but stays in running, so launch brings back the same instance.
            front.pauseApp();
        }
        multiME.showList();
    }

    void midletDestroyed(FakeMIDlet midlet) {
        for (int i = 0; i < running.length; i++) {
            // showList below clears front after the slot is freed.
            if (running[i] == midlet) {
                running[i] = null;
            }
        }
        FakeDisplay.remove(midlet);
        showList();
    }

    // the hot key (Settings level, KEY_STAR at first) minimizes the app in front
    public static boolean keyPressed(Canvas canvas, int keyCode) {
        // Returning true tells the canvas to ignore the key.
        if (keyCode != multiME.settings.getLevel()) {
            return false;
        }
        midletMinimized();
        return true;
    }

    public static boolean keyRepeated(Canvas canvas, int keyCode) {
        // Repeats and releases of the hot key are swallowed too, with no action.
        return keyCode == multiME.settings.getLevel();
    }

    public static boolean keyReleased(Canvas canvas, int keyCode) {
        return keyCode == multiME.settings.getLevel();
    }

    public static Image createImage(String path, String className) throws IOException {
        return Image.createImage(path);
    }

    public static InputStream getResourceAsStream(Class c, String path, String className) {
        return c.getResourceAsStream(path);
    }

    public static RecordStore openRecordStore(String name, boolean create, String className) throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    void loadSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Only record 1 is read; an empty store leaves the settings at their defaults.
            if (store.getNumRecords() > 0) {
                settings.readFrom(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            out.println("Settings: " + e);
        }
    }

    private void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            settings.writeTo(new DataOutputStream(bytes));
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Record 1 is overwritten once it exists, otherwise the record is added.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            out.println("Settings: " + e);
        }
    }
}
