/*
 * Runs the SMS app, with one listener for all its screens. The constructor opens the settings and
 * the four item stores. build() then creates the screens in the saved language, makes this object
 * their listener and calls apply(). apply() copies the connection settings into HttpSender and
 * refreshes the reports label. onResult sorts each event by name: menu choices index screens,
 * which runs parallel to MENU, and the other events lead to compose, send, store writes or a
 * rebuild. compose sets draftIndex and a draft save reads it, which ties the composer to the draft
 * being edited.
 */
package sender;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

import unnamed.Backlight;
import unnamed.BaseScreen;
import unnamed.ItemStore;
import unnamed.ContactsScreen;
import unnamed.DraftScreen;
import unnamed.GroupsScreen;
import unnamed.HttpSender;
import unnamed.ListMenu;
import unnamed.Localization;
import unnamed.MessageComposer;
import unnamed.Navigator;
import unnamed.NotificationList;
import unnamed.OutboxForm;
import unnamed.PasswordForm;
import unnamed.RegistrationForm;
import unnamed.ResultListener;
import unnamed.SendRequest;
import unnamed.Settings;
import unnamed.Record;
import unnamed.SettingsForm;

/**
 * The SMS app: sends messages through the SMS web service. Its settings (record store
 * "settings", edited in SettingsForm) hold the service: "server" (host[:port][/path] of the HTTP
 * service), "proxyAddr", "proxyPort" and "proxyUse" (HttpSender's socket mode), "login" and
 * "pass" (the account, stored by registration and password change), "lang" (0 RU, 1 UA, 2 EN)
 * and "sort" (outbox view).
 */
public class SmsSender extends FakeMIDlet implements ResultListener {
    /**
     * The constructor sets this and staticSuperCleaningRoutine clears it.
     */
    public static SmsSender instance;
    // 1: the backlight goes through the display's flashBacklight on phones without a light API
    public static int lightMode;
    // the menu rows: label, also the text key and the icon /res/<label>.png
    private static final String[] MENU = { "new_mess", "reports", "drafts", "outbox", "contacts", "operators",
            "settings", "registration", "changing_pass", "exit" };

    public FakeDisplay display;
    public Settings settings;
    public ItemStore contacts;
    public ItemStore operators;
    public ItemStore drafts;
    public ItemStore outbox;
    private int language;
    public ListMenu menu;
    public MessageComposer composer;
    public NotificationList reports;
    public DraftScreen draftScreen;
    public OutboxForm outboxForm;
    public ContactsScreen contactsScreen;
    public GroupsScreen groupsScreen;
    public SettingsForm settingsForm;
    public RegistrationForm registrationForm;
    public PasswordForm passwordForm;
    /**
     * Runs parallel to MENU: screens[i] is the screen for MENU[i], and the null at the end stands
     * for exit.
     */
    private BaseScreen[] screens;
    // the draft being edited in the composer, -1 for a new message
    private int draftIndex = -1;
    /**
     * Only the first startApp shows the menu, so resuming after pauseApp keeps whatever screen was
     * open.
     */
    private boolean started = false;

    static {
        MultiME.classLoaded("SmsSender");
        lightMode = 1;
    }

    public SmsSender() {
        instance = this;
        display = FakeDisplay.getDisplay(this);
        settings = new Settings("settings");
        // Runs only when the settings store was not already there, so a user's saved flags are
        // never overwritten.
        if (!settings.existed) {
            // sound and vibration off, one flag each, as SettingsForm saves "notif"
            settings.putString("notif", "00");
        }
        contacts = new ItemStore("contacts");
        operators = new ItemStore("operators");
        drafts = new ItemStore("drafts");
        outbox = new ItemStore("outbox");
        Localization.setPrefix("unnamed.");
        build();
        Backlight.enabled = true;
    }

