/*
 * Drives the MultiME shell in the emulator that Phone starts once, then checks which screen the
 * phone shows next. Rows of the shell's list are picked through the same command path the select
 * key uses. The tests share one running shell, so each one ends with the shell list in front for
 * the next. The settings test saves through destroyApp into the record store named MultiME and
 * reads it back with loadSettings.
 */
package multime;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import app.main.AboutCanvas;
import sender.SmsSender;

public class ShellTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /**
     * The row is selected before SELECT_COMMAND fires on the event thread, because the shell acts
     * on the selected row. Row 1 opens the app, row 2 About and row 3 Exit.
     */
    static void choose(int index) {
        MultiME.multiME.list.setSelectedIndex(index, true);
        Phone.command(MultiME.multiME, List.SELECT_COMMAND, MultiME.multiME.list);
    }

    @Test
    public void listShowsAppsAboutAndExit() {
        Phone.waitFor(MultiME.multiME.list);
        assertSame(MultiME.multiME.list, Phone.current());
        assertEquals(4, MultiME.multiME.list.size());
        assertEquals("About", MultiME.multiME.list.getString(2));
        assertEquals("Exit", MultiME.multiME.list.getString(3));
    }

    @Test
    public void aboutReturnsToListOnKey() {
        choose(2);
        AboutCanvas about = (AboutCanvas) Phone.waitFor(AboutCanvas.class);
        about.keyReleased(AboutCanvas.KEY_NUM5);
        Phone.waitFor(MultiME.multiME.list);
        assertSame(MultiME.multiME.list, Phone.current());
    }

    // minimize by command and by the hot key, resume the same app, its exit, a new start
    @Test
    public void appMinimizesResumesAndExits() {
        choose(1);
        SmsSender app = SmsSender.instance;
        Phone.waitFor(app.menu.list);
        assertSame(app.menu.list, Phone.current());
        Phone.command(app.menu, FakeDisplay.cmdMINIMIZE, app.menu.list);
        Phone.waitFor(MultiME.multiME.list);
        assertSame(MultiME.multiME.list, Phone.current());

        // Choosing the app's row again must resume the minimized instance rather than build a new
        // one, hence the same-instance check.
        choose(1);
        assertSame(app, SmsSender.instance);
        Phone.waitFor(app.menu.list);
        assertSame(app.menu.list, Phone.current());
        // keyPressed returns whether the shell took the key. A digit passes through to the app,
        // while star is the hot key that minimizes it.
        assertFalse(MultiME.keyPressed(null, AboutCanvas.KEY_NUM1));
        assertTrue(MultiME.keyPressed(null, AboutCanvas.KEY_STAR));
        Phone.waitFor(MultiME.multiME.list);
        assertSame(MultiME.multiME.list, Phone.current());

        choose(1);
        // Row 9 is the last of the app menu's ten rows, and choosing it exits the app back to the
        // shell. The next launch then creates a fresh SmsSender.
        app.menu.list.setSelectedIndex(9, true);
        Phone.command(app.menu, app.menu.selectCommand, app.menu.list);
        Phone.waitFor(MultiME.multiME.list);
        assertSame(MultiME.multiME.list, Phone.current());
        choose(1);
        assertNotSame(app, SmsSender.instance);
        // Minimizing the new instance leaves the shell list in front for the other tests.
        Phone.command(SmsSender.instance.menu, FakeDisplay.cmdMINIMIZE, SmsSender.instance.menu.list);
        Phone.waitFor(MultiME.multiME.list);
    }

    @Test
    public void settingsRoundTripThroughRecordStore() throws Exception {
        MultiME.multiME.settings.setLevel(35);
        MultiME.multiME.settings.flags2[1] = false;
        // destroyApp(true) writes the settings as the single record that is counted below.
        MultiME.multiME.destroyApp(true);
        RecordStore store = RecordStore.openRecordStore("MultiME", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();

        MultiME.multiME.settings.setLevel(42);
        MultiME.multiME.settings.flags2[1] = true;
        // loadSettings must overwrite the in-memory 42 and true with the stored 35 and false.
        MultiME.multiME.loadSettings();
        assertEquals(35, MultiME.multiME.settings.getLevel());
        assertFalse(MultiME.multiME.settings.flags2[1]);

        // Saves 42 and true back, so later tests find those values in the store.
        MultiME.multiME.settings.setLevel(42);
        MultiME.multiME.settings.flags2[1] = true;
        MultiME.multiME.destroyApp(true);
    }
}
