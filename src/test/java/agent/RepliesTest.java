/*
 * Checks how the agent reacts to server packets that it did not ask for, by building packet
 * payloads in the test and passing them to MailAgent.handlePacket. The class launches the agent
 * once, forces the logged-in state and connects the client to a local loopback socket, so that
 * packets the agent sends back can be read from peer. Before each test the messages screen is
 * shown again, and results are read from its rows, from the current Alert or Form, from the
 * Roster, or from bytes received on peer.
 */
package agent;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import multime.MultiME;
import multime.Phone;

/** Server packets that answer no request of the app, fed to MailAgent.handlePacket while logged in. */
public class RepliesTest {
    static ServerSocket server;
    static Socket peer;

    @BeforeClass
    public static void loggedIn() throws Exception {
        Phone.start();
        MultiME.multiME.launch(0);
        // Port 0 picks a free port; the socket is bound to loopback with a backlog of one, enough
        // for the single client.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The state is set directly instead of by a login exchange, so handlePacket treats every
        // packet as arriving in a session.
        MailAgent.state = MailAgent.STATE_LOGGED_IN;
        MailAgent.connection = new SocketClient();
        MailAgent.connection.connect("127.0.0.1:" + server.getLocalPort());
        // Accepted only after connect has started; peer then carries whatever the agent writes to
        // the server.
        peer = server.accept();
    }

    @AfterClass
    public static void exit() throws Exception {
        JAgent.exit();
        Phone.waitFor(MultiME.multiME.list);
        peer.close();
        server.close();
    }

    @Before
    public void mainScreen() {
        MenuScreen.show();
        Phone.waitFor(MenuScreen.messagesScreen);
    }

