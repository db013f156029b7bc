package unnamed;

import javax.microedition.lcdui.TextField;

import multime.MultiME;

/**
 * A contact's sending options: reply address, template, the two lengths and the encoding.
 * RecipientForm fills and reads the fields by id.
 */
public final class TemplateScreen extends FormScreen
{
	static
	{
		MultiME.classLoaded("TemplateScreen");
	}

	public TemplateScreen(String title, String id, Settings record)
	{
		super(title, id, record);
		this.addTextField(Localization.translate("backaddr"), "backaddr", "", 100, TextField.ANY);
		this.addTextField(Localization.translate("template"), "template", "", 500, TextField.ANY);
		this.addTextField(Localization.translate("len1"), "len1", "", 5, TextField.NUMERIC);
		this.addTextField(Localization.translate("len2"), "len2", "", 5, TextField.NUMERIC);
		String[] encodings = {Localization.translate("auto"), "Latin", "Unicode"};
		this.addPopupGroup(Localization.translate("encod"), "encod", encodings, null);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("TemplateScreen");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
