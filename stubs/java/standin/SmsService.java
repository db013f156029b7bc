/*
 * Stand-in for the SMS web service that the SMS app (package unnamed) talks to, which can't be
 * had. It listens on 127.0.0.1 only: HTTP POST on one port, and on a second port the line mode of
 * HttpSender.sendViaSocket (one line "http://host/path;query", the answer, then close). A query is
 * key=Base64(value)& pairs, each value the Base64 of writeUTF's bytes. Users are kept in memory
 * (the data file may name some), groups and operators come from the data file
 * (stubs/data/sms-service.txt), sent messages are kept in `sent` and printed.
 *
 *   java standin.SmsService [httpPort socketPort [dataFile]]   (defaults 8090 8091)
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class SmsService {
    /** login -> password */
    public final Map<String, String> users = new HashMap<>();
    /** fields: id, name, fullname */
    private final List<String[]> groups = new ArrayList<>();
    /** fields: group id, id, name, fullname */
    private final List<String[]> opers = new ArrayList<>();
    /** each sent message as "user -> addr (oper): text" */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private ServerSocket lines;

    public SmsService(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("!", -1);
            if (f[0].equals("user") && f.length == 3) {
                users.put(f[1], f[2]);
            } else if (f[0].equals("group") && f.length == 4) {
                groups.add(Arrays.copyOfRange(f, 1, 4));
            } else if (f[0].equals("oper") && f.length == 5) {
                opers.add(Arrays.copyOfRange(f, 1, 5));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        SmsService service = new SmsService(args.length > 2 ? args[2] : "stubs/data/sms-service.txt");
        int httpPort = args.length > 1 ? Integer.parseInt(args[0]) : 8090;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
        service.start(httpPort, socketPort);
        System.out.println("SMS service stand-in: http on 127.0.0.1:" + httpPort + ", socket line mode on 127.0.0.1:" + socketPort);
    }

    public void start(int httpPort, int socketPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", exchange -> {
            byte[] answer = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1))
                    .getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        lines = new ServerSocket(socketPort, 50, local);
        Thread thread = new Thread(this::serveLines, "sms-service-lines");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        http.stop(0);
        lines.close();
    }

    private void serveLines() {
        while (!lines.isClosed()) {
            try (Socket socket = lines.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String line = in.readLine();
                String query = line == null || line.indexOf(';') < 0 ? "" : line.substring(line.indexOf(';') + 1);
                OutputStream out = socket.getOutputStream();
                out.write(answer(query).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                // closed by stop(), or a client that went away
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** the key=Base64(writeUTF bytes)& pairs of a query */
    static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                byte[] utf = Base64.getDecoder().decode(pair.substring(eq + 1));
                params.put(pair.substring(0, eq), new DataInputStream(new ByteArrayInputStream(utf)).readUTF());
            }
        }
        return params;
    }

    /** the answer to one request, in the form its request class parses */
    public synchronized String answer(String query) {
        Map<String, String> p;
        try {
            p = parse(query);
        } catch (IOException | IllegalArgumentException e) {
            return "bad request";
        }
        String act = p.getOrDefault("act", "");
        String user = p.getOrDefault("user", "");
        String pass = p.getOrDefault("pass", "");
        switch (act) {
        case "reg": // RegisterRequest: 1 registered, -1 login taken, -3 incorrect name
            if (user.trim().isEmpty()) {
                return "-3 incorrect login";
            }
            if (users.containsKey(user)) {
                return "-1 login exists";
            }
            users.put(user, pass);
            return "1 registered";
        case "change": // ChangePasswordRequest: 1 changed, -1 no such login, -2 wrong password
            if (!users.containsKey(user)) {
                return "-1 no login";
            }
            if (!users.get(user).equals(p.getOrDefault("oldpass", ""))) {
                return "-2 wrong password";
            }
            users.put(user, pass);
            return "1 changed";
        case "send": // SendRequest: "ok " and one token a recipient, or "login " / "wrong "
            return send(user, pass, p.getOrDefault("mess", ""), p.getOrDefault("rcpt", ""));
        case "groups": // GroupsRequest: name!fullname!id;
            StringBuilder list = new StringBuilder();
            for (String[] g : groups) {
                list.append(g[1]).append('!').append(g[2]).append('!').append(g[0]).append(';');
            }
            return list.toString();
        case "opers": // OperationRequest: name!fullname!id; of the groups in gr ("id;id;")
            List<String> chosen = Arrays.asList(p.getOrDefault("gr", "").split(";"));
            StringBuilder ops = new StringBuilder();
            for (String[] o : opers) {
                if (chosen.contains(o[0])) {
                    ops.append(o[2]).append('!').append(o[3]).append('!').append(o[1]).append(';');
                }
            }
            return ops.toString();
        default:
            return "unknown act";
        }
    }

    private String send(String user, String pass, String mess, String rcpt) {
        if (!users.containsKey(user)) {
            return "login ";
        }
        if (!users.get(user).equals(pass)) {
            return "wrong ";
        }
        StringBuilder answer = new StringBuilder("ok ");
        // each recipient: addr!oper!translit!break!backaddr!len1!len2!encod;
        for (String record : rcpt.split(";")) {
            if (record.isEmpty()) {
                continue;
            }
            String[] f = record.split("!", -1);
            String addr = f[0];
            String oper = f.length > 1 ? f[1] : "";
            if (!addr.matches("\\+?[0-9]{3,15}") && !addr.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                answer.append("i ");
            } else {
                answer.append(parts(mess)).append(' ');
                sent.add(user + " -> " + addr + " (" + oper + "): " + mess);
                System.out.println("SMS service stand-in: " + sent.get(sent.size() - 1));
            }
        }
        return answer.toString();
    }

    /** SMS parts: 160 / 153 characters of 7-bit text, 70 / 67 of any other */
    static int parts(String mess) {
        boolean ascii = mess.chars().allMatch(c -> c < 128);
        int single = ascii ? 160 : 70;
        int multi = ascii ? 153 : 67;
        return mess.length() <= single ? 1 : (mess.length() + multi - 1) / multi;
    }
}
