/*
 * Reads the device phone book through the Motorola PhoneBookRecord API and turns each entry into a
 * Record keyed by vCard property name. Each entry is exported as vCard 3.0 text, and parseVCard
 * splits it into lines that parseVCardLine stores as name and value pairs. hasPhoneBook tells
 * callers whether the API is present and answers, before readContacts is used.
 */
package unnamed;

import com.motorola.phonebook.PhoneBookRecord;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import multime.MultiME;

public final class PhoneBookImporter {
    static {
        MultiME.classLoaded("db");
    }

    public static boolean hasPhoneBook() {
        // Both the class lookup and a real call must succeed; any Exception makes the answer
        // false.
        try {
            Class.forName("com.motorola.phonebook.PhoneBookRecord");
            PhoneBookRecord.getNumberRecords(PhoneBookRecord.ALL_MEMORY);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "TEL;TYPE=CELL:123" is stored under key "TEL" with value "123". Parameters after ';' in the
     * name are dropped. A line without ':', such as the continuation of a folded value, is skipped.
     */
    private static void parseVCardLine(String line, Record record) {
        int colon = line.indexOf(":");
        if (colon == -1) {
            return;
        }
        String name = line.substring(0, colon);
        int semi = name.indexOf(";");
        if (semi != -1) {
            name = name.substring(0, semi);
        }
        record.putString(name, line.substring(colon + 1));
    }

    private static Record parseVCard(String text) {
        Record record = new Record();
        if (text.startsWith("BEGIN:VCARD") && text.endsWith("END:VCARD")) {
            // Skips the header plus two chars for its line break, and drops the trailer. For
            // "BEGIN:VCARD\r\nFN:Ann\r\nEND:VCARD", rest is "FN:Ann\r\n": splitting at the \r
            // gives "FN:Ann", and the leftover "\n" yields an empty line that parseVCardLine
            // ignores.
            String rest = text.substring("BEGIN:VCARD".length() + 2, text.length() - "END:VCARD".length());
            while (rest.length() > 0) {
                int end = rest.indexOf("\n");
                int cr = rest.indexOf("\r");
                // Splits at whichever of \n or \r comes first.
                if (end == -1 || (cr != -1 && cr < end)) {
                    end = cr;
                }
                // A final line with no line break after it is not parsed.
                if (end == -1) {
                    return record;
                }
                String line = rest.substring(0, end).trim();
                rest = rest.substring(end + 1);
                parseVCardLine(line, record);
            }
            return record;
        }
        return record;
    }

    public static Vector readContacts() {
        Vector vector = new Vector();
        int records = PhoneBookRecord.getNumberRecords(PhoneBookRecord.ALL_MEMORY);
        // Records are numbered from 1 up to the count.
        for (int i = 1; i <= records; i++) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                PhoneBookRecord.toVFormat(stream, i, PhoneBookRecord.VCARD_3_0, PhoneBookRecord.SORT_BY_NAME);
                byte[] bs = stream.toByteArray();
                // Bytes are decoded with the platform's default charset.
                String s = new String(bs);
                vector.addElement(parseVCard(s.trim()));
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
            }
        }
        return vector;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("db");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