    // Integer as 'u', Long as 8 bytes, String as length and Windows-1251 bytes
    static void feed(int command, Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object f : fields) {
            // A fresh little-endian buffer per field; only the first 4 or 8 bytes are copied out.
            // For example, the Integer 5 becomes 05 00 00 00, and "x" becomes 01 00 00 00 followed
            // by one byte.
            ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            if (f instanceof Long) {
                out.write(b.putLong((Long) f).array(), 0, 8);
            } else if (f instanceof Integer) {
                out.write(b.putInt((Integer) f).array(), 0, 4);
            } else {
                byte[] s = ((String) f).getBytes(Charset.forName("windows-1251"));
                out.write(b.putInt(s.length).array(), 0, 4);
                out.write(s, 0, s.length);
            }
        }
        Packet p = new Packet(command);
        p.data = out.toByteArray();
        // Called on the test thread, so the list rows are already updated when feed returns;
        // alerts may appear later and are polled for.
        MailAgent.handlePacket(p);
    }

    static String rows() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MenuScreen.messagesScreen.size(); i++) {
            // Every row ends in '\n', so startsWith and a leading "\n" in contains can anchor on
            // whole rows.
            sb.append(MenuScreen.messagesScreen.getString(i)).append('\n');
        }
        return sb.toString();
    }

    static Alert alert() {
        // Polls for at most 100 × 50 ms = 5 s; if no Alert is current by then, the cast throws.
        for (int i = 0; i < 100 && !(Phone.current() instanceof Alert); i++) {
            Phone.sleep(50);
        }
        return (Alert) Phone.current();
    }

    @Test
    public void contactListShowsStatusAndAwaitedAuthorization() {
        feed(4151, 0, 1, "us", "uussuu", 0, "Друзья", 0, 0, "bob@example.org", "Боб", 0, 1, 0, 0, "dave@example.org", "Dave", 1, 0);
        // The expected rows show one contact online and the other marked "? " as awaiting
        // authorization.
        assertTrue(rows(), rows().contains("Боб [в сети]") && rows().contains("? Dave [не в сети]"));
    }

    @Test
    public void statusChangeAddsAndUpdatesTheContact() {
        feed(4111, 1, "new@example.org");
        assertTrue(rows().contains("new@example.org [в сети]"));
        feed(4111, 0, "new@example.org");
        assertTrue(rows().contains("new@example.org [не в сети]"));
    }

    @Test
    public void authorizationAckClearsTheMark() {
        Roster.add("eve@example.org", 1);
        Roster.find("eve@example.org").authState = 1;
        MenuScreen.update(true);
        assertTrue(rows().contains("? eve@example.org"));
        feed(4129, "eve@example.org");
        // The leading "\n" proves that the "? " mark is gone from the start of the row.
        assertTrue(rows().contains("\neve@example.org [в сети]"));
    }

    @Test
    public void unreadMailCountOnTheMainScreenElseNotified() {
        feed(4147, 5);
        assertTrue(rows().startsWith("Непрочитанных писем: 5\n"));
        NumberScreen.show();
        // While NumberScreen is shown, a new count is signalled by a 500 ms vibration and the
        // screen stays current.
        assertEquals(500, AgentTest.vibration(() -> feed(4147, 6)));
        assertSame(NumberScreen.form, JAgent.display.getCurrent());
    }

    @Test
    public void newMailLine() {
        feed(4168, 2, "boss@example.org", "Отчёт");
        assertTrue(rows(), rows().contains("Непрочитанных писем: 2\nПисьмо от boss@example.org: Отчёт\n"));
    }

    @Test
    public void userInfoPairsStopAtABadLength() {
        // The length 99 is more than the one byte left, so parsing stops there; the two pairs
        // before it are kept.
        feed(4117, "MESSAGES.UNREAD", "7", "MRIM.NICKNAME", "Al", 99, "x");
        assertEquals("Al", MailAgent.properties.get("MRIM.NICKNAME"));
        MenuScreen.update(true);
        assertTrue(rows().startsWith("Непрочитанных писем: 7\n"));
    }

    @Test
    public void messageIsShownKeptAndCountedWhenLocked() throws Exception {
        feed(4105, 1, 0, "bob@example.org", "Привет");
        Alert a = alert();
        assertEquals("Привет", a.getString());
        // The stored line has the text after a prefix and a space, hence endsWith.
        assertTrue(Roster.find("bob@example.org").messages.lastElement().toString().endsWith(" Привет"));
        StatusCanvas.lock();
        feed(4105, 2, 0, "bob@example.org", "Ещё");
        // While the screen is locked, the message is counted on StatusCanvas; unlock afterwards
        // leaves the next tests unlocked.
        assertEquals(1, AgentTest.field(StatusCanvas.class, "messageCount"));
        StatusCanvas.unlock();
    }

    @Test
    public void offlineMessageIsShownAndConfirmed() throws Exception {
        // The text holds header lines, a blank line and then the body; the sender comes from the
        // From header.
        feed(4125, 0x1122334455667788L, "From: carol@example.org\r\nDate: today\r\n\r\nОффлайн");
        assertEquals("Оффлайн", alert().getString());
        assertEquals(1, Roster.find("carol@example.org").messages.size());
        DataInputStream in = new DataInputStream(peer.getInputStream());
        // The reply is a 44-byte header plus 8 data bytes: the command sits at offset 12, the data
        // length at 16, and the message id is echoed at 44.
        byte[] packet = new byte[52];
        in.readFully(packet);
        ByteBuffer b = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(4126, b.getInt(12));
        assertEquals(8, b.getInt(16));
        assertEquals(0x1122334455667788L, b.getLong(44));
    }

    @Test
    public void messageDeliveryStatus() {
        feed(4114, 0x8001);
        // 0x8001 is 32769, the number shown in parentheses.
        assertEquals("Сообщение не доставлено (32769)", alert().getString());
    }

    @Test
    public void smsResult() {
        feed(4160, 1);
        assertEquals("SMS отправлено", alert().getString());
    }

    @Test
    public void contactAddedAck() {
        feed(4122, 0, 42);
        assertEquals("Контакт добавлен, номер 42", alert().getString());
    }

    @Test
    public void contactModifiedAck() {
        feed(4124, 3);
        assertEquals("Контакт не изменён (3)", alert().getString());
    }

    @Test
    public void infoRowsShowTheirFields() {
        feed(4136, 0, 2, 1, 0, "Nickname", "City", "Al", "Москва");
        Form form = (Form) JAgent.display.getCurrent();
        assertEquals(2, form.size());
        assertEquals("City", ((StringItem) form.get(1)).getLabel());
        assertEquals("Москва", ((StringItem) form.get(1)).getText());
    }
}
