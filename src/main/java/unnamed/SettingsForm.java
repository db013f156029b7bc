/*
 * Builds the settings form over a Settings record: notification flags, language, server and proxy
 * fields, a default template and the outbox view. Each control's id is the record key it is saved
 * under.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

import multime.MultiME;

public final class SettingsForm extends FormScreen
{
	static
	{
		MultiME.classLoaded("ee");
	}

	public SettingsForm(String title, String id, Settings record)
	{
		super(title, id, record);
		String[] soundItems = {Localization.translate("sound"), Localization.translate("vibro")};
		this.addMultiChoiceGroup(Localization.translate("notify"), "notif", soundItems, null);
		// Language names come from column 1 of each Localization.languages row, and the saved
		// "lang" value is that row's index.
		String[] langItems = new String[Localization.languages.length];
		for (int i = 0; i < Localization.languages.length; i++)
		{
			langItems[i] = Localization.languages[i][1];
		}
		this.addPopupGroup(Localization.translate("lang"), "lang", langItems, null);			
		this.addTextField(Localization.translate("server"), "server", "", 500, TextField.URL);
		this.addTextField(Localization.translate("proxyAddr"), "proxyAddr", "", 500, TextField.URL);
		this.addTextField(Localization.translate("proxyPort"), "proxyPort", "", 500, TextField.NUMERIC);
		this.addCheckBox(Localization.translate("proxyUse"), "proxyUse", null);
		this.addTextField(Localization.translate("def_template"), "template", "", 500, TextField.ANY);
		String[] sortItems = {
			Localization.translate("name_date"), 
			Localization.translate("name"),
			Localization.translate("mess")
		};
		// The stored "sort" value is the chosen index, so changing the item order changes what
		// saved values mean.
		this.addPopupGroup(Localization.translate("outbox_look"), "sort", sortItems, null);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ee");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
	

}
