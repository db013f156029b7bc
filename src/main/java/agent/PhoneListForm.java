package agent;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import multime.MultiME;

/**
 * A list screen whose rows carry ids: getSelectedIndex answers the chosen row's id. When reversed, a
 * row is added at the top; icons are drawn only when shown.
 */
public class PhoneListForm
{
	public static boolean reversed;
	private static boolean showIcons;
	private static Command selectCommand;
	private Vector ids = new Vector();
	public List list;

	static
	{
		MultiME.classLoaded("agent.PhoneListForm");
		reversed = true;
	}

	// multiple: a list of check boxes instead of one choice
	public PhoneListForm(String title, boolean multiple)
	{
		list = new List(title, multiple ? List.MULTIPLE : List.IMPLICIT);
		if (!multiple && selectCommand != null)
		{
			list.setSelectCommand(selectCommand);
		}
	}

	public static void setShowIcons(boolean show)
	{
		showIcons = show;
	}

	// the select key's command, until setOkCommand names the list's own
	public static void init()
	{
		selectCommand = new Command("Выбор", Command.OK, 1);
	}

	public void addItem(Image icon, String text, int id)
	{
		int row = reversed ? 0 : list.size();
		list.insert(row, text, showIcons ? icon : null);
		ids.insertElementAt(new Integer(id), row);
	}

	public int getSelectedIndex()
	{
		int row = list.getSelectedIndex();
		return row < 0 ? -1 : ((Integer) ids.elementAt(row)).intValue();
	}

	public void setOkCommand(Command ok)
	{
		list.setSelectCommand(ok);
	}

	public void addCommand(Command c)
	{
		list.addCommand(c);
	}

	public void setCommandListener(CommandListener l)
	{
		list.setCommandListener(l);
	}

	public void show()
	{
		JAgent.display.setCurrent(list);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.PhoneListForm");
		reversed = true;
	}

	public static void staticSuperCleaningRoutine()
	{
		reversed = false;
		showIcons = false;
		selectCommand = null;
	}
}
