/*
 * Server request that registers an account. It sets act=reg in the inherited params and maps the
 * numeric code at the start of the reply to a status or an error message.
 */
package unnamed;

import multime.MultiME;

import sender.SmsSender;

public final class RegisterRequest extends ServiceRequest
{
	static
	{
		MultiME.classLoaded("eg");
	}
    
	public RegisterRequest(String postfix)
	{
		super(postfix);
		this.params.put("act", "reg");
	}
	
	public final void onResponse(String data)
	{
		try
		{
			// The code is the text before the first space, so "-2 busy" parses to -2. A reply with
			// no space makes substring throw, which lands in the catch.
			int result = Integer.parseInt(data.substring(0, data.indexOf(" ")));
			// Codes other than 1, -1, -2, -3 and -6 are routed to the catch block, which reports
			// them as unexpected.
			if (result == 1)
			{
				SmsSender.instance.showInfo(Localization.translate("registration"), Localization.translate("registered"));
				this.notifyStatus("registered");
			}
			else if ((result == -1) || (result == -6))
			{
				this.onError(Localization.translate("login_exists"));
			}
			else if (result == -2)
			{
				this.onError(Localization.translate("failed_register"));
			}
			else
			if (result == -3)
			{
				this.onError(Localization.translate("incorrect_name"));
			}
			else
			{
				throw new Exception("");
			}
		}
		catch (Exception e)
		{
		    // The raw reply is appended directly after the translated "unexpected" text.
		    this.onError(new StringBuffer(String.valueOf(Localization.translate("unexpected"))).append(data).toString());
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("eg");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
	

}
