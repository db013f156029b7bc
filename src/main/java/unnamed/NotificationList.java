/*
 * Keeps a list of notifications with a caption, text, time and type, and tracks how many are
 * unread. Each notification is a Record kept in messages in arrival order, while messageList shows
 * the newest at the top. Screen index i therefore maps to messages index size - i - 1. Reading or
 * deleting lowers unreadCount. Every change to the count sends an "update" event. Selecting an
 * entry opens a Form wrapped in a DisplayWrapper, which shares backCommand and deleteCommand with
 * the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import multime.FakeDisplay;
import multime.MultiME;

public final class NotificationList extends BaseScreen
    implements CommandListener
{

    /**
     * Oldest first, so it is in the reverse order of messageList.
     */
    public java.util.Vector messages;
    public List messageList;
    public int unreadCount;
    public Command backCommand;
    public Command viewCommand;
    public Command deleteCommand;
    public Command clearCommand;
    /**
     * Each icon stays null if its image cannot be loaded, and the list then shows entries without
     * an icon.
     */
    private Image greyIcon;
    private Image greenIcon;
    private Image redIcon;

    public NotificationList(String s, String s1)
    {
        super(s, s1);
        messages = new Vector();
        messageList = new List("", List.IMPLICIT);
        unreadCount = 0;
        backCommand = new Command(Localization.translate("back"), Command.BACK, 1);
        viewCommand = new Command(Localization.translate("view"), Command.OK, 1);
        deleteCommand = new Command(Localization.translate("delete"), Command.OK, 2);
        clearCommand = new Command(Localization.translate("clear"), Command.SCREEN, 3);
        greyIcon = null;
        greenIcon = null;
        redIcon = null;
        try
        {
            greyIcon = MultiME.createImage("/res/rep_grey.png", "dw");
        }
        catch(Exception _ex)
        {
            greyIcon = null;
        }
        try
        {
            greenIcon = MultiME.createImage("/res/rep_green.png", "dw");
        }
        catch(Exception _ex)
        {
            greenIcon = null;
        }
        try
        {
            redIcon = MultiME.createImage("/res/rep_red.png", "dw");
        }
        catch(Exception _ex)
        {
            redIcon = null;
        }
        messageList.setTitle(Localization.translate(s));
        messageList.setCommandListener(this);
        messageList.addCommand(backCommand);
        messageList.setFitPolicy(Choice.TEXT_WRAP_OFF);
    }

    /**
     * Commands are removed when the list becomes empty and added when it holds exactly one item.
     * That is the step from empty to non-empty, so later additions do not add them again.
     */
    private void updateCommands()
    {
        if(messageList.size() == 0)
        {
            messageList.removeCommand(viewCommand);
            messageList.removeCommand(deleteCommand);
            messageList.removeCommand(clearCommand);
        } else
        if(messageList.size() == 1)
        {
            messageList.addCommand(viewCommand);
            messageList.addCommand(deleteCommand);
            messageList.addCommand(clearCommand);
        }
    }

    private Image getIcon(int i)
    {
        // Type 1 shows the red icon and every other type shows the green one; showMessage switches
        // the icon to grey once an entry is read.
        return i == 1 ? redIcon : greenIcon;
    }

    public final void addMessage(String s, String s1, int i)
    {
        Record record = new Record();
        record.putString("caption", s);
        record.putString("text", s1);
        record.putLong("time", System.currentTimeMillis());
        record.putInt("type", i);
        insertMessage(record);
    }

    private void insertMessage(Record record)
    {
        Image image = getIcon(record.getInt("type"));
        // For example, caption "Alert" becomes "Alert(" + formatted time + ")".
        String s = (new StringBuffer(String.valueOf(record.getString("caption")))).append("(").append(TextUtils.format(record.getLong("time"), false, false)).append(")").toString();
        messageList.insert(0, s, image);
        // Every new entry starts unread, and the count goes up to match.
        record.putBoolean("read", false);
        messages.addElement(record);
        setUnread(unreadCount + 1);
        updateCommands();
    }

    private void deleteMessage(int i)
    {
        // With 3 messages, screen index 0 (the newest) maps to messages index 3 - 0 - 1 = 2.
        Record record = (Record)messages.elementAt((messages.size() - i) - 1);
        // Only an unread entry lowers the count, so the count stays equal to the number of unread
        // records.
        if(!record.getBoolean("read"))
            setUnread(unreadCount - 1);
        messageList.delete(i);
        messages.removeElement(record);
        updateCommands();
    }

    private void showMessage(int i)
    {
        Record record = (Record)messages.elementAt((messages.size() - i) - 1);
        if(!record.getBoolean("read"))
        {
            record.putBoolean("read", true);
            setUnread(unreadCount - 1);
        }
        messageList.set(i, messageList.getString(i), greyIcon);
        Form form = new Form(null);
        form.addCommand(backCommand);
        form.addCommand(deleteCommand);
        form.setCommandListener(this);
        form.append(TextUtils.format(record.getLong("time"), true, true));
        form.append((new StringBuffer("\n")).append(record.getString("text")).toString());
        Navigator.showScreen(new DisplayWrapper(form));
    }

    /**
     * Resets the count first, so listeners see 0 before the lists are emptied.
     */
    private void clearAll()
    {
        setUnread(0);
        messageList.deleteAll();
        messages.removeAllElements();
        updateCommands();
    }

    public final Displayable getDisplayable()
    {
        return messageList;
    }

    /**
     * Back from the list leaves the screen, while Back from the message form only closes the form.
     * Delete uses the list's current selection even when it comes from the form, and then closes
     * the form. Any other command, such as the list's implicit select, opens the selected message.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == FakeDisplay.cmdMINIMIZE)
        {
            MultiME.midletMinimized();
            return;
        }
        if(command == backCommand && displayable == messageList)
        {
            back();
            return;
        }
        if(command == deleteCommand)
        {
            deleteMessage(messageList.getSelectedIndex());
            if(displayable != messageList)
            {
                Navigator.goBack();
                return;
            }
        } else
        if(command == clearCommand)
        {
            clearAll();
            return;
        } else
        if(command == backCommand)
        {
            Navigator.goBack();
            return;
        } else
        {
            showMessage(messageList.getSelectedIndex());
            return;
        }
    }

    private void setUnread(int i)
    {
        unreadCount = i;
        notifyEvent("update");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dw");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("dw");
    }
}
