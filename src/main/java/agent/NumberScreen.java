/*
 * Shows one SMS form, built on first use and rebuilt when MenuScreen's back command changes, and
 * sends its two fields as a single packet when the user picks send. The number and text are
 * written as length-prefixed strings after a 4-byte flags field that is left at zero.
 */
package agent;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * The SMS form: the number (item 0, filled from the phone book by PhoneLookup) and the text,
 * sent to the server as 4153 (flags, number, text).
 */
public class NumberScreen implements CommandListener
{
	public static Form form;
	static Command sendCommand;
	static Command bookCommand;
	private static Command back;

	static
	{
		MultiME.classLoaded("agent.NumberScreen");
	}

	public static void show()
	{
		// The command is compared by reference, so a new back command rebuilds the form with it.
		if (form == null || back != MenuScreen.backCommand)
		{
			back = MenuScreen.backCommand;
			form = new Form("SMS");
			form.append(new TextField("Номер", "", 20, TextField.PHONENUMBER));
			form.append(new TextField("Текст", "", 160, TextField.ANY));
			sendCommand = new Command("Отправить", Command.OK, 1);
			bookCommand = new Command("Справочник", Command.SCREEN, 2);
			form.addCommand(sendCommand);
			form.addCommand(bookCommand);
			form.addCommand(back);
			form.setCommandListener(new NumberScreen());
		}
		JAgent.display.setCurrent(form);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == FakeDisplay.cmdMINIMIZE)
		{
			MultiME.midletMinimized();
		}
		else if (c == sendCommand)
		{
			send(((TextField) form.get(0)).getString(), ((TextField) form.get(1)).getString());
		}
		else if (c == bookCommand)
		{
			PhoneLookup.showPhoneBook();
		}
		else if (c == back)
		{
			MenuScreen.show();
		}
	}

	private static void send(String number, String text)
	{
		// Nothing is sent unless logged in; the alert says there is no connection.
		if (!MailAgent.isLoggedIn())
		{
			MenuScreen.showAlert("SMS", "Нет соединения с сервером");
			return;
		}
		Packet sms = new Packet(4153);
		// Flags, then each string's 4-byte length and one byte a char: number "123" and text "hi"
		// take 4+4+3+4+2 = 17 bytes.
		sms.data = new byte[4 + 4 + number.length() + 4 + text.length()];
		ByteUtils.writeString(sms.data, 4, number);
		// The text starts after the flags (4), the number's length (4) and the number's chars.
		ByteUtils.writeString(sms.data, 8 + number.length(), text);
		StatusCanvas.showBusy();
		MailAgent.connection.send(sms);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.NumberScreen");
	}

	public static void staticSuperCleaningRoutine()
	{
		form = null;
		back = null;
	}
}
