/*
 * Stand-in for the maker's server, which the app calls at https://license-server.example and
 * https://api.example: the test JVM's hosts file maps both names to this machine, and this serves
 * HTTPS on port 443 with the key that the build makes (the same file the JVM trusts). The licence
 * (tag=lic) is always refused; maintenance (tag=man) is answered from stubs/maker.json by app id;
 * connection reports (tag=conn) are logged, kept in reports and answered as taken.
 */
package servers;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MakerServer {

    public static final List<String> reports = new CopyOnWriteArrayList<>();

    public static void start() throws Exception {
        JSONObject maintenance = new JSONObject(PanelServer.read("stubs/maker.json")).getJSONObject("maintenance");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/ApiIPTV.php", exchange -> {
            Map<String, String> q = PanelServer.query(exchange);
            String tag = q.getOrDefault("tag", "");
            String answer = "{\"success\":\"0\"}";
            try {
                if (tag.equals("man") && maintenance.has(q.get("aid"))) {
                    answer = new JSONObject(maintenance.getJSONObject(q.get("aid")).toString()).put("success", "1").toString();
                } else if (tag.equals("conn")) {
                    reports.add(exchange.getRequestURI().getRawQuery());
                    System.out.println("Connection report: " + exchange.getRequestURI().getRawQuery());
                    answer = "{\"success\":\"1\"}";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PanelServer.reply(exchange, answer);
        });
        server.start();
    }
}
