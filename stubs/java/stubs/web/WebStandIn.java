package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the vendor's web site (http://www.vendor.example/download.htm and the firmware zip
 * files under .../download/ on the vendor's download hosts), which LiveUpdate, MainFrame and
 * ConfigurationFileLoadDialog read. The program reaches it only through the JVM's standard proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080), so requests arrive as a proxy gets
 * them, with absolute URLs; whatever the host, the URL's path names a file under the data folder
 * (stubs/web by default): /download.htm, /download/COM1400_11.zip, ...
 * The data there: download.htm lists one firmware zip per module of the default chain, named
 * COMmmmm_rr.zip as LiveUpdate parses it (rr = revision number, 10 = A); COM1400's is revision B, newer
 * than the A the device stand-in reports. Each zip holds one Intel-hex COMmmmm_rr.mcs with 256 bytes at
 * the start of each 64 KiB sector of one personality (4 sectors; 3 for COM3501); the first sector's
 * bytes carry the text "COMmmmm R" by which the device stand-in reports revision R after programming.
 *
 * Usage: java stubs.web.WebStandIn [folder [port]]   (defaults stubs/web 8080, on 127.0.0.1)
 */
public class WebStandIn {

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        String folder = args.length > 0 ? args[0] : "stubs/web";
        start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Web stand-in serving " + new File(folder).getAbsolutePath() + " on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Serves stubs/web on 127.0.0.1:8080 in this JVM (for tests); does nothing if already running. */
    public static synchronized void start() throws IOException {
        start("stubs/web", 8080);
    }

    public static synchronized void start(String folder, int port) throws IOException {
        if (server != null) {
            return;
        }
        final File root = new File(folder).getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
    }

    /** Stops answering (the site is then unreachable); start() afterwards serves again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        int code = 200;
        byte[] body = new byte[0];
        if (!method.equals("GET") && !method.equals("HEAD")) {
            code = 405;
        } else if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            code = 404;
            body = ("<html><body>Not Found: " + exchange.getRequestURI() + "</body></html>").getBytes("US-ASCII");
        } else {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".zip") ? "application/zip" : "text/html");
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + code + " (" + body.length + " bytes)");
        if (method.equals("HEAD") || code == 405) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
