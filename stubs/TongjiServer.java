// Stand-in for the app's PHP statistics server, which can't be had here (see README.md).
// Run: java stubs/TongjiServer.java <port> <rows file>   (port 0 takes a free one)
// The rows file is tab-separated, one row a line: phone id, date (yyyy-MM-dd), number, amount.
// It is read on each request. GET ?action=query&phoneID=&startDate=&endDate= answers this phone's
// rows in that date range as a JSON array of {"number", "amount"}; GET ?action=delete&phoneID=&date=
// removes this phone's rows of that date, rewrites the file and answers how many it removed.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongjiServer {
    public static void main(String[] args) throws IOException {
        Path rowsFile = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> handle(exchange, rowsFile));
        server.start();
        System.out.println("http://localhost:" + server.getAddress().getPort() + "/tongji.php");
    }

    private static synchronized void handle(HttpExchange exchange, Path rowsFile) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        List<String> rows = Files.exists(rowsFile) ? Files.readAllLines(rowsFile) : new ArrayList<>();
        String phoneID = params.getOrDefault("phoneID", "");
        String action = params.getOrDefault("action", "");
        StringBuilder answer = new StringBuilder();
        int status = 200;
        if (action.equals("query")) {
            String from = params.getOrDefault("startDate", "");
            String to = params.getOrDefault("endDate", "");
            answer.append('[');
            for (String row : rows) {
                String[] f = row.split("\t");
                if (f.length == 4 && f[0].equals(phoneID) && f[1].compareTo(from) >= 0 && f[1].compareTo(to) <= 0) {
                    answer.append(answer.length() > 1 ? "," : "")
                            .append("{\"number\":\"").append(json(f[2])).append("\",\"amount\":\"").append(json(f[3])).append("\"}");
                }
            }
            answer.append(']');
        } else if (action.equals("delete")) {
            String date = params.getOrDefault("date", "");
            List<String> kept = new ArrayList<>();
            for (String row : rows) {
                String[] f = row.split("\t");
                if (!(f.length == 4 && f[0].equals(phoneID) && f[1].equals(date))) {
                    kept.add(row);
                }
            }
            Files.write(rowsFile, kept);
            answer.append(rows.size() - kept.size());
        } else {
            status = 400;
            answer.append("unknown action");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 && action.equals("query") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String json(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
