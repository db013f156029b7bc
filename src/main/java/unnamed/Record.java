/*
 * Stores string keys and string values in a Hashtable and turns them into bytes and back. Typed
 * putters store each value as text, with booleans as "1" or "0". Getters parse that text and
 * return "", 0 or false when a key is missing. The byte form is a series of key/value pairs, each
 * written with DataOutputStream.writeUTF, in the Hashtable's enumeration order.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class Record extends Hashtable
{

    public Record()
    {
    }

    public Record(byte data[])
    {
        loadBytes(data);
    }

    /**
     * Every value must be a String, because each one is cast before writing. An IOException makes
     * this return null instead of partial bytes.
     */
    public final byte[] toBytes()
    {
        java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream dataoutputstream = new java.io.DataOutputStream(bytearrayoutputstream);
        for(java.util.Enumeration enumeration = keys(); enumeration.hasMoreElements();)
        {
            String key = (String)enumeration.nextElement();
            String value = (String)get(key);
            try
            {
                dataoutputstream.writeUTF(key);
                dataoutputstream.writeUTF(value);
            }
            catch(java.io.IOException ioexception)
            {
                return null;
            }
        }

        byte abyte0[] = bytearrayoutputstream.toByteArray();
        if(abyte0 == null)
            abyte0 = new byte[0];
        return abyte0;
    }

    /**
     * Pairs are read until no bytes remain, and an IOException ends reading, keeping the pairs
     * read so far.
     */
    private void loadFrom(java.io.DataInputStream datainputstream)
    {
        clear();
        try
        {
            while(datainputstream.available() > 0) 
            {
                String key = datainputstream.readUTF();
                String value = datainputstream.readUTF();
                put(key, value);
            }
        }
        catch(java.io.IOException ioexception) { }
    }

    private void loadBytes(byte data[])
    {
        java.io.ByteArrayInputStream bytearrayinputstream = new java.io.ByteArrayInputStream(data);
        java.io.DataInputStream datainputstream = new java.io.DataInputStream(bytearrayinputstream);
        loadFrom(datainputstream);
    }

    public final void putString(String key, String value)
    {
        put(key, value);
    }

    public final void putInt(String key, int value)
    {
        put(key, Integer.toString(value));
    }

    public final void putLong(String key, long value)
    {
        put(key, Long.toString(value));
    }

    public final void putBoolean(String key, boolean value)
    {
        put(key, value ? "1" : "0");
    }

    public final String getString(String key)
    {
        if(containsKey(key))
            return (String)get(key);
        else
            return "";
    }

    /**
     * Throws NumberFormatException if the stored text is not a number, for example after putString
     * with "abc".
     */
    public final int getInt(String key)
    {
        if(containsKey(key))
            return Integer.parseInt(getString(key));
        else
            return 0;
    }

    public final long getLong(String key)
    {
        if(containsKey(key))
            return Long.parseLong(getString(key));
        else
            return 0L;
    }

    /**
     * Only "1" reads as true, so any other stored text is false.
     */
    public final boolean getBoolean(String key)
    {
        if(containsKey(key))
            return getString(key).equals("1");
        else
            return false;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dt");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("dt");
    }
}
