// Stand-in for the running-challenge backend (Constants.SERVICE_URL + REST_URL + SERVICE_*): a small in-memory HTTP server.
package challengeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Serves /rest/bonaqua/{registeruser, challenge, challengeinfo, leaderboard, getcustomuserdata}
 * on 127.0.0.1. Every answer is HTTP 200 with JSON; object answers carry "code" (200 on success,
 * 1003 empty or bad field, 1005 bad date, 1006 unknown access token) and "msg". Unknown paths get
 * HTTP 404, a wrong method HTTP 405.
 */
public class ChallengeServer {

    public static final String PREFIX = "/rest/bonaqua/";
    static final int OK = 200, EMPTY_FIELD = 1003, DATE_FORMAT = 1005, INVALID_TOKEN = 1006;

    /**
     * One joined runner; days maps yyyy-MM-dd to that day's run. The app sends the day's total so
     * far (a share sends it again, raised), so a day's last submission replaces the earlier ones.
     */
    private static class Runner {
        final String fId, token;
        String fName;
        final TreeMap<String, double[]> days = new TreeMap<>(); // {cKal, distance, duration}

        Runner(String fId, String fName, String token) {
            this.fId = fId;
            this.fName = fName;
            this.token = token;
        }

        double total(int i) {
            double sum = 0;
            for (double[] run : days.values()) sum += run[i];
            return sum;
        }
    }

    private final int requestedPort;
    private final Map<String, Runner> runners = new LinkedHashMap<>(); // by f_id, in joining order
    private final Map<String, Runner> byToken = new HashMap<>();
    private HttpServer server;

    public ChallengeServer(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public synchronized int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ChallengeServer s = new ChallengeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
        System.out.println("Challenge server on http://127.0.0.1:" + s.getPort() + PREFIX);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String service = ex.getRequestURI().getPath().substring(PREFIX.length());
            boolean post = "POST".equals(ex.getRequestMethod());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = ex.getRequestHeaders().getFirst("Authorization");
            String answer;
            switch (service) {
                case "registeruser":
                case "challenge":
                case "getcustomuserdata":
                    if (!post) { send(ex, 405, ""); return; }
                    JSONObject in;
                    try {
                        in = new JSONObject(body);
                    } catch (Exception e) {
                        answer = result(EMPTY_FIELD, "Request body is not a JSON object").toString();
                        break;
                    }
                    answer = service.equals("registeruser") ? register(in)
                            : service.equals("challenge") ? challenge(in, token) : userData(in);
                    break;
                case "challengeinfo":
                case "leaderboard":
                    if (!"GET".equals(ex.getRequestMethod())) { send(ex, 405, ""); return; }
                    answer = service.equals("challengeinfo") ? info() : leaderboard();
                    break;
                default:
                    send(ex, 404, result(404, "Unknown service " + service).toString());
                    return;
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "");
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** {f_id, f_name} -> {code, msg, access_token}; joining again keeps the token, renames. */
    private synchronized String register(JSONObject in) throws Exception {
        String fId = in.optString("f_id", "").trim(), fName = in.optString("f_name", "").trim();
        if (fId.isEmpty() || fName.isEmpty()) return result(EMPTY_FIELD, "f_id and f_name are required").toString();
        Runner r = runners.get(fId);
        if (r == null) {
            r = new Runner(fId, fName, UUID.randomUUID().toString());
            runners.put(fId, r);
            byToken.put(r.token, r);
        }
        r.fName = fName;
        return result(OK, "Registered").put("access_token", r.token).toString();
    }

    /** {f_id, cKal, distance, duration (ms), date "yyyy-MM-dd HH:mm:ss"} + Authorization -> {code, msg}. */
    private synchronized String challenge(JSONObject in, String token) throws Exception {
        Runner r = token == null ? null : byToken.get(token.trim());
        String fId = in.optString("f_id", "");
        if (r == null || !r.fId.equals(fId)) return result(INVALID_TOKEN, "Invalid access token").toString();
        String date = in.optString("date", "");
        double cKal, distance, duration;
        try {
            cKal = in.getDouble("cKal");
            distance = in.getDouble("distance");
            duration = in.getDouble("duration");
        } catch (Exception e) {
            return result(EMPTY_FIELD, "cKal, distance and duration are required numbers").toString();
        }
        if (date.isEmpty()) return result(EMPTY_FIELD, "date is required").toString();
        String day;
        try {
            day = LocalDate.parse(date.length() >= 10 ? date.substring(0, 10) : date).toString();
        } catch (Exception e) {
            return result(DATE_FORMAT, "date must be yyyy-MM-dd HH:mm:ss").toString();
        }
        r.days.put(day, new double[]{cKal, distance, duration});
        return result(OK, "Saved").toString();
    }

    /** -> {code, msg, total_count}; total_count (a string) is the number of joined runners. */
    private synchronized String info() throws Exception {
        return result(OK, "OK").put("total_count", String.valueOf(runners.size())).toString();
    }

    /**
     * -> [{f_name, f_id, cKal, duration, distance (string), rank}], rank 1.. by total distance;
     * duration is the total in whole hours (rounded), the unit the leaderboard shows.
     */
    private synchronized String leaderboard() throws Exception {
        List<Runner> list = new ArrayList<>(runners.values());
        list.sort(Comparator.comparingDouble((Runner r) -> r.total(1)).reversed());
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Runner r = list.get(i);
            out.put(new JSONObject().put("f_name", r.fName).put("f_id", r.fId)
                    .put("cKal", Math.round(r.total(0))).put("duration", Math.round(r.total(2) / 3_600_000))
                    .put("distance", String.valueOf(r.total(1))).put("rank", i + 1));
        }
        return out.toString();
    }

    /** {f_id} -> [{challengedate "yyyy-MM-dd", distance}] in date order; unknown runner -> []. */
    private synchronized String userData(JSONObject in) throws Exception {
        JSONArray out = new JSONArray();
        Runner r = runners.get(in.optString("f_id", ""));
        if (r != null) {
            for (Map.Entry<String, double[]> e : r.days.entrySet()) {
                out.put(new JSONObject().put("challengedate", e.getKey()).put("distance", e.getValue()[1]));
            }
        }
        return out.toString();
    }
}
