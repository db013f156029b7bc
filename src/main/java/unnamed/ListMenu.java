/*
 * Shows an implicit List whose items are matched to string labels, and forwards the user's choice
 * as an event through notifyEvent. A chosen item sends its label. A command registered with
 * addAction sends the event mapped to it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import multime.FakeDisplay;
import multime.MultiME;

public final class ListMenu extends BaseScreen
    implements CommandListener
{

    public List list;
    public Command selectCommand;
    /**
     * Parallel to the list entries: label i belongs to list item i, which holds only while items
     * are added through appendItem.
     */
    public Vector labels;
    /**
     * Maps each extra Command to the event string it sends.
     */
    public Hashtable commandActions;

    public ListMenu(String title, String id)
    {
        super(title, id);
        list = new List("", List.IMPLICIT);
        selectCommand = new Command(Localization.translate("select"), Command.OK, 1);
        labels = new Vector();
        commandActions = new Hashtable();
        list.setFitPolicy(Choice.TEXT_WRAP_OFF);
        list.setTitle(Localization.translate(title));
        list.addCommand(selectCommand);
        list.setCommandListener(this);
    }

    private void appendItem(String text, Image image, String label)
    {
        list.append(text, image);
        labels.addElement(label);
    }

    public final void addAction(Command command, String event)
    {
        commandActions.put(command, event);
        list.addCommand(command);
    }

    /**
     * If the image cannot be created, the item is still added, without an icon.
     */
    public final void addItem(String text, String imagePath, String label)
    {
        try
        {
            Image image = MultiME.createImage(imagePath, "dv");
            appendItem(text, image, label);
        }
        catch(Exception _ex)
        {
            appendItem(text, null, label);
        }
    }

    private void setItem(int i, String text, Image image)
    {
        // A null image keeps the item's current icon, so only the text changes.
        list.set(i, text, image == null ? list.getImage(i) : image);
    }

    /**
     * Returns the first exact label match, or -1 when the label is not present.
     */
    private int indexOfLabel(String label)
    {
        for(int i = 0; i < labels.size(); i++)
            if(label.compareTo((String)labels.elementAt(i)) == 0)
                return i;

        return -1;
    }

    public final void updateItem(String label, String text, Image image)
    {
        int i = indexOfLabel(label);
        if(i != -1)
            setItem(i, text, image);
    }

    /**
     * Minimize comes first, then mapped commands, and any other command (including selectCommand)
     * sends the selected item's label. Nothing is sent when no item is selected.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == FakeDisplay.cmdMINIMIZE)
        {
            MultiME.midletMinimized();
            return;
        }
        if(commandActions.containsKey(command))
        {
            notifyEvent((String)commandActions.get(command));
        } else
        {
            int i = list.getSelectedIndex();
            if(i == -1)
                return;
            notifyEvent((String)labels.elementAt(i));
        }
    }

    public final Displayable getDisplayable()
    {
        return list;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dv");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("dv");
    }
}
