package sender;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import multime.MultiME;
import multime.Phone;
import unnamed.Navigator;

public class SmsSenderTest {
    SmsSender app;

    @Before
    public void launch() {
        Phone.start();
        MultiME.multiME.launch(1);
        app = SmsSender.instance;
    }

    // the app's own exit, so that the next test starts it afresh
    @After
    public void exit() {
        app.destroyApp(true);
        app.notifyDestroyed();
    }

    static void shows(Displayable d) {
        Phone.waitFor(d);
        assertSame(d, Phone.current());
    }

    static void choose(List list, int row, Command c, CommandListener l) {
        list.setSelectedIndex(row, true);
        l.commandAction(c, list);
    }

    // the menu leads to every screen; back returns to it; texts come from the language in settings
    @Test
    public void menuOpensEveryScreen() {
        shows(app.menu.list);
        assertEquals(10, app.menu.list.size());
        assertEquals("Контакты", app.menu.list.getString(4));
        Displayable[] shown = { app.composer.messageBox, app.reports.messageList, app.draftScreen.draftList,
                app.outboxForm.list, app.contactsScreen.list, app.groupsScreen.mainList, app.settingsForm.form,
                app.registrationForm.form, app.passwordForm.form };
        for (int i = 0; i < shown.length; i++) {
            choose(app.menu.list, i, app.menu.selectCommand, app.menu);
            shows(shown[i]);
            Navigator.goBack();
            shows(app.menu.list);
        }
    }
}
