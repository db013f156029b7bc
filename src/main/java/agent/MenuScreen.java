/*
 * Builds and redraws the main list. fill writes the unread count, mail lines and traffic first,
 * then one row per contact, and records how many info rows come before the contacts. update,
 * refresh and showAlert all refill it from MailAgent, Traffic and Roster, so the rows follow
 * whatever those hold at the time. One shared listener takes commands from the list, from pages
 * and from the input forms, maps a chosen row back to its contact and walks the account questions
 * one after another.
 */
package agent;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import app.config.Config;
import app.dialog.InputForm;
import app.dialog.InputListener;
import multime.FakeDisplay;
import multime.MultiME;

/**
 * The main screen: unread mail, new-mail lines, traffic and the contacts; its commands connect,
 * disconnect, set the account, send an SMS, lock the keypad and exit. The account (login
 * option 19, password 20, server host 22, port 21) is asked through InputForm and kept in Config.
 */
public class MenuScreen implements CommandListener, InputListener
{
	public static List messagesScreen;
	public static Command backCommand;
	public static String clientName;
	public static String clientId;
	/**
	 * The one listener shared by the list, the pages and the account forms.
	 */
	static MenuScreen listener;
	/**
	 * Count of info rows ahead of the contacts, set by fill; a chosen row minus this count gives
	 * the contact's index.
	 */
	private static int infoRows;
	static Command connectCommand;
	static Command disconnectCommand;
	static Command accountCommand;
	static Command smsCommand;
	static Command lockCommand;
	static Command exitCommand;
	// the account's questions in order: option, caption, InputForm flags, default
	private static final int[] OPTIONS = { 19, 20, 22, 21 };
	private static final String[] CAPTIONS = { "Логин", "Пароль", "Сервер", "Порт" };
	/**
	 * The password answer is masked and the port answer is numeric.
	 */
	private static final int[] FLAGS = { 0, InputForm.FLAG_PASSWORD, 0, InputForm.FLAG_NUMERIC };
	private static final String[] DEFAULTS = { "", "", "mrim.mail.ru", "2042" };

	static
	{
		MultiME.classLoaded("agent.MenuScreen");
	}

	public static void build()
	{
		listener = new MenuScreen();
		messagesScreen = new List("jMailAgent", List.IMPLICIT);
		connectCommand = new Command("Подключить", Command.SCREEN, 1);
		disconnectCommand = new Command("Отключить", Command.SCREEN, 2);
		accountCommand = new Command("Учётная запись", Command.SCREEN, 3);
		smsCommand = new Command("SMS", Command.SCREEN, 4);
		lockCommand = new Command("Блокировка", Command.SCREEN, 5);
		exitCommand = new Command("Выход", Command.EXIT, 6);
		messagesScreen.addCommand(connectCommand);
		messagesScreen.addCommand(disconnectCommand);
		messagesScreen.addCommand(accountCommand);
		messagesScreen.addCommand(smsCommand);
		messagesScreen.addCommand(lockCommand);
		messagesScreen.addCommand(exitCommand);
		messagesScreen.setCommandListener(listener);
		// Read once here and read again after each saved account answer.
		clientName = Config.getString(19, "");
		clientId = Config.getString(20, "");
	}

	// the lock screen while the keypad is locked
	public static void show()
	{
		if (StatusCanvas.isLocked())
		{
			JAgent.display.setCurrent(StatusCanvas.getInstance());
			return;
		}
		update(false);
	}

	// rebuilds the rows and shows the main screen; true keeps the chosen row
	public static synchronized void update(boolean keep)
	{
		// Without keep the first row is chosen; a kept index past the new end is left unset.
		int selected = keep ? messagesScreen.getSelectedIndex() : 0;
		fill();
		if (selected >= 0 && selected < messagesScreen.size())
		{
			messagesScreen.setSelectedIndex(selected, true);
		}
		JAgent.display.setCurrent(messagesScreen);
	}

	// refreshes the main screen when it is up, its rows under an alert
	public static void refresh()
	{
		Displayable current = JAgent.display.getCurrent();
		if (current == messagesScreen)
		{
			update(true);
		}
		else if (current instanceof Alert)
		{
			// Only the rows change, so the alert stays up and shows fresh rows when it closes.
			fill();
		}
	}

