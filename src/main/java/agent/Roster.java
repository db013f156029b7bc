/*
 * Keeps a static list of Contact objects built from two sources: a saved record in the "history"
 * store, read by load(), and a contact-list packet, read by load(byte[]); add updates one
 * contact's status. clear() writes every contact with its messages as one record and empties the
 * list, and load() reads the same layout back, so the write order in clear() and the read order in
 * load() must stay matched. find is a linear search by address that add and load(byte[]) use so
 * that a known contact is updated rather than added twice.
 */
package agent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

/**
 * The contact list. clear() keeps the contacts and their messages in a record store and
 * load() brings them back at the next start.
 */
public class Roster
{
	private static final String STORE = "history";
	/**
	 * Created by the static initializer and staticClinitSuperClone, and set to null by
	 * staticSuperCleaningRoutine.
	 */
	public static Vector contacts;
	public static int status;

	static
	{
		MultiME.classLoaded("agent.Roster");
		contacts = new Vector();
	}

	public static void load()
	{
		// Emptied first so the list holds only what the record gives; if reading fails part-way,
		// the contacts read so far stay.
		contacts.removeAllElements();
		try
		{
			RecordStore store = MultiME.openRecordStore(STORE, true, "agent.Roster");
			// Only record 1 is used; an empty store means nothing was saved yet.
			if (store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// The layout is a contact count, then for each contact two UTF strings, flags,
				// group, a message count and that many UTF messages.
				for (int n = in.readInt(); n > 0; n--)
				{
					Contact c = new Contact(in.readUTF(), in.readUTF());
					c.flags = in.readInt();
					c.group = in.readInt();
					for (int m = in.readInt(); m > 0; m--)
					{
						c.messages.addElement(in.readUTF());
					}
					contacts.addElement(c);
				}
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			MultiME.out.println("History: " + e);
		}
	}

	// the contact list (4151): status, group count, group mask, contact mask, groups, contacts
	public static void load(byte[] data)
	{
		// Starts after the leading status int.
		int offs = 4;
		int groups = ByteUtils.readInt(data, offs);
		offs += 4;
		Object[] fields = new Object[1];
		offs = read(data, offs, "s", fields);
		String groupMask = (String) fields[0];
		offs = read(data, offs, "s", fields);
		String contactMask = (String) fields[0];
		// One array serves both masks, so it is sized to the longer one; a contact mask must have
		// 'u' at positions 0, 1, 4 and 5 and 's' at 2 and 3, or the casts below throw
		// ClassCastException.
		fields = new Object[Math.max(groupMask.length(), contactMask.length())];
		for (int i = 0; i < groups; i++)
		{
			// Group records are only read to move past them; their values are overwritten.
			offs = read(data, offs, groupMask, fields);
		}
		// fields: flags, group, address, nick, server flags, status
		while (offs < data.length)
		{
			offs = read(data, offs, contactMask, fields);
			String address = (String) fields[2];
			Contact c = find(address);
			if (c == null)
			{
				c = new Contact(address, address);
				contacts.addElement(c);
			}
			c.flags = ((Integer) fields[0]).intValue();
			c.group = ((Integer) fields[1]).intValue();
			c.nick = (String) fields[3];
			// Only the lowest bit of the server flags is kept: 3 gives 1, 2 gives 0.
			c.authState = ((Integer) fields[4]).intValue() & 1;
			c.status = ((Integer) fields[5]).intValue();
		}
		MenuScreen.show();
	}

	// reads the fields of a mask: 'u' an int, 's' a string
	private static int read(byte[] data, int offs, String mask, Object[] fields)
	{
		// Each mask letter takes a 4-byte int; for 's' it is the length of the string bytes that
		// follow. For example, "su" with a 5-byte string moves offs by 4 + 5 + 4 = 13.
		for (int i = 0; i < mask.length(); i++)
		{
			int value = ByteUtils.readInt(data, offs);
			offs += 4;
			if (mask.charAt(i) == 's')
			{
				fields[i] = ByteUtils.readString(data, offs, value);
				offs += value;
			}
			else
			{
				fields[i] = new Integer(value);
			}
		}
		return offs;
	}

	// a contact's status changed; one not on the list is added
	public static void add(String address, int status)
	{
		Contact c = find(address);
		if (c == null)
		{
			c = new Contact(address, address);
			contacts.addElement(c);
		}
		c.status = status;
		MenuScreen.refresh();
	}

	// the own status; 0 (offline) shows everybody offline
	public static void setStatus(int status)
	{
		Roster.status = status;
		if (status == 0)
		{
			for (int i = 0; i < contacts.size(); i++)
			{
				((Contact) contacts.elementAt(i)).status = 0;
			}
			MenuScreen.refresh();
		}
	}

	public static Contact find(String address)
	{
		for (int i = 0; i < contacts.size(); i++)
		{
			Contact c = (Contact) contacts.elementAt(i);
			// The first exact match wins; null is returned when none matches.
			if (c.address.equals(address))
			{
				return c;
			}
		}
		return null;
	}

	// stores the contacts with their messages and empties the list
	public static void clear()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(contacts.size());
			for (int i = 0; i < contacts.size(); i++)
			{
				Contact c = (Contact) contacts.elementAt(i);
				out.writeUTF(c.address);
				out.writeUTF(c.nick);
				out.writeInt(c.flags);
				out.writeInt(c.group);
				out.writeInt(c.messages.size());
				for (int m = 0; m < c.messages.size(); m++)
				{
					out.writeUTF((String) c.messages.elementAt(m));
				}
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = MultiME.openRecordStore(STORE, true, "agent.Roster");
			// Record 1 is overwritten once it exists, otherwise the record is added.
			if (store.getNumRecords() > 0)
			{
				store.setRecord(1, data, 0, data.length);
			}
			else
			{
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			MultiME.out.println("History: " + e);
		}
		// The list is emptied whether or not the save succeeded.
		contacts.removeAllElements();
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.Roster");
		contacts = new Vector();
	}

	/**
	 * contacts stays null until staticClinitSuperClone creates it again.
	 */
	public static void staticSuperCleaningRoutine()
	{
		contacts = null;
		status = 0;
	}
}
