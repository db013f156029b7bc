/*
 * Runs the agent midlet inside the emulated phone that Phone.start sets up, driving it through the
 * MultiME shell list and MenuScreen commands. Each test launches the first midlet of the list,
 * acts on screens, dialogs, Config options or static state, and asserts what is shown or stored.
 * Private fields and commands are reached through reflection, and vibration is observed by
 * temporarily swapping the emulator Device for a recording proxy. After every test the app is
 * exited and the shell list is awaited, so the next launch starts from the same place.
 */
package agent;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

import app.config.Config;
import app.dialog.InputForm;
import multime.MultiME;
import multime.Phone;

public class AgentTest {
    @BeforeClass
    public static void phone() {
        // Runs once for the class; every test relies on the phone already being up.
        Phone.start();
    }

    // the app is left at the shell's list for the next test
    @After
    public void exit() {
        // Some tests have already exited the app by the time this runs, and exit is only called
        // while an instance exists.
        if (JAgent.instance != null) {
            JAgent.exit();
        }
        Phone.waitFor(MultiME.multiME.list);
    }

    static void launch() {
        // Index 0 is the agent in the shell list; the wait returns once the messages screen is
        // current, and the assert fails if it is not.
        MultiME.multiME.launch(0);
        Phone.waitFor(MenuScreen.messagesScreen);
        assertSame(MenuScreen.messagesScreen, Phone.current());
    }

    /**
     * Passing null to get means only static fields can be read; primitive values come back boxed,
     * so assertEquals(80, ...) compares two Integers.
     */
    static Object field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void command(Command c) {
        // Delivers the command to MenuScreen's listener as if the messages screen had raised it.
        Phone.command(MenuScreen.listener, c, MenuScreen.messagesScreen);
    }

    @Test
    public void startUpRunsItsStepsWithOptionsFromConfig() throws Exception {
        // Options are set before launch so that start-up reads them. Option 38 holds seconds: the
        // value 7 becomes a light timeout of 7 × 1000 = 7000 ms.
        Config.setInt(38, 7);
        Config.setFlag(40, true);
        Config.setFlag(37, false);
        launch();
        assertEquals(80, field(StatusCanvas.class, "progress"));
        assertEquals("Клавиши", field(StatusCanvas.class, "statusText"));
        assertEquals(7000, JAgent.light.timeoutMillis);
        assertNotNull(JAgent.font);
        assertFalse(PhoneListForm.reversed);
        assertEquals(20, Contact.history);
        // Config values outlive a relaunch (accountGoesThroughInputFormIntoConfig relies on this),
        // so these two flags are put back after the checks.
        Config.setFlag(40, false);
        Config.setFlag(37, true);
    }

    static void answer(String text) throws Exception {
        close(text, "okCommand");
    }

    static void close(String text, String command) throws Exception {
        // Requires the current screen to be an InputForm whose first item is a TextField;
        // otherwise the casts throw.
        InputForm form = (InputForm) JAgent.display.getCurrent();
        ((TextField) form.get(0)).setString(text);
        // okCommand and cancelCommand are private fields, so the command object is fetched by name
        // and fired at the form as its own listener.
        Field c = InputForm.class.getDeclaredField(command);
        c.setAccessible(true);
        Phone.command(form, (Command) c.get(form), form);
    }

    // the input dialog's cancel goes back and leaves the option as it was
    @Test
    public void accountDialogCancelKeepsOption() throws Exception {
        launch();
        // The login is read before the dialog so that the same value can be compared after cancel.
        String login = Config.getString(19, "");
        command(MenuScreen.accountCommand);
        close("bob", "cancelCommand");
        assertSame(MenuScreen.messagesScreen, JAgent.display.getCurrent());
        assertEquals(login, Config.getString(19, ""));
    }

    @Test
    public void accountGoesThroughInputFormIntoConfig() throws Exception {
        launch();
        command(MenuScreen.accountCommand);
        // The dialogs come in a fixed order: login, password, server host, then port; each answer
        // opens the next.
        answer("alice@example.org");
        // Masking with PASSWORD checks only that modifier bit, whatever the base constraint of the
        // second dialog's field is.
        assertEquals(TextField.PASSWORD, ((TextField) ((InputForm) JAgent.display.getCurrent()).get(0)).getConstraints() & TextField.PASSWORD);
        answer("secret");
        answer("127.0.0.1");
        answer("2041");
        assertSame(MenuScreen.messagesScreen, JAgent.display.getCurrent());
        assertEquals("127.0.0.1", Config.getString(22, null));
        assertEquals("2041", Config.getString(21, null));
        assertEquals("alice@example.org", MenuScreen.clientName);
        assertEquals("secret", MenuScreen.clientId);
        // Exiting and relaunching shows that the password is read back from Config rather than
        // kept only in memory.
        JAgent.exit();
        launch();
        assertEquals("secret", MenuScreen.clientId);
    }

