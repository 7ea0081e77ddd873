/*
 * Serves fixed HTTP replies on a loopback port that the system picks: a JSON ad pointing at a
 * generated banner PNG, a last-modified value (seconds since the epoch at class load unless
 * setLastModified changes it), an information page, and news search results built from NEWS with
 * dates counted back from today. Later calls to start() return the first base URL without starting
 * a second server. pointAppHere() also sets the three system properties the app reads for its
 * domains.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

// Local stand-in for the three outside servers the app calls: the own-ad server (myad
// Constants.AD_DOMAIN), the information server (GetLastModifiedTask, Utils.showInformation) and
// the news search (Utils.makeGoogleUrl, read by TagPerserManager.parseGoogle). It serves from the
// data held here. pointAppHere() starts it and points the app's addresses at it.
public class StubServer {
    // News items: days before today, title.
    private static final Object[][] NEWS = {
        {1, "Tokyo stocks rise on export data"},
        {2, "Heavy rain warning for Tokyo"},
        {4, "Yen weakens against dollar"},
        {5, "New smartphone app tracks weather"},
        {7, "Osaka stocks close lower"},
        {8, "Rain delays baseball opener"},
        {10, "Central bank keeps rates"},
        {13, "Tokyo marathon draws record crowd"},
        {20, "Smartphone sales rise in spring"},
        {45, "Dollar gains after rates decision"},
        {70, "Osaka hosts food festival"},
        {100, "Weather app tops download chart"},
    };
    private static final DateTimeFormatter NEWS_DATE = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);

    private static HttpServer sServer;
    private static String sBaseUrl;
    private static byte[] sBanner;
    private static volatile long sLastModified = System.currentTimeMillis() / 1000;

    public static synchronized String start() throws IOException {
        if (sServer != null) {
            return sBaseUrl;
        }
        sBanner = banner();
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", StubServer::handle);
        sServer.start();
        sBaseUrl = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
        return sBaseUrl;
    }

    public static String pointAppHere() throws IOException {
        String url = start();
        System.setProperty("graph.ad.domain", url);
        System.setProperty("graph.info.domain", url);
        System.setProperty("graph.news.domain", url);
        return url;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setLastModified(long lastModified) {
        sLastModified = lastModified;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/android/ads/get_banner64.php":
                send(ex, "application/json", "{\"url\": \"market://details?id=jp.co.renverel.graph.core\", \"img\": \"banner.png\"}");
                break;
            case "/android/ads/imgs/banner.png":
                send(ex, "image/png", sBanner);
                break;
            case "/android/graph/info_last_modified.php":
                send(ex, "text/plain", String.valueOf(sLastModified));
                break;
            case "/android/graph/info.php":
                send(ex, "text/html; charset=UTF-8", "<html><body><h3>Information</h3><p>Graph has been updated ("
                        + q.get("ln") + ").</p></body></html>");
                break;
            case "/search":
                send(ex, "text/html; charset=UTF-8", search(q));
                break;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
        }
    }

    // Items whose title holds every query word and whose date lies in cd_min..cd_max of tbs.
    private static String search(Map<String, String> q) {
        // The search filters only by the query words and the cd_min/cd_max dates. It ignores every
        // other parameter except hl and has no paging.
        LocalDate min = LocalDate.MIN;
        LocalDate max = LocalDate.MAX;
        for (String part : q.getOrDefault("tbs", "").split(",")) {
            if (part.startsWith("cd_min:")) {
                min = LocalDate.parse(part.substring(7), NEWS_DATE);
            } else if (part.startsWith("cd_max:")) {
                max = LocalDate.parse(part.substring(7), NEWS_DATE);
            }
        }
        String[] words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        LocalDate today = LocalDate.now();
        StringBuilder hits = new StringBuilder();
        int count = 0;
        for (Object[] item : NEWS) {
            LocalDate date = today.minusDays((Integer) item[0]);
            String title = (String) item[1];
            boolean match = !date.isBefore(min) && !date.isAfter(max);
            for (String w : words) {
                match &= title.toLowerCase(Locale.ROOT).contains(w);
            }
            if (match) {
                count++;
                hits.append("<div class=g><h3 class=r><a href=\"https://news.example/").append(date)
                        .append('/').append(item[0]).append("\" onmousedown=\"return rwt(this,event)\">")
                        .append(title).append("</a></h3><span class=f>").append(NEWS_DATE.format(date))
                        .append("</span></div>\n");
            }
        }
        String stats = "ja".equals(q.get("hl")) ? "\u7d04 " + count + " \u4ef6" : "About " + count + " results";
        return "<html><body>\n<div id=resultStats>" + stats + "</div>\n" + hits + "</body></html>\n";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] banner() throws IOException {
        BufferedImage img = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1e88e5));
        g.fillRect(0, 0, 320, 50);
        g.setColor(Color.WHITE);
        g.drawString("Graph - full version", 16, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
