package unnamed;

import multime.MultiME;

/**
 * What kind of phone runs the app, from its platform name: vendor 2 is Siemens (siemensLcdui when
 * it has com.siemens.mp.lcdui), nokia a Nokia phone.
 */
public final class PhoneState {
    public static int vendor;
    public static boolean nokia;
    public static boolean siemensLcdui;

    static {
        MultiME.classLoaded("PhoneState");
        detect();
    }

    private static void detect() {
        String platform = System.getProperty("microedition.platform");
        platform = platform == null ? "" : platform.toUpperCase();
        vendor = platform.startsWith("SIE") ? 2 : 0;
        nokia = platform.startsWith("NOKIA");
        siemensLcdui = false;
        if (vendor == 2) {
            try {
                Class.forName("com.siemens.mp.lcdui.Graphics");
                siemensLcdui = true;
            } catch (Throwable e) {
                // only the game API's Light
            }
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("PhoneState");
        detect();
    }

    public static void staticSuperCleaningRoutine() {
        vendor = 0;
        nokia = false;
        siemensLcdui = false;
    }
}
