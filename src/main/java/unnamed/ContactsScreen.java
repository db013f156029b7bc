/*
 * Shows the contacts held in an ItemStore as an lcdui List and handles every command on it. List
 * rows and store items share indexes, so each add, delete and edit updates both. A second
 * multiple-choice list, pickList, offers candidate contacts from a bundled resource or from the
 * phone book, and append or replace copies the checked ones into the store. Edits run through a
 * RecipientForm and sorting through ContactSortTask. Both report back via onResult, which also
 * handles errors and import results.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.FakeDisplay;
import multime.MultiME;

import sender.SmsSender;

public final class ContactsScreen extends StoreScreen implements CommandListener, ResultListener {
    /**
     * In pick mode the main list allows multiple selection, and the call, edit and delete commands
     * are not offered.
     */
    public boolean pickMode = false;
    public List list = null;
    /**
     * Each fill of pickList appends rows in the order of contacts, so row i matches element i;
     * storeSelected relies on this.
     */
    public List pickList = new List(null, Choice.MULTIPLE);
    public Command backCommand = new Command(Localization.translate("back"), Command.BACK, 1);
    public Command sendCommand = new Command(Localization.translate("send"), Command.OK, 1);
    public Command newCommand = new Command(Localization.translate("new"), Command.OK, 2);
    public Command deleteCommand = new Command(Localization.translate("delete"), Command.SCREEN, 2);
    public Command editCommand = new Command(Localization.translate("edit"), Command.SCREEN, 3);
    public Command sortCommand = new Command(Localization.translate("sort"), Command.SCREEN, 4);
    public Command importCommand = new Command(Localization.translate("import"), Command.SCREEN, 5);
    public Command fileCommand = new Command(Localization.translate("file"), Command.SCREEN, 6);
    public Command appendCommand = new Command(Localization.translate("append"), Command.OK, 1);
    public Command replaceCommand = new Command(Localization.translate("replace"), Command.OK, 2);
    public Command cancelCommand = new Command(Localization.translate("cancel"), Command.CANCEL, 1);
    public Command callCommand = new Command(Localization.translate("call"), Command.OK, 3);
    public RecipientForm editor = null;
    /**
     * Index of the contact being edited, deleted or called; -1 marks a new contact for onResult.
     */
    public int selectedIndex = -1;
    /**
     * Candidate records behind pickList, replaced by each file load or phone book import.
     */
    public Vector contacts = null;

    static {
        MultiME.classLoaded("dh");
    }

    public ContactsScreen(String title, String screenId, ItemStore store) {
        super(title, screenId, store);
        buildScreen(false);
    }

    public ContactsScreen(String title, String screenId, ItemStore store, boolean pickMode) {
        super(title, screenId, store);
        buildScreen(pickMode);
    }

    public final Displayable getDisplayable() {
        return list;
    }

    private void buildScreen(boolean pickMode) {
        initList(pickMode);
        list.addCommand(backCommand);
        list.addCommand(newCommand);
        // The import command is offered only when the phone book API is present and answers a
        // call.
        if (PhoneBookImporter.hasPhoneBook()) {
            list.addCommand(importCommand);
        }
        list.addCommand(fileCommand);
        pickList.addCommand(appendCommand);
        pickList.addCommand(replaceCommand);
        pickList.addCommand(cancelCommand);
        pickList.setCommandListener(this);
    }

    private void initList(boolean pickMode) {
        this.pickMode = pickMode;
        // An IMPLICIT list fires its select command when a row is chosen; that command reaches the
        // final else of commandAction and opens the editor.
        list = new List(Localization.translate(title), pickMode ? Choice.MULTIPLE : Choice.IMPLICIT);
        list.setCommandListener(this);
        list.setFitPolicy(Choice.TEXT_WRAP_OFF);
    }

    /**
     * Commands are added only when the list has just reached one row. At larger sizes they are
     * already present, and lcdui ignores adding a command a Displayable already has. An empty list
     * loses every item command.
     */
    private void updateCommands() {
        if (list.size() == 0) {
            list.removeCommand(editCommand);
            list.removeCommand(deleteCommand);
            list.removeCommand(sortCommand);
            list.removeCommand(sendCommand);
            list.removeCommand(callCommand);
            return;
        }
        if (list.size() == 1) {
            list.addCommand(sendCommand);
            list.addCommand(sortCommand);
            if (!pickMode) {
                list.addCommand(callCommand);
                list.addCommand(editCommand);
                list.addCommand(deleteCommand);
            }
        }
    }

    public final void clearSelection() {
        for (int i = 0; i < list.size(); i++) {
            list.setSelectedIndex(i, false);
        }
    }

    public final void selectItem(int index) {
        list.setSelectedIndex(index, true);
    }

    public final int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    /**
     * Appending one row at a time lets updateCommands see the size reach 1 on the first contact.
     */
    private void addListItem(Record record) {
        list.append(record.getString("name"), null);
        updateCommands();
    }

    /**
     * Rebuilds rows in store order, so afterwards list index i names store item i.
     */
    public final void reload() {
        if (store != null) {
            list.deleteAll();
            for (int i = 0; i < store.size(); i++) {
                addListItem(store.getItem(i));
            }
        }
    }

    /**
     * Reads the whole resource into a buffer sized by available() and parses the chars read as
     * records with the fields name and addr.
     */
    private void loadContacts() {
        InputStream stream = MultiME
                .getResourceAsStream(this.getClass(), "/res/contacts", "dh");
        try {
            InputStreamReader reader = new InputStreamReader(stream);
            // Reading stops once the buffer is full or the reader reports end of stream; count is
            // the number of chars actually filled, so a short read parses only that prefix.
            char[] buffer = new char[stream.available()];
            int count = 0;
            int read;
            while (count < buffer.length && (read = reader.read(buffer, count, buffer.length - count)) != -1) {
                count += read;
            }
            reader.close();
            contacts = TextUtils.parseRecords(new String(buffer, 0, count), new String[]{"name", "addr"});
            // Rows are removed from the last index down, so each remaining index is still valid
            // when it is deleted.
            for (int i = pickList.size() - 1; i >= 0; i--) {
                pickList.delete(i);
            }
            for (int i = 0; i < contacts.size(); i++) {
                Record record = (Record) contacts.elementAt(i);
                // Contacts from the resource get break and translit set, the same defaults a new
                // contact gets in commandAction.
                record.putBoolean("break", true);
                record.putBoolean("translit", true);
                pickList.append(new StringBuffer(String.valueOf(record.getString("addr")))
                        .append("(").append(record.getString("name")).append(")").toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task gets this screen as its listener; the "imported" branch of onResult expects a
     * Vector of vCard records as data.
     */
    private void startImport() {
        ImportTask task = new ImportTask("");
        task.listener = this;
        task.start();
    }

    private void fillFromVCards(Vector vCards) {
        for (int i = pickList.size() - 1; i >= 0; i--) {
            pickList.delete(i);
        }
        contacts = new Vector();
        for (int i = 0; i < vCards.size(); i++) {
            Record record = new Record();
            Record vCard = (Record) vCards.elementAt(i);
            // A phone number wins over an e-mail address. Phone entries get break and translit
            // set, e-mail entries get both cleared, and a card with neither gets no addr, break or
            // translit.
            if (vCard.containsKey("TEL")) {
                record.putString("addr", vCard.getString("TEL"));
                record.putBoolean("break", true);
                record.putBoolean("translit", true);
            } else if (vCard.containsKey("EMAIL")) {
                record.putString("addr", vCard.getString("EMAIL"));
                record.putBoolean("break", false);
                record.putBoolean("translit", false);
            }
            // FN is preferred to N for the name.
            if (vCard.containsKey("FN")) {
                record.putString("name", vCard.getString("FN"));
            } else if (vCard.containsKey("N")) {
                record.putString("name", vCard.getString("N"));
            }
            // Every card is added, even one with no addr or name, so pickList rows stay aligned
            // with contacts.
            contacts.addElement(record);
            pickList.append(new StringBuffer(String.valueOf(record.getString("addr"))).append("(")
                    .append(record.getString("name")).append(")").toString(), null);
        }
    }

    /**
     * clear is true for replace, which empties rows and store first. Each checked pickList row is
     * then looked up in contacts at the same index and added to both store and list.
     */
    private void storeSelected(boolean clear) {
        if (clear) {
            for (int i = list.size() - 1; i >= 0; i--) {
                list.delete(i);
            }
            store.clearItems();
        }
        for (int i = 0; i < pickList.size(); i++) {
            if (pickList.isSelected(i)) {
                Record record = (Record) contacts.elementAt(i);
                store.addItem(record);
                addListItem(record);
            }
        }
        updateCommands();
    }

    // packs the first three characters into an int used as sort key
    public static int sortKey(String name) {
        // For "abc" the key is ((0x61 << 8) + 0x62) << 8 + 0x63 = 0x616263; a null name gives 0,
        // and a one-char name gives that char's code.
        int key = 0;
        if (name != null) {
            char[] chars = name.toCharArray();
            for (int index = 0; index < 3; index++) {
                if (chars.length > index) {
                    key = (key << 8) + chars[index];
                }
            }
        }
        return key;
    }

    /**
     * Selection sort, ascending by key, that swaps values alongside keys so pairs stay together.
     * It takes O(n²) comparisons, and equal keys may change order.
     */
    public static void sortByKeys(int[] keys, Object[] values) {
        for (int i = 0; i < keys.length - 1; i++) {
            int minIndex = i;
            for (int j = i + 1; j < keys.length; j++) {
                if (keys[minIndex] > keys[j]) {
                    minIndex = j;
                }
            }
            if (minIndex != i) {
                int tmp = keys[minIndex];
                keys[minIndex] = keys[i];
                keys[i] = tmp;
                Object tmpValue = values[minIndex];
                values[minIndex] = values[i];
                values[i] = tmpValue;
            }
        }
    }

    /**
     * Sorting runs off the event thread while the "wait" message is showing; its result arrives in
     * onResult as "sorted".
     */
    private void sortContacts() {
        Thread thread = new Thread(new ContactSortTask(this));
        thread.start();
    }

    /**
     * Uses each list index as a store index, which matches because rows mirror the store.
     */
    public final Vector getSelectedContacts() {
        Vector selected = new Vector();
        for (int i = 0; i < list.size(); i++) {
            if (list.isSelected(i)) {
                selected.addElement(store.getItem(i));
            }
        }
        return selected;
    }

    public final void onResult(String key, String event, Object data) {
        if (event.equals("changed")) {
            // editor must already have been set by the new or select path before "changed"
            // arrives.
            Record record = editor.buildRecord();
            if (selectedIndex == -1) {
                store.addItem(record);
                addListItem(record);
                updateCommands();
            } else {
                store.setItem(selectedIndex, record);
                // Only the row text is replaced; the row keeps its existing image.
                list.set(selectedIndex, record.getString("name"), list.getImage(selectedIndex));
            }
        } else if (event.equals("error")) {
            Navigator.showAlert(Localization.translate("error"), (String) data, AlertType.ERROR);
        } else if (event.equals("no_contacts")) {
            // "no_contacts" only redraws the current screen, replacing any wait message.
            Navigator.redraw();
        } else if (event.equals("stored")) {
            Navigator.showAlert(Localization.translate("stored"),
                    Localization.translate("stored_long"), AlertType.INFO);
        } else if (event.equals("imported")) {
            fillFromVCards((Vector) data);
            Navigator.showScreen(new DisplayWrapper(pickList));
        } else if (event.equals("sorted")) {
            reload();
            Navigator.redraw();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == FakeDisplay.cmdMINIMIZE) {
            MultiME.midletMinimized();
        } else if (command == backCommand) {
            back();
        } else if (command == newCommand) {
            selectedIndex = -1;
            Record record = new Record();
            // Defaults for a new contact before the editor opens.
            record.putString("oper", "AUTO");
            record.putBoolean("break", true);
            record.putBoolean("translit", true);
            record.putInt("domain", 0);
            record.putString("template", "");
            editor = new RecipientForm(null, "contact", record);
            ((BaseScreen) editor).listener = this;
            editor.show();
        } else if (command == deleteCommand) {
            // The same index is removed from list and store to keep them aligned.
            selectedIndex = list.getSelectedIndex();
            list.delete(selectedIndex);
            store.removeItem(selectedIndex);
            updateCommands();
        } else if (command == sortCommand) {
            Navigator.showMessage(Localization.translate("wait"));
            sortContacts();
        } else if (command == sendCommand) {
            // In pick mode the screen is left before the "send" event goes to its listener.
            if (pickMode) {
                back();
            }
            notifyEvent("send");
        } else if (command == cancelCommand) {
            Navigator.goBack();
        } else if (command == appendCommand || command == replaceCommand) {
            // Going back first dismisses pickList before the store and list are changed.
            Navigator.goBack();
            storeSelected(command == replaceCommand);
        } else if (command == callCommand) {
            selectedIndex = list.getSelectedIndex();
            try {
                // Dials through the platform with a tel: URI built from the stored addr, e.g.
                // "tel:123".
                SmsSender.instance.platformRequest(new StringBuffer("tel:")
                        .append(store.getItem(selectedIndex).getString("addr")).toString());
            } catch (ConnectionNotFoundException e) {
                Navigator.showAlert(Localization.translate("error"),
                        Localization.translate("not_suuported"), AlertType.WARNING);
            }
        } else if (command == importCommand) {
            Navigator.showMessage(Localization.translate("wait"));
            startImport();
        } else if (command == fileCommand) {
            Navigator.showMessage(Localization.translate("wait"));
            // The resource is parsed on this thread before pickList is shown.
            loadContacts();
            Navigator.showScreen(new DisplayWrapper(pickList));
        } else {
            // Reached by the implicit list's select command; opens the editor on the chosen
            // contact.
            selectedIndex = list.getSelectedIndex();
            editor = new RecipientForm(null, "contact", store.getItem(selectedIndex));
            ((BaseScreen) editor).listener = this;
            editor.show();
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dh");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
