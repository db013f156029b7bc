package agent;

import multime.MultiME;

/**
 * A connection failure: code 111 login refused, 120 I/O, 122 and 123 no connection,
 * 124 protocol, 125 bad address; the sub-code tells where it happened.
 */
public class ConnectionError extends Exception
{
	public int code;
	public int subCode;

	static
	{
		MultiME.classLoaded("agent.ConnectionError");
	}

	public ConnectionError(int code, int subCode)
	{
		super(code + "." + subCode);
		this.code = code;
		this.subCode = subCode;
	}

	// disconnects and names the failure
	public static void report(ConnectionError e)
	{
		String text;
		switch (e.code)
		{
			case 111 :
				text = "Неверный логин или пароль";
				break;
			case 120 :
				text = "Ошибка связи";
				break;
			case 122 :
			case 123 :
				text = "Нет соединения с сервером";
				break;
			case 124 :
				text = "Ошибка протокола";
				break;
			case 125 :
				text = "Неверный адрес сервера";
				break;
			default :
				text = "Ошибка";
		}
		MailAgent.disconnect();
		MenuScreen.showAlert("Ошибка", text + " (" + e.getMessage() + ")");
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.ConnectionError");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
