/*
 * Stand-in for the Nokia UI API's DeviceControl, which only Nokia phones have: it keeps and
 * prints the light level instead of lighting a screen.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static int lights = 0;

    public static void setLights(int num, int level) {
        lights = level;
        System.out.println("DeviceControl: lights " + num + " = " + level);
    }
}
