package memeserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands for the meme servers the app names (DownloadActivity's primary and mirror hosts, Meme's
 * two image hosts): an HTTPS file server on 127.0.0.1:443. A GET for path P on host H answers the
 * file root/H/P, or 404 when there is none. Its certificate, for the four host names, is in
 * stubs/server/memeserver.p12 (password memeserver), made once with
 * keytool -genkeypair -keystore memeserver.p12 -storetype PKCS12 -storepass memeserver -alias memeserver
 *   -keyalg EC -groupname secp256r1 -startdate 2000/01/01 -validity 40000 -dname CN=memeserver
 *   -ext SAN=dns:primary-host.example,dns:mirror-host.example,dns:storage-a.example,dns:storage-b.example
 * Start from the project folder, as root (port 443): java stubs/server/memeserver/MemeServer.java stubs/server/www
 */
public class MemeServer {

    private final HttpsServer server;

    public MemeServer(File root) throws Exception {
        char[] password = "memeserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/memeserver.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        String rootPath = root.getCanonicalPath() + File.separator;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            File file = new File(new File(root, host), exchange.getRequestURI().getPath());
            if (file.isFile() && file.getCanonicalPath().startsWith(rootPath)) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new MemeServer(new File(args[0]));
        System.out.println("Serving " + args[0] + " on https://127.0.0.1:443");
    }
}
