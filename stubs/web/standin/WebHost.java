// Stand-in for the game's web host (not the real service): a plain HTTP server that serves the folder of game
// data under /gamedata/, and computes checksums.txt from the files it serves in the format UpdateActivity parses
// (path|filename|link|sha1 groups, links pointing at this server). A checksums.txt placed in the folder is
// served as it is instead. It also serves the help and new-character pages from a second folder under /help/: a
// topic's address "/help/<topic>/" is the page <topic>.html, and the images the pages name are under /help/images/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WebHost {
    private final HttpServer server;
    private final Path folder;
    public final List<String> requested = new ArrayList<>();

    public WebHost(Path folder, Path pages) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/help/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/help/".length());
            synchronized (requested) {
                requested.add("/help/" + name);
            }
            Path file = pages.resolve(name.endsWith("/") ? name.substring(0, name.length() - 1) + ".html" : name).normalize();
            send(exchange, file.startsWith(pages) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });
        server.createContext("/gamedata/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/gamedata/".length());
            synchronized (requested) {
                requested.add(name);
            }
            byte[] body = null;
            Path file = folder.resolve(name).normalize();
            if (name.equals("checksums.txt") && !Files.exists(file)) {
                body = checksums().getBytes("UTF-8");
            } else if (file.startsWith(folder) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            send(exchange, body);
        });
        server.start();
    }

    /** Answers with the body, or with 404 when there is none. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The address UpdateActivity reads its game data from (system property melvezo.gamedata.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gamedata/";
    }

    /** The help site HelpPanel reads its topics from (melvezo.help.url); the new-character page is its topic
     * new-character-help/ (melvezo.newcharacter.url). */
    public String helpUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/help/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every file under res/ as path|filename|link|sha1, paths relative to the game's folder and ending in '/'. */
    String checksums() throws IOException {
        List<String> groups = new ArrayList<>();
        try (Stream<Path> files = Files.walk(folder.resolve("res"))) {
            for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String path = folder.relativize(file.getParent()).toString().replace('\\', '/') + "/";
                String filename = file.getFileName().toString();
                groups.add(path + "|" + filename + "|" + url() + path + filename + "|" + sha1(file));
            }
        }
        return String.join("|", groups);
    }

    static String sha1(Path file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(Files.readAllBytes(file))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
