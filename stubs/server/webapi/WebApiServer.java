/*
 * Stand-in for the module's web API server, which can't be had here: a small working replacement
 * that answers each endpoint the module calls by computing it from a JSON data file (see
 * data.json beside this folder), on 127.0.0.1 at the port of src/main/assets/config.properties.
 *
 *   java WebApiServer <data.json>   (README: how to start it)
 */
package webapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class WebApiServer {
    static final int PAGE_SIZE = 20;
    static final String API_SECRET = "YOUR_API_SECRET";
    static final String MUDU_KEY = "YOUR_MUDU_KEY";

    /** One meeting of the data file, keyed there by its meeting number. */
    static final class Meeting {
        boolean webinar;
        List<Comment> comments = new ArrayList<>();
        List<String> audience = new ArrayList<>();
        Push push;
        boolean muduBinding;
        String endTime;
    }

    static final class Comment {
        String user;
        String text;
        String date;
    }

    /** The webinar's push data, answered as it stands. */
    static final class Push {
        int isPushVideoSteam;
        String streamUrl;
        String streamKey;
        String liveUrl;
    }

    private final Map<String, Meeting> meetings;
    private final Gson gson = new Gson();

    private WebApiServer(Map<String, Meeting> meetings) {
        this.meetings = meetings;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]));
        System.out.println("Web API stand-in listening on " + server.getAddress());
    }

    /** Serves the data file at the port that config.properties gives for video_api. */
    public static HttpServer start(Path dataFile) throws IOException {
        Map<String, Meeting> meetings = new Gson().fromJson(Files.readString(dataFile),
                new TypeToken<Map<String, Meeting>>() { }.getType());
        WebApiServer api = new WebApiServer(meetings);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), configuredPort()), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    static int configuredPort() throws IOException {
        Properties config = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/config.properties"))) {
            config.load(in);
        }
        return URI.create(config.getProperty("video_api")).getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String meetingNo = query.containsKey("webinarNo") ? query.get("webinarNo") : query.get("meetingNo");
        // A meeting number missing from the data file gets a fresh empty Meeting, so its endpoints
        // answer zeros, empty lists or status 404 rather than an error.
        Meeting meeting = meetings.getOrDefault(meetingNo, new Meeting());
        Object answer;
        int code = 200;
        if (!tokenValid(path, query, meetingNo)) {
            code = 403;
            answer = Map.of("status", 403, "message", "wrong token");
        } else if (path.equals("/webinar/commentsCount")) {
            answer = Map.of("count", meeting.comments.size(), "iswebinar", meeting.webinar);
        } else if (path.equals("/webinar/comments")) {
            answer = Map.of("data", commentPage(meeting, Integer.parseInt(query.get("page"))));
        } else if (path.equals("/webinar/audience")) {
            answer = meeting.audience;
        } else if (path.equals("/webinar/pushData")) {
            answer = meeting.push == null ? Map.of() : Map.of("webinatData", meeting.push);
        } else if (path.equals("/mudu/binding")) {
            answer = Map.of("status", 100, "isBinding", meeting.muduBinding);
        } else if (path.equals("/conference/remainedTimeBf") || path.equals("/conference/remainedTime")) {
            answer = meeting.endTime == null ? Map.of("status", 404)
                    : Map.of("status", 100, "remaind_time", remainingSeconds(meeting.endTime));
        } else {
            code = 404;
            answer = Map.of("status", 404, "message", "no such endpoint");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Page 1 holds the oldest 20 comments; a page past the end is empty. */
    private static List<Map<String, String>> commentPage(Meeting meeting, int page) {
        List<Map<String, String>> data = new ArrayList<>();
        // Page 3 starts at index 40 and stops before 60 or the list's end; page 0 or below starts
        // at index 0, as page 1 does.
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(from + PAGE_SIZE, meeting.comments.size()); i++) {
            Comment comment = meeting.comments.get(i);
            data.add(Map.of("username", comment.user, "message", comment.text, "dateformart", comment.date));
        }
        return data;
    }

    private static long remainingSeconds(String endTime) {
        // endTime must be an ISO-8601 instant; an end already passed gives 0, and 90.5 seconds
        // left gives 90.
        return Math.max(0, (Instant.parse(endTime).toEpochMilli() - System.currentTimeMillis()) / 1000);
    }

    /** Endpoints that send a token: MD5 of secret|time|meetingNo, lowercase hex. */
    private static boolean tokenValid(String path, Map<String, String> query, String meetingNo) {
        // pushData is tested before the wider /webinar/ prefix so it takes MUDU_KEY; conference
        // endpoints carry no token and pass.
        String secret = path.startsWith("/webinar/pushData") || path.startsWith("/mudu/") ? MUDU_KEY
                : path.startsWith("/webinar/") ? API_SECRET : null;
        if (secret == null) {
            return true;
        }
        // Comment and audience calls send "time"; pushData and mudu calls send "timestamp".
        String time = query.containsKey("timestamp") ? query.get("timestamp") : query.get("time");
        return md5(secret + "|" + time + "|" + meetingNo).equals(query.get("token"));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
