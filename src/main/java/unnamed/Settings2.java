package unnamed;

import java.util.Hashtable;

import multime.MultiME;

/**
 * String-to-string map. Numbers are stored as decimal text and booleans as "1"/"0". Bytes are
 * alternating writeUTF key/value pairs.
 */
public final class Settings2 extends Hashtable
{

    public Settings2()
    {
    }

    public Settings2(byte abyte0[])
    {
        loadBytes(abyte0);
    }

    public final byte[] toBytes()
    {
        java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream dataoutputstream = new java.io.DataOutputStream(bytearrayoutputstream);
        for(java.util.Enumeration enumeration = keys(); enumeration.hasMoreElements();)
        {
            String s = (String)enumeration.nextElement();
            // Every value must be a String; any other value put through Hashtable.put fails this
            // cast.
            String s1 = (String)get(s);
            try
            {
                dataoutputstream.writeUTF(s);
                dataoutputstream.writeUTF(s1);
            }
            catch(java.io.IOException ioexception)
            {
                // A write failure, such as a string over 65535 encoded bytes, returns null rather
                // than partial bytes.
                return null;
            }
        }

        byte abyte0[] = bytearrayoutputstream.toByteArray();
        if(abyte0 == null)
            abyte0 = new byte[0];
        return abyte0;
    }

    private void loadFrom(java.io.DataInputStream datainputstream)
    {
        // Existing entries are dropped even if the data turns out empty or truncated.
        clear();
        try
        {
            // A truncated pair makes readUTF throw. That pair is skipped silently and the pairs
            // read before it are kept.
            while(datainputstream.available() > 0) 
            {
                String s = datainputstream.readUTF();
                String s1 = datainputstream.readUTF();
                put(s, s1);
            }
        }
        catch(java.io.IOException ioexception) { }
    }

    private void loadBytes(byte abyte0[])
    {
        java.io.ByteArrayInputStream bytearrayinputstream = new java.io.ByteArrayInputStream(abyte0);
        java.io.DataInputStream datainputstream = new java.io.DataInputStream(bytearrayinputstream);
        loadFrom(datainputstream);
    }

    public final void putString(String s, String s1)
    {
        put(s, s1);
    }

    public final void putInt(String s, int i)
    {
        put(s, Integer.toString(i));
    }

    public final void putLong(String s, long l)
    {
        put(s, Long.toString(l));
    }

    public final void putBoolean(String s, boolean flag)
    {
        put(s, flag ? "1" : "0");
    }

    public final String getString(String s)
    {
        // Missing keys read as "", 0 or false. getInt and getLong throw NumberFormatException on
        // text that is not a number.
        if(containsKey(s))
            return (String)get(s);
        else
            return "";
    }

    public final int getInt(String s)
    {
        if(containsKey(s))
            return Integer.parseInt(getString(s));
        else
            return 0;
    }

    public final long getLong(String s)
    {
        if(containsKey(s))
            return Long.parseLong(getString(s));
        else
            return 0L;
    }

    public final boolean getBoolean(String s)
    {
        // Only the exact text "1" reads as true.
        if(containsKey(s))
            return getString(s).equals("1");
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
