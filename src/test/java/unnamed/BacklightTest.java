/*
 * Checks the screen backlight under two phone platforms, chosen by setting microedition.platform
 * and then calling PhoneState.staticClinitSuperClone. Each test launches the SMS app and reads the
 * light state recorded by the Siemens Graphics class or Nokia DeviceControl. restore exits the
 * app, sets the emulator platform back and resets the timeout to 30 minutes.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.nokia.mid.ui.DeviceControl;
import com.siemens.mp.lcdui.Graphics;

import multime.MultiME;
import multime.Phone;
import sender.SmsSender;

public class BacklightTest {
    static void platform(String name) {
        System.setProperty("microedition.platform", name);
        PhoneState.staticClinitSuperClone();
    }

    @After
    public void restore() {
        SmsSender.instance.destroyApp(true);
        SmsSender.instance.notifyDestroyed();
        platform("MicroEmulator");
        Backlight.timeoutMinutes = 30;
    }

    // M10: on a Siemens phone the app lights the screen while it is in front, and not when minimized
    @Test
    public void lightOnWhileAppInFrontOffWhenMinimized() {
        platform("SIE-S65/50");
        assertTrue(PhoneState.vendor == 2 && PhoneState.siemensLcdui && !PhoneState.nokia);
        Phone.start();
        MultiME.multiME.launch(1);
        assertTrue(Graphics.lightOn);
        MultiME.midletMinimized();
        assertFalse(Graphics.lightOn);
        MultiME.multiME.launch(1);
        assertTrue(Graphics.lightOn);
    }

    // on a Nokia phone through DeviceControl, switched off again when the timeout runs out
    @Test
    public void nokiaLightGoesOffAfterTimeout() {
        platform("Nokia6600/4.09.1");
        assertTrue(PhoneState.nokia && PhoneState.vendor == 0);
        Phone.start();
        MultiME.multiME.launch(1);
        assertEquals(Backlight.brightness, DeviceControl.lights);
        // With a zero timeout and the light set off, refresh must bring DeviceControl lights to 0
        // within 40 polls of 50 ms, about two seconds.
        Backlight.timeoutMinutes = 0;
        Backlight.setBacklight(false);
        Backlight.refreshBacklight();
        for (int i = 0; i < 40 && DeviceControl.lights != 0; i++) {
            Phone.sleep(50);
        }
        assertEquals(0, DeviceControl.lights);
    }
}
