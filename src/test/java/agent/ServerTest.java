/*
 * Runs the agent against a local MessagingServer started on fixed redirector and main ports with
 * an accounts file, and uses Raw sockets logged in on the main port as other users. connect writes
 * the login, password, host and port options, launches the agent and fires the connect command;
 * until polls for up to 5 s before asserting. After each test the Raw sockets are closed, then the
 * agent is exited and the shell list is awaited.
 */
package agent;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.config.Config;
import multime.MultiME;
import multime.Phone;
import standin.MessagingServer;

/** The agent app against the messaging server stand-in, with raw clients as the other users. */
public class ServerTest {
    static final int REDIRECTOR = 12142, MAIN = 12141;
    static MessagingServer server;
    static List<Raw> raws = new ArrayList<>();

    @BeforeClass
    public static void start() throws IOException {
        Phone.start();
        // The same server serves every test in the class; accounts come from the file given here.
        server = new MessagingServer(REDIRECTOR, MAIN, "stubs/data/accounts.txt");
        server.start();
    }

    @AfterClass
    public static void stop() throws IOException {
        server.stop();
    }

    @After
    public void exit() throws IOException {
        // Raw sockets are closed before the agent exits, so other users go offline first.
        for (Raw r : raws) {
            r.socket.close();
        }
        raws.clear();
        if (JAgent.instance != null) {
            JAgent.exit();
        }
        Phone.waitFor(MultiME.multiME.list);
    }

    // the account as the user sets it, then connect from the main screen
    static void connect(String password, int port) {
        Config.setString(19, "alice@example.org");
        Config.setString(20, password);
        Config.setString(22, "127.0.0.1");
        Config.setString(21, "" + port);
        MultiME.multiME.launch(0);
        Phone.waitFor(MenuScreen.messagesScreen);
        // The messages screen is cleared so that rows checked later come from this session only.
        MenuScreen.clear();
        AgentTest.command(MenuScreen.connectCommand);
    }

    static void until(BooleanSupplier done) {
        // Up to 100 × 50 ms = 5 s; the final assert reports a timeout as a failure at the caller.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Phone.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void loggedIn() {
        // Connecting to the redirector port, not the main one, makes the agent first ask it for a
        // server address; see the silent server case in closedPortIsAConnectionError.
        connect("alice", REDIRECTOR);
        // the unread count (4147) follows the contact list (4151)
        until(() -> MailAgent.isLoggedIn() && RepliesTest.rows().startsWith("Непрочитанных писем: 3\n"));
    }

    static String lastMessage(String address) {
        Contact c = Roster.find(address);
        // Gives "" while the contact or its messages do not exist yet, so until can poll before
        // the first message arrives.
        return c == null || c.messages.isEmpty() ? "" : (String) c.messages.lastElement();
    }

    // another user: logged in on the main port
    static class Raw {
        /**
         * Connects straight to the main port, skipping the redirector.
         */
        final Socket socket = new Socket(InetAddress.getLoopbackAddress(), MAIN);
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        int sequence, lastSequence;

        Raw(String login) throws IOException {
            // Registered before the handshake, so exit closes the socket even if a send or read
            // below throws.
            raws.add(this);
            // With a 5 s read timeout, a packet that never comes fails the test instead of
            // blocking it.
            socket.setSoTimeout(5000);
            send(4097);
            send(4152, login, login.substring(0, login.indexOf('@')), 1, "test");
            read(4100);
        }

        int send(int command, Object... fields) throws IOException {
            Packet p = new Packet(command);
            p.data = MessagingServer.payload(fields);
            // Sequences start at 1 for each Raw; the returned number lets a test match the
            // server's reply sequence.
            p.sequence = ++sequence;
            socket.getOutputStream().write(p.toBytes());
            return sequence;
        }

