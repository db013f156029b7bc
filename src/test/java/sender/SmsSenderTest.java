/*
 * Exercises the SMS app inside the shell. Each test launches it from the shell's row 1 and fires
 * its screens' commands on the event thread through Phone.command. It then checks both the List
 * rows and the app's item stores. Screens return through Navigator.goBack. The app is exited after
 * every test, and some tests read store sizes first instead of assuming empty stores. The outbox
 * test starts a local SMS service and points HttpSender at it, then restores the configured
 * server.
 */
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
import unnamed.ContactsScreen;
import unnamed.HttpSender;
import unnamed.Localization;
import unnamed.Navigator;
import unnamed.Record;
import standin.SmsService;

public class SmsSenderTest {
    /**
     * SmsSender.instance is read only after launch(1), because launching is what creates or
     * resumes it.
     */
    SmsSender app;

    @Before
    public void launch() {
        // Phone.start boots the emulator only on its first call, and launch(1) opens the app as
        // the shell's row 1 does.
        Phone.start();
        MultiME.multiME.launch(1);
        app = SmsSender.instance;
    }

    // the app's own exit, so that the next test starts it afresh
    @After
    public void exit() {
        // destroyApp followed by notifyDestroyed ends the app, so the next launch builds a new
        // instance instead of resuming this one.
        app.destroyApp(true);
        app.notifyDestroyed();
    }

    static void shows(Displayable d) {
        // Waits the five seconds Phone.waitFor allows, then fails if d is still not in front.
        Phone.waitFor(d);
        assertSame(d, Phone.current());
    }

    static void choose(List list, int row, Command c, CommandListener l) {
        // The row is selected before the command, because list commands act on the selected row.
        list.setSelectedIndex(row, true);
        Phone.command(l, c, list);
    }

    // the menu leads to every screen; back returns to it; texts come from the language in settings
    @Test
    public void menuOpensEveryScreen() {
        shows(app.menu.list);
        assertEquals(10, app.menu.list.size());
        // Language index 0, which settingsSavedAndApplied sets back at its end, gives the Russian
        // menu texts.
        assertEquals("Контакты", app.menu.list.getString(4));
        // These are the targets of menu rows 0 to 8 in order. Row 9 is left out because choosing
        // it exits the app.
        Displayable[] shown = { app.composer.messageBox, app.reports.messageList, app.draftScreen.draftList,
                app.outboxForm.list, app.contactsScreen.list, app.groupsScreen.mainList, app.settingsForm.form,
                app.registrationForm.form, app.passwordForm.form };
        for (int i = 0; i < shown.length; i++) {
            choose(app.menu.list, i, app.menu.selectCommand, app.menu);
            shows(shown[i]);
            // goBack must return to the menu from every screen, so the return is checked once per
            // row.
            Navigator.goBack();
            shows(app.menu.list);
        }
    }

    static void waitUntil(java.util.function.BooleanSupplier done) {
        // Polls every 50 ms for up to 100 rounds, about five seconds, then asserts, so a condition
        // that is still false fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Phone.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    void menu(int row) {
        choose(app.menu.list, row, app.menu.selectCommand, app.menu);
    }

    void saveDraft(String text) {
        // Row 0 opens the composer, and its save command stores the text as a new draft.
        menu(0);
        app.composer.setText(text);
        Phone.command(app.composer, app.composer.saveCommand, app.composer.messageBox);
    }

    @Test
    public void draftSavedEditedDeletedCleared() {
        saveDraft("first");
        menu(2);
        List list = app.draftScreen.draftList;
        shows(list);
        // Drafts from earlier may remain, so the new draft is found as the last row, n - 1.
        int n = list.size();
        assertEquals("first", list.getString(n - 1));
        choose(list, n - 1, app.draftScreen.editCommand, app.draftScreen);
        shows(app.composer.messageBox);
        assertEquals("first", app.composer.getText());
        app.composer.setText("second");
        Phone.command(app.composer, app.composer.saveCommand, app.composer.messageBox);
        shows(list);
        // Saving an edited draft replaces it in place. The size stays n, and both the row and the
        // stored record hold the new text.
        assertEquals(n, list.size());
        assertEquals("second", list.getString(n - 1));
        assertEquals("second", app.drafts.getItem(n - 1).getString("mess"));
        choose(list, n - 1, app.draftScreen.deleteCommand, app.draftScreen);
        assertEquals(n - 1, app.drafts.size());
        Navigator.goBack();
        saveDraft("third");
        menu(2);
        // Clear asks first on deleteAllForm. No keeps all n rows (n - 1 after the delete, plus
        // third), while yes empties both the list and the store.
        Phone.command(app.draftScreen, app.draftScreen.clearCommand, list);
        shows(app.draftScreen.deleteAllForm);
        Phone.command(app.draftScreen, app.draftScreen.noCommand, app.draftScreen.deleteAllForm);
        shows(list);
        assertEquals(n, list.size());
        Phone.command(app.draftScreen, app.draftScreen.clearCommand, list);
        Phone.command(app.draftScreen, app.draftScreen.yesCommand, app.draftScreen.deleteAllForm);
        shows(list);
        assertEquals(0, list.size());
        assertEquals(0, app.drafts.size());
    }

