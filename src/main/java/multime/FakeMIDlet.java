package multime;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * The MIDlet as a hosted app sees it. The shell creates an app by class name when it is
 * first launched, so the app being built is the one in front.
 */
public abstract class FakeMIDlet {
    static {
        MultiME.classLoaded("multime.FakeMIDlet");
    }

    protected FakeMIDlet() {
        MultiME.front = this;
    }

    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    // the shell's descriptor answers for every hosted app
    public String getAppProperty(String key) {
        return MultiME.multiME.getAppProperty(key);
    }

    // the app leaves the running set and the shell shows its list
    public void notifyDestroyed() {
        MultiME.multiME.midletDestroyed(this);
    }

    public boolean platformRequest(String url) throws ConnectionNotFoundException {
        return MultiME.multiME.platformRequest(url);
    }

    // repeats the static initializer
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("multime.FakeMIDlet");
    }

    // resets the static state
    public static void staticSuperCleaningRoutine() {
    }
}
