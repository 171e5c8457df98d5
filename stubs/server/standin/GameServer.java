// Stand-in for the game server (a game's server is not rebuilt): it accepts the client's TLS connections, reads
// its writeUTF messages "<sender>@<command>|<arg>|...", and answers each from a plain data file of replies keyed by
// command, filling in the sender's name and the request's arguments. It keeps what the client sent, and a test can
// change a reply, make it send a message unprompted (a push such as another player's request) or drop the connection.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * The replies file has one reply a line: "key<TAB>reply". A key is a command, optionally with its first arguments
 * ("deleteCharacter|Hero") and optionally preceded by the sender ("locked@authenticate"). A message takes the replies
 * of the most particular key it matches: one naming its sender first, then the one with the most arguments. A key
 * given on several lines sends each of its replies in turn. In a reply, {name} is the sender, {args} all the
 * arguments and {1}, {2}, ... each one, and {step} the square one step in the walk command's direction from the
 * sender's last square (the one its last firstLoad or accepted walk gave). An empty reply sends nothing. A command
 * with no reply gets "commandNotSupported".
 */
public class GameServer {
    private final SSLServerSocket serverSocket;
    private final Map<String, List<String>> replies = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();
    private final Map<String, String> squares = new HashMap<>();
    private volatile DataOutputStream out;
    private Socket socket;
    private static final Map<String, int[]> STEPS = Map.of("walkNorth", new int[] {0, -1}, "walkNorthEast", new int[] {1, -1},
            "walkEast", new int[] {1, 0}, "walkSouthEast", new int[] {1, 1}, "walkSouth", new int[] {0, 1},
            "walkSouthWest", new int[] {-1, 1}, "walkWest", new int[] {-1, 0}, "walkNorthWest", new int[] {-1, -1});

    public GameServer(Path repliesFile, Path keyStoreFile, String password) throws Exception {
        for (String line : Files.readAllLines(repliesFile, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] keyAndReply = line.split("\t", 2);
            replies.computeIfAbsent(keyAndReply[0], k -> new ArrayList<>()).add(keyAndReply[1]);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile.toFile())) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), null, null);
        serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "game-server-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Replaces the replies of a key, e.g. to let a later getCharacters show a deleted character. */
    public synchronized void reply(String key, String... newReplies) {
        replies.put(key, new ArrayList<>(List.of(newReplies)));
    }

    /** What the client has sent so far, oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Sends a message to the connected client unprompted. */
    public synchronized void send(String message) throws IOException {
        // "<name>-<command>@<args>": firstLoad and an accepted walk tell where the character stands now
        String[] head = message.split("@", 2)[0].split("-");
        String[] args = message.substring(message.indexOf('@') + 1).split("\\|");
        if (head.length > 1 && head[1].equals("firstLoad")) squares.put(head[0], args[0]);
        if (head.length > 1 && STEPS.containsKey(head[1]) && args[0].equals("true")) squares.put(head[0], args[1]);
        out.writeUTF(message);
        out.flush();
    }

    /** Closes the connection to the current client, as a server that went away would. */
    public synchronized void disconnect() throws IOException {
        socket.close();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread reader = new Thread(() -> serve(client), "game-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            synchronized (this) {
                this.socket = socket;
                out = new DataOutputStream(socket.getOutputStream());
            }
            while (true) {
                String message = in.readUTF();
                synchronized (this) {
                    received.add(message);
                    for (String answer : answer(message)) if (!answer.isEmpty()) send(answer);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A key naming the sender comes before one that doesn't; then the longer key (more arguments) wins. */
    private static int rank(String key) {
        return (key.contains("@") ? 1_000_000 : 0) + key.length();
    }

    private List<String> answer(String message) {
        String name = message.substring(0, message.indexOf('@'));
        String request = message.substring(message.indexOf('@') + 1);
        String[] parts = request.split("\\|", -1);
        String command = parts[0];
        String args = request.length() > command.length() ? request.substring(command.length() + 1) : "";
        String best = null;
        for (String key : replies.keySet()) {
            String against = key.contains("@") ? name + "@" + request : request;
            if ((against.equals(key) || against.startsWith(key + "|")) && (best == null || rank(key) > rank(best))) best = key;
        }
        List<String> templates = best == null ? null : replies.get(best);
        if (templates == null) templates = List.of("{name}-commandNotSupported@" + command);
        List<String> answers = new ArrayList<>();
        for (String template : templates) {
            String answer = template.replace("{name}", name).replace("{args}", args);
            if (answer.contains("{step}")) {
                String[] square = squares.getOrDefault(name, "0,0").split(",");
                int[] step = STEPS.get(command);
                answer = answer.replace("{step}", (Integer.parseInt(square[0]) + step[0]) + "," + (Integer.parseInt(square[1]) + step[1]));
            }
            for (int i = parts.length - 1; i >= 1; i--) answer = answer.replace("{" + i + "}", parts[i]);
            answers.add(answer);
        }
        return answers;
    }
}
