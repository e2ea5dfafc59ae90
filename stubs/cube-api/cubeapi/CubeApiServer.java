// Stand-in for the cloud cube API, which can't be reached here: it answers the app's one request
// from a readings file that it reads afresh on every request. JDK only, so it also runs by itself:
//   java stubs/cube-api/cubeapi/CubeApiServer.java <readings file> <PKCS12 keystore> <password> <port>
package cubeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CubeApiServer {
    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]), args[1], args[2].toCharArray(), Integer.parseInt(args[3]));
    }

    /** Serves HTTPS on 127.0.0.1 with the keystore's key until stopped. */
    public static HttpsServer start(Path readings, String keystore, char[] password, int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> answer(exchange, readings));
        server.start();
        return server;
    }

    /** GET /wp-json/thingsee/<version>/client/cube?cubeset=<id>: 200 with the set's counts, else 404. */
    private static void answer(HttpExchange exchange, Path readings) throws IOException {
        String body = null;
        if (exchange.getRequestURI().getPath().matches("/wp-json/thingsee/[^/]+/client/cube")) {
            for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                if (param.startsWith("cubeset="))
                    body = count(readings, param.substring("cubeset=".length()));
            }
        }
        byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Readings are lines "<cubeset>,<cube id>,<face>". "cubes" counts the set's cubes and "dN" those
     * lying on face N (1 is off, 2 to 6 rate very good to very bad); a cube with no face yet (empty
     * or 0) counts in "cubes" alone, and while no cube has a face the "dN" are left out. Null when
     * the set has no cubes.
     */
    static String count(Path readings, String cubeSet) throws IOException {
        int cubes = 0;
        // faces[0] counts the cubes with no face yet.
        int[] faces = new int[7];
        for (String line : Files.readAllLines(readings)) {
            String[] fields = line.split(",", -1);
            if (fields.length < 3 || !fields[0].trim().equals(cubeSet))
                continue;
            cubes++;
            String face = fields[2].trim();
            faces[face.isEmpty() ? 0 : Integer.parseInt(face)]++;
        }
        if (cubes == 0)
            return null;
        StringBuilder json = new StringBuilder("{\"cubes\":").append(cubes);
        for (int d = 1; faces[0] < cubes && d <= 6; d++)
            json.append(",\"d").append(d).append("\":").append(faces[d]);
        return json.append('}').toString();
    }
}
