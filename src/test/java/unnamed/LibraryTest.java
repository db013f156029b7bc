/*
 * Unit checks of shared helpers: tree sorting, contact sort keys, record parsing, time formatting,
 * the record-store-backed ItemStore and Settings, and the language tables. Only the store test
 * calls Phone.start, since ItemStore and Settings need the emulator's record store. The language
 * test gathers keys from translate calls in the source folders, plus the app's MENU array. It
 * reads those folders by relative path, so it must run from the project root.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import multime.Phone;
import sender.SmsSender;

public class LibraryTest {
    // M11: the children come out in the comparator's order, case and alphabet aside
    @Test
    public void treeNodeSortsChildrenWithNodeComparator() {
        TreeNode root = new TreeNode("root");
        // Latin names sort before Cyrillic ones, and ann comes before Anna since, case aside, it
        // is a prefix of it.
        for (String name : new String[] { "Вера", "bob", "Anna", "борис", "carl", "ann" }) {
            root.addChild(new TreeNode(name));
        }
        root.sort(new NodeComparator());
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            order.append(root.getChild(i).data).append(' ');
        }
        assertEquals("ann Anna bob carl борис Вера ", order.toString());
    }

    @Test
    public void sortKeysFollowTheAlphabetInBothCases() {
        int[] keys = { ContactsScreen.sortKey(TextUtils.normalize("Zoe")),
                ContactsScreen.sortKey(TextUtils.normalize("Антон")),
                ContactsScreen.sortKey(TextUtils.normalize("яна")) };
        // Keys rise from Latin Z to Cyrillic А to я, and upper and lower case of the same word
        // give the same key.
        assertTrue(keys[0] < keys[1] && keys[1] < keys[2]);
        assertEquals(ContactsScreen.sortKey(TextUtils.normalize("ЯНА")), keys[2]);
    }

    @Test
    public void parseRecordsNamesFieldsInOrderAndSkipsBlankRecords() {
        // Records end at ; and fields split at !, with spaces trimmed. The blank record between
        // Bob and Solo is skipped, and Solo has no addr. Text without any ; yields no record.
        Vector records = TextUtils.parseRecords("Anna!+7916;\n Bob ! x@y.z ;\n;Solo;", new String[] { "name", "addr" });
        assertEquals(3, records.size());
        Record bob = (Record) records.elementAt(1);
        assertEquals("Bob x@y.z", bob.getString("name") + " " + bob.getString("addr"));
        Record solo = (Record) records.elementAt(2);
        assertEquals("Solo", solo.getString("name"));
        assertFalse(solo.containsKey("addr"));
        assertEquals(0, TextUtils.parseRecords("no end", new String[] { "name" }).size());
    }

    @Test
    public void formatShowsTimeWithDateAndSecondsOnRequest() {
        // Month 0 is January in GregorianCalendar, so this is 5 January at 07:08:09. Without date
        // and seconds, only hours and minutes show.
        long t = new java.util.GregorianCalendar(2026, 0, 5, 7, 8, 9).getTimeInMillis();
        assertEquals("07:08", TextUtils.format(t, false, false));
        assertEquals("05.01.2026 07:08:09", TextUtils.format(t, true, true));
    }

    // items and records stay in step: a store opened again holds the same items in the same order
    @Test
    public void itemStoreKeepsItemsAndRecordsInStep() {
        Phone.start();
        ItemStore store = new ItemStore("test-store");
        // Items from an earlier run may remain, so the store is cleared first.
        store.clearItems();
        for (String name : new String[] { "a", "b", "c" }) {
            Record item = new Record();
            item.putString("name", name);
            store.addItem(item);
        }
        Record changed = new Record();
        changed.putString("name", "B");
        store.setItem(1, changed);
        // After index 1 becomes B and index 0 is removed, the items are B and c, which a fresh
        // ItemStore of the same name must read back.
        store.removeItem(0);
        long later = System.currentTimeMillis() + 1000;
        assertTrue(store.isModifiedSince(0));
        // A time one second ahead is after every change made here, so isModifiedSince is false for
        // it.
        assertFalse(store.isModifiedSince(later));
        ItemStore again = new ItemStore("test-store");
        assertTrue(again.existed);
        assertEquals(2, again.size());
        assertEquals("B", again.getItem(0).getString("name"));
        assertEquals("c", again.getItem(1).getString("name"));
        again.clearItems();
        assertEquals(0, new ItemStore("test-store").size());
        Settings settings = new Settings("test-settings");
        settings.putString("server", "here");
        assertEquals("here", new Settings("test-settings").getString("server"));
    }

    // every key the code translates, and the menu rows, are in each table
    @Test
    public void everyLanguageTableHoldsEveryKey() throws Exception {
        Set<String> keys = new HashSet<>(Arrays.asList("menu", "auto", "backaddr", "template", "len1", "len2", "encod"));
        Field menu = SmsSender.class.getDeclaredField("MENU");
        menu.setAccessible(true);
        keys.addAll(Arrays.asList((String[]) menu.get(null)));
        Pattern call = Pattern.compile("translate\\(\"([^\"]+)\"\\)");
        for (File dir : new File[] { new File("src/main/java/unnamed"), new File("src/main/java/sender") }) {
            for (File f : dir.listFiles()) {
                Matcher m = call.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
                while (m.find()) {
                    keys.add(m.group(1));
                }
            }
        }
        // This floor on the key count fails the test if the pattern or the folders found too
        // little.
        assertTrue(keys.size() > 80);
        Localization.setPrefix("unnamed.");
        for (int lang = 0; lang < Localization.languages.length; lang++) {
            // strings is set to null before each load, so a table left from the previous language
            // cannot pass the check.
            Localization.strings = null;
            Localization.loadLanguage(lang);
            for (String key : keys) {
                assertTrue(lang + " " + key, Localization.strings.containsKey(key));
            }
        }
        // Language 0 is loaded last, so the rest of the run uses the first table again.
        Localization.loadLanguage(0);
    }
}
