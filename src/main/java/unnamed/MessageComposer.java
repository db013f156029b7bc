/*
 * Edits the text of a message and then lets the user choose recipients from a ContactsScreen. The
 * Next command opens the contacts screen and pre-selects selectedIndex when that is set. The
 * contacts screen reports back to onResult, which returns from it. On "send", onResult passes the
 * selected contacts on as a "send" event. Save sends "save" for the owner to read the text through
 * getText.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

import sender.SmsSender;

public final class MessageComposer extends BaseScreen
    implements ResultListener, CommandListener
{

    public TextBox messageBox;
    public ContactsScreen contactsList;
    public Command backCommand;
    public Command nextCommand;
    public Command saveCommand;
    public int selectedIndex;

    public MessageComposer(String s, String s1)
    {
        super(s, s1);
        // The text box holds at most 1000 characters.
        messageBox = new TextBox(Localization.translate("mess"), "", 1000, TextField.ANY);
        // Built with the shared SmsSender contact list, and its results come back to this screen
        // through the listener field.
        contactsList = new ContactsScreen(null, "contacts", SmsSender.instance.contacts, true);
        backCommand = new Command(Localization.translate("back"), Command.BACK, 1);
        nextCommand = new Command(Localization.translate("next"), Command.OK, 1);
        saveCommand = new Command(Localization.translate("save"), Command.SCREEN, 2);
        // -1 means no preset recipient, and reset restores that state.
        selectedIndex = -1;
        messageBox.addCommand(backCommand);
        messageBox.addCommand(nextCommand);
        messageBox.addCommand(saveCommand);
        messageBox.setCommandListener(this);
        contactsList.listener = this;
    }

    public final void setText(String s)
    {
        messageBox.setString(s);
    }

    public final String getText()
    {
        return messageBox.getString();
    }

    public final Displayable getDisplayable()
    {
        return messageBox;
    }

    public final void reset()
    {
        selectedIndex = -1;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == FakeDisplay.cmdMINIMIZE)
        {
            MultiME.midletMinimized();
        } else
        if(command == backCommand)
        {
            back();
        } else
        if(command == nextCommand)
        {
            contactsList.show();
            // The contacts screen is cleared and then given the preset item, so selections from an
            // earlier visit do not carry over.
            contactsList.clearSelection();
            if(selectedIndex != -1)
                contactsList.selectItem(selectedIndex);
        } else
        if(command == saveCommand)
            notifyEvent("save");
    }

    /**
     * Any result first leaves the contacts screen, and only the "send" event goes on to send the
     * message.
     */
    public final void onResult(String s, String s1, Object obj)
    {
        back();
        if(s1.compareTo("send") == 0)
            sendEvent("send", contactsList.getSelectedContacts());
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dq");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("dq");
    }
}
