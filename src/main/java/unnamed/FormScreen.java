/*
 * Builds a form from typed controls, each stored in fields under a string id with a kind code, so
 * values can be read and written by id. saveToStore and reload walk every entry and pick the
 * Settings put or get call by its kind. On OK, commandAction asks isValid, then handleSubmit. Only
 * when handleSubmit returns false are the values saved, the screen closed and "changed" reported.
 * Cancel only goes back.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * Form screen whose controls are looked up by id in fields; store holds the optional backing
 * Settings record.
 */
public class FormScreen extends StoreScreen implements CommandListener
{
	public Form form = new Form(null);
	public Command okCommand = new Command(Localization.translate("ok"), Command.OK, 1);
	public Command cancelCommand = new Command(Localization.translate("cancel"), Command.CANCEL, 1);
	public Hashtable fields = new Hashtable();

	static
	{
		MultiME.classLoaded("ed");
	}

	public FormScreen(String title, String id, Settings initialForm)
	{
		super(title, id, null);
		// A null record is allowed; saveToStore and reload then do nothing.
		this.store = initialForm;
		this.form.setTitle(Localization.translate(this.title));
		this.form.addCommand(this.cancelCommand);
		this.form.addCommand(this.okCommand);
		this.form.setCommandListener(this);
	}
	
	public final Displayable getDisplayable()
	{
		return this.form;
	}
	
	public final void addTextField(String caption, String id, String value, int maxsize, int constraints)
	{
		// The entry keeps the default kind 0, which marks a text field for saveToStore and reload.
		// Reusing an id appends a second control, but the table keeps only the latest.
		TextField field = new TextField(caption, value, maxsize, constraints);
		FieldEntry entry = new FieldEntry();
		entry.control = field;
		entry.key = id;
		this.form.append(field);
		this.fields.put(id, entry);
	}
	
	public final String getText(String id)
	{
		if (this.fields.containsKey(id))
		{
			return ((TextField) ((FieldEntry) this.fields.get(id)).control).getString();
		}
		else
		{
			// An unknown id comes back as the text itself, so getText("x") gives "x" when no "x"
			// field exists.
			return id;
		}
	}
	
	public final void setText(String id, String value)
	{
		if (this.fields.containsKey(id))
		{
			((TextField) ((FieldEntry) this.fields.get(id)).control).setString(value);
		}
	}

	public final void addPopupGroup(String caption, String id, String[] items, Image[] images)
	{
		ChoiceGroup field = new ChoiceGroup(caption, ChoiceGroup.POPUP, items, images);
		FieldEntry entry = new FieldEntry();
		entry.control = field;
		entry.kind = 2;
		entry.key = id;
		this.form.append(field);
		this.fields.put(id, entry);
	}

	public final int getChoiceIndex(String id)
	{
		if (this.fields.containsKey(id))
		{
			ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
			return field.getSelectedIndex();
		}
		else
		{
			// An unknown id reads as the first item.
			return 0;
		}
	}
	
	public final void setChoiceIndex(String id, int index)
	{
		if (this.fields.containsKey(id))
		{
			ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
			// Indexes past the end clamp to the last item, so index 7 on a three-item group
			// selects item 2.
			if (index >= field.size())
			{
				index = field.size() - 1;
			}
			field.setSelectedIndex(index, true);
		}
	}

	public final void addMultiChoiceGroup(String caption, String id, String[] items, Image[] images)
	{
		ChoiceGroup field = new ChoiceGroup(caption, ChoiceGroup.MULTIPLE, items, images);
		FieldEntry entry = new FieldEntry();
		entry.control = field;
		entry.kind = 1;
		entry.key = id;
		this.form.append(field);
		this.fields.put(id, entry);
	}

	public final boolean isChoiceSelected(String id, int index)
	{
		if (this.fields.containsKey(id))
		{
			ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
			return field.isSelected(index);
		}
		else
		{
			return false;
		}
	}

	public final void setChoiceSelected(String id, int index, boolean selected)
	{
		if (this.fields.containsKey(id))
		{
			ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
			// Unlike setChoiceIndex, an index at or past the size is ignored rather than clamped.
			if (index < field.size())
			{
				field.setSelectedIndex(index, selected);
			}
		}
	}
	
	/**
	 * Each '1' selects an item and any other char clears it, as do the items past the end of a
	 * shorter or missing string; there is no id check here.
	 */
	public final void setFlagString(String id, String flags)
	{
		char[] data = flags.toCharArray();
		ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
		boolean[] bflags = new boolean[field.size()];
		// For "10" on a four-item group, the flags become true, false, false, false.
		for (int i = 0; i < data.length && i < bflags.length; i++)
		{
			bflags[i] = (data[i] == '1');
		}
		field.setSelectedFlags(bflags);
	}
	
