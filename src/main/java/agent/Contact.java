package agent;

import java.util.Vector;

import multime.MultiME;

/**
 * A contact of the list with the messages kept for it (at most history, the oldest go first).
 */
public class Contact
{
	public static int history;

	public int flags;
	public int group;
	public int authState;
	public int status;
	public int unread;
	public String address;
	public String nick;
	public Vector messages = new Vector();

	static
	{
		MultiME.classLoaded("agent.Contact");
		history = 20;
	}

	public Contact(String address, String nick)
	{
		this.address = address;
		this.nick = nick;
	}

	public void addMessage(String text)
	{
		messages.addElement(text);
		while (messages.size() > history)
		{
			messages.removeElementAt(0);
		}
		unread++;
	}

	// the main screen's row: awaiting-authorization mark, nick, status, new messages
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if (authState != 0)
		{
			sb.append("? ");
		}
		sb.append(nick).append(status == 0 ? " [не в сети]" : status == 1 ? " [в сети]" : " [отошёл]");
		if (unread > 0)
		{
			sb.append(" (").append(unread).append(')');
		}
		return sb.toString();
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.Contact");
		history = 20;
	}

	public static void staticSuperCleaningRoutine()
	{
		history = 0;
	}
}