        // skips to the next packet of this command
        ByteBuffer read(int command) throws IOException {
            byte[] header = new byte[44];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                // The data length at offset 16 says how many bytes follow the 44-byte header;
                // packets of other commands are read in full and dropped.
                byte[] data = new byte[h.getInt(16)];
                in.readFully(data);
                // Recorded for every packet read, including skipped ones; after a match, it
                // belongs to the returned packet.
                lastSequence = h.getInt(8);
                if (h.getInt(12) == command) {
                    return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                }
            }
        }
    }

    @Test
    public void loginShowsContactsUnreadAndStatusChangesThenDisconnects() throws Exception {
        loggedIn();
        Phone.waitFor(MenuScreen.messagesScreen);
        assertSame(MenuScreen.messagesScreen, Phone.current());
        assertEquals("alice@example.org", MenuScreen.messagesScreen.getTitle());
        String rows = RepliesTest.rows();
        assertTrue(rows, rows.contains("Боб [не в сети]") && rows.contains("Dave [не в сети]"));
        // A second account logs in; the agent's row for that contact must turn online.
        Raw bob = new Raw("bob@example.org");
        until(() -> RepliesTest.rows().contains("Боб [в сети]"));
        AgentTest.command(MenuScreen.disconnectCommand);
        assertEquals("Не подключен", MenuScreen.messagesScreen.getTitle());
        // After the disconnect command, the other user receives a 4111 packet whose first int is
        // 0, the value that the list shows as offline.
        ByteBuffer status = bob.read(4111);
        assertEquals(0, status.getInt());
        assertEquals(17, status.getInt());
    }

    @Test
    public void wrongPasswordIsRefused() {
        connect("wrong", REDIRECTOR);
        assertTrue(RepliesTest.alert().getString().startsWith("Неверный логин или пароль"));
        assertFalse(MailAgent.isLoggedIn());
    }

    @Test
    public void closedPortIsAConnectionError() throws IOException {
        // Binding and then closing a socket yields a local port with no listener, so the connect
        // is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        connect("alice", closed.getLocalPort());
        assertEquals("Ошибка связи (120.0)", RepliesTest.alert().getString());
        assertEquals(MailAgent.STATE_NOT_CONNECTED, MailAgent.state);
        // a server that closes the connection without an answer
        Phone.dismiss();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            connect("alice", silent.getLocalPort());
            // The server accepts and closes at once, so no answer ever reaches the agent.
            silent.accept().close();
            // no address came from it
            assertEquals("Неверный адрес сервера (125.0)", RepliesTest.alert().getString());
        }
    }

    @Test
    public void secondLoginOfTheAccountKicksTheApp() throws Exception {
        loggedIn();
        // The second session on the same account makes the server disconnect the agent, which
        // shows the alert.
        new Raw("alice@example.org");
        assertEquals("Вы отключены т.к. Агент запущен дважды", RepliesTest.alert().getString());
        assertFalse(MailAgent.isLoggedIn());
    }

    @Test
    public void messagesFromAnotherAccountOfflineAndOnline() throws Exception {
        Raw bob = new Raw("bob@example.org");
        // Sent before the agent logs in, so the server must hold the message until then.
        int sent = bob.send(4104, 0, "alice@example.org", "Пока тебя не было");
        // The acknowledgement carries status 0 and the sequence of the sent message.
        assertEquals(0, bob.read(4114).getInt());
        assertEquals(sent, bob.lastSequence);
        loggedIn();
        until(() -> lastMessage("bob@example.org").endsWith(" Пока тебя не было"));
        // Counted after the offline message arrived; the later check expects exactly one more
        // message.
        int kept = Roster.find("bob@example.org").messages.size();
        assertTrue(Phone.dismiss().getString().endsWith("Пока тебя не было"));
        Phone.waitFor(MenuScreen.messagesScreen);
        bob.send(4104, 0, "alice@example.org", "Привет");
        until(() -> lastMessage("bob@example.org").endsWith(" Привет"));
        until(() -> Phone.current() instanceof Alert && ((Alert) Phone.current()).getString().equals("Привет"));
        // bob goes offline while the message is up: the message stays
        Alert alert = (Alert) Phone.current();
        bob.socket.close();
        // Closing the socket sets the contact's status to 0; the 300 ms wait then shows that the
        // open alert is not replaced.
        until(() -> Roster.find("bob@example.org").status == 0);
        Phone.sleep(300);
        assertSame(alert, Phone.current());
        Phone.dismiss();
        // The row shows the contact offline, with its message count of 2 in parentheses.
        assertTrue(RepliesTest.rows(), RepliesTest.rows().contains("Боб [не в сети] (2)"));
        // confirmed (4126) at the first login: not sent again
        AgentTest.command(MenuScreen.disconnectCommand);
        loggedIn();
        Phone.sleep(500);
        // Only the online message was added since kept was counted; the offline message was not
        // delivered again at this second login.
        assertEquals(kept + 1, Roster.find("bob@example.org").messages.size());
    }

    @Test
    public void smsToAPhoneBookNumberIsAcknowledged() throws Exception {
        loggedIn();
        AgentTest.command(MenuScreen.smsCommand);
        Phone.command(new NumberScreen(), NumberScreen.bookCommand, NumberScreen.form);
        javax.microedition.lcdui.List book = (javax.microedition.lcdui.List) JAgent.display.getCurrent();
        for (int i = 0; i < book.size(); i++) {
            if (book.getString(i).equals("Anna Petrova")) {
                // Selects the phone-book entry whose text matches; the OK command is then sent
                // through a PhoneLookup listener.
                book.setSelectedIndex(i, true);
            }
        }
        Phone.command(new PhoneLookup(), new Command("OK", Command.OK, 1), book);
        // The chosen entry fills field 0 of the number form with digits only.
        assertEquals("79161234567", ((TextField) NumberScreen.form.get(0)).getString());
        ((TextField) NumberScreen.form.get(1)).setString("Тест");
        Phone.command(new NumberScreen(), NumberScreen.sendCommand, NumberScreen.form);
        assertEquals("SMS отправлено", RepliesTest.alert().getString());
    }
}
