/*
 * Holds the Ukrainian user-interface texts, keyed by the same ids that screens pass to
 * Localization.translate, such as "backaddr", "template", "len1", "len2", "encod" and "auto" in
 * TemplateScreen. The constructor fills the table with put calls on the StringMap. The class
 * reports its name to MultiME when it is initialized and again whenever staticClinitSuperClone is
 * called.
 */
package unnamed;

import multime.MultiME;

/**
 * The Ukrainian texts, loaded by Localization.loadLanguage.
 */
public final class UA extends StringMap
{
	static
	{
		// Runs once, at class initialization; staticClinitSuperClone repeats the same call on
		// demand.
		MultiME.classLoaded("UA");
	}

	public UA()
	{
		// Keys are lower-case ids, some with underscores, listed in alphabetical order; a new text
		// goes in under the id that the screens translate.
		put("append", "Додати");
		put("auto", "Автоматично");
		put("back", "Назад");
		put("backaddr", "Зворотна адреса");
		put("break", "Розбивати");
		put("call", "Зателефонувати");
		put("cancel", "Скасувати");
		put("changed_pass", "Пароль змінено");
		put("changing_pass", "Зміна пароля");
		put("clear", "Очистити");
		put("confirm", "Підтвердження");
		put("contacts", "Контакти");
		put("def_template", "Шаблон");
		put("del_all_drafts", "Видалити всі чернетки?");
		put("del_all_sent", "Видалити всі надіслані?");
		put("delete", "Видалити");
		put("drafts", "Чернетки");
		put("edit", "Змінити");
		put("encod", "Кодування");
		put("error", "Помилка");
		put("exit", "Вихід");
		// "failed", "incorrect_number", "parts" and "unknown" begin in lower case, unlike most
		// texts here.
		put("failed", "помилка");
		put("failed_connect", "Немає з'єднання з сервером");
		put("failed_import", "Не вдалося прочитати телефонну книгу");
		put("failed_register", "Реєстрація не вдалася");
		put("file", "З файлу");
		put("get_opers", "Отримати");
		put("import", "З телефону");
		put("incorrect_name", "Неприпустимий логін");
		put("incorrect_number", "невірний номер");
		put("lang", "Мова");
		put("len1", "Довжина 1");
		put("len2", "Довжина 2");
		put("login", "Логін");
		put("login_exists", "Логін зайнятий");
		// The text for "menu" is "SMS", not a word built from the id.
		put("menu", "SMS");
		put("mess", "Повідомлення");
		// Same text as "mess" with a trailing colon, for use as a label.
		put("mess_dotdot", "Повідомлення:");
		put("mess_sent", "Надіслано");
		put("name", "Ім'я");
		put("name_date", "Ім'я і час");
		put("new", "Новий");
		put("new_mess", "Нове повідомлення");
		put("new_pass", "Новий пароль");
		put("next", "Далі");
		put("no", "Ні");
		put("no_inet", "Немає доступу до інтернету");
		put("no_login", "Немає такого логіна");
		put("no_login_reg", "Логін не зареєстровано");
		put("not_suuported", "Не підтримується");
		put("notify", "Сповіщення");
		put("number", "Номер");
		put("ok", "OK");
		put("old", "Старий пароль");
		put("oper", "Оператор");
		put("operators", "Оператори");
		put("options", "Параметри");
		put("outbox", "Надіслані");
		put("outbox_look", "Вигляд надісланих");
		put("parts", "частин");
		put("pass", "Пароль");
		put("pass_no_match", "Паролі не збігаються");
		put("proxyAddr", "Адреса проксі");
		put("proxyPort", "Порт проксі");
		put("proxyUse", "Через проксі (сокет)");
		put("registered", "Ви зареєстровані");
		put("registration", "Реєстрація");
		put("replace", "Замінити");
		put("reports", "Звіти");
		put("save", "Зберегти");
		put("select", "Вибрати");
		put("send", "Надіслати");
		put("send_options", "Надсилання");
		put("server", "Сервер");
		put("settings", "Налаштування");
		put("sort", "Сортувати");
		put("sound", "Звук");
		put("stored", "Збережено");
		put("stored_long", "Контакти збережено");
		put("template", "Шаблон");
		put("translit", "Трансліт");
		// The text ends in ": ", so whatever follows can be appended straight after it.
		put("unexpected", "Несподівана відповідь: ");
		put("unknown", "невідомо");
		put("vibro", "Вібрація");
		put("view", "Відкрити");
		put("wait", "Зачекайте...");
		put("wrong_pass", "Невірний пароль");
		put("yes", "Так");
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("UA");
	}

	/**
	 * Has no body; of the two static hooks, only staticClinitSuperClone does any work.
	 */
	public static void staticSuperCleaningRoutine()
	{
	}
}
