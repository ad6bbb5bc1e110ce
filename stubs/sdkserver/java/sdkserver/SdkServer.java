/*
 * Stand-in for the SDK server (the drive-detection SDK's backend), which can't be had here: a small working
 * replacement that answers the requests of com.gallevo.sdk / app.detection, with its map data (roads and areas
 * with speed limits, stop signs, railways) loaded from stubs/sdkserver/seed.json and what the SDK sends kept in
 * memory, readable through the accessors below. The SDK reaches it when the system property gallevo.sdk.server
 * holds its base URL (SdkHttp.serverUrl puts that scheme, host and port in place of those of every request).
 * The SDK key is never accepted: authenticate answers 401 to every request.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class SdkServer {

    /** One request as it arrived, with the status it was answered with. */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        public int status;

        Received(HttpExchange exchange, byte[] body) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            query = query(exchange.getRequestURI());
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet())
                headers.put(h.getKey().toLowerCase(Locale.US), h.getValue().get(0));
            this.body = body;
        }

        public String header(String name) { return headers.get(name.toLowerCase(Locale.US)); }

        public String text() { return new String(body, StandardCharsets.UTF_8); }

        public JsonElement json() { return JsonParser.parseString(text()); }

        /** The token after "Bearer " in the Authorization header: the SDK key (or user token) the SDK sent. */
        public String token() {
            String auth = header("Authorization");
            return auth == null ? null : auth.replaceFirst("(?i)^bearer\\s+", "");
        }

        @Override public String toString() { return method + " " + path + " -> " + status; }
    }

    /** Earth radius in metres, for the distances between seed points and request points. */
    private static final double EARTH_RADIUS_M = 6371000.0;
    /** Iterations of the stop-sign blob's key derivation, as StopSignsGrid decrypts it. */
    private static final int STOP_SIGN_ITERATIONS = 1000;
    /** A trip start and end this close to one railway count as a transit ride. */
    private static final double RAILWAY_NEAR_M = 300.0;
    /** Trips slower than this on average (m/s, about 25 km/h) are classified as bicycle rides. */
    private static final double BICYCLE_MAX_SPEED_MPS = 7.0;

    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> roads = new ArrayList<>();
    private final List<JsonObject> areas = new ArrayList<>();
    private final List<JsonObject> stopSigns = new ArrayList<>();
    private final List<JsonObject> railways = new ArrayList<>();

    private final List<Received> requests = new ArrayList<>();
    private final List<JsonObject> debugData = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> queues = new LinkedHashMap<>();
    private HttpServer http;
    private String baseUrl;

    public SdkServer(String seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        addAll(roads, seed.getAsJsonArray("roads"));
        addAll(areas, seed.getAsJsonArray("areas"));
        addAll(stopSigns, seed.getAsJsonArray("stop_signs"));
        addAll(railways, seed.getAsJsonArray("railways"));
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        if (from != null) for (JsonElement e : from) to.add(e.getAsJsonObject());
    }

    // ---------------------------------------------------------------------------------------------
    // start and stop

    public synchronized SdkServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    /** The value for the system property gallevo.sdk.server. */
    public String baseUrl() { return baseUrl; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        SdkServer server = new SdkServer(args.length > 0 ? args[0] : "stubs/sdkserver/seed.json")
                .start(Integer.getInteger("sdkserver.port", 8090));
        System.out.println("SDK server stand-in: " + server.baseUrl() + "  (run the SDK with -Dgallevo.sdk.server=" + server.baseUrl() + ")");
    }

    // ---------------------------------------------------------------------------------------------
    // what tests read

    public synchronized List<Received> requests() { return new ArrayList<>(requests); }

    /** The requests whose path ends with the given text, e.g. "/v1/authenticate" or "/v1/stop_signs". */
    public synchronized List<Received> requests(String pathEnd) {
        List<Received> list = new ArrayList<>();
        for (Received r : requests) if (r.path.endsWith(pathEnd)) list.add(r);
        return list;
    }

    /** Debug-data entries ({type, key, value}) received on debug_data, other than SDK logs. */
    public synchronized List<JsonObject> debugData() { return new ArrayList<>(debugData); }

    /** SDK log uploads ({"type":"SdkLog", key: header, value: lines}) received on debug_data. */
    public synchronized List<JsonObject> logs() { return new ArrayList<>(logs); }

    /** Files received on upload_file, keyed "user/file" (both URL-decoded). */
    public synchronized Map<String, byte[]> files() { return new LinkedHashMap<>(files); }

    public synchronized byte[] file(String user, String name) { return files.get(user + "/" + name); }

    /** Messages received on SQS-style queue URLs (/account/queue), by queue name. */
    public synchronized List<JsonObject> queueMessages(String queue) {
        List<JsonObject> list = queues.get(queue);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    /** A reply: its status and body (null for none). */
    private static final class Reply {
        final int status;
        final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Received request = null;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            request = new Received(exchange, body);
            synchronized (this) {
                requests.add(request);
                reply = route(request);
                request.status = reply.status;
            }
        } catch (Exception e) {
            reply = json(500, error(String.valueOf(e)));
            if (request != null) request.status = 500;
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(reply.body); }
    }

    private Reply route(Received r) throws Exception {
        String path = r.path.replaceAll("^/+|/+$", "");
        String[] parts = path.split("/");
        // The key check of setup, the kill switch and the config refresher.
        if (path.endsWith("authenticate") || path.endsWith("config")) return refuseKey(r);
        if (r.method.equals("POST") && path.equals("v1/debug_data")) return debugData(r);
        if (r.method.equals("POST") && parts.length == 4 && path.startsWith("v1/upload_file/"))
            return uploadFile(URLDecoder.decode(parts[2], "UTF-8"), URLDecoder.decode(parts[3], "UTF-8"), r);
        if (r.method.equals("POST") && path.equals("v2/posted_speed_limit")) return speedLimits(r);
        if (r.method.equals("GET") && path.equals("v1/stop_signs")) return stopSigns(r);
        if (r.method.equals("GET") && path.equals("v4/transit_detection")) return transitGrid(r);
        if (r.method.equals("POST") && path.equals("sdk/v1/dvp_classify")) return dvpClassify(r);
        // An SQS queue URL: https://sqs.<region>.amazonaws.com/<account>/<queue>
        if (r.method.equals("POST") && parts.length == 2 && parts[0].matches("\\d+")) return queueMessage(parts[1], r);
        return json(404, error("Not found: " + r.method + " " + r.path));
    }

    /** The SDK key is never accepted here. */
    private Reply refuseKey(Received r) {
        JsonObject reply = error("Invalid SDK key");
        reply.addProperty("sdk_key", r.token() == null ? "" : r.token());
        reply.addProperty("package", r.header("X-Package-Name") == null ? "" : r.header("X-Package-Name"));
        return json(401, reply);
    }

    /** Debug data (a JSON array of {type, key, value}) or one SDK log upload (a JSON object of type SdkLog). */
    private Reply debugData(Received r) {
        JsonElement body;
        try {
            body = r.json();
        } catch (RuntimeException e) {
            return json(400, error("Body is not JSON"));
        }
        JsonArray entries = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (body.isJsonObject()) entries.add(body);
        if (entries.size() == 0) return json(400, error("No entries"));
        int accepted = 0;
        for (JsonElement e : entries) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("type")) continue;
            JsonObject entry = e.getAsJsonObject();
            (entry.get("type").getAsString().equals("SdkLog") ? logs : debugData).add(entry);
            accepted++;
        }
        if (accepted == 0) return json(400, error("No entry has a type"));
        JsonObject reply = new JsonObject();
        reply.addProperty("accepted", accepted);
        reply.addProperty("encoding_format", r.query.get("encoding_format"));
        return json(200, reply);
    }

    private Reply uploadFile(String user, String name, Received r) {
        if (r.body.length == 0) return json(400, error("Empty file"));
        files.put(user + "/" + name, r.body);
        JsonObject reply = new JsonObject();
        reply.addProperty("user", user);
        reply.addProperty("file", name);
        reply.addProperty("bytes", r.body.length);
        return json(200, reply);
    }

    /** Answers as SQS's SendMessage does: the message id and the MD5 of the body. */
    private Reply queueMessage(String queue, Received r) throws NoSuchAlgorithmException {
        JsonObject message;
        try {
            message = r.json().getAsJsonObject();
        } catch (RuntimeException e) {
            return json(400, error("Body is not a JSON object"));
        }
        queues.computeIfAbsent(queue, q -> new ArrayList<>()).add(message);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(r.body)) md5.append(String.format("%02x", b));
        JsonObject reply = new JsonObject();
        reply.addProperty("MessageId", UUID.nameUUIDFromBytes((queue + "/" + queues.get(queue).size()).getBytes(StandardCharsets.UTF_8)).toString());
        reply.addProperty("MD5OfMessageBody", md5.toString());
        return json(200, reply);
    }

    // ---------------------------------------------------------------------------------------------
    // posted speed limits

    /**
     * Each query point gets the limit of the nearest seed road whose width covers it, else of the smallest seed
     * area holding it. The reply lists the points a limit applies to; 204 when it applies to none.
     */
    private Reply speedLimits(Received r) {
        JsonArray points;
        try {
            points = r.json().getAsJsonObject().getAsJsonArray("speed_limit_query_points");
        } catch (RuntimeException e) {
            return json(400, error("Body is not a JSON object"));
        }
        if (points == null) return json(400, error("No speed_limit_query_points"));
        JsonArray limits = new JsonArray();
        for (JsonElement e : points) {
            JsonObject point = e.getAsJsonObject();
            double lat = point.get("latitude").getAsDouble();
            double lon = point.get("longitude").getAsDouble();
            JsonObject source = null;
            double best = Double.MAX_VALUE;
            for (JsonObject road : roads) {
                double d = distanceToPolyline(lat, lon, road.getAsJsonArray("points"));
                if (d <= road.get("width_m").getAsDouble() / 2 && d < best) {
                    best = d;
                    source = road;
                }
            }
            if (source == null) {
                double smallest = Double.MAX_VALUE;
                for (JsonObject area : areas) {
                    double south = area.get("south").getAsDouble(), north = area.get("north").getAsDouble();
                    double west = area.get("west").getAsDouble(), east = area.get("east").getAsDouble();
                    double size = (north - south) * (east - west);
                    if (lat >= south && lat <= north && lon >= west && lon <= east && size < smallest) {
                        smallest = size;
                        source = area;
                    }
                }
            }
            if (source == null) continue;
            double kph = source.get("speed_limit_kph").getAsDouble();
            JsonObject limit = new JsonObject();
            limit.add("speed_limit_begin_timestamp", point.get("speed_limit_begin_timestamp"));
            limit.addProperty("latitude", lat);
            limit.addProperty("longitude", lon);
            limit.addProperty("speed_limit_kph", kph);
            limit.addProperty("speed_limit_mps", kph / 3.6);
            limit.addProperty("speed_limit_mph", kph / 1.609344);
            if (point.has("raw_speed")) limit.addProperty("over_limit", point.get("raw_speed").getAsDouble() > kph / 3.6);
            limit.addProperty("source", source.get("name").getAsString());
            limits.add(limit);
        }
        if (limits.size() == 0) return new Reply(204, null);
        JsonObject reply = new JsonObject();
        reply.add("driver_id", r.json().getAsJsonObject().get("driver_id"));
        reply.add("timestamp", r.json().getAsJsonObject().get("timestamp"));
        reply.add("speed_limits", limits);
        return json(200, reply);
    }

    // ---------------------------------------------------------------------------------------------
    // stop signs

    /**
     * The stop signs of the whole-degree grid cell holding pt=lon,lat (the cell StopSignsGrid caches the answer
     * under), as the JSON array text [{id, latitude, longitude, heading}, ...], encrypted with JNCryptor for the
     * driver named in X-Request-Token (the password StopSignsGrid decrypts with) and sent as {"data": base64}.
     */
    private Reply stopSigns(Received r) throws CryptorException {
        String driverId = r.header("X-Request-Token");
        String pt = r.query.get("pt");
        if (driverId == null || driverId.isEmpty()) return json(400, error("No X-Request-Token"));
        if (pt == null || !pt.matches("-?[0-9.]+,-?[0-9.]+")) return json(400, error("pt must be lon,lat"));
        double lon = Double.parseDouble(pt.split(",")[0]);
        double lat = Double.parseDouble(pt.split(",")[1]);
        JsonArray signs = new JsonArray();
        for (JsonObject sign : stopSigns)
            if (Math.floor(sign.get("latitude").getAsDouble()) == Math.floor(lat)
                    && Math.floor(sign.get("longitude").getAsDouble()) == Math.floor(lon)) signs.add(sign);
        byte[] encrypted = new AES256JNCryptor(STOP_SIGN_ITERATIONS)
                .encryptData(gson.toJson(signs).getBytes(StandardCharsets.UTF_8), driverId.toCharArray());
        JsonObject reply = new JsonObject();
        reply.addProperty("data", Base64.getEncoder().encodeToString(encrypted));
        return json(200, reply);
    }

    // ---------------------------------------------------------------------------------------------
    // transit (GIS) grid

    /**
     * The railways crossing bbox=west,south,east,north: each run of segments with an end inside the box, its
     * nodes as x/y metres east/north of the box's south-west corner (response_type=cartesian) or as
     * latitude/longitude otherwise.
     */
    private Reply transitGrid(Received r) {
        String bbox = r.query.get("bbox");
        if (bbox == null || !bbox.matches("-?[0-9.]+(,-?[0-9.]+){3}")) return json(400, error("bbox must be west,south,east,north"));
        String[] b = bbox.split(",");
        double west = Double.parseDouble(b[0]), south = Double.parseDouble(b[1]);
        double east = Double.parseDouble(b[2]), north = Double.parseDouble(b[3]);
        String nodeType = r.query.get("node_type");
        boolean cartesian = "cartesian".equals(r.query.get("response_type"));
        JsonArray ways = new JsonArray();
        if ("railway".equals(nodeType)) {
            for (JsonObject railway : railways) {
                JsonArray points = railway.getAsJsonArray("points");
                JsonArray run = new JsonArray();
                for (int i = 0; i + 1 < points.size(); i++) {
                    double[] a = latLon(points.get(i)), c = latLon(points.get(i + 1));
                    boolean inside = inBox(a, south, west, north, east) || inBox(c, south, west, north, east);
                    if (inside) {
                        if (run.size() == 0) run.add(node(a, south, west, cartesian));
                        run.add(node(c, south, west, cartesian));
                    }
                    if ((!inside || i + 2 == points.size()) && run.size() > 0) {
                        JsonObject way = new JsonObject();
                        way.add("id", railway.get("id"));
                        way.add("name", railway.get("name"));
                        way.add("nodes", run);
                        ways.add(way);
                        run = new JsonArray();
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("node_type", nodeType);
        reply.addProperty("response_type", cartesian ? "cartesian" : "geographic");
        JsonObject origin = new JsonObject();
        origin.addProperty("latitude", south);
        origin.addProperty("longitude", west);
        reply.add("origin", origin);
        reply.addProperty("width_m", eastMeters(east, west, south));
        reply.addProperty("height_m", (north - south) * Math.PI / 180 * EARTH_RADIUS_M);
        reply.add("ways", ways);
        return json(200, reply);
    }

    private static boolean inBox(double[] p, double south, double west, double north, double east) {
        return p[0] >= south && p[0] <= north && p[1] >= west && p[1] <= east;
    }

    private static JsonObject node(double[] p, double south, double west, boolean cartesian) {
        JsonObject node = new JsonObject();
        if (cartesian) {
            node.addProperty("x", eastMeters(p[1], west, p[0]));
            node.addProperty("y", (p[0] - south) * Math.PI / 180 * EARTH_RADIUS_M);
        } else {
            node.addProperty("latitude", p[0]);
            node.addProperty("longitude", p[1]);
        }
        return node;
    }

    private static double eastMeters(double lon, double lonFrom, double atLat) {
        return (lon - lonFrom) * Math.PI / 180 * EARTH_RADIUS_M * Math.cos(Math.toRadians(atLat));
    }

    // ---------------------------------------------------------------------------------------------
    // driver-vs-passenger classification

    /**
     * Classifies a trip by a plain rule on what the request holds: a transit ride (3) when its start and end both
     * lie near the same seed railway; else a bicycle ride (2) when its average speed is under 7 m/s; else a drive
     * (1). The average speed is the feature avg_speed_mps when the features give it, else the straight distance
     * from start to end over the trip's duration.
     */
    private Reply dvpClassify(Received r) {
        JsonObject body;
        try {
            body = r.json().getAsJsonObject();
        } catch (RuntimeException e) {
            return json(400, error("Body is not a JSON object"));
        }
        for (String key : new String[]{"timestamp", "timestamp_end", "start_location", "end_location"})
            if (!body.has(key)) return json(400, error("No " + key));
        JsonObject start = body.getAsJsonObject("start_location"), end = body.getAsJsonObject("end_location");
        if (!start.has("latitude") || !end.has("latitude")) return json(400, error("Empty location"));
        double[] from = {start.get("latitude").getAsDouble(), start.get("longitude").getAsDouble()};
        double[] to = {end.get("latitude").getAsDouble(), end.get("longitude").getAsDouble()};
        double seconds = (body.get("timestamp_end").getAsLong() - body.get("timestamp").getAsLong()) / 1000.0;
        if (seconds <= 0) return json(400, error("timestamp_end is not after timestamp"));
        JsonObject features = body.has("dvp_features") && body.get("dvp_features").isJsonObject()
                ? body.getAsJsonObject("dvp_features") : new JsonObject();
        double speed = features.has("avg_speed_mps") && features.get("avg_speed_mps").isJsonPrimitive()
                && features.get("avg_speed_mps").getAsJsonPrimitive().isNumber()
                ? features.get("avg_speed_mps").getAsDouble() : haversine(from, to) / seconds;
        String railway = null;
        for (JsonObject rail : railways)
            if (distanceToPolyline(from[0], from[1], rail.getAsJsonArray("points")) <= RAILWAY_NEAR_M
                    && distanceToPolyline(to[0], to[1], rail.getAsJsonArray("points")) <= RAILWAY_NEAR_M)
                railway = rail.get("id").getAsString();
        int classification = railway != null ? 3 : speed < BICYCLE_MAX_SPEED_MPS ? 2 : 1;
        JsonObject reply = new JsonObject();
        reply.addProperty("dvp_classification", classification);
        reply.addProperty("model_id", "sdkserver-rule-" + (body.has("dvp_version") ? body.get("dvp_version").getAsString() : "0"));
        reply.addProperty("average_speed_mps", speed);
        if (railway != null) reply.addProperty("railway", railway);
        return json(200, reply);
    }

    // ---------------------------------------------------------------------------------------------
    // geometry: metres on a local flat projection, enough at city scale

    private static double[] latLon(JsonElement point) {
        JsonArray p = point.getAsJsonArray();
        return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Distance in metres from a point to the nearest segment of a polyline of [lat, lon] points. */
    private static double distanceToPolyline(double lat, double lon, JsonArray points) {
        double best = Double.MAX_VALUE;
        double k = Math.PI / 180 * EARTH_RADIUS_M, cos = Math.cos(Math.toRadians(lat));
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = latLon(points.get(i)), b = latLon(points.get(i + 1));
            double ax = (a[1] - lon) * k * cos, ay = (a[0] - lat) * k;
            double bx = (b[1] - lon) * k * cos, by = (b[0] - lat) * k;
            double dx = bx - ax, dy = by - ay;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
        }
        return best;
    }

    // ---------------------------------------------------------------------------------------------
    // plumbing

    private JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply;
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null)
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return query;
    }
}