    /**
     * Builds a contact with the name, addr and oper fields the contact and outbox screens read.
     * The oper value AUTO appears in the service's record of the send.
     */
    public static Record contact(String name, String addr) {
        Record c = new Record();
        c.putString("name", name);
        c.putString("addr", addr);
        c.putString("oper", "AUTO");
        return c;
    }

    // the outbox (entries as a send leaves them) lists newest first; resend, delete and clear
    @Test
    public void outboxResendsDeletesClears() throws Exception {
        // The service listens on 18431, where HttpSender is pointed below, and also on 18432, so
        // both ports must be free.
        SmsService service = new SmsService("stubs/data/sms-service.txt");
        service.start(18431, 18432);
        try {
            HttpSender.setServerHost("127.0.0.1:18431");
            // These credentials go into the app settings used for the send. The service records
            // the login before the arrow.
            app.settings.putString("login", "demo");
            app.settings.putString("pass", "demo");
            String[][] sent = { { "Anna", "+79161234567" }, { "Boris", "boris" } };
            for (int i = 0; i < sent.length; i++) {
                Record entry = contact(sent[i][0], sent[i][1]);
                // rcpt, mess and sent are added so that each entry looks the way a send leaves it
                // in the outbox.
                entry.putString("rcpt", sent[i][0]);
                entry.putString("mess", "hi");
                entry.putLong("sent", System.currentTimeMillis());
                app.outboxForm.addRecord(entry);
            }
            // A finished send adds one report, so the count taken here is what the resend is
            // awaited against.
            int reports = app.reports.messages.size();
            menu(3);
            List list = app.outboxForm.list;
            shows(list);
            // Anna is added before Boris, yet Boris shows first because the list puts the newest
            // entry at row 0.
            assertTrue(list.getString(0).startsWith("Boris("));
            assertTrue(list.getString(1).startsWith("Anna("));
            // Resending row 1 (Anna) sends hi to her number and adds a new outbox entry. The list
            // grows from 2 to 3 rows, with Anna at the top again.
            choose(list, 1, app.outboxForm.sendCommand, app.outboxForm);
            waitUntil(() -> app.reports.messages.size() == reports + 1);
            assertEquals("[demo -> +79161234567 (AUTO): hi]", service.sent.toString());
            assertEquals(3, list.size());
            assertTrue(list.getString(0).startsWith("Anna("));
            choose(list, 0, app.outboxForm.deleteCommand, app.outboxForm);
            // Deleting list row 0 removes the newest entry, which leaves Anna and Boris in the
            // store with Boris at index 1. The store therefore keeps entries oldest first, the
            // reverse of the list.
            assertEquals("Boris", app.outbox.getItem(1).getString("rcpt"));
            // Clear goes through clearForm. No keeps both remaining entries, while yes removes
            // them all, so the list and store sizes sum to zero.
            Phone.command(app.outboxForm, app.outboxForm.clearCommand, list);
            shows(app.outboxForm.clearForm);
            Phone.command(app.outboxForm, app.outboxForm.noCommand, app.outboxForm.clearForm);
            assertEquals(2, app.outbox.size());
            Phone.command(app.outboxForm, app.outboxForm.clearCommand, list);
            Phone.command(app.outboxForm, app.outboxForm.yesCommand, app.outboxForm.clearForm);
            shows(list);
            assertEquals(0, list.size() + app.outbox.size());
        } finally {
            service.stop();
            // The server is reset from the app settings so later sends do not go to the stopped
            // service.
            HttpSender.setServerHost(app.settings.getString("server"));
        }
    }

