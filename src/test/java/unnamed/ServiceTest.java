package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import multime.MultiME;
import multime.Phone;
import sender.SmsSender;
import static sender.SmsSenderTest.contact;
import standin.SmsService;

// M2, M6, M8: the SMS app against the SMS web service stand-in, over HTTP and in socket mode
public class ServiceTest {
    static SmsService service;
    SmsSender app;

    @BeforeClass
    public static void startService() throws Exception {
        service = new SmsService("stubs/data/sms-service.txt");
        // These ports must match the ones settings() types into the form: the server address uses
        // 18090 and the proxy port uses 18091.
        service.start(18090, 18091);
    }

    @AfterClass
    public static void stopService() throws Exception {
        service.stop();
    }

    @Before
    public void launch() {
        Phone.start();
        MultiME.multiME.launch(1);
        app = SmsSender.instance;
        // Every test starts in HTTP mode with the main menu showing, because settings() ends by
        // asserting the menu.
        settings(false);
    }

    @After
    public void exit() {
        app.destroyApp(true);
        app.notifyDestroyed();
    }

    // the settings screen points the app at the stand-in (socket mode: the line port); outbox rows by recipient and time
    void settings(boolean socket) {
        SettingsForm form = app.settingsForm;
        // Row 6 of the main menu opens the settings form.
        menu(6, form.form);
        form.setText("server", "127.0.0.1:18090");
        form.setText("proxyAddr", "127.0.0.1");
        form.setText("proxyPort", "18091");
        form.setCheckBox("proxyUse", socket);
        form.setChoiceIndex("sort", 0);
        Phone.command(form, form.okCommand, form.form);
        shows(app.menu.list);
    }

    /**
     * Selects a menu row, fires its select command and fails unless the given screen becomes
     * current.
     */
    void menu(int row, Displayable screen) {
        app.menu.list.setSelectedIndex(row, true);
        Phone.command(app.menu, app.menu.selectCommand, app.menu.list);
        shows(screen);
    }

    /**
     * Waits for d and then asserts that it is the current screen, so the test fails if some other
     * screen ends up shown.
     */
    static void shows(Displayable d) {
        Phone.waitFor(d);
        assertSame(d, Phone.current());
    }

    /**
     * Polls up to 100 times, 50 ms apart, which is about 5 seconds. The final check makes a
     * condition that never held fail the test.
     */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Phone.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Gives -1 when no row has that exact text.
     */
    static int row(List list, String text) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    // compose, pick two contacts, send: a report line per recipient, an outbox entry per recipient
    @Test
    public void sendToTwoContactsThenInSocketMode() {
        app.settings.putString("login", "demo");
        app.settings.putString("pass", "demo");
        app.contacts.addItem(contact("Olga", "+79001112233"));
        app.contacts.addItem(contact("Petr", "nowhere"));
        // Counts are taken first so the assertions hold whatever the stores already contain.
        int reports = app.reports.messages.size();
        int outbox = app.outbox.size();
        MessageComposer composer = app.composer;
        menu(0, composer.messageBox);
        composer.setText("See you at ten");
        Phone.command(composer, composer.nextCommand, composer.messageBox);
        ContactsScreen pick = composer.contactsList;
        shows(pick.list);
        pick.list.setSelectedIndex(row(pick.list, "Olga"), true);
        pick.list.setSelectedIndex(row(pick.list, "Petr"), true);
        Phone.command(pick, pick.sendCommand, pick.list);
        // A send to two recipients adds a single report.
        until(() -> app.reports.messages.size() == reports + 1);
        Record report = (Record) app.reports.messages.lastElement();
        assertEquals(Localization.translate("mess_sent"), report.getString("caption"));
        assertEquals("Olga:1 " + Localization.translate("parts") + "\nPetr:" + Localization.translate("incorrect_number")
                + "\n" + Localization.translate("mess_dotdot") + "\nSee you at ten\n", report.getString("text"));
        // Only Olga's message reaches the service's sent list, sent through the AUTO operator.
        assertEquals("demo -> +79001112233 (AUTO): See you at ten", service.sent.get(service.sent.size() - 1));
        // Both recipients get an outbox entry, the invalid one included; entry outbox + 1 is the
        // later of the two.
        assertEquals(outbox + 2, app.outbox.size());
        assertEquals("See you at ten", app.outbox.getItem(outbox + 1).getString("mess"));
        // the outbox lists them newest first
        menu(3, app.outboxForm.list);
        // Petr was added to the outbox after Olga, so with newest first he is row 0.
        assertTrue(app.outboxForm.list.getString(0).startsWith("Petr("));
        assertTrue(app.outboxForm.list.getString(1).startsWith("Olga("));
        Phone.command(app.outboxForm, app.outboxForm.backCommand, app.outboxForm.list);

        // the same send through the socket line mode
        settings(true);
        // The socket checkbox sets HttpSender.useSocket, so this send goes through the line port
        // 18091.
        assertTrue(HttpSender.useSocket);
        menu(0, composer.messageBox);
        composer.setText("On my way");
        Phone.command(composer, composer.nextCommand, composer.messageBox);
        shows(pick.list);
        pick.list.setSelectedIndex(row(pick.list, "Olga"), true);
        Phone.command(pick, pick.sendCommand, pick.list);
        until(() -> app.reports.messages.size() == reports + 2);
        assertTrue(((Record) app.reports.messages.lastElement()).getString("text").startsWith("Olga:1 "));
        assertEquals("demo -> +79001112233 (AUTO): On my way", service.sent.get(service.sent.size() - 1));
        assertEquals(outbox + 3, app.outbox.size());
        settings(false);
        // leaves the stores as they were for other tests
        while (app.outbox.size() > outbox) {
            // Removing at index outbox again and again deletes the appended entries until the old
            // size is reached.
            app.outbox.removeItem(outbox);
        }
        // Deletes the two contacts added above, which sit at the end.
        app.contacts.removeItem(app.contacts.size() - 1);
        app.contacts.removeItem(app.contacts.size() - 1);
    }