    @Test
    public void keypadLockVibratesOnKeysAndUnlocksOnHeldPound() throws Exception {
        launch();
        command(MenuScreen.lockCommand);
        StatusCanvas lock = StatusCanvas.getInstance();
        Phone.waitFor(lock);
        assertSame(lock, Phone.current());
        // A digit key on the lock screen asks for a 1000 ms vibration.
        assertEquals(1000, vibration(() -> lock.___keyPressed(Canvas.KEY_NUM1)));
        // minimized and resumed from the list: still the lock screen
        MultiME.midletMinimized();
        Phone.waitFor(MultiME.multiME.list);
        MultiME.multiME.launch(0);
        Phone.sleep(500);
        assertSame(lock, Phone.current());
        // two messages: the count above the status line is drawn at once
        int rows = lock.getHeight() - (Integer) field(StatusCanvas.class, "lineHeight") - 4;
        int[] before = screen(rows);
        StatusCanvas.onMessage();
        StatusCanvas.onMessage();
        Phone.sleep(500);
        assertFalse(java.util.Arrays.equals(before, screen(rows)));
        // A short press and release of # leaves the lock on, even after the 1300 ms wait.
        lock.___keyPressed(Canvas.KEY_POUND);
        lock.___keyReleased(Canvas.KEY_POUND);
        Phone.sleep(1300);
        assertTrue(StatusCanvas.isLocked());
        // Holding # down for 1300 ms before release unlocks and returns to the messages screen.
        lock.___keyPressed(Canvas.KEY_POUND);
        Phone.sleep(1300);
        lock.___keyReleased(Canvas.KEY_POUND);
        assertFalse(StatusCanvas.isLocked());
        Phone.waitFor(MenuScreen.messagesScreen);
        assertSame(MenuScreen.messagesScreen, Phone.current());
    }

    // the pixels the phone shows
    static int[] screen(int rows) {
        // Reads the emulator's back buffer directly; getRGB fills ARGB ints, row by row, with the
        // image width as stride.
        BufferedImage image = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage()).getImage();
        return image.getRGB(0, 0, image.getWidth(), rows, null, 0, image.getWidth());
    }

    // the last vibration (ms) that r asks of the phone
    static int vibration(Runnable r) {
        Device device = DeviceFactory.getDevice();
        // A one-element array lets the lambda write the value; it stays 0 if vibrate is never
        // called, and holds the last duration if it is called more than once.
        int[] vibrated = { 0 };
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { Device.class }, (p, m, a) -> {
            if (m.getName().equals("vibrate")) {
                vibrated[0] = (Integer) a[0];
            }
            // Every call, vibrate included, is forwarded to the real device, so behaviour is
            // unchanged apart from the recording.
            return m.invoke(device, a);
        }));
        try {
            r.run();
        } finally {
            // The real device is put back even if r throws.
            DeviceFactory.setDevice(device);
        }
        return vibrated[0];
    }

    @Test
    public void exitStoresHistoryReturnsToShellAndRestarts() {
        launch();
        // A message is added to a new roster entry so that its survival across exit and relaunch
        // can be checked.
        Roster.add("x@example.org", 1);
        Roster.find("x@example.org").addMessage("kept");
        command(MenuScreen.exitCommand);
        Phone.waitFor(MultiME.multiME.list);
        assertSame(MultiME.multiME.list, Phone.current());
        assertNull(JAgent.instance);
        launch();
        assertEquals("kept", Roster.find("x@example.org").messages.lastElement());
    }

    @Test
    public void nameIdPairAndBitmapFont() throws Exception {
        NameIdPair pair = new NameIdPair("Друзья|7");
        assertEquals("Друзья", pair.name);
        assertEquals(7, pair.id);
        // The middle argument does not show in the encoded "name|id" text.
        assertEquals("Друзья|7", new NameIdPair(7, 0, "Друзья").encode());

        // a 6x8 font: 'A' has the pixel (1,2), 'Б' (Windows-1251 193) the pixel (3,4)
        byte[] fnt = new byte[2 + 224 + 2];
        java.util.Arrays.fill(fnt, (byte) 255);
        fnt[0] = 6;
        fnt[1] = 8;
        fnt[2 + 33] = 0x12;
        fnt[2 + 161 + 1] = 0x34;
        // The file goes into a res folder under the test classes' root, so the classpath path
        // /res/test.fnt resolves to it.
        java.nio.file.Path dir = java.nio.file.Paths.get(AgentTest.class.getResource("/").toURI()).resolve("res");
        java.nio.file.Files.createDirectories(dir);
        java.nio.file.Files.write(dir.resolve("test.fnt"), fnt);
        BitmapFont font = new BitmapFont("/res/test.fnt");
        // Two glyphs at the 6-pixel width from the header give 2 × 6 = 12.
        assertEquals(12, font.stringWidth("AБ"));
        Image image = Image.createImage(12, 8);
        font.drawString(image.getGraphics(), "AБ", 0, 0, 1);
        int[] rgb = new int[12 * 8];
        image.getRGB(rgb, 0, 12, 0, 0, 12, 8);
        // Pixel (1,2) of the first glyph sits at index 2 × 12 + 1; pixel (3,4) of the second,
        // which starts at x = 6, sits at 4 × 12 + 6 + 3.
        assertEquals(0xFF0000, rgb[2 * 12 + 1] & 0xFFFFFF);
        assertEquals(0xFF0000, rgb[4 * 12 + 6 + 3] & 0xFFFFFF);
        // A new mutable MIDP image starts white, so an untouched pixel keeps 0xFFFFFF.
        assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
    }
}