	private static void fill()
	{
		messagesScreen.deleteAll();
		messagesScreen.setTitle(MailAgent.isLoggedIn() ? clientName : "Не подключен");
		Object unread = MailAgent.properties.get("MESSAGES.UNREAD");
		if (unread != null)
		{
			messagesScreen.append("Непрочитанных писем: " + unread, null);
		}
		for (int i = 0; i < MailAgent.newMails.size(); i++)
		{
			String mail = (String) MailAgent.newMails.elementAt(i);
			int bar = mail.indexOf('|');
			messagesScreen.append("Письмо от " + mail.substring(0, bar) + ": " + mail.substring(bar + 1), null);
		}
		// Shifting by 10 divides by 1024 and drops the rest, so 5000 shows as 4.
		messagesScreen.append("Трафик: " + (Traffic.sent >> 10) + "/" + (Traffic.received >> 10) + " КБ", null);
		// Set after the traffic row: an unread row, two mail lines and traffic give 4, so contact
		// 0 sits at row 4.
		infoRows = messagesScreen.size();
		for (int i = 0; i < Roster.contacts.size(); i++)
		{
			messagesScreen.append(Roster.contacts.elementAt(i).toString(), null);
		}
	}

	// forgets the session's mail
	public static void clear()
	{
		MailAgent.properties.remove("MESSAGES.UNREAD");
		MailAgent.newMails.removeAllElements();
	}

	public static void showAlert(String title, String text)
	{
		// Refilled first so the list is current when the alert is dismissed and returns to it;
		// with FOREVER the alert stays until the user dismisses it.
		fill();
		Alert alert = new Alert(title, text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		JAgent.display.setCurrent(alert, messagesScreen);
	}

	// a contact's messages
	private static void showContact(Contact contact)
	{
		Form form = new Form(contact.nick);
		for (int i = 0; i < contact.messages.size(); i++)
		{
			form.append((String) contact.messages.elementAt(i) + "\n");
		}
		// Marks the messages read, so the next fill drops the count from the row.
		contact.unread = 0;
		showPage(form);
	}

	// a page of the main screen: back returns to it
	static void showPage(Form form)
	{
		// The shared listener answers back with update(true), keeping the chosen row.
		form.addCommand(backCommand);
		form.setCommandListener(listener);
		JAgent.display.setCurrent(form);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == FakeDisplay.cmdMINIMIZE)
		{
			MultiME.midletMinimized();
		}
		else if (c == connectCommand)
		{
			MailAgent.connect();
		}
		else if (c == disconnectCommand)
		{
			MailAgent.disconnect();
			update(true);
		}
		else if (c == accountCommand)
		{
			ask(0);
		}
		else if (c == smsCommand)
		{
			NumberScreen.show();
		}
		else if (c == lockCommand)
		{
			StatusCanvas.lock();
		}
		else if (c == exitCommand)
		{
			JAgent.exit();
		}
		else if (c == List.SELECT_COMMAND && messagesScreen.getSelectedIndex() >= infoRows)
		{
			// Only rows from infoRows on are contacts, so row infoRows+1 opens contact 1.
			showContact((Contact) Roster.contacts.elementAt(messagesScreen.getSelectedIndex() - infoRows));
		}
		else if (c == backCommand)
		{
			update(true);
		}
	}

	private static void ask(int step)
	{
		// The step is passed as the form's id, and onResult gets it back to know which option was
		// answered.
		new InputForm(step, JAgent.display, listener, CAPTIONS[step], Config.getString(OPTIONS[step], DEFAULTS[step]), InputForm.TYPE_OK_CANCEL | FLAGS[step], true);
	}

	// the account's answers go to Config one by one; Cancel stops asking
	public void onResult(int id, int result, String text)
	{
		if (result != InputForm.RESULT_OK)
		{
			return;
		}
		// Each answer is saved at once, so Cancel partway keeps the earlier ones.
		Config.setString(OPTIONS[id], text);
		// Read again so the next login uses the new login and password.
		clientName = Config.getString(19, "");
		clientId = Config.getString(20, "");
		// Steps run from 0 to 3, and nothing more is asked after the port.
		if (id + 1 < OPTIONS.length)
		{
			ask(id + 1);
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.MenuScreen");
	}

	public static void staticSuperCleaningRoutine()
	{
		// Drops the references; build creates the screen and its fields again.
		messagesScreen = null;
		backCommand = null;
		clientName = null;
		clientId = null;
		listener = null;
	}
}
