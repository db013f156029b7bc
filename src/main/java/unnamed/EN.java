/*
 * Fills a StringMap with the English text for each text key. The screens, and SmsSender for its
 * menu labels and notices, look texts up by key after Localization.loadLanguage has picked this
 * map. It holds the same keys as RU, in the same order, so a lookup finds a text in either
 * language.
 */
package unnamed;

import multime.MultiME;

/**
 * The English texts, loaded by Localization.loadLanguage.
 */
public final class EN extends StringMap
{
	static
	{
		MultiME.classLoaded("EN");
	}

	public EN()
	{
		put("append", "Append");
		// Shown as the fullname of operator 0 on each build.
		put("auto", "Automatic");
		put("back", "Back");
		put("backaddr", "Reply address");
		put("break", "Split");
		put("call", "Call");
		put("cancel", "Cancel");
		put("changed_pass", "Password changed");
		put("changing_pass", "Change password");
		put("clear", "Clear");
		put("confirm", "Confirm");
		put("contacts", "Contacts");
		put("def_template", "Default template");
		put("del_all_drafts", "Delete all drafts?");
		put("del_all_sent", "Delete all sent messages?");
		put("delete", "Delete");
		put("drafts", "Drafts");
		put("edit", "Edit");
		put("encod", "Encoding");
		put("error", "Error");
		put("exit", "Exit");
		put("failed", "failed");
		put("failed_connect", "Cannot connect to the server");
		put("failed_import", "Cannot read the phone book");
		put("failed_register", "Registration failed");
		put("file", "From file");
		put("get_opers", "Get operators");
		put("import", "From phone book");
		put("incorrect_name", "Invalid login");
		put("incorrect_number", "wrong number");
		put("lang", "Language");
		put("len1", "Length 1");
		put("len2", "Length 2");
		put("login", "Login");
		put("login_exists", "Login is taken");
		// The menu's title key. It stays "SMS" in both languages.
		put("menu", "SMS");
		put("mess", "Message");
		put("mess_dotdot", "Message:");
		put("mess_sent", "Sent");
		put("name", "Name");
		put("name_date", "Name and time");
		put("new", "New");
		// Each MENU key, from "new_mess" through "exit", is both the row's label key here and its
		// icon name.
		put("new_mess", "New message");
		put("new_pass", "New password");
		put("next", "Next");
		put("no", "No");
		put("no_inet", "No Internet access");
		put("no_login", "No such login");
		put("no_login_reg", "Login is not registered");
		// Lookups must use this key exactly as it is spelled.
		put("not_suuported", "Not supported");
		put("notify", "Notify");
		put("number", "Number");
		put("ok", "OK");
		put("old", "Old password");
		put("oper", "Operator");
		put("operators", "Operators");
		put("options", "Options");
		put("outbox", "Outbox");
		put("outbox_look", "Outbox view");
		put("parts", "parts");
		put("pass", "Password");
		put("pass_no_match", "Passwords do not match");
		put("proxyAddr", "Proxy address");
		put("proxyPort", "Proxy port");
		put("proxyUse", "Use proxy (socket)");
		put("registered", "You are registered");
		put("registration", "Registration");
		put("replace", "Replace");
		// SmsSender appends the unread count to this text, as in "Reports (3)".
		put("reports", "Reports");
		put("save", "Save");
		put("select", "Select");
		put("send", "Send");
		put("send_options", "Sending");
		put("server", "Server");
		put("settings", "Settings");
		put("sort", "Sort");
		put("sound", "Sound");
		put("stored", "Stored");
		put("stored_long", "Contacts are stored");
		put("template", "Template");
		put("translit", "Transliterate");
		// The trailing space separates this text from what is appended after it.
		put("unexpected", "Unexpected answer: ");
		put("unknown", "unknown");
		put("vibro", "Vibration");
		put("view", "View");
		// Shown by SmsSender.send while the request thread runs.
		put("wait", "Please wait...");
		put("wrong_pass", "Wrong password");
		put("yes", "Yes");
	}

	/**
	 * Repeats the registration in the static block.
	 */
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("EN");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
