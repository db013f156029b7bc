/*
 * Edits one recipient: name and number fields, a two-item send-options group, an operator picked
 * from SmsSender's operator store in a separate exclusive list, and template fields kept on a
 * TemplateScreen. buildRecord gathers all of these into a new Record, including the selected
 * operator's id. A previous state fills the form and preselects the operator during construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

import sender.SmsSender;

public final class RecipientForm extends FormScreen implements ResultListener
{
	public Command operCommand = new Command(Localization.translate("oper"), Command.SCREEN, 3);
	public Command optionsCommand = new Command(Localization.translate("options"), Command.SCREEN, 4);
	public Command confirmCommand = new Command(Localization.translate("ok"), Command.OK, 1);
	public List recipientList = new List(null, List.EXCLUSIVE);
	public TemplateScreen templateScreen = new TemplateScreen(null, "", null);
	
	/**
	 * Stays null unless a previous state is loaded; while it is null, loadTemplate leaves the
	 * template screen as it is and refreshList selects no operator by it. An OK on the
	 * template screen replaces a loaded record with the edited state.
	 */
	public Record record = null;

	static
	{
		MultiME.classLoaded("eb");
	}
	
	public RecipientForm(String title, String id, Record previousstate)
	{
		// With a null store, the inherited save and reload do nothing. OK therefore only closes
		// the form and reports "changed".
		super(title, id, null);
		this.addTextField(Localization.translate("name"), "name", "", 100, TextField.ANY);
		this.addTextField(Localization.translate("number"), "addr", "", 100, TextField.EMAILADDR);
		this.recipientList.setCommandListener(this);
		this.recipientList.addCommand(this.confirmCommand);
		this.form.addCommand(this.operCommand);
		this.form.addCommand(this.optionsCommand);
		// Option index 0 is "break" and 1 is "translit", matching the record keys used in
		// loadRecord and buildRecord.
		String[] sendOptions = {Localization.translate("break"), Localization.translate("translit")};
		this.addMultiChoiceGroup(Localization.translate("send_options"), "options", sendOptions, null);
		this.templateScreen.listener = this;
		if (previousstate != null)
		{
			this.loadRecord(previousstate);
		}		
	}
	
	private void loadTemplate()
	{
		if (this.record == null)
		{
			return;
		}
		this.templateScreen.setText("backaddr", this.record.getString("backaddr"));
		this.templateScreen.setText("template", this.record.getString("template"));		
		this.templateScreen.setText("len1", this.record.getString("len1"));
		this.templateScreen.setText("len2", this.record.getString("len2"));
		this.templateScreen.setChoiceIndex("encod", this.record.getInt("encod"));
	}
	
	private void loadRecord(Record record)
	{
		this.record = record;
		this.setText("name", this.record.getString("name"));
		this.setText("addr", this.record.getString("addr"));
		this.setChoiceSelected("options", 0, this.record.getBoolean("break"));
		this.setChoiceSelected("options", 1, this.record.getBoolean("translit"));
		// refreshList runs after this.record is set, so it can preselect the stored operator.
		this.refreshList();
		this.loadTemplate();
	}

	public final Record buildRecord()
	{
		Record record = new Record();
		record.putString("name", this.getText("name"));
		record.putString("addr", this.getText("addr"));
		record.putBoolean("break", this.isChoiceSelected("options", 0));
		record.putBoolean("translit", this.isChoiceSelected("options", 1));
		record.putString("backaddr", this.templateScreen.getText("backaddr"));
		record.putString("template", this.templateScreen.getText("template"));
		record.putString("len1", this.templateScreen.getText("len1"));
		record.putString("len2", this.templateScreen.getText("len2"));
		record.putInt("encod", this.templateScreen.getChoiceIndex("encod"));
		record.putString("oper", this.selectedId());
		return record;
	}
	
	private String selectedId()
	{
		ItemStore operators = SmsSender.instance.operators;
		// Operator row i maps directly to operators item i, because refreshList appends them in
		// store order.
		return operators.getItem(this.recipientList.getSelectedIndex()).getString("id");
	}
			
	private void selectById(String value)
	{
		ItemStore operators = SmsSender.instance.operators;
		// Ids match case-insensitively, and the first match is selected. With no match, the list's
		// selection is left as it is.
		value = value.toLowerCase();
		for (int i = 0; i < operators.size(); i++)
		{
			Record childRecord = operators.getItem(i);
			String childId = childRecord.getString("id").toLowerCase();
			if (childId.compareTo(value) == 0)
			{
				this.recipientList.setSelectedIndex(i, true);
				break;
			}
		}
	}

	/**
	 * The template screen's OK keeps its fields for the next time it opens.
	 */
	public final void onResult(String screen, String result, Object detail)
	{
		if (this.record != null)
		{
			this.record = this.buildRecord();
		}
	}		
	
	private void refreshList()
	{
		ItemStore operators = SmsSender.instance.operators;
		// The operator list is emptied from the end and refilled each time it opens, so it
		// reflects the current store.
		for (int i = this.recipientList.size() - 1; i >= 0; i--)
		{
			this.recipientList.delete(i);
		}			
		for (int i = 0; i < operators.size(); i++)
		{
			Record childRecord = operators.getItem(i);
			this.recipientList.append(childRecord.getString("fullname"), null);
		}
		if (this.record != null)
		{
			this.selectById(this.record.getString("oper"));
		}
	}
	
	public final void commandAction(Command c, Displayable d)
	{
		if (c == FakeDisplay.cmdMINIMIZE)
		{
			MultiME.midletMinimized();
			return;
		}
		if (c == this.operCommand)
		{
			// There is no return here. The later checks and the superclass match none of this
			// command, so nothing else runs.
			this.refreshList();
			Navigator.showScreen(new DisplayWrapper(this.recipientList));
		}
		if (c == this.optionsCommand)
		{
			// The template screen is refilled from the record, as last loaded or accepted, each time
			// it opens.
			this.loadTemplate();
			Navigator.showScreen(this.templateScreen);
			return;
		}
		if (c == this.confirmCommand)
		{
			// Going back returns to the form. The chosen row is read later by buildRecord.
			Navigator.goBack();
			return;
		}
		super.commandAction(c, d);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("eb");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
		
}
