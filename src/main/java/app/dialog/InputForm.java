/*
 * Builds a form that shows either an editable text field or plain text. The low four bits of flags
 * choose the OK and Cancel commands, and the higher bits choose the input constraints. The
 * constructor remembers the current screen and replaces it with the form. commandAction restores
 * that screen and reports the result and the entered text to the listener under the caller's id.
 * show opens a read-only message form.
 */
package app.dialog;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

public class InputForm extends Form implements CommandListener {
    /**
     * This is the maximum length given to the TextField. The static initializer sets it to 255 and
     * the reset routine sets it to 0.
     */
    public static int maxSize;

    public static final int TYPE_OK             = 0;
    public static final int TYPE_CANCEL         = 1;
    public static final int TYPE_OK_CANCEL      = 2;

    /**
     * These flag bits sit above the low nibble that holds the TYPE value, so the two combine; for
     * example, TYPE_OK_CANCEL | FLAG_NUMERIC gives 0x22.
     */
    public static final int FLAG_PHONE          = 0x10;
    public static final int FLAG_NUMERIC        = 0x20;
    public static final int FLAG_PASSWORD       = 0x40;
    public static final int FLAG_URL            = 0x80;

    public static final int RESULT_OK           = 1;
    public static final int RESULT_CANCEL       = 2;

    private Command okCommand = new Command("Ok", Command.OK, 0);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    private int id;

    protected FakeDisplay display;
    protected Displayable previous;
    protected InputListener listener;
    private String text;
    private int flags;

    protected TextField input;

    static {
        MultiME.classLoaded("a.a.b");
        maxSize = 255;
    }

    public InputForm(int id, FakeDisplay display, InputListener listener, String caption, String text, int flags, boolean input) {
        super(caption);
        this.id = id;
        this.display = display;
        this.listener = listener;
        this.text = text;
        this.flags = flags;
        if (input) {
            // With no flag bits set, constraints stays 0, which is TextField.ANY.
            int constraints = 0;
            if ((flags & FLAG_PHONE) != 0) {
                constraints |= TextField.PHONENUMBER;
            }
            if ((flags & FLAG_NUMERIC) != 0) {
                constraints |= TextField.NUMERIC;
            }
            if ((flags & FLAG_PASSWORD) != 0) {
                constraints |= TextField.PASSWORD;
            }
            if ((flags & FLAG_URL) != 0) {
                constraints |= TextField.URL;
            }
            // text becomes the initial content. A MIDP TextField throws IllegalArgumentException
            // if that text is longer than maxSize.
            this.input = new TextField(null, text, maxSize, constraints);
            append(this.input);
        } else {
            this.input = null;
            append(text);
        }

        // A TYPE value above 2 matches no case, so the form gets neither command.
        switch (flags & 0x0f) {
            case TYPE_OK: {
                addCommand(okCommand);
                break;
            }
            case TYPE_CANCEL: {
                addCommand(cancelCommand);
                break;
            }
            case TYPE_OK_CANCEL: {
                addCommand(cancelCommand);
                addCommand(okCommand);
                break;
            }
        }

        setCommandListener(this);
        // previous must be captured before setCurrent(this); otherwise it would refer to this
        // form, and closing the form would not return to the earlier screen.
        previous = display.getCurrent();
        display.setCurrent(this);
    }

    public static void show(int id, FakeDisplay display, InputListener listener, String caption, String text, int flags) {
        new InputForm(id, display, listener, caption, text, flags, false);
    }

    public void commandAction(Command c, Displayable d) {
        // The host's minimize command only minimizes. It leaves this form open and does not call
        // the listener.
        if (c == FakeDisplay.cmdMINIMIZE) {
            MultiME.midletMinimized();
            return;
        }

        // Any other command first restores the previous screen. The text is "" when there is no
        // field, and a command other than OK or Cancel closes the form without notifying the
        // listener.
        display.setCurrent(previous);
        String input = "";
        if (this.input != null) {
            input = this.input.getString();
        }
        if (c == okCommand) {
            listener.onResult(id, RESULT_OK, input);
        } else if (c == cancelCommand) {
            listener.onResult(id, RESULT_CANCEL, input);
        }
    }

    // repeats the static initializer
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("a.a.b");
        maxSize = 255;
    }

    // resets the static state
    public static void staticSuperCleaningRoutine() {
        maxSize = 0;
    }
}
