/*
 * Keeps the screen backlight on while the program is in use and switches it off after an
 * inactivity timeout, using one of two paths per device. When PhoneState.vendor is 2 or
 * PhoneState.nokia is set, setBacklight drives the light directly through the Nokia or Siemens
 * API, and a Timer schedules the switch-off. Otherwise, when SmsSender.lightMode is 1, the
 * display's flashBacklight is asked to light for a set duration. All state is static. The enabled
 * flag gates refreshBacklight, suspendBacklight and flashBacklightForever, but not setBacklight
 * itself.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;
import com.siemens.mp.game.Light;
import com.siemens.mp.lcdui.Graphics;

import java.util.Timer;

import multime.MultiME;

import sender.SmsSender;

public final class Backlight {
    /**
     * Minutes before the timer path switches the light off, also used as the flashBacklight
     * duration; the millisecond product stays within int for values up to 35791.
     */
    public static int timeoutMinutes;
    public static boolean enabled;
    /**
     * Copy of lit that refreshBacklight takes just before it may switch the light on.
     */
    public static boolean wasLit;
    private static Timer timer;
    private static BacklightTimerTask timerTask;
    /**
     * Last state sent to the device, so setBacklight skips device calls that would repeat it.
     */
    private static boolean lit;
    public static int brightness;

    static {
        MultiME.classLoaded("da");
        timeoutMinutes = 30;
        lit = false;
        brightness = 100;
    }

    /**
     * On the timer path this only acts when the light is off; while it is already lit the method
     * returns without calling setBacklight, so the running timer is not rescheduled.
     */
    public static void refreshBacklight() {
        if (enabled) {
            if (PhoneState.vendor != 2 && !PhoneState.nokia) {
                if (SmsSender.lightMode == 1) {
                    // The same delay in milliseconds as the timer path: 30 minutes gives 1800000 ms.
                    SmsSender.instance.display.flashBacklight(timeoutMinutes * 1000 * 60);
                }
            } else {
                wasLit = lit;
                if (!lit) {
                    setBacklight(true);
                    return;
                }
            }
        }
    }

    public static void suspendBacklight() {
        if (enabled) {
            if (PhoneState.vendor == 2 || PhoneState.nokia) {
                // Forcing lit to true makes the on != lit test in setBacklight pass, so the off
                // call reaches the device even when lit was already false.
                lit = true;
                setBacklight(false);
                return;
            }
            if (SmsSender.lightMode == 1) {
                SmsSender.instance.display.flashBacklight(0);
            }
        }
    }

    public static void setBacklight(boolean on) {
        // The device is only called on a change of state, but the timer handling below runs on
        // every call.
        if (on != Backlight.lit) {
            if (PhoneState.nokia) {
                if (on) {
                    DeviceControl.setLights(0, brightness);
                } else {
                    DeviceControl.setLights(0, 0);
                }
            } else if (on) {
                if (PhoneState.siemensLcdui) {
                    Graphics.setLightOn();
                } else {
                    Light.setLightOn();
                }
            } else if (PhoneState.siemensLcdui) {
                Graphics.setLightOff();
            } else {
                Light.setLightOff();
            }
            Backlight.lit = on;
        }
        // Any pending switch-off is cancelled first, so at most one timer and task exist at a
        // time.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (on) {
            // switch the light off again after the timeout
            timerTask = new BacklightTimerTask(SmsSender.instance, 11);
            timer = new Timer();
            timer.schedule(timerTask, timeoutMinutes * 1000 * 60);
        }
    }

    /**
     * Asks flashBacklight for the largest int duration, only on the flashBacklight path and only
     * while enabled.
     */
    public static void flashBacklightForever() {
        if (SmsSender.lightMode == 1 && enabled) {
            SmsSender.instance.display.flashBacklight(Integer.MAX_VALUE);
        }
    }

    /**
     * Repeats the static initializer's assignments so the defaults can be restored without
     * reloading the class.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("da");
        timeoutMinutes = 30;
        lit = false;
        brightness = 100;
    }

    /**
     * Zeroes every field; Timer.cancel also discards the scheduled task, so dropping timerTask
     * without cancelling it leaves nothing pending.
     */
    public static void staticSuperCleaningRoutine() {
        timeoutMinutes = 0;
        enabled = false;
        wasLit = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
        lit = false;
        brightness = 0;
    }
}