    // groups from the service, choose one, its operators appended, then replaced; item 0 stays
    @Test
    public void operatorsAppendAndReplace() {
        GroupsScreen groups = app.groupsScreen;
        // Row 5 opens the groups screen. Clearing it first makes the operator store start from
        // AUTO alone.
        menu(5, groups.mainList);
        Phone.command(groups, groups.clearCommand, groups.mainList);
        // The first two operators of group 1 (Ukraine) are appended after AUTO.
        pickOperators(1, 2, groups.appendCommand);
        assertEquals("AUTO kyivstar life", ids());
        // Row 1 holds the second appended operator, so AUTO has no row in this list.
        assertEquals("life:) (Ukraine)", groups.mainList.getString(1));
        // Replacing with the first operator of group 0 drops kyivstar and life but keeps AUTO,
        // which leaves the list a single row.
        pickOperators(0, 1, groups.replaceCommand);
        assertEquals("AUTO mts", ids());
        assertEquals(1, groups.mainList.size());
        assertEquals("MTS (Russia)", groups.mainList.getString(0));
    }

    // gets the groups, chooses one, and applies its first operators
    void pickOperators(int group, int opers, Command apply) {
        GroupsScreen groups = app.groupsScreen;
        Phone.command(groups, groups.getOpersCommand, groups.mainList);
        shows(groups.groupsList);
        assertEquals("Ukraine", groups.groupsList.getString(1));
        groups.groupsList.setSelectedIndex(group, true);
        Phone.command(groups, groups.okCommand, groups.groupsList);
        shows(groups.opersList);
        for (int i = 0; i < opers; i++) {
            groups.opersList.setSelectedIndex(i, true);
        }
        Phone.command(groups, apply, groups.opersList);
        shows(groups.mainList);
    }

    String ids() {
        String ids = "";
        for (int i = 0; i < app.operators.size(); i++) {
            // Joins the operator ids with single spaces, for example "AUTO kyivstar life".
            ids += (i > 0 ? " " : "") + app.operators.getItem(i).getString("id");
        }
        return ids;
    }

    // registration stores the account; a taken login is refused; the password change stores the new one
    @Test
    public void registerAndChangePassword() {
        RegistrationForm reg = app.registrationForm;
        menu(7, reg.form);
        submit(reg, "anna", "p1");
        until(() -> "anna".equals(app.settings.getString("login")) && "p1".equals(app.settings.getString("pass")));
        // Dismisses the alert that reports success.
        Phone.dismiss();
        shows(app.menu.list);
        // the taken login: its error shows over the form, the account is not stored
        menu(7, reg.form);
        submit(reg, "anna", "p9");
        assertSame(AlertType.ERROR, Phone.dismiss().getType());
        shows(reg.form);
        assertEquals("p1", app.settings.getString("pass"));
        // Leaves the registration form before the menu is used again.
        Navigator.goBack();

        PasswordForm pf = app.passwordForm;
        // Row 8 opens the password form. An old password that does not match gets "-2 wrong
        // password", and nothing is stored.
        menu(8, pf.form);
        pf.setText("old", "wrong");
        submit(pf, null, "p2");
        Phone.dismiss();
        shows(pf.form);
        assertEquals("p1", app.settings.getString("pass"));
        pf.setText("old", "p1");
        submit(pf, null, "p2");
        until(() -> "p2".equals(app.settings.getString("pass")));
        Phone.dismiss();
        shows(app.menu.list);
    }

    static void submit(FormScreen form, String login, String pass) {
        // A null login leaves the login field alone, as the password-form calls do.
        if (login != null) {
            form.setText("login", login);
        }
        form.setText("pass", pass);
        form.setText("confirm", pass);
        Phone.command(form, form.okCommand, form.form);
    }
}
