/*
 * Options are loaded from the "config" store into a Hashtable keyed by option number the first
 * time they are used, and a second table keeps each option's record id so a later set overwrites
 * that record in place. The typed accessors sit on getBytes and setBytes: a flag is one byte, an
 * int is four little-endian bytes and a string is UTF-8. Reads come from memory only, while each
 * set updates memory and the store at once. staticSuperCleaningRoutine drops both tables, so the
 * next access loads them again.
 */
package app.config;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

/**
 * Numbered options in a record store: one record an option, its number in the first four bytes
 * and its value after them.
 */
public class Config {
    private static final String STORE = "config";
    private static Hashtable options;
    private static Hashtable records;
    public static boolean enabled;

    static {
        MultiME.classLoaded("app.config.Config");
        enabled = true;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    // the options are read from the record store at the first use
    private static synchronized void load() {
        // A non-null table means loading already ran; a failure part-way leaves the tables partly
        // filled and is not retried.
        if (options != null) {
            return;
        }
        options = new Hashtable();
        records = new Hashtable();
        try {
            RecordStore store = MultiME.openRecordStore(STORE, true, "app.config.Config");
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                byte[] record = store.getRecord(id);
                // A record shorter than four bytes throws here; the catch logs it and stops
                // loading the records that follow.
                Integer key = new Integer(toInt(record, 0));
                byte[] value = new byte[record.length - 4];
                System.arraycopy(record, 4, value, 0, value.length);
                // When two records carry the same option number, the one enumerated later replaces
                // the earlier in both tables.
                options.put(key, value);
                records.put(key, new Integer(id));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            MultiME.out.println("Config: " + e);
        }
    }

    public static byte[] getBytes(int option, byte[] def) {
        load();
        // Returns the cached array itself, so a caller that changes it changes the cached value.
        byte[] value = (byte[]) options.get(new Integer(option));
        return value != null ? value : def;
    }

    public static synchronized void setBytes(int option, byte[] value) {
        load();
        Integer key = new Integer(option);
        // The cache is updated before the store, so if the write fails, memory keeps the new value
        // and the store keeps the old one.
        options.put(key, value);
        byte[] record = new byte[4 + value.length];
        System.arraycopy(toBytes(option), 0, record, 0, 4);
        System.arraycopy(value, 0, record, 4, value.length);
        try {
            RecordStore store = MultiME.openRecordStore(STORE, true, "app.config.Config");
            Integer id = (Integer) records.get(key);
            if (id != null) {
                store.setRecord(id.intValue(), record, 0, record.length);
            } else {
                // The new record id is remembered so that the next set overwrites it instead of
                // adding another record.
                records.put(key, new Integer(store.addRecord(record, 0, record.length)));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            MultiME.out.println("Config: " + e);
        }
    }

    public static boolean getFlag(int option, boolean def) {
        byte[] value = getBytes(option, null);
        // A missing or empty value gives def; otherwise any non-zero first byte is true.
        return value != null && value.length > 0 ? value[0] != 0 : def;
    }

    public static void setFlag(int option, boolean on) {
        setBytes(option, new byte[] { (byte) (on ? 1 : 0) });
    }

    public static int getInt(int option, int def) {
        byte[] value = getBytes(option, null);
        // Fewer than four bytes gives def; bytes 0x2C, 0x01, 0, 0 give 300.
        return value != null && value.length >= 4 ? toInt(value, 0) : def;
    }

    public static void setInt(int option, int number) {
        setBytes(option, toBytes(number));
    }

    public static String getString(int option, String def) {
        byte[] value = getBytes(option, null);
        try {
            // Any stored value is decoded as UTF-8, so an empty one gives "" and not def.
            return value != null ? new String(value, "UTF-8") : def;
        } catch (UnsupportedEncodingException e) {
            return def;
        }
    }

    public static void setString(int option, String text) {
        try {
            setBytes(option, text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            MultiME.out.println("Config: " + e);
        }
    }

    private static byte[] toBytes(int number) {
        byte[] value = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Low byte first: 300 (0x12C) becomes 0x2C, 0x01, 0, 0.
            value[i] = (byte) (number >> (i * 8));
        }
        return value;
    }

    private static int toInt(byte[] data, int offs) {
        // The & 0xff masks stop sign extension; without them a byte 0x80 would read as -128 and
        // fill the upper bits.
        return (data[offs] & 0xff) | (data[offs + 1] & 0xff) << 8 | (data[offs + 2] & 0xff) << 16 | (data[offs + 3] & 0xff) << 24;
    }

    // repeats the static initializer
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("app.config.Config");
        enabled = true;
    }

    // resets the static state
    public static void staticSuperCleaningRoutine() {
        // A null options table makes the next get or set reload from the store.
        options = null;
        records = null;
        enabled = false;
    }
}
