package multime;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import app.main.AboutCanvas;

public class ShellTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    static void choose(int index) {
        MultiME.multiME.list.setSelectedIndex(index, true);
        MultiME.multiME.commandAction(List.SELECT_COMMAND, MultiME.multiME.list);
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

    @Test
    public void settingsRoundTripThroughRecordStore() throws Exception {
        MultiME.multiME.settings.setLevel(35);
        MultiME.multiME.settings.flags2[1] = false;
        MultiME.multiME.destroyApp(true);
        RecordStore store = RecordStore.openRecordStore("MultiME", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();

        MultiME.multiME.settings.setLevel(42);
        MultiME.multiME.settings.flags2[1] = true;
        MultiME.multiME.loadSettings();
        assertEquals(35, MultiME.multiME.settings.getLevel());
        assertFalse(MultiME.multiME.settings.flags2[1]);

        MultiME.multiME.settings.setLevel(42);
        MultiME.multiME.settings.flags2[1] = true;
        MultiME.multiME.destroyApp(true);
    }
}
