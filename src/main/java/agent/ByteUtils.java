/*
 * Converts between protocol bytes and Java values. Ints are packed low byte first, and strings are
 * mapped char by char between single bytes and Cyrillic code points. It also has text helpers for
 * dotted addresses, the clock and key=value settings.
 */
package agent;

import java.util.Calendar;

import multime.MultiME;

/**
 * Little-endian ints and strings as a 4-byte length plus one byte a char (Windows-1251 for
 * Cyrillic), as the agent protocol has them.
 */
public class ByteUtils
{
	static
	{
		MultiME.classLoaded("agent.ByteUtils");
	}

	public static int readInt(byte[] data, int offs)
	{
		// Low byte first: the bytes 0x01 0x02 0x00 0x00 give 1 + 2*256 = 513.
		return (data[offs] & 0xff) | (data[offs + 1] & 0xff) << 8 | (data[offs + 2] & 0xff) << 16 | (data[offs + 3] & 0xff) << 24;
	}

	public static void writeInt(byte[] data, int offs, int value)
	{
		for (int i = 0; i < 4; i++)
		{
			data[offs + i] = (byte) (value >> (i * 8));
		}
	}

	public static String readString(byte[] data, int offs, int len)
	{
		StringBuffer sb = new StringBuffer(len);
		for (int i = offs; i < offs + len; i++)
		{
			int ch = data[i] & 0xff;
			// Bytes 168 and 184 are mapped on their own, and bytes from 192 up shift by 848, so
			// 192 becomes 1040 and 255 becomes 1103; other bytes stay as they are.
			if (ch == 168)
			{
				ch = 1025;
			}
			else if (ch == 184)
			{
				ch = 1105;
			}
			else if (ch >= 192)
			{
				ch += 848;
			}
			sb.append((char) ch);
		}
		return sb.toString();
	}

	// the length, then one byte a char
	public static void writeString(byte[] data, int offs, String str)
	{
		// The caller sizes data to hold 4 plus str.length() bytes from offs.
		writeInt(data, offs, str.length());
		offs += 4;
		for (int i = 0; i < str.length(); i++)
		{
			int ch = str.charAt(i);
			if (ch == 1025)
			{
				ch = 168;
			}
			else if (ch == 1105)
			{
				ch = 184;
			}
			else if (ch > 255)
			{
				ch -= 848;
			}
			data[offs + i] = (byte) ch;
		}
	}

	// "a.b.c.d" as four bytes
	public static byte[] parseAddress(String address)
	{
		byte[] bytes = new byte[4];
		int start = 0;
		for (int i = 0; i < 4; i++)
		{
			int end = address.indexOf('.', start);
			if (end < 0)
			{
				end = address.length();
			}
			// Each part is narrowed to a byte, so 200 is stored as -56.
			bytes[i] = (byte) Integer.parseInt(address.substring(start, end));
			start = end + 1;
		}
		return bytes;
	}

	public static String getDate()
	{
		Calendar c = Calendar.getInstance();
		// Calendar months count from 0, hence the +1; day and month are padded to two digits, the
		// year is not.
		return two(c.get(Calendar.DAY_OF_MONTH)) + "." + two(c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
	}

	public static String getTime()
	{
		Calendar c = Calendar.getInstance();
		return two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
	}

	private static String two(int n)
	{
		return n < 10 ? "0" + n : Integer.toString(n);
	}

	// "key=value" lines into MailAgent.properties
	public static void parse(String text)
	{
		int start = 0;
		while (start < text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}
			int eq = text.indexOf('=', start);
			// The check eq > start skips lines with no key, and a '=' found only on a later line
			// fails eq < end, so that line is skipped too.
			if (eq > start && eq < end)
			{
				MailAgent.properties.put(text.substring(start, eq).trim(), text.substring(eq + 1, end).trim());
			}
			start = end + 1;
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.ByteUtils");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
