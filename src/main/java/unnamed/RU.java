/*
 * Fills a StringMap with the Russian text for each text key. It holds the same keys as EN, in the
 * same order, so any screen's lookup finds a text in either language once
 * Localization.loadLanguage has picked this map.
 */
package unnamed;

import multime.MultiME;

/**
 * The Russian texts, loaded by Localization.loadLanguage.
 */
public final class RU extends StringMap
{
	static
	{
		MultiME.classLoaded("RU");
	}

	public RU()
	{
		put("append", "Добавить");
		// Becomes operator 0's fullname on each build.
		put("auto", "Автоматически");
		put("back", "Назад");
		put("backaddr", "Обратный адрес");
		put("break", "Разбивать");
		put("call", "Позвонить");
		put("cancel", "Отмена");
		put("changed_pass", "Пароль изменён");
		put("changing_pass", "Смена пароля");
		put("clear", "Очистить");
		put("confirm", "Подтверждение");
		put("contacts", "Контакты");
		// Unlike in EN, this text is the same as the one for "template", so the two entries look
		// alike on screen.
		put("def_template", "Шаблон");
		put("del_all_drafts", "Удалить все черновики?");
		put("del_all_sent", "Удалить все отправленные?");
		put("delete", "Удалить");
		put("drafts", "Черновики");
		put("edit", "Изменить");
		put("encod", "Кодировка");
		put("error", "Ошибка");
		put("exit", "Выход");
		put("failed", "ошибка");
		put("failed_connect", "Нет соединения с сервером");
		put("failed_import", "Не удалось прочитать телефонную книгу");
		put("failed_register", "Регистрация не удалась");
		put("file", "Из файла");
		put("get_opers", "Получить");
		put("import", "Из телефона");
		put("incorrect_name", "Недопустимый логин");
		put("incorrect_number", "неверный номер");
		put("lang", "Язык");
		put("len1", "Длина 1");
		put("len2", "Длина 2");
		put("login", "Логин");
		put("login_exists", "Логин занят");
		// The menu title is the same in both languages.
		put("menu", "SMS");
		put("mess", "Сообщение");
		put("mess_dotdot", "Сообщение:");
		put("mess_sent", "Отправлено");
		put("name", "Имя");
		put("name_date", "Имя и время");
		put("new", "Новый");
		put("new_mess", "Новое сообщение");
		put("new_pass", "Новый пароль");
		put("next", "Далее");
		put("no", "Нет");
		put("no_inet", "Нет доступа в интернет");
		put("no_login", "Нет такого логина");
		put("no_login_reg", "Логин не зарегистрирован");
		// Lookups must use this key exactly as it is spelled, as in EN.
		put("not_suuported", "Не поддерживается");
		put("notify", "Оповещение");
		put("number", "Номер");
		put("ok", "OK");
		put("old", "Старый пароль");
		put("oper", "Оператор");
		put("operators", "Операторы");
		put("options", "Параметры");
		put("outbox", "Отправленные");
		put("outbox_look", "Вид отправленных");
		put("parts", "частей");
		put("pass", "Пароль");
		put("pass_no_match", "Пароли не совпадают");
		put("proxyAddr", "Адрес прокси");
		put("proxyPort", "Порт прокси");
		put("proxyUse", "Через прокси (сокет)");
		put("registered", "Вы зарегистрированы");
		put("registration", "Регистрация");
		put("replace", "Заменить");
		// The unread count is appended to this text in the menu.
		put("reports", "Отчёты");
		put("save", "Сохранить");
		put("select", "Выбрать");
		put("send", "Отправить");
		put("send_options", "Отправка");
		put("server", "Сервер");
		put("settings", "Настройки");
		put("sort", "Сортировать");
		put("sound", "Звук");
		put("stored", "Сохранено");
		put("stored_long", "Контакты сохранены");
		put("template", "Шаблон");
		put("translit", "Транслит");
		// The trailing space separates this text from the answer appended after it.
		put("unexpected", "Неожиданный ответ: ");
		put("unknown", "неизвестно");
		put("vibro", "Вибрация");
		put("view", "Открыть");
		// Shown while a send request runs.
		put("wait", "Подождите...");
		put("wrong_pass", "Неверный пароль");
		put("yes", "Да");
	}

	/**
	 * Repeats the registration in the static block.
	 */
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("RU");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
