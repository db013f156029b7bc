/*
 * Stand-in for the Motorola phone book API, which only Motorola phones have. The phone book is
 * a vCard file named by the system property phonebook.file; it has SLOTS records, the first
 * ones filled from the file in its order, the rest empty.
 */
package com.motorola.phonebook;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class PhoneBookRecord {
    public static final int ALL_MEMORY = 0;
    public static final int VCARD_3_0 = 1;
    public static final int SORT_BY_NAME = 1;
    // the number types in the order of their icons
    private static final String[] TYPES = { "HOME", "WORK", "CELL", "FAX", "PAGER", "VOICE", "OTHER" };
    private static final int SLOTS = 100;

    public String name;
    public String telNo;
    public int type;

    // the vCards of the file, each as its text
    private static Vector cards() throws IOException {
        Vector cards = new Vector();
        String file = System.getProperty("phonebook.file");
        InputStream in = new FileInputStream(file != null ? file : "stubs/data/phonebook.vcf");
        byte[] data = new byte[in.available()];
        int read = 0;
        while (read < data.length) {
            read += in.read(data, read, data.length - read);
        }
        in.close();
        String text = new String(data, "UTF-8");
        int start = text.indexOf("BEGIN:VCARD");
        while (start != -1) {
            int end = text.indexOf("END:VCARD", start) + "END:VCARD".length();
            cards.addElement(text.substring(start, end).replace("\r\n", "\n").replace("\n", "\r\n"));
            start = text.indexOf("BEGIN:VCARD", end);
        }
        return cards;
    }

    private static String card(int index) throws IOException {
        Vector cards = cards();
        if (index < 1 || index > cards.size()) {
            throw new IOException("Empty record " + index);
        }
        return (String) cards.elementAt(index - 1);
    }

    public static int getNumberRecords(int device) {
        try {
            return Math.max(SLOTS, cards().size());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static int getAvailableRecords(int device) {
        try {
            return getNumberRecords(device) - cards().size();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    // fills name, telNo and type from record index (1 is the first)
    public void getRecord(int index, int device) throws IOException {
        String[] lines = card(index).split("\r\n");
        name = "";
        telNo = "";
        type = TYPES.length - 1;
        for (int i = 0; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            String key = lines[i].substring(0, colon);
            String value = lines[i].substring(colon + 1);
            if (key.equals("FN") || key.equals("N") && name.length() == 0) {
                name = value;
            } else if (key.startsWith("TEL") && telNo.length() == 0) {
                telNo = value;
                for (int t = 0; t < TYPES.length; t++) {
                    if (key.toUpperCase().indexOf(TYPES[t]) != -1) {
                        type = t;
                    }
                }
            }
        }
    }

    public static void toVFormat(OutputStream out, int index, int format, int sort) throws IOException {
        out.write(card(index).getBytes("UTF-8"));
    }
}
