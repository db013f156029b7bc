package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import multime.MultiME;

/**
 * Text helpers: the sort form of a name, the list format of the service and of /res/contacts,
 * and times as the lists show them.
 */
public final class TextUtils {
    static {
        MultiME.classLoaded("TextUtils");
    }

    /**
     * Lower case with Cyrillic letters moved to their one-byte Windows-1251 codes, so that
     * ContactsScreen.sortKey packs each letter into one byte in alphabetical order.
     */
    public static String normalize(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 0x410 && c <= 0x44F) {
                c = (char) (c - 0x350);
            } else if (c == 0x401 || c == 0x451) {
                c = 0xB8;
            }
            if ((c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDF)) {
                c = (char) (c + 0x20);
            }
            chars[i] = c;
        }
        return new String(chars);
    }

    /**
     * Records end in ';' and their fields are split by '!', named in the order of fields; e.g.
     * "Anna!123;" with {"name", "addr"} gives one record with name Anna and addr 123. Blank
     * records are skipped.
     */
    public static Vector parseRecords(String text, String[] fields) {
        Vector records = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(';', start)) != -1) {
            String record = text.substring(start, end).trim();
            start = end + 1;
            if (record.length() == 0) {
                continue;
            }
            Record item = new Record();
            int from = 0;
            for (int i = 0; i < fields.length && from <= record.length(); i++) {
                int to = record.indexOf('!', from);
                if (to == -1) {
                    to = record.length();
                }
                item.putString(fields[i], record.substring(from, to).trim());
                from = to + 1;
            }
            records.addElement(item);
        }
        return records;
    }

    private static void append(StringBuffer text, int value, String separator) {
        text.append(value < 10 ? "0" : "").append(value).append(separator);
    }

    /**
     * "HH:MM", with seconds "HH:MM:SS", with the date first as "DD.MM.YYYY ".
     */
    public static String format(long time, boolean withDate, boolean withSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        StringBuffer text = new StringBuffer();
        if (withDate) {
            append(text, calendar.get(Calendar.DAY_OF_MONTH), ".");
            append(text, calendar.get(Calendar.MONTH) + 1, ".");
            text.append(calendar.get(Calendar.YEAR)).append(" ");
        }
        append(text, calendar.get(Calendar.HOUR_OF_DAY), ":");
        append(text, calendar.get(Calendar.MINUTE), withSeconds ? ":" : "");
        if (withSeconds) {
            append(text, calendar.get(Calendar.SECOND), "");
        }
        return text.toString();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("TextUtils");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
