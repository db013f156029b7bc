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

    /**
     * Copies the store into an array, keys each entry by its normalized name, then clears and
     * refills the store in sorted order. The "sorted" event makes the screen rebuild its list and
     * redraw.
     */
    public final void run() {
        int[] keys = new int[ContactsScreen.getStore(screen).size()];
        Settings2[] records = new Settings2[ContactsScreen.getStore(screen).size()];
        for (int i = 0; i < records.length; i++) {
            records[i] = ContactsScreen.getStore(screen).getItem(i);
        }
        for (int i = 0; i < records.length; i++) {
            keys[i] = ContactsScreen.sortKey(TimeFormatter.normalize(records[i].getString("name")));
        }
        ContactsScreen.sortByKeys(keys, records);
        ContactsScreen.getStore(screen).clearItems();
        for (int i = 0; i < records.length; i++) {
            ContactsScreen.getStore(screen).addItem(records[i]);
        }
        screen.onResult("", "sorted", null);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dd");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
