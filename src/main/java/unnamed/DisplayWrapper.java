/*
 * Wraps an existing Displayable, such as a Form built on the fly, so that it can be passed to code
 * that expects a BaseScreen.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

import multime.MultiME;

public final class DisplayWrapper extends BaseScreen
{

    public Displayable displayable;

    public final Displayable getDisplayable() {
        return displayable;
    }

    public DisplayWrapper(Displayable displayable) {
        // The title and id are empty because the wrapped Displayable supplies its own content.
        super("", "");
        this.displayable = displayable;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("do");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("do");
    }
}