    // contacts: import from /res/contacts (replace) and the phone book (append), sort, new, edit,
    // delete, call
    @Test
    public void contactsImportedSortedEditedDeleted() throws java.io.IOException {
        menu(4);
        ContactsScreen screen = app.contactsScreen;
        List list = screen.list;
        shows(list);
        Phone.command(screen, screen.fileCommand, list);
        shows(screen.pickList);
        // Pick rows show the address followed by the name in parentheses.
        assertEquals("+74951112233(Boris Ivanov)", screen.pickList.getString(1));
        screen.pickList.setSelectedIndex(0, true);
        screen.pickList.setSelectedIndex(2, true);
        // Ticking rows 0 and 2 and replacing leaves exactly those two contacts, the second being
        // Support.
        Phone.command(screen, screen.replaceCommand, screen.pickList);
        shows(list);
        assertEquals(2, app.contacts.size());
        assertEquals("Support", list.getString(1));
        Phone.command(screen, screen.importCommand, list);
        shows(screen.pickList);
        assertEquals("+79035556677(Vera Smirnova)", screen.pickList.getString(2));
        // Row 3 keeps the name in its family;given form, as the card holds it.
        assertEquals("gleb@example.org(Kuznetsov;Gleb)", screen.pickList.getString(3));
        screen.pickList.setSelectedIndex(0, false);
        screen.pickList.setSelectedIndex(2, false);
        screen.pickList.setSelectedIndex(1, true);
        // Only row 1 is left ticked, so append adds one contact after the two existing ones, as
        // row 2.
        Phone.command(screen, screen.appendCommand, screen.pickList);
        assertEquals("Boris Ivanov", list.getString(2));
        Phone.command(screen, screen.sortCommand, list);
        // Sorting may finish after the command returns, so the test polls until the second row
        // changes. The list and the store must then agree.
        waitUntil(() -> list.getString(1).equals("Boris Ivanov"));
        assertEquals("Boris Ivanov", app.contacts.getItem(1).getString("name"));
        assertEquals("Support", list.getString(2));

        Phone.command(screen, screen.newCommand, list);
        shows(screen.editor.form);
        screen.editor.setText("name", "Clara");
        screen.editor.setText("addr", "+7000");
        Phone.command(screen.editor, screen.editor.okCommand, screen.editor.form);
        shows(list);
        // A new contact goes to row 3, and the store holds oper AUTO for it although the editor
        // set only name and addr.
        assertEquals("Clara", list.getString(3));
        assertEquals("AUTO", app.contacts.getItem(3).getString("oper"));
        // Edit fills the editor from the selected contact, and ok writes back to the same row and
        // store item.
        choose(list, 3, screen.editCommand, screen);
        shows(screen.editor.form);
        assertEquals("+7000", screen.editor.getText("addr"));
        screen.editor.setText("name", "Clara B");
        Phone.command(screen.editor, screen.editor.okCommand, screen.editor.form);
        assertEquals("Clara B", list.getString(3));
        assertEquals("Clara B", app.contacts.getItem(3).getString("name"));
        choose(list, 0, screen.deleteCommand, screen);
        assertEquals(3, app.contacts.size());
        // Deleting row 0 shifts the rest up, leaving three contacts with the former second row
        // first.
        assertEquals("Boris Ivanov", list.getString(0));
        choose(list, 0, screen.callCommand, screen);
        // Call must bring the contact list back.
        shows(list);
        // replace with nothing ticked, then delete the only contact: no commands on an empty list
        Phone.command(screen, screen.importCommand, list);
        shows(screen.pickList);
        Phone.command(screen, screen.replaceCommand, screen.pickList);
        shows(list);
        assertEquals(0, list.size());
        assertFalse(commands(list).contains(screen.callCommand));
        Phone.command(screen, screen.importCommand, list);
        shows(screen.pickList);
        // Only row 3 is ticked, so the list holds a single contact for the delete below.
        screen.pickList.setSelectedIndex(3, true);
        Phone.command(screen, screen.appendCommand, screen.pickList);
        shows(list);
        choose(list, 0, screen.deleteCommand, screen);
        assertFalse(commands(list).contains(screen.deleteCommand));
        // a phone book whose card has a long note folded onto a second line
        java.io.File book = java.io.File.createTempFile("phonebook", ".vcf");
        // The vCard uses CRLF line ends and a note folded onto a line that starts with a space.
        // phonebook.file points the import at this file.
        java.nio.file.Files.write(book.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Dmitry Sokolov\r\n"
                + "TEL;TYPE=CELL:+79167654321\r\nNOTE:Met at the conference in Novosibirsk, works on the payme\r\n"
                + " nt gateway\r\nEND:VCARD\r\n").getBytes());
        System.setProperty("phonebook.file", book.getPath());
        try {
            Phone.command(screen, screen.importCommand, list);
            shows(screen.pickList);
            // The folded note must not break parsing, so the card's number and name still form row
            // 0.
            assertEquals("+79167654321(Dmitry Sokolov)", screen.pickList.getString(0));
        } finally {
            // The property is cleared and the file removed, so later imports read the usual phone
            // book.
            System.clearProperty("phonebook.file");
            book.delete();
        }
    }

    // the commands a screen offers on the phone
    static java.util.Vector commands(Displayable d) {
        try {
            // getCommands is reached by reflection and made accessible; if it cannot be found, the
            // test fails with an AssertionError.
            java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return (java.util.Vector) m.invoke(d);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // settings saved and applied: language, server, socket mode, outbox view; the form reloads them
    @Test
    public void settingsSavedAndApplied() {
        // A report is added first so that the retranslated reports row must show the count as
        // Reports (1).
        app.reports.addMessage("sent", "ok", 0);
        menu(6);
        shows(app.settingsForm.form);
        // Language index 2 gives English texts, checked on the menu, a command label and the
        // operator list. Sort index 2 becomes the outbox mode.
        app.settingsForm.setChoiceIndex("lang", 2);
        app.settingsForm.setText("server", "localhost:8080/sms");
        app.settingsForm.setText("proxyAddr", "localhost");
        app.settingsForm.setText("proxyPort", "8081");
        app.settingsForm.setCheckBox("proxyUse", true);
        app.settingsForm.setChoiceIndex("sort", 2);
        Phone.command(app.settingsForm, app.settingsForm.okCommand, app.settingsForm.form);
        shows(app.menu.list);
        assertEquals("Contacts", app.menu.list.getString(4));
        assertEquals("Back", app.contactsScreen.backCommand.getLabel());
        assertEquals("Reports (1)", app.menu.list.getString(1));
        assertEquals("Reports", app.reports.messageList.getTitle());
        assertTrue(app.reports.messageList.getString(0).startsWith("sent("));
        // Opening a new contact fills the editor, whose first operator row must already use the
        // new language.
        Phone.command(app.contactsScreen, app.contactsScreen.newCommand, app.contactsScreen.list);
        assertEquals("Automatic", app.contactsScreen.editor.recipientList.getString(0));
        // Pressing ok copies the server, the proxy address and port and the proxy check box into
        // HttpSender's static fields.
        assertEquals("localhost:8080/sms localhost 8081 true", HttpSender.serverHost + " " + HttpSender.socketHost
                + " " + HttpSender.socketPort + " " + HttpSender.useSocket);
        assertEquals(2, app.outboxForm.mode);
        // The reopened form must show the saved values. Language, proxy use and sort then go back
        // to index 0, which the other tests expect.
        menu(6);
        assertEquals("localhost", app.settingsForm.getText("proxyAddr"));
        assertTrue(app.settingsForm.isCheckBoxChecked("proxyUse"));
        app.settingsForm.setChoiceIndex("lang", 0);
        app.settingsForm.setCheckBox("proxyUse", false);
        app.settingsForm.setChoiceIndex("sort", 0);
        Phone.command(app.settingsForm, app.settingsForm.okCommand, app.settingsForm.form);
        assertEquals("Контакты", app.menu.list.getString(4));
        assertFalse(HttpSender.useSocket);
        assertEquals(0, app.outboxForm.mode);
    }

    // reports: unread count on the menu, view, delete, clear
    @Test
    public void reportsCountViewDeleteClear() {
        // showInfo and showError each add an unread report, so the menu row ends in (2).
        app.showInfo("sent", "ok");
        app.showError("login", "no");
        String title = app.menu.list.getString(1);
        assertTrue(title, title.endsWith(" (2)"));
        menu(1);
        List list = app.reports.messageList;
        shows(list);
        // The newest report, from showError, is at row 0.
        assertTrue(list.getString(0).startsWith("login("));
        choose(list, 0, app.reports.viewCommand, app.reports);
        // Viewing opens a Form that no field holds, so the test waits for any Form and passes it
        // to the back command. Viewing also marks that report read.
        waitUntil(() -> Phone.current() instanceof javax.microedition.lcdui.Form);
        Phone.command(app.reports, app.reports.backCommand, Phone.current());
        shows(list);
        assertTrue(app.menu.list.getString(1).endsWith(" (1)"));
        // Deleting the other report, still unread, brings the unread count to zero, so the menu
        // row shows only the translated title.
        choose(list, 1, app.reports.deleteCommand, app.reports);
        assertEquals(Localization.translate("reports"), app.menu.list.getString(1));
        app.showInfo("again", "ok");
        // Clear must remove every report, including the one just added, and reset the unread
        // count.
        Phone.command(app.reports, app.reports.clearCommand, list);
        assertEquals(0, list.size() + app.reports.messages.size() + app.reports.unreadCount);
    }
}
