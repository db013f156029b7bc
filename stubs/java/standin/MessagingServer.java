/*
 * Stand-in for the messaging server that the agent app (package agent) talks to, which can't be
 * had here. On 127.0.0.1 only: a redirector port that answers "127.0.0.1:<main port>" and closes,
 * and a main port that speaks the agent protocol (44-byte header, little-endian ints, strings as a
 * 4-byte length and one Windows-1251 byte a char). Accounts, their contacts and unread mail counts
 * come from a data file (stubs/data/accounts.txt); logins, status changes, relayed and offline
 * messages and SMS are real state kept in memory while it runs.
 *
 * java standin.MessagingServer [redirectorPort mainPort dataFile]   (defaults 2042 2041 stubs/data/accounts.txt)
 */
package standin;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class MessagingServer {
    static final Charset CP1251 = Charset.forName("windows-1251");
    static final int MAGIC = 0xDEADBEEF, VERSION = 0x10009, PING_SECONDS = 30;

    static class Contact {
        final int group;
        final String address, nick;
        Contact(int group, String address, String nick) {
            this.group = group;
            this.address = address;
            this.nick = nick;
        }
    }

    static class Account {
        String password;
        int unread;
        final List<String> groups = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();
        final List<Object[]> offline = new ArrayList<>(); // {Long id, String text}
        final List<String> sms = new ArrayList<>();
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> online = new HashMap<>();
    private final int redirectorPort, mainPort;
    private ServerSocket redirector, main;
    private final List<Session> sessions = new ArrayList<>();
    private int sequence = 1, messageId = 1;
    private long offlineId = System.currentTimeMillis();

    public MessagingServer(int redirectorPort, int mainPort, String dataFile) throws IOException {
        this.redirectorPort = redirectorPort;
        this.mainPort = mainPort;
        // user <login> <password> <unread>   |   contact <owner> <group> <address> <nick...>
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            String[] f = line.trim().split("\\s+", 5);
            if (f[0].equals("user") && f.length == 4) {
                Account a = new Account();
                a.password = f[2];
                a.unread = Integer.parseInt(f[3]);
                accounts.put(f[1], a);
            } else if (f[0].equals("contact") && f.length >= 4) {
                Account a = accounts.get(f[1]);
                if (!a.groups.contains(f[2])) {
                    a.groups.add(f[2]);
                }
                a.contacts.add(new Contact(a.groups.indexOf(f[2]), f[3], f.length > 4 ? f[4] : f[3]));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        MessagingServer server = args.length >= 3
                ? new MessagingServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2])
                : new MessagingServer(2042, 2041, "stubs/data/accounts.txt");
        server.start();
        System.out.println("MessagingServer: redirector 127.0.0.1:" + server.redirectorPort
                + ", main 127.0.0.1:" + server.mainPort + ", " + server.accounts.size() + " accounts");
        Thread.currentThread().join(); // its threads are daemons: runs until killed
    }

    public void start() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        redirector = new ServerSocket(redirectorPort, 50, local);
        main = new ServerSocket(mainPort, 50, local);
        thread(() -> {
            while (true) {
                try (Socket s = redirector.accept()) {
                    s.getOutputStream().write(("127.0.0.1:" + mainPort).getBytes(CP1251));
                } catch (IOException e) {
                    if (redirector.isClosed()) return;
                }
            }
        });
        thread(() -> {
            while (true) {
                try {
                    Session s = new Session(main.accept());
                    synchronized (this) {
                        sessions.add(s);
                    }
                    thread(s);
                } catch (IOException e) {
                    if (main.isClosed()) return;
                }
            }
        });
    }

    public synchronized void stop() throws IOException {
        redirector.close();
        main.close();
        for (Session s : new ArrayList<>(sessions)) {
            s.close();
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "MessagingServer");
        t.setDaemon(true);
        t.start();
    }

    /** Builds a payload: Integer as 'u', String as 's', Long as 8 bytes, byte[] as is. */
    public static byte[] payload(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        for (Object f : fields) {
            b.clear();
            if (f instanceof Integer) {
                out.write(b.putInt((Integer) f).array(), 0, 4);
            } else if (f instanceof Long) {
                out.write(b.putLong((Long) f).array(), 0, 8);
            } else if (f instanceof byte[]) {
                out.write((byte[]) f, 0, ((byte[]) f).length);
            } else {
                byte[] s = ((String) f).getBytes(CP1251);
                out.write(b.putInt(s.length).array(), 0, 4);
                out.write(s, 0, s.length);
            }
        }
        return out.toByteArray();
    }

    private int status(String address) {
        Session s = online.get(address);
        return s == null ? 0 : s.status;
    }

    /** Sends 4111 (status, address) to every logged-in user who has address among its contacts. */
    private void broadcastStatus(String address, int status) {
        for (Session s : online.values()) {
            for (Contact c : accounts.get(s.login).contacts) {
                if (c.address.equals(address)) {
                    s.send(4111, 0, payload(status, address));
                }
            }
        }
    }

    class Session implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        String login;
        int status;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        void send(int command, int seq, byte[] data) {
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.putInt(MAGIC).putInt(VERSION).putInt(seq).putInt(command).putInt(data.length);
            synchronized (out) {
                try {
                    out.write(h.array());
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        // the client closes after it has read what was sent
        void shutdown() {
            try {
                socket.shutdownOutput();
            } catch (IOException e) {
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[44];
                while (true) {
                    in.readFully(header);
                    ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    if (h.getInt(0) != MAGIC || h.getInt(4) < VERSION || h.getInt(16) < 0) {
                        break;
                    }
                    byte[] data = new byte[h.getInt(16)];
                    in.readFully(data);
                    synchronized (MessagingServer.this) {
                        handle(h.getInt(8), h.getInt(12), ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // a closed connection or a packet shorter than its fields
            } finally {
                close();
                synchronized (MessagingServer.this) {
                    sessions.remove(this);
                    if (login != null && online.get(login) == this) {
                        online.remove(login);
                        broadcastStatus(login, 0);
                    }
                }
            }
        }

        private String string(ByteBuffer d) {
            byte[] s = new byte[d.getInt()];
            d.get(s);
            return new String(s, CP1251);
        }

        private void handle(int seq, int command, ByteBuffer d) {
            if (command == 4097) {
                send(4098, seq, payload(PING_SECONDS));
            } else if (command == 4152) {
                String name = string(d), password = string(d);
                int newStatus = d.getInt();
                Account a = accounts.get(name);
                if (login != null || a == null || !a.password.equals(password)) {
                    send(4101, seq, payload("Invalid login"));
                    return;
                }
                Session old = online.get(name);
                if (old != null) {
                    old.send(4115, 0, payload(1));
                    old.shutdown();
                }
                login = name;
                status = newStatus;
                online.put(name, this);
                send(4100, seq, new byte[0]);
                sendContactList(a);
                send(4147, sequence++, payload(a.unread));
                for (Object[] m : a.offline) {
                    send(4125, sequence++, payload(m[0], m[1]));
                }
                broadcastStatus(name, status);
            } else if (login == null) {
                send(4101, seq, payload("Not logged in"));
            } else if (command == 4104) {
                int flags = d.getInt();
                String to = string(d), text = string(d);
                Account a = accounts.get(to);
                if (a == null) {
                    send(4114, seq, payload(0x8001));
                    return;
                }
                Session s = online.get(to);
                if (s != null) {
                    s.send(4105, sequence++, payload(messageId++, flags, login, text));
                } else {
                    a.offline.add(new Object[] { offlineId++, "From: " + login + "\r\n\r\n" + text });
                }
                send(4114, seq, payload(0));
            } else if (command == 4126) {
                long id = d.getLong();
                accounts.get(login).offline.removeIf(m -> (Long) m[0] == id);
            } else if (command == 4153) {
                d.getInt();
                String number = string(d), text = string(d);
                boolean valid = number.matches("\\+?\\d{5,15}");
                if (valid) {
                    accounts.get(login).sms.add(number + ": " + text);
                    System.out.println("MessagingServer: SMS from " + login + " to " + number + ": " + text);
                }
                send(4160, seq, payload(valid ? 1 : 0));
            }
            // 4102 ping and anything else: nothing to answer
        }

        private void sendContactList(Account a) {
            List<Object> fields = new ArrayList<>(Arrays.asList(0, a.groups.size(), "us", "uussuu"));
            for (String g : a.groups) {
                fields.add(0);
                fields.add(g);
            }
            for (Contact c : a.contacts) {
                fields.addAll(Arrays.asList(0, c.group, c.address, c.nick, 0, status(c.address)));
            }
            send(4151, sequence++, payload(fields.toArray()));
        }
    }
}