    // the screens, in the language of the settings
    private void build() {
        language = settings.getInt("lang");
        Localization.loadLanguage(language);
        // Runs on every build, a language rebuild included, before the display is handed over
        // again.
        Navigator.staticClinitSuperClone();
        Navigator.setDisplay(display);
        // The "auto" entry is seeded only into an empty store, and only then is it item 0.
        if (operators.size() == 0) {
            Record auto = new Record();
            auto.putString("name", "auto");
            auto.putString("id", "AUTO");
            operators.addItem(auto);
        }
        // This sets the field on the in-memory Record only, with no setItem call, so the stored
        // bytes never hold fullname and every build sets it again in the current language.
        operators.getItem(0).putString("fullname", Localization.translate("auto"));
        // a language change builds the reports list anew with the old one's reports
        NotificationList old = reports;
        // Each build makes new screen objects, so a language change replaces every screen. Only
        // the reports list carries over its contents from the old one.
        reports = new NotificationList("reports", "reports");
        if (old != null) {
            reports.messages = old.messages;
            reports.unreadCount = old.unreadCount;
            for (int i = 0; i < old.messageList.size(); i++) {
                reports.messageList.append(old.messageList.getString(i), old.messageList.getImage(i));
            }
            // The list commands are added only when there are old reports to act on.
            if (old.messageList.size() > 0) {
                reports.messageList.addCommand(reports.viewCommand);
                reports.messageList.addCommand(reports.deleteCommand);
                reports.messageList.addCommand(reports.clearCommand);
            }
        }
        menu = new ListMenu("menu", "menu");
        composer = new MessageComposer("mess", "composer");
        draftScreen = new DraftScreen("drafts", "drafts", drafts);
        outboxForm = new OutboxForm("outbox", "outbox", outbox);
        contactsScreen = new ContactsScreen("contacts", "contacts", contacts);
        groupsScreen = new GroupsScreen("operators", "operators", operators);
        settingsForm = new SettingsForm("settings", "settings", settings);
        registrationForm = new RegistrationForm("registration", "registration", null);
        passwordForm = new PasswordForm("changing_pass", "password", null);
        // The order must match MENU, since the loop below and onResult both index the two arrays
        // together; both hold ten entries.
        screens = new BaseScreen[] { composer, reports, draftScreen, outboxForm, contactsScreen, groupsScreen,
                settingsForm, registrationForm, passwordForm, null };
        for (int i = 0; i < MENU.length; i++) {
            menu.addItem(Localization.translate(MENU[i]), "/res/" + MENU[i] + ".png", MENU[i]);
            if (screens[i] != null) {
                screens[i].listener = this;
            }
        }
        menu.listener = this;
        // Runs last because it needs outboxForm, which exists only from the line above.
        apply();
    }

    private void apply() {
        HttpSender.setServerHost(settings.getString("server"));
        HttpSender.setSocketHost(settings.getString("proxyAddr"));
        HttpSender.setSocketPort(settings.getString("proxyPort"));
        HttpSender.setUseSocket(settings.getBoolean("proxyUse"));
        outboxForm.setMode(settings.getInt("sort"));
        // Sets the menu's reports label, with the unread count if there is one.
        onResult("reports", "update", null);
    }

    public void startApp() {
        if (!started) {
            started = true;
            menu.show();
        }
        Backlight.refreshBacklight();
    }

    public void pauseApp() {
        Backlight.suspendBacklight();
    }

    public void destroyApp(boolean unconditional) {
        Backlight.suspendBacklight();
    }

    /**
     * draft is the position being edited, or -1 for a new message. contact is the preselected
     * contact position, or -1 for none.
     */
    private void compose(String text, int draft, int contact) {
        draftIndex = draft;
        composer.reset();
        composer.selectedIndex = contact;
        composer.setText(text);
        composer.show();
    }

