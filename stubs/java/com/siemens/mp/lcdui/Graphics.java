/*
 * Stand-in for the Siemens lcdui API's Graphics light calls, which only Siemens phones have:
 * it keeps and prints the light state instead of lighting a screen.
 */
package com.siemens.mp.lcdui;

public class Graphics {
    public static boolean lightOn = false;

    public static void setLightOn() {
        lightOn = true;
        System.out.println("Graphics: light on");
    }

    public static void setLightOff() {
        lightOn = false;
        System.out.println("Graphics: light off");
    }
}
