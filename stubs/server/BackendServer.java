// Replacement for the app's backend: login/OTP, point balance, video lists, placeholder files and
// the Paytm checksum/reply routes. JDK only; state in memory. The one-time code goes out by SMS,
// never in the reply: the SMS gateway's stand-in appends "number<TAB>code" to the outbox file.
// Run: java stubs/server/BackendServer.java <port> <dataFile> <smsOutboxFile>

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class BackendServer {

    static final String MERCHANT_ID = "LOCALMID0001";
    static final String MERCHANT_KEY = "local-merchant-key";

    record Row(String section, String name, String id, String file) {
    }

    static final List<Row> rows = new ArrayList<>();
    static final Map<String, byte[]> videos = new HashMap<>();
    static final Map<String, String> otps = new HashMap<>();
    static final Map<String, Long> balances = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static byte[] thumb;
    static Path smsOutbox;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            rows.add(new Row(f[0], f[1], f[2], f[3]));
            videos.put(f[3], placeholderVideo(f[3]));
        }
        thumb = solidJpeg();
        smsOutbox = Path.of(args[2]);

        // The default executor handles one exchange at a time, so the plain maps need no locking.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("BackendServer listening on " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            String reply = switch (path) {
                case "/api/login" -> login(form);
                case "/api/verify_otp" -> verifyOtp(form);
                case "/api/point" -> point(form);
                case "/api/videos/full_screen" -> videoList(base, "full", null);
                case "/api/videos/category" -> videoList(base, "category", "category");
                case "/api/videos/language" -> videoList(base, "language", "language");
                case "/api/paytm/checksum" -> checksum(form);
                case "/api/paytm/reply" -> paytmReply(form);
                default -> null;
            };
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", obj("success", "0", "msg", "Not found").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", obj("success", "0", "msg", "Server error").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static String login(Map<String, String> form) throws IOException {
        String number = form.getOrDefault("number", "");
        String email = form.getOrDefault("email", "");
        if (!number.matches("\\d{10}")) {
            return obj("success", "0", "msg", "Enter a valid 10 digit mobile number");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return obj("success", "0", "msg", "Enter a valid email");
        }
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(number, otp);
        Files.writeString(smsOutbox, number + "\t" + otp + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return obj("success", "1",
                "native", "native_placement", "Interstitial", "interstitial_placement", "Native Banner", "native_banner_placement");
    }

    static String verifyOtp(Map<String, String> form) {
        String number = form.getOrDefault("number", "");
        String otp = form.get("otp");
        if (otp == null || !otp.equals(otps.get(number))) {
            return obj("success", "0", "msg", "Invalid OTP");
        }
        otps.remove(number);
        return obj("success", "1", "number", number, "email", form.getOrDefault("email", ""),
                "point", String.valueOf(balances.getOrDefault(number, 0L)), "MID", MERCHANT_ID);
    }

    static String point(Map<String, String> form) {
        String number = form.get("number");
        String point = form.get("point");
        if (number == null || point == null || !point.matches("\\d{1,9}")) {
            return obj("success", "0", "msg", "number and a numeric point are required");
        }
        balances.put(number, Long.parseLong(point));
        return obj("success", "1", "point", String.valueOf(balances.get(number)));
    }

    static String videoList(String base, String section, String nameKey) {
        List<String> items = new ArrayList<>();
        for (Row row : rows) {
            if (!row.section().equals(section)) {
                continue;
            }
            List<String> kv = new ArrayList<>(List.of("id", row.id(),
                    "videourl", base + "files/" + row.file() + ".mp4",
                    "thumburl", base + "files/" + row.file() + ".jpg",
                    "videosize", String.valueOf(videos.get(row.file()).length)));
            if (nameKey != null) {
                kv.add(nameKey);
                kv.add(row.name());
            }
            items.add(obj(kv.toArray(new String[0])));
        }
        return "{\"success\":\"1\",\"data\":[" + String.join(",", items) + "]}";
    }

    static String checksum(Map<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
        }
        sb.append(MERCHANT_KEY);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return obj("CHECKSUMHASH", HexFormat.of().formatHex(hash), "ORDER_ID", form.getOrDefault("ORDER_ID", ""), "payt_STATUS", "1");
    }

    static String paytmReply(Map<String, String> form) {
        String number = form.getOrDefault("MOBILE_NO", "");
        long balance = balances.getOrDefault(number, 0L);
        if (!"TXN_SUCCESS".equals(form.get("STATUS"))) {
            return obj("success", "0", "msg", "Transaction not successful", "point", String.valueOf(balance));
        }
        String point = form.getOrDefault("point", "");
        if (!point.matches("\\d{1,9}")) {
            return obj("success", "0", "msg", "A numeric point is required", "point", String.valueOf(balance));
        }
        long redeemed = Long.parseLong(point);
        if (redeemed > balance) {
            return obj("success", "0", "msg", "Insufficient points", "point", String.valueOf(balance));
        }
        balances.put(number, balance - redeemed);
        return obj("success", "1", "point", String.valueOf(balance - redeemed));
    }

    static void serveFile(HttpExchange ex, String name) throws IOException {
        int dot = name.lastIndexOf('.');
        String stem = dot < 0 ? "" : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        if (videos.containsKey(stem) && ext.equals(".mp4")) {
            send(ex, 200, "video/mp4", videos.get(stem));
        } else if (videos.containsKey(stem) && ext.equals(".jpg")) {
            send(ex, 200, "image/jpeg", thumb);
        } else {
            send(ex, 404, "application/json; charset=utf-8", obj("success", "0", "msg", "Not found").getBytes(StandardCharsets.UTF_8));
        }
    }

    // Not a playable video: a few KB of text derived from the file name.
    static byte[] placeholderVideo(String file) {
        String line = "placeholder video " + file + "\n";
        return line.repeat(4096 / line.length() + 1).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] solidJpeg() throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F51B5));
        g.fillRect(0, 0, 90, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Builds a flat JSON object from key/value pairs, all values as strings.
    static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }
}