	/**
	 * Produces one '0' or '1' per item in order, so "01" means only the second of two items is
	 * selected. The result is the form setFlagString reads back.
	 */
	public final String getFlagString(String id)
	{
		ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
		boolean[] bflags = new boolean[field.size()];
		field.getSelectedFlags(bflags);
		StringBuffer result = new StringBuffer("");
		for (int i = 0; i < field.size(); i++)
		{
			result.append(bflags[i] ? "1" : "0");
		}
		return result.toString();
	}

	public final void addCheckBox(String caption, String id, Image image)
	{
		// A check box is a one-item MULTIPLE group with no label. The caption becomes the item
		// text, and index 0 holds the checked state.
		ChoiceGroup field = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
		field.append(caption, image);
		FieldEntry entry = new FieldEntry();
		entry.control = field;
		entry.kind = 3;
		entry.key = id;
		this.form.append(field);
		this.fields.put(id, entry);
	}

	public final boolean isCheckBoxChecked(String id)
	{
		if (this.fields.containsKey(id))
		{
			ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
			return field.isSelected(0);
		}
		else
		{
			return false;
		}
	}

	public final void setCheckBox(String id, boolean value)
	{
		if (this.fields.containsKey(id))
		{
			ChoiceGroup field = (ChoiceGroup) ((FieldEntry) this.fields.get(id)).control;
			field.setSelectedIndex(0, value);
		}
	}
	
	public final void saveToStore()
	{
		Settings record = (Settings) this.store;
		if (record != null)
		{
			FieldEntry entry;
			try
			{
				// Hashtable enumeration order is not insertion order, so controls are saved in no
				// fixed sequence.
				Enumeration fieldkeys = this.fields.keys();
				while (true)
				{
					if (!fieldkeys.hasMoreElements())
					{
					    break;
					}
					entry = (FieldEntry) this.fields.get(fieldkeys.nextElement());
					switch (entry.kind)
					{
					case 0:
					    record.putString(entry.key, this.getText(entry.key));
					    break;
					
					case 1:
					    record.putString(entry.key, this.getFlagString(entry.key));
					    break;
					
					case 2:
					    record.putInt(entry.key, this.getChoiceIndex(entry.key));
					    break;
					
					case 3:
					    record.putBoolean(entry.key, this.isCheckBoxChecked(entry.key));
					    break;
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}
		
	public final void reload()
	{
		Settings record = (Settings) this.store;
		if (record != null)
		{
			FieldEntry entry;
			try
			{
				// The same kind switch as saveToStore, using the matching getter. A failure ends
				// the loop, and controls not yet reached keep their current values.
				Enumeration fieldkeys = this.fields.keys();
				while (true)
				{
					if (!fieldkeys.hasMoreElements())
					{
					    break;
					}
					entry = (FieldEntry) this.fields.get(fieldkeys.nextElement());
					switch (entry.kind)
					{
					case 0:
					    this.setText(entry.key, record.getString(entry.key));
					    break;
					
					case 1:
					    this.setFlagString(entry.key, record.getString(entry.key));
					    break;
					
					case 2:
					    this.setChoiceIndex(entry.key, record.getInt(entry.key));
					    break;
					
					case 3:
					    this.setCheckBox(entry.key, record.getBoolean(entry.key));
					    break;
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * The default accepts every form. A subclass returning false blocks OK and gets onInvalid
	 * instead.
	 */
	public boolean isValid()
	{
		return true;
	}
		
	public void onInvalid()
	{
	}
	
	/**
	 * Returning true means the subclass has taken over the submit. There is then no save, no back
	 * and no "changed" event.
	 */
	public boolean handleSubmit()
	{
		return false;
	}
			
	public void commandAction(Command c, Displayable d)
	{
		if (c == FakeDisplay.cmdMINIMIZE)
		{
			MultiME.midletMinimized();
			return;
		}
		if (c == this.okCommand)
		{
			if (!this.isValid())
			{
				this.onInvalid();
				return;
			}
			if (!this.handleSubmit())
			{
				this.saveToStore();
			}
			else
			{
				return;
			}
			// back runs before the "changed" event, so the listener is notified after navigation
			// has returned.
			this.back();
			this.notifyEvent("changed");
			
		}
		else if (c == this.cancelCommand)
		{
			this.back();
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ed");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
	
    
	/**
	 * Pairs a control with its id and kind. The accessors cast control to TextField or
	 * ChoiceGroup, so kind and control type must agree.
	 */
	public static class FieldEntry
	{
	
		public String key = "";
		// 0 text field, 1 multiple choice, 2 popup, 3 check box
		public int kind = 0;
		public Object control = null;

		static
		{
			MultiME.classLoaded("en");
		}

		public static void staticClinitSuperClone()
		{
			MultiME.classLoaded("en");
		}

		public static void staticSuperCleaningRoutine()
		{
		}
			
	}
	
	
}
