/*
 * Stand-in for the site-analysis service (http://api.pr-cy.ru/analysis.json?domain=D), which
 * can't be had here. It answers on 127.0.0.1 from domains.csv beside it: one row per domain, one
 * column per stat, an empty cell leaving that stat out. A known domain gets
 * {"status":"success","stats":{...}} with integers as JSON numbers; an unknown one gets
 * {"status":"error"}. start() also points the JVM's http.proxyHost/http.proxyPort at it, so
 * MainActivity's request for the real address reaches it.
 */
package analysis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;

public class AnalysisService {

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/analysis.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static String answer(String query) throws IOException {
        List<String> rows = Files.readAllLines(Paths.get("stubs/analysis/domains.csv"), StandardCharsets.UTF_8);
        String[] names = rows.get(0).split(",", -1);
        for (String row : rows.subList(1, rows.size())) {
            String[] cells = row.split(",", -1);
            if (!("domain=" + cells[0]).equals(query)) continue;
            StringBuilder stats = new StringBuilder();
            for (int i = 1; i < names.length; i++) {
                if (cells[i].isEmpty()) continue;
                String value = cells[i].matches("-?\\d+") ? cells[i] : JSONObject.quote(cells[i]);
                stats.append(stats.length() == 0 ? "" : ",").append(JSONObject.quote(names[i])).append(':').append(value);
            }
            return "{\"status\":\"success\",\"stats\":{" + stats + "}}";
        }
        return "{\"status\":\"error\"}";
    }
}
