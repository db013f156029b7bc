package agent;

import multime.MultiME;

/**
 * Messages and the server's answers: incoming (4105) and offline (4125) messages go to the
 * sender's contact; the outcome of a message (4114), an SMS (4160), an added (4122) or a
 * modified contact (4124) is told to the user.
 */
public class Inbox
{
	static
	{
		MultiME.classLoaded("agent.Inbox");
	}

	// 4105: id, flags, from, text
	public static void parseMessages(byte[] data)
	{
		int len = ByteUtils.readInt(data, 8);
		String from = ByteUtils.readString(data, 12, len);
		int offs = 12 + len;
		deliver(from, ByteUtils.readString(data, offs + 4, ByteUtils.readInt(data, offs)));
	}

	// 4125: 8-byte id, text with a From: header; confirmed with 4126 (the id)
	public static void onSync(byte[] data)
	{
		String text = ByteUtils.readString(data, 12, ByteUtils.readInt(data, 8));
		String from = "";
		int offs = 0;
		while (offs < text.length())
		{
			int end = text.indexOf('\n', offs);
			if (end < 0)
			{
				end = text.length();
			}
			String line = text.substring(offs, end).trim();
			offs = end + 1;
			if (line.length() == 0)
			{
				break;
			}
			if (line.startsWith("From:"))
			{
				from = line.substring(5).trim();
			}
		}
		deliver(from, offs < text.length() ? text.substring(offs) : "");
		Packet ack = new Packet(4126);
		ack.data = new byte[8];
		System.arraycopy(data, 0, ack.data, 0, 8);
		MailAgent.connection.send(ack);
	}

	private static void deliver(String from, String text)
	{
		Contact contact = Roster.find(from);
		if (contact == null)
		{
			Roster.add(from, 0);
			contact = Roster.find(from);
		}
		contact.addMessage(ByteUtils.getTime() + " " + text);
		if (StatusCanvas.isLocked())
		{
			StatusCanvas.onMessage();
		}
		else if (JAgent.display.getCurrent() == MenuScreen.messagesScreen)
		{
			MenuScreen.showAlert(contact.nick, text);
		}
		else
		{
			MenuScreen.refresh();
			Notifier.show(1);
		}
	}

	// 4114: the delivery status of a sent message, 0 delivered
	public static void onSendResult(int sequence, int status)
	{
		MenuScreen.showAlert("Сообщение", status == 0 ? "Сообщение доставлено" : "Сообщение не доставлено (" + status + ")");
	}

	// 4160: the SMS result, 1 accepted
	public static void onCount(int status)
	{
		MenuScreen.showAlert("SMS", status == 1 ? "SMS отправлено" : "SMS не отправлено (" + status + ")");
	}

	// 4122: a contact added, 0 with its id
	public static void onStatus(int status, int contactId)
	{
		MenuScreen.showAlert("Контакт", status == 0 ? "Контакт добавлен, номер " + contactId : "Контакт не добавлен (" + status + ")");
	}

	// 4124: a contact modified, 0 done
	public static void onRemove(int status)
	{
		MenuScreen.showAlert("Контакт", status == 0 ? "Контакт изменён" : "Контакт не изменён (" + status + ")");
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.Inbox");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
