/*
 * Shows the records of an ItemStore as an implicit list in reverse store order, with each row's
 * text chosen by mode. List row i maps to store item size - i - 1. The send, delete and clear
 * commands are present only while the list has rows. Clear asks for confirmation on a separate
 * form. Any other command, including send and the list's select action, posts a "resend" event
 * with the matching record.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import multime.FakeDisplay;
import multime.MultiME;

public final class OutboxForm extends StoreScreen implements CommandListener
{
	public List list = new List("", List.IMPLICIT);
	public int mode = 0;
	
	public Command yesCommand = new Command(Localization.translate("yes"), Command.OK, 1);
	public Command noCommand = new Command(Localization.translate("no"), Command.CANCEL, 1);
	public Command backCommand = new Command(Localization.translate("back"), Command.BACK, 1);
	public Command sendCommand = new Command(Localization.translate("send"), Command.OK, 1);
	public Command deleteCommand = new Command(Localization.translate("delete"), Command.SCREEN, 2);
	public Command clearCommand = new Command(Localization.translate("clear"), Command.SCREEN, 3);

	public Image icon = null;
	public Form clearForm = new Form(Localization.translate("clear"));

	static
	{
		MultiME.classLoaded("ef");
	}
	
	public OutboxForm(String title, String id, ItemStore store)
	{
		super(title, id, store);
		try
		{
			this.icon = MultiME.createImage("/res/message.png", "ef");
		}
		catch (Exception e)
		{
		    // Without the icon, rows are drawn with no image.
		    this.icon = null;
		}
		this.clearForm.append(new StringItem(Localization.translate("del_all_sent"), ""));
		this.clearForm.addCommand(this.yesCommand);
		this.clearForm.addCommand(this.noCommand);
		this.clearForm.setCommandListener(this);
		this.list.setTitle(Localization.translate(title));
		this.list.setCommandListener(this);
		this.list.setFitPolicy(List.TEXT_WRAP_OFF);
		this.updateCommands();
	}
	
	private void updateCommands()
	{
		// The optional commands are removed and re-added only for a non-empty list, so repeated
		// calls never stack duplicates. Adding an already present command has no effect in MIDP.
		this.list.addCommand(this.backCommand);
		this.list.removeCommand(this.sendCommand);
		this.list.removeCommand(this.deleteCommand);
		this.list.removeCommand(this.clearCommand);
		if (this.list.size() > 0)
		{
			this.list.addCommand(this.sendCommand);
			this.list.addCommand(this.deleteCommand);
			this.list.addCommand(this.clearCommand);
		}
	}
	
	private String rowText(Record record)
	{
		String result = null;
		switch (this.mode)
		{
		case 0:
		    // Mode 0 gives the recipient followed by the formatted sent time in parentheses, with
		    // no space between.
		    result = new StringBuffer(String.valueOf(record.getString("rcpt")))
		    	.append("(")
		    	.append(TextUtils.format(record.getLong("sent"), false, false)).append(")").toString();
		    break;
		
		case 1:
		    result = record.getString("rcpt");
		    break;
		
		case 2:
		    result = record.getString("mess");
		    break;
		}
		// A mode outside 0 to 2 yields null.
		return result;
	}
	
	public final void addRecord(Record record)
	{
		this.store.addItem(record);
		// Rows are inserted only when lastTime is positive; otherwise the record shows up at the
		// next reload rebuild.
		if (this.lastTime > 0L)
		{
			this.list.insert(0, this.rowText(record), this.icon);
			this.updateCommands();
			this.markLoaded();
		}
	}

	// the list shows the store in reverse order
	private void deleteRow(int rowid)
	{
		// With 5 records, row 0 removes store item 4 and row 4 removes item 0.
		this.store.removeItem(this.store.size() - rowid - 1);
		this.list.delete(rowid);
		this.updateCommands();
		this.markLoaded();
	}
	
	private void deleteAll()
	{
		this.list.deleteAll();
		this.store.clearItems();
		this.updateCommands();
		this.markLoaded();
	}
	
	public final void reload()
	{
		if (this.store != null)
		{
			this.list.deleteAll();
			// Walking the store from the last item to the first makes row indexes match size - i -
			// 1.
			for (int i = this.store.size() - 1; i >= 0; i--)
			{
				Record record = this.store.getItem(i);
				this.list.append(this.rowText(record), this.icon);
			}
			if (this.list.size() > 0)
			{
				this.list.setSelectedIndex(0, true);
			}
			this.updateCommands();
			this.markLoaded();
		}
	}
	
	public final Displayable getDisplayable()
	{
		return this.list;
	}
	
	public final void commandAction(Command c, Displayable d)
	{
		if (c == FakeDisplay.cmdMINIMIZE)
		{
			MultiME.midletMinimized();
			return;
		}
		if (c == this.backCommand)
		{
			this.back();
			return;
		}
		if (c == this.deleteCommand)
		{
			this.deleteRow(this.list.getSelectedIndex());
			return;
		}
		if (c == this.clearCommand)
		{
			// Both yes and no return to the list with Navigator.goBack.
			Navigator.showScreen(new DisplayWrapper(this.clearForm));
			return;
		}
		if (c == this.yesCommand)
        {
			this.deleteAll();
			Navigator.goBack();
			return;
        }
		if (c == this.noCommand)
        {
			Navigator.goBack();
			return;
        }
		// The selected row is mapped back to its store item in the same way as deleteRow.
		this.sendEvent("resend", this.store.getItem(this.store.size() - this.list.getSelectedIndex() - 1));
	}
	
	public final void setMode(int value)
	{
		// An unchanged mode keeps the current rows without a rebuild.
		if (this.mode != value)
		{
			this.mode = value;
			this.reload();
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ef");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
	
	
	
}
