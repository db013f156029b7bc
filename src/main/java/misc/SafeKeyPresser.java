package misc;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * Runs one key event of a canvas off the event thread: 0 pressed, 1 repeated, 2 released.
 */
public class SafeKeyPresser implements Runnable {
    private PublicKeys target;
    private int keyCode;
    private int type;

    static {
        MultiME.classLoaded("misc.SafeKeyPresser");
    }

    public SafeKeyPresser(PublicKeys target, int keyCode, int type) {
        this.target = target;
        this.keyCode = keyCode;
        this.type = type;
    }

    public void run() {
        try {
            switch (type) {
                case 0:
                    target.___keyPressed(keyCode);
                    break;
                case 1:
                    target.___keyRepeated(keyCode);
                    break;
                case 2:
                    target.___keyReleased(keyCode);
                    break;
            }
        } catch (Exception e) {
            // a failing handler must not take the phone's key thread with it
            MultiME.out.println("Key " + keyCode + ": " + e);
        }
    }

    // repeats the static initializer
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("misc.SafeKeyPresser");
    }

    // resets the static state
    public static void staticSuperCleaningRoutine() {
    }
}
