/*
 * Stand-in for the Siemens game API's Light, which only Siemens phones have: it keeps and
 * prints the light state instead of lighting a screen.
 */
package com.siemens.mp.game;

public class Light {
    public static boolean on = false;

    public static void setLightOn() {
        on = true;
        System.out.println("Light: on");
    }

    public static void setLightOff() {
        on = false;
        System.out.println("Light: off");
    }
}
