package unnamed;

import java.util.TimerTask;

import multime.MultiME;

import sender.SmsSender;

/**
 * Backlight's auto-off: switches the light off when it runs.
 */
public final class BacklightTimerTask extends TimerTask {
    static {
        MultiME.classLoaded("BacklightTimerTask");
    }

    // Backlight names the app and the task's code (11, light off); switching off is its one job
    public BacklightTimerTask(SmsSender app, int action) {
    }

    public final void run() {
        Backlight.setBacklight(false);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("BacklightTimerTask");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