    // one SendRequest for all recipients and an outbox entry for each
    private void send(String mess, Vector recipients) {
        // An empty list sends nothing and adds no outbox entries.
        if (recipients.size() == 0) {
            return;
        }
        SendRequest request = new SendRequest("send");
        request.params.put("user", settings.getString("login"));
        request.params.put("pass", settings.getString("pass"));
        request.params.put("mess", mess);
        for (int i = 0; i < recipients.size(); i++) {
            Record recipient = (Record) recipients.elementAt(i);
            request.addRecipient(recipient);
            // the contact's fields stay in the entry for a resend
            Record entry = new Record(recipient.toBytes());
            entry.putString("rcpt", recipient.getString("name"));
            entry.putString("mess", mess);
            entry.putLong("sent", System.currentTimeMillis());
            outboxForm.addRecord(entry);
        }
        // The wait notice goes up before the request thread starts.
        Navigator.showMessage(Localization.translate("wait"));
        request.startThread();
    }

    public void onResult(String screen, String event, Object data) {
        if (screen.equals("menu")) {
            int i = 0;
            // event must be one of the MENU keys, since the search stops only on a match.
            while (!MENU[i].equals(event)) {
                i++;
            }
            if (i == 0) {
                compose("", -1, -1);
            } else if (screens[i] == null) {
                destroyApp(true);
                notifyDestroyed();
            } else {
                if (screens[i] == passwordForm) {
                    // The password form is filled from the first settings item each time it opens.
                    passwordForm.loadSettings(settings.getItem(0));
                }
                screens[i].show();
            }
        } else if (event.equals("save")) {
            Record draft = new Record();
            draft.putString("mess", composer.getText());
            if (draftIndex == -1) {
                draftScreen.addDraft(draft);
            } else {
                draftScreen.setDraft(draftIndex, draft);
            }
            composer.back();
        } else if (event.equals("edit")) {
            // The drafts screen's selection becomes draftIndex, so a later save overwrites that
            // draft.
            compose(((Record) data).getString("mess"), draftScreen.getSelectedIndex(), -1);
        } else if (event.equals("send") && screen.equals("contacts")) {
            compose("", -1, contactsScreen.getSelectedIndex());
        } else if (event.equals("send")) {
            // Here data is the Vector of recipient Records chosen in the composer.
            send(composer.getText(), (Vector) data);
        } else if (event.equals("resend")) {
            Vector recipients = new Vector();
            recipients.addElement(data);
            send(((Record) data).getString("mess"), recipients);
        } else if (event.equals("registered")) {
            Record account = registrationForm.buildRecord();
            settings.putString("login", account.getString("login"));
            settings.putString("pass", account.getString("pass"));
        } else if (event.equals("changed") && screen.equals("password")) {
            settings.putString("pass", passwordForm.collectData().getString("pass"));
        } else if (event.equals("changed") && settings.getInt("lang") != language) {
            build();
            menu.show();
        } else if (event.equals("changed")) {
            apply();
        } else if (event.equals("update")) {
            String text = Localization.translate("reports");
            if (reports.unreadCount > 0) {
                text = text + " (" + reports.unreadCount + ")";
            }
            menu.updateItem("reports", text, null);
        }
    }

    public void showInfo(String caption, String text) {
        // Info reports go in with code 0 and errors with code 1, and each one also shows as an
        // alert.
        reports.addMessage(caption, text, 0);
        Navigator.showAlert(caption, text, AlertType.INFO);
    }

    public void showError(String caption, String text) {
        reports.addMessage(caption, text, 1);
        Navigator.showAlert(caption, text, AlertType.ERROR);
    }

    /**
     * Unlike showError, this puts nothing in the reports list.
     */
    public void showAlert(String title, String text) {
        Navigator.showAlert(title, text, AlertType.ERROR);
    }

    /**
     * Repeats the work of the static initializer.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("SmsSender");
        lightMode = 1;
    }

    /**
     * Resets the statics to their defaults.
     */
    public static void staticSuperCleaningRoutine() {
        instance = null;
        lightMode = 0;
    }
}
