/*
 * Sorts the screen's ItemStore by contact name on its own thread. It copies the records out,
 * derives a key from the first three chars of each normalized name, and sorts keys and records
 * together. It then refills the store in that order and reports "sorted", so ContactsScreen
 * reloads its list.
 */
package unnamed;

import multime.MultiME;

public final class ContactSortTask implements Runnable {
    public final ContactsScreen screen;

    static {
        MultiME.classLoaded("dd");
    }

    public ContactSortTask(ContactsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        int[] keys = new int[screen.store.size()];
        Record[] records = new Record[screen.store.size()];
        for (int i = 0; i < records.length; i++) {
            records[i] = screen.store.getItem(i);
        }
        for (int i = 0; i < records.length; i++) {
            keys[i] = ContactsScreen.sortKey(TextUtils.normalize(records[i].getString("name")));
        }
        ContactsScreen.sortByKeys(keys, records);
        screen.store.clearItems();
        for (int i = 0; i < records.length; i++) {
            screen.store.addItem(records[i]);
        }
        screen.onResult("", "sorted", null);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dd");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
