/*
 * Asks for the old password, a new one and a confirmation, and sends a change request for the
 * login taken from the given Record. handleSubmit shows a wait message and sends the request on
 * its own thread. The request reports back to onResult, which shows the error, or closes the form,
 * sends "changed" and confirms. isValid only checks that the two new entries match.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public final class PasswordForm extends FormScreen
    implements ResultListener
{

    public String login;

    public PasswordForm(String s, String s1, Record record)
    {
        super(s, s1, null);
        // Stays empty until loadSettings reads "login" from a Record, and that value is sent as
        // the user.
        login = "";
        addTextField(Localization.translate("old"), "old", "", 100, TextField.PASSWORD);
        addTextField(Localization.translate("new_pass"), "pass", "", 100, TextField.PASSWORD);
        addTextField(Localization.translate("confirm"), "confirm", "", 100, TextField.PASSWORD);
        if(record != null)
            loadSettings(record);
    }

    /**
     * Takes only the login, and clears all three fields so no earlier input stays visible.
     */
    public final void loadSettings(Record record)
    {
        login = record.getString("login");
        setText("old", "");
        setText("pass", "");
        setText("confirm", "");
    }

    /**
     * Only the new password goes into the Record, and the old password and confirmation are left
     * out.
     */
    public final Record collectData()
    {
        Record record = new Record();
        record.putString("pass", getText("pass"));
        return record;
    }

    public final boolean isValid()
    {
        return getText("pass").equals(getText("confirm"));
    }

    public final void onInvalid()
    {
        Navigator.showAlert(Localization.translate("error"), Localization.translate("pass_no_match"), AlertType.ERROR);
    }

    private void sendChangeRequest()
    {
        ChangePasswordRequest changepasswordrequest = new ChangePasswordRequest("");
        changepasswordrequest.listener = this;
        changepasswordrequest.params.put("user", login);
        changepasswordrequest.params.put("oldpass", getText("old"));
        changepasswordrequest.params.put("pass", getText("pass"));
        changepasswordrequest.startThread();
    }

    /**
     * Always returns true, and the result arrives later through onResult.
     */
    public final boolean handleSubmit()
    {
        Navigator.showMessage(Localization.translate("wait"));
        sendChangeRequest();
        return true;
    }

    public final void onResult(String s, String s1, Object obj)
    {
        if(s1.equals("error"))
            Navigator.showAlert(Localization.translate("error"), (String)obj, AlertType.ERROR);
        else
        if(s1.equals("changed"))
        {
            back();
            notifyEvent("changed");
            Navigator.showAlert(Localization.translate("changing_pass"), Localization.translate("changed_pass"), AlertType.INFO);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ds");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("ds");
    }
}
