package multime;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ShellTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void listShowsAppsAboutAndExit() {
        assertSame(MultiME.multiME.list, Phone.current());
        assertEquals(4, MultiME.multiME.list.size());
        assertEquals("0.0.10", MultiME.multiME.getAppProperty("MIDlet-Version"));
    }
}
