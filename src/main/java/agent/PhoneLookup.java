/*
 * Shows the device phone book as a selectable list and copies the chosen number back into the
 * number entry screen. showPhoneBook loads the type icons, reads each record into the list and a
 * parallel number array, and installs an instance as command listener. commandAction then reads
 * the selection, fills the first field of NumberScreen.form and returns there. The three static
 * fields are shared between these steps and cleared by the reset methods.
 */
package agent;

import com.motorola.phonebook.PhoneBookRecord;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

public class PhoneLookup implements CommandListener
{
	private static String[] phoneNumbers=null;
	private static Image[] typeIcons=null;
	private static PhoneListForm listForm=null;

	static {
		MultiME.classLoaded("agent.k");
	}

	public static void showPhoneBook() {
		PhoneBookRecord phone;
		try {
			phone = new PhoneBookRecord();
			listForm = new PhoneListForm("Справочник", false);
			PhoneLookup.loadTypeIcons();

			// Records are addressed from 1, and slot i - 1 of phoneNumbers holds the number of
			// record i, so list ids match array slots; records that fail to read or have no icon
			// leave their slot null.
			int howmuchContacts = PhoneBookRecord.getNumberRecords(0) - PhoneBookRecord.getAvailableRecords(0); //totalRecordCount - availableRecordCount
			PhoneLookup.phoneNumbers = new String[howmuchContacts];
			for (int i = 1; i <= howmuchContacts; i++)
			{
				try {
					phone.getRecord(i, 0);
				} catch (Exception exc){
					MultiME.out.println(exc.getMessage());
					continue;
				}
				// only the first seven record types have an icon
				if (phone.type <= 6) {
					PhoneLookup.listForm.addItem(PhoneLookup.typeIcons[phone.type], phone.name, i - 1);
					PhoneLookup.phoneNumbers[i - 1] = phone.telNo;
				}
			}
			PhoneLookup.listForm.addCommand(new Command("Назад", Command.BACK, 1));
			PhoneLookup.listForm.setOkCommand(new Command("OK", Command.OK, 1));
			PhoneLookup.listForm.setCommandListener(new PhoneLookup());
			PhoneLookup.listForm.show();
		} catch (Exception exc){
			MultiME.out.println("Lookup: " + exc.getMessage());
		}
	}

	public static void loadTypeIcons() {
		Image types;
		try {
			types = MultiME.createImage("/res/types.png", "agent.k");
		} catch (IOException ex) {
			MultiME.out.println("No file: res/types.png");
			return;
		}
		// Icons sit side by side in 16-pixel cells, so a strip 112 pixels wide gives seven icons.
		int count = types.getWidth() / 16;
		PhoneLookup.typeIcons = new Image[count];
		for (int i = 0; i < count; i++) { 
			PhoneLookup.typeIcons[i] = Image.createImage(types, i * 16, 0, 16, 16, 0);
		}
	}

	public void commandAction(Command cmd, Displayable s) {
		if (cmd == FakeDisplay.cmdMINIMIZE) MultiME.midletMinimized();
		else {
			if (cmd.getCommandType() == Command.OK && PhoneLookup.phoneNumbers.length > 0) {
				MultiME.out.println(PhoneLookup.phoneNumbers[listForm.getSelectedIndex()]);
				String cp = PhoneLookup.phoneNumbers[listForm.getSelectedIndex()];
				int _from = 0;
				// Drops a leading plus, so "+15551234" is entered as "15551234".
				if (cp.charAt(0) == '+') _from++;
				((TextField) NumberScreen.form.get(0)).setString(cp.substring(_from));
			}
			// Any command besides minimize, Back included, returns to the number screen and
			// releases the list.
			JAgent.display.setCurrent(NumberScreen.form);
			PhoneLookup.listForm = null;
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("agent.k");
		PhoneLookup.phoneNumbers = null;
		PhoneLookup.typeIcons = null;
		PhoneLookup.listForm = null;
	}
	public static void staticSuperCleaningRoutine() {
		PhoneLookup.phoneNumbers = null;
		PhoneLookup.typeIcons = null;
		PhoneLookup.listForm = null;
	}
}
