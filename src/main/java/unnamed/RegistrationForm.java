/*
 * Collects a login, a password and its confirmation, and blocks OK with an error alert when the
 * two passwords differ. A valid OK shows a wait message and starts a RegisterRequest with this
 * form as listener. handleSubmit returns true, so FormScreen neither saves nor closes. The
 * request's result later closes the form on success and shows an alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public final class RegistrationForm extends FormScreen implements ResultListener
{
	static
	{
		MultiME.classLoaded("ea");
	}

	public RegistrationForm(String title, String id, Record previousstate)
	{
		super(title, id, null);
		this.addTextField(Localization.translate("login"), "login", "", 100, TextField.EMAILADDR);
		this.addTextField(Localization.translate("pass"), "pass", "", 100, TextField.PASSWORD);
		this.addTextField(Localization.translate("confirm"), "confirm", "", 100, TextField.PASSWORD);
		if (previousstate != null)
		{
			// A non-null previous state only clears the fields; its contents are not read.
			this.clearFields();
		}
	}
	
	public final void clearFields()
	{
		this.setText("login", "");
		this.setText("pass", "");
		this.setText("confirm", "");
	}
	
	public final Record buildRecord()
	{
		Record record = new Record();
		record.putString("login", this.getText("login"));
		record.putString("pass", this.getText("pass"));
		return record;
	}
	
	public final boolean isValid()
	{
		// The comparison is exact and case-sensitive, and two empty passwords count as matching.
		return this.getText("pass").equals(this.getText("confirm"));
	}
	
	public final void onInvalid()
	{
		Navigator.showAlert(
			Localization.translate("error"),
			Localization.translate("pass_no_match"),
			AlertType.ERROR
		);
	}
	
	private void sendRegistration()
	{
		RegisterRequest request = new RegisterRequest("");
		request.listener = this;
		request.params.put("user", this.getText("login"));
		request.params.put("pass", this.getText("pass"));
		request.startThread();
	}

	public final boolean handleSubmit()
	{
		Navigator.showMessage(Localization.translate("wait"));
		this.sendRegistration();
		return true;
	}
		
	public final void onResult(String screen, String result, Object detail)
	{
		Navigator.redraw();
		String title;
		String text;
		AlertType aatype;
		if (result.equals("error"))
		{
			title = Localization.translate("error");
			text = (String) detail;
			aatype = AlertType.ERROR;
		}
		else
		if (result.equals("registered"))
		{
			// On success, the form closes and reports "registered" before the info alert is shown.
			this.back();
			this.notifyEvent("registered");
			title = Localization.translate("registration");
			text = Localization.translate("registered");
			aatype = AlertType.INFO;
		}
		else
		{
			// Any other result is ignored without an alert.
			return;
		}
		Navigator.showAlert(title, text, aatype);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ea");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
	
}
