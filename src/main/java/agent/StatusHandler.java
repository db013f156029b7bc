package agent;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import multime.MultiME;

/**
 * Info rows (4136): status, field count, row count, time, field names, rows of field values,
 * shown as a page of the main screen.
 */
public class StatusHandler
{
	static
	{
		MultiME.classLoaded("agent.StatusHandler");
	}

	public static void handle(byte[] data)
	{
		int fields = ByteUtils.readInt(data, 4);
		int rows = ByteUtils.readInt(data, 8);
		if (rows <= 0)
		{
			MenuScreen.showAlert("Информация", "Ничего не найдено (" + ByteUtils.readInt(data, 0) + ")");
			return;
		}
		int offs = 16;
		String[] names = new String[fields];
		Form form = new Form("Информация");
		for (int i = 0; i < fields * (rows + 1); i++)
		{
			int len = ByteUtils.readInt(data, offs);
			String text = ByteUtils.readString(data, offs + 4, len);
			offs += 4 + len;
			if (i < fields)
			{
				names[i] = text;
			}
			else
			{
				form.append(new StringItem(names[i % fields], text));
			}
		}
		MenuScreen.showPage(form);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.StatusHandler");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
