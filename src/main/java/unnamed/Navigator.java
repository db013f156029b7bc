/*
 * Tracks which BaseScreen is shown on the FakeDisplay and keeps earlier ones on a stack for
 * goBack. showScreen and goBack change current. Alerts, message canvases and redraw only change
 * what the display shows, and redraw returns to current. setDisplay must run first, since each
 * other method that shows something uses display.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import multime.FakeDisplay;
import multime.MultiME;

public final class Navigator {
    private static FakeDisplay display;
    private static Stack screenStack;
    private static BaseScreen current;

    static {
        MultiME.classLoaded("de");
        display = null;
        screenStack = new Stack();
        current = null;
    }

    public static void setDisplay(FakeDisplay display) {
        Navigator.display = display;
    }

    public static void showScreen(BaseScreen current) {
        // A new screen is shown only when there is no current screen or the current one reports
        // inactive; otherwise the call does nothing. The previous screen, null on the first call,
        // is pushed.
        if (Navigator.current == null || !Navigator.current.isActive()) {
            screenStack.push(Navigator.current);
            display.setCurrent(current.getDisplayable());
            Navigator.current = current;
        }
    }

    public static void goBack() {
        // Returns to the screen pushed before current; it runs only while current is inactive, and
        // Stack.pop throws on an empty stack.
        if (current != null && !current.isActive()) {
            current = (BaseScreen) screenStack.pop();
            display.setCurrent(current.getDisplayable());
        }
    }

    public static void showAlert(String title, String text, AlertType type) {
        Alert alert = new Alert(title, text, null, type);
        // The alert stays until dismissed and then returns to the current screen. current must be
        // set.
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert, current.getDisplayable());
    }

    public static void showMessage(String message) {
        showMessage(message, false);
    }

    private static void showMessage(String message, boolean closeOnRelease) {
        String[] messages = new String[]{message};
        showMessages(messages, closeOnRelease);
    }

    /**
     * closeOnRelease passes through to ColorTextCanvas; current stays unchanged, so redraw later
     * restores it.
     */
    public static void showMessages(String[] messages, boolean closeOnRelease) {
        ColorTextCanvas canvas = new ColorTextCanvas(messages, closeOnRelease);
        display.setCurrent(canvas);
    }

    public static void redraw() {
        display.setCurrent(current.getDisplayable());
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("de");
        display = null;
        screenStack = new Stack();
        current = null;
    }

    public static void staticSuperCleaningRoutine() {
        display = null;
        screenStack = null;
        current = null;
    }
}
