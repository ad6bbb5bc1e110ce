/*
 * Stand-in for the driver backend, which can't be had here: a small working replacement that serves the REST
 * calls of app/api/ApiService and the driver websocket of driver/socket/DriverSocketClient, with its state in
 * memory, loaded from stubs/backend/seed.json. Run it with the README's command; the app's tests start it
 * in-process and point ApiUrls.BASE_URL and ApiUrls.SOCKET_URL at it.
 */
package driverbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverBackend {

    /** A driver of the seed, with what the calls change. */
    public static class Driver {
        public JsonObject data;
        public String token;
        public boolean onDuty;
        public String offered;
        /** When the pending offer was sent, on the backend's clock. */
        public long offeredAt;
        public double latitude, longitude;
        public final Set<String> rejected = new HashSet<>();
        public final List<String> acknowledged = new ArrayList<>();
        public WebSocket socket;

        public int id() { return data.get("DriverID").getAsInt(); }
    }

    private final Gson gson = new Gson();
    private final Map<Integer, Driver> drivers = new HashMap<>();
    private final Map<String, JsonObject> jobs = new java.util.LinkedHashMap<>();
    private final JsonArray places;
    private final JsonArray chargeItems;
    private final JsonArray driverOptions;
    private final JsonObject company;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private HttpServer http;
    private WebSocketServer socketServer;
    private String baseUrl;
    /** The backend's time in ms; the app counts an offer down for 30 s and the backend expires it on this clock. */
    public java.util.function.LongSupplier clock = System::currentTimeMillis;
    private static final long OFFER_MILLIS = 30_000;
    private java.util.concurrent.ScheduledExecutorService expiry;
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    public DriverBackend(String seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            Driver d = new Driver();
            d.data = e.getAsJsonObject();
            drivers.put(d.id(), d);
        }
        places = seed.getAsJsonArray("places");
        chargeItems = seed.getAsJsonArray("chargeItems");
        driverOptions = seed.getAsJsonArray("driverOptions");
        company = seed.getAsJsonObject("company");
        for (JsonElement e : seed.getAsJsonArray("jobs")) {
            JsonObject job = jobModel(e.getAsJsonObject());
            jobs.put(job.get("confirmation_number").getAsString(), job);
        }
    }

    /** Expands a seed job into the JobModel JSON the app reads: the pickup first, the drop-off last. */
    private JsonObject jobModel(JsonObject seed) {
        JsonObject job = seed.deepCopy();
        String conf = job.get("confirmation_number").getAsString();
        JsonArray stops = new JsonArray();
        for (JsonElement address : seed.getAsJsonArray("stops")) stops.add(stop(conf, stops.size() + 1, place(address.getAsString())));
        job.add("stops", stops);
        job.add("pickup", stops.get(0).getAsJsonObject().get("Address").deepCopy());
        for (String key : new String[]{"affiliate_number", "confirmation_to_show", "company_id", "account_id"})
            job.addProperty(key, key.equals("confirmation_to_show") ? conf : "1");
        job.add("account_name", company.get("name"));
        job.addProperty("dispatch_time", job.get("pickup_time").getAsString());
        job.addProperty("pickup_telephone", job.getAsJsonObject("customer").get("phone").getAsString());
        for (String key : new String[]{"total", "ccid", "paymenttype_id", "vehicletype", "vehicleclass", "vehicledescription", "serviceType", "packages", "driver_ack"})
            job.addProperty(key, "");
        job.add("driver_options", driverOptions.deepCopy());
        job.add("ride_options", new JsonArray());
        JsonArray charges = chargeItems.deepCopy();
        job.add("charges", charges);
        return job;
    }

    private JsonObject place(String address) {
        for (JsonElement p : places)
            if (p.getAsJsonObject().get("address").getAsString().equals(address)) return p.getAsJsonObject().deepCopy();
        JsonObject open = new JsonObject();
        open.addProperty("address", address);
        open.addProperty("latitude", 0.0);
        open.addProperty("longitude", 0.0);
        return open;
    }

    private JsonObject stop(String conf, int order, JsonObject address) {
        JsonObject stop = new JsonObject();
        stop.addProperty("ID", conf + "-" + UUID.randomUUID().toString().substring(0, 8));
        stop.add("Address", address);
        stop.addProperty("AreaTypeID", "1");
        stop.addProperty("WaitTime", "0");
        stop.addProperty("WaitTimeStart", "");
        stop.addProperty("WaitTimeEnd", "");
        stop.addProperty("StopOrder", order);
        stop.addProperty("DistanceThreshold", 200.0);
        stop.addProperty("ConfirmationNumber", conf);
        stop.addProperty("Version", "1");
        stop.addProperty("Active", true);
        stop.addProperty("Comment", "");
        return stop;
    }

    // ---------------------------------------------------------------------------------------------
    // start and stop

    public synchronized DriverBackend start(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        socketServer = new Sockets(new InetSocketAddress("127.0.0.1", socketPort));
        socketServer.setReuseAddr(true);
        socketServer.start();
        expiry = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "offer expiry");
            t.setDaemon(true);
            return t;
        });
        expiry.scheduleWithFixedDelay(this::expireOffers, 100, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return this;
    }

    public String baseUrl() { return baseUrl; }

    /** How many REST requests arrived. */
    public int requestCount() { return requests.get(); }

    /** The websocket address the app appends its token to. */
    public String socketUrl() throws InterruptedException {
        while (socketServer.getPort() <= 0) Thread.sleep(10);  // 0, then -1, until the server thread has bound it
        return "ws://127.0.0.1:" + socketServer.getPort() + "/driverServiceSecure?id=";
    }

    public void stop() throws InterruptedException {
        expiry.shutdownNow();
        http.stop(0);
        socketServer.stop(1000);
    }

    public static void main(String[] args) throws Exception {
        DriverBackend backend = new DriverBackend(args.length > 0 ? args[0] : "stubs/backend/seed.json")
                .start(Integer.getInteger("backend.http.port", 8080), Integer.getInteger("backend.socket.port", 8081));
        System.out.println("driver backend: " + backend.baseUrl() + "  websocket: " + backend.socketUrl());
    }

    // ---------------------------------------------------------------------------------------------
    // what tests and the console ask of the dispatcher

    public synchronized JsonObject job(String conf) { return jobs.get(conf); }

    public synchronized Driver driver(String username) {
        for (Driver d : drivers.values()) if (d.data.get("username").getAsString().equals(username)) return d;
        return null;
    }

    /** How many websockets of the driver are open. */
    public synchronized long openSockets(String username) {
        Driver d = driver(username);
        return socketServer.getConnections().stream().filter(c -> c.isOpen() && c.getAttachment() == d).count();
    }

    /** The dispatcher offers each connected driver on duty with no offer pending the next open job. */
    public synchronized void dispatch() {
        for (Driver d : drivers.values()) offerNext(d);
    }

    /** Pushes a notification text to a driver who is connected. */
    public synchronized void notifyDriver(String username, String text) {
        push(driver(username), "notification", gson.toJsonTree(text));
    }

    // ---------------------------------------------------------------------------------------------
    // REST

    private static final Pattern PATH = Pattern.compile("/+(.*?)/*");

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            String method = exchange.getRequestMethod();
            Matcher m = PATH.matcher(exchange.getRequestURI().getRawPath());
            m.matches();
            String[] path = m.group(1).split("/");
            Map<String, String> query = query(exchange.getRequestURI());
            JsonElement reply;
            synchronized (this) {
                reply = route(exchange, method, path, query);
            }
            if (reply == null) send(exchange, 404, error("Not found: " + method + " " + exchange.getRequestURI()));
            else send(exchange, reply.isJsonObject() && reply.getAsJsonObject().has("status_code")
                    ? reply.getAsJsonObject().remove("status_code").getAsInt() : 200, reply);
        } catch (Exception e) {
            send(exchange, 500, error(String.valueOf(e.getMessage())));
        }
    }

    private JsonElement route(HttpExchange exchange, String method, String[] path, Map<String, String> query) throws Exception {
        String joined = method + " " + String.join("/", path).toLowerCase();
        if (joined.equals("POST authenticate")) return authenticate(body(exchange));
        if (method.equals("GET") && path[0].equals("images")) return serveImage(exchange, path[1]);
        Driver driver = byToken(exchange, query);
        // every other call carries the session token of the driver logged in
        if (driver == null) return unauthorized();
        if (joined.equals("GET driver/config")) return config(driver);
        if (joined.equals("GET driver/revgeo"))
            return reverseGeocode(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")));
        if (joined.equals("PUT driver/profile")) {
            driver.data.addProperty("Email", body(exchange).get("Email").getAsString());
            return envelope(true, "Profile updated", gson.toJsonTree(driver.data.get("Email").getAsString()));
        }
        if (joined.matches("(GET|POST) v2/driver/[^/]+/image")) {
            Driver owner = drivers.get(Integer.parseInt(path[2]));
            if (owner == null) return error("No driver " + path[2]);
            if (method.equals("POST")) owner.data.addProperty("image", store("driver-" + path[2], exchange));
            // a driver with no picture uploaded gets the address it will have (served once uploaded)
            return envelope(true, "", owner.data.has("image") ? owner.data.get("image") : gson.toJsonTree(baseUrl + "images/driver-" + path[2]));
        }
        if (joined.matches("POST v2/reservations/[^/]+/(driversignature|signature)")) {
            JsonObject job = jobs.get(path[2]);
            if (job == null) return error("No job " + path[2]);
            String url = store(path[3] + "-" + path[2], exchange);
            job.addProperty(path[3], url);
            return envelope(true, "Signature stored", gson.toJsonTree(url));
        }
        if (path.length < 3) return null;
        JsonObject job = jobs.get(path[path[0].equals("v2") ? 3 : 2]);
        if (job == null) return error("No job " + String.join("/", path));
        String action = (method + " " + (path[0].equals("v2") ? "v2/driver/" + path[2] : "driver/" + path[1])).toLowerCase()
                .replaceFirst("^[a-z]+", method);
        switch (action) {
            case "POST driver/bailout": return finish(job, "BailOut", "Bailed out");
            case "DELETE driver/reservation": return finish(job, "Canceled", "Job canceled");
            case "PUT driver/stop": return updateStop(job, body(exchange));
            case "POST driver/stop": return createStop(job, body(exchange));
            case "DELETE driver/stop": return deleteStop(job, path[3]);
            case "POST driver/setdestination": return setDestination(job, body(exchange));
            case "POST driver/geojson": return breadcrumbs(job, body(exchange));
            case "GET v2/driver/charges": return charges(job);
            case "POST driver/charges": return submitCharges(job, body(exchange));
            default: return null;
        }
    }

    private JsonElement authenticate(JsonObject login) {
        for (Driver d : drivers.values()) {
            if (d.data.get("username").getAsString().equals(login.get("username").getAsString())
                    && d.data.get("password").getAsString().equals(login.get("password").getAsString())) {
                d.token = UUID.randomUUID().toString().replace("-", "");
                // a new session is on duty, as the app shows after login, until the app says otherwise
                d.onDuty = true;
                JsonObject reply = new JsonObject();
                reply.addProperty("access_token", d.token);
                reply.addProperty("token_type", "bearer");
                reply.addProperty("expires", 86400);
                return reply;
            }
        }
        JsonObject reply = error("The user name or password is incorrect.");
        reply.addProperty("status_code", 400);
        return reply;
    }

    /** The driver whose session token the call carries; each token it sends (Authorization, access_token) must be that one. */
    private Driver byToken(HttpExchange exchange, Map<String, String> query) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Driver found = null;
        for (String token : new String[]{header == null ? null : header.replaceFirst("(?i)^bearer\\s+", ""), query.get("access_token")}) {
            if (token == null) continue;
            Driver owner = null;
            for (Driver d : drivers.values()) if (token.equals(d.token)) owner = d;
            if (owner == null || found != null && found != owner) return null;
            found = owner;
        }
        return found;
    }

    private JsonObject config(Driver d) {
        JsonObject data = d.data.deepCopy();
        data.remove("username");
        data.remove("password");
        data.remove("image");
        data.addProperty("DeviceID", "");
        data.add("EnRouteThreshold", company.get("EnRouteThreshold"));
        data.add("OffAccounts", new JsonArray());
        data.add("OffCustomers", new JsonArray());
        data.add("PaymentTypes", new JsonArray());
        JsonObject reply = envelope(true, "", data);
        reply.add("AppID", company.get("AppID"));
        return reply;
    }

    private JsonObject reverseGeocode(double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double d = Math.hypot(p.get("latitude").getAsDouble() - lat, p.get("longitude").getAsDouble() - lng);
            if (d < bestDistance) { bestDistance = d; best = p; }
        }
        JsonArray results = new JsonArray();
        if (best != null) {
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", best.get("address").getAsString());
            JsonObject location = new JsonObject();
            location.addProperty("lat", best.get("latitude").getAsDouble());
            location.addProperty("lng", best.get("longitude").getAsDouble());
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            result.add("geometry", geometry);
            result.addProperty("place_id", "place-" + best.get("address").getAsString().hashCode());
            JsonArray types = new JsonArray();
            types.add("street_address");
            result.add("types", types);
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return reply;
    }

    private JsonObject findStop(JsonObject job, String id) {
        for (JsonElement s : job.getAsJsonArray("stops"))
            if (s.getAsJsonObject().get("ID").getAsString().equals(id)) return s.getAsJsonObject();
        return null;
    }

    /** Starts a stop's wait (WaitTimeStart) or ends it (WaitTimeEnd): the body tells which. */
    private JsonObject updateStop(JsonObject job, JsonObject body) {
        JsonObject stop = findStop(job, body.get("StopID").getAsString());
        if (stop == null) return error("No stop " + body.get("StopID").getAsString());
        for (String key : new String[]{"WaitTimeStart", "WaitTimeEnd"})
            if (body.has(key)) stop.add(key, body.get(key));
        return envelope(true, "Stop updated", null);
    }

    /** A new stop goes right after the stop whose order the app names; the stops after it move down. */
    private JsonObject createStop(JsonObject job, JsonObject body) {
        JsonObject address = body.getAsJsonObject("Address");
        JsonObject place = new JsonObject();
        place.add("address", address.get("FormattedAddress"));
        place.add("latitude", address.get("Latitude"));
        place.add("longitude", address.get("Longitude"));
        int after = body.get("StopOrder").getAsInt();
        JsonArray stops = job.getAsJsonArray("stops");
        JsonObject stop = stop(job.get("confirmation_number").getAsString(), after + 1, place);
        if (body.has("WaitTimeStart")) stop.add("WaitTimeStart", body.get("WaitTimeStart"));
        JsonArray reordered = new JsonArray();
        for (JsonElement s : stops) {
            reordered.add(s);
            if (s.getAsJsonObject().get("StopOrder").getAsInt() == after) reordered.add(stop);
        }
        if (reordered.size() == stops.size()) reordered.add(stop);
        renumber(job, reordered);
        return envelope(true, "Stop added", null);
    }

    private JsonObject deleteStop(JsonObject job, String stopId) {
        JsonArray stops = job.getAsJsonArray("stops");
        JsonObject stop = findStop(job, stopId);
        if (stop == null) return error("No stop " + stopId);
        stops.remove(stop);
        renumber(job, stops);
        return envelope(true, "Stop deleted", null);
    }

    private void renumber(JsonObject job, JsonArray stops) {
        for (int i = 0; i < stops.size(); i++) stops.get(i).getAsJsonObject().addProperty("StopOrder", i + 1);
        job.add("stops", stops);
    }

    private JsonObject setDestination(JsonObject job, JsonObject body) {
        JsonArray stops = job.getAsJsonArray("stops");
        JsonObject address = stops.get(stops.size() - 1).getAsJsonObject().getAsJsonObject("Address");
        address.add("address", body.get("FormattedAddress"));
        address.add("latitude", body.get("Latitude"));
        address.add("longitude", body.get("Longitude"));
        return envelope(true, "Destination set", null);
    }

    private JsonObject breadcrumbs(JsonObject job, JsonObject body) {
        if (!job.has("gps")) job.add("gps", new JsonArray());
        job.getAsJsonArray("gps").addAll(body.getAsJsonArray("GPS"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("received", body.getAsJsonArray("GPS").size());
        return reply;
    }

    private JsonObject charges(JsonObject job) {
        Driver d = drivers.get(job.has("driver") ? job.get("driver").getAsInt() : -1);
        JsonObject reply = envelope(true, "", job.get("charges").deepCopy());
        JsonObject config = new JsonObject();
        config.addProperty("RequireCloseOut", d != null && d.data.get("SequireCloseout").getAsBoolean());
        config.addProperty("RequireCloseoutSignature", d != null && d.data.get("SequireCloseoutSignature").getAsBoolean());
        reply.add("Config", config);
        return reply;
    }

    /** The charges as the driver set them close the job out. */
    private JsonObject submitCharges(JsonObject job, JsonObject body) {
        for (JsonElement c : body.getAsJsonArray("Charges")) {
            JsonObject charge = c.getAsJsonObject();
            for (JsonElement item : job.getAsJsonArray("charges"))
                if (item.getAsJsonObject().get("ID").getAsString().equals(charge.get("ID").getAsString()))
                    item.getAsJsonObject().add("Value", charge.get("Value"));
        }
        return finish(job, "Completed", "Charges submitted");
    }

    private JsonObject finish(JsonObject job, String status, String message) {
        job.addProperty("status", status);
        Driver d = drivers.get(job.has("driver") ? job.get("driver").getAsInt() : -1);
        if (d != null) push(d, "currentjobs", currentJobs(d));
        return envelope(true, message, null);
    }

    private String store(String name, HttpExchange exchange) throws Exception {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = readAll(exchange.getRequestBody());
        RequestContext request = new RequestContext() {
            public String getCharacterEncoding() { return "UTF-8"; }
            public String getContentType() { return contentType; }
            public int getContentLength() { return bytes.length; }
            public InputStream getInputStream() { return new java.io.ByteArrayInputStream(bytes); }
        };
        for (FileItemIterator items = new FileUpload().getItemIterator(request); items.hasNext(); ) {
            FileItemStream item = items.next();
            if (!item.isFormField()) {
                String file = name + "-" + System.currentTimeMillis() + ".png";
                images.put(file, readAll(item.openStream()));
                return baseUrl + "images/" + file;
            }
        }
        throw new IOException("no image part");
    }

    private JsonElement serveImage(HttpExchange exchange, String name) throws IOException {
        byte[] image = images.get(name);
        if (image == null) return null;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(image); }
        return JsonParser.parseString("{\"status_code\":-1}");
    }

    private JsonObject envelope(boolean success, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", success);
        result.addProperty("Message", message);
        JsonObject reply = new JsonObject();
        reply.add("Result", result);
        reply.add("result", result);
        reply.addProperty("success", success);
        reply.addProperty("total", data != null && data.isJsonArray() ? data.getAsJsonArray().size() : 1);
        reply.addProperty("StatusCode", success ? 200 : 400);
        if (data != null) reply.add("Data", data);
        return reply;
    }

    private JsonObject error(String message) { return envelope(false, message, null); }

    private JsonObject unauthorized() {
        JsonObject reply = error("Authorization has been denied for this request.");
        reply.addProperty("status_code", 401);
        return reply;
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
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

    private void send(HttpExchange exchange, int status, JsonElement reply) throws IOException {
        if (status < 0) return;
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    // ---------------------------------------------------------------------------------------------
    // websocket: the app's commands, and what is pushed back ({"command": ..., "data": ...})

    private JsonArray currentJobs(Driver d) {
        JsonArray list = new JsonArray();
        for (JsonObject job : jobs.values())
            if (job.has("driver") && job.get("driver").getAsInt() == d.id()
                    && job.get("status").getAsString().matches("CarAssign|EnRoute|OnLocation|MadePickup")) list.add(job);
        return list;
    }

    private JsonArray completedJobs(Driver d) {
        JsonArray list = new JsonArray();
        for (JsonObject job : jobs.values())
            if (job.has("driver") && job.get("driver").getAsInt() == d.id()
                    && job.get("status").getAsString().matches("Completed|NoShow|BailOut|Canceled")) list.add(job);
        return list;
    }

    private void push(Driver d, String command, JsonElement data) {
        if (d == null || d.socket == null || !d.socket.isOpen()) return;
        JsonObject message = new JsonObject();
        message.addProperty("command", command);
        message.add("data", data);
        d.socket.send(gson.toJson(message));
    }

    /** A connected driver on duty with no offer pending is offered the first open job that the driver has not rejected. */
    private void offerNext(Driver d) {
        if (!d.onDuty || d.offered != null || d.socket == null) return;
        for (JsonObject job : jobs.values()) {
            String conf = job.get("confirmation_number").getAsString();
            if (job.get("status").getAsString().equals("Open") && !d.rejected.contains(conf) && !offeredToOther(conf, d)) {
                d.offered = conf;
                d.offeredAt = clock.getAsLong();
                push(d, "joboffer", job);
                return;
            }
        }
    }

    /** An offer left unanswered for the app's 30 s expires as declined: the app is told, and the driver is offered the next job. */
    private synchronized void expireOffers() {
        for (Driver d : drivers.values())
            if (d.offered != null && clock.getAsLong() - d.offeredAt >= OFFER_MILLIS) {
                push(d, "jobofferwithdrawn", gson.toJsonTree(d.offered));
                d.rejected.add(d.offered);
                d.offered = null;
                offerNext(d);
            }
    }

    /** The pickup's wait starts when the driver is on location and ends with the pickup (the app times the no-show from it). */
    private void pickupWait(JsonObject job, String status) {
        String key = status.equals("OnLocation") ? "WaitTimeStart" : status.equals("MadePickup") ? "WaitTimeEnd" : null;
        if (key != null) job.getAsJsonArray("stops").get(0).getAsJsonObject()
                .addProperty(key, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()));
    }

    private boolean offeredToOther(String conf, Driver d) {
        for (Driver other : drivers.values()) if (other != d && conf.equals(other.offered)) return true;
        return false;
    }

    synchronized void command(Driver d, JsonObject message) {
        switch (message.get("command").getAsString()) {
            case "driveronduty":
                d.onDuty = message.get("onduty").getAsBoolean();
                push(d, "onduty", gson.toJsonTree(d.onDuty));
                if (!d.onDuty && d.offered != null) {
                    push(d, "jobofferwithdrawn", gson.toJsonTree(d.offered));
                    d.offered = null;
                }
                offerNext(d);
                break;
            case "driveracceptance": {
                String conf = message.get("confirmation").getAsString();
                JsonObject job = jobs.get(conf);
                if (conf.equals(d.offered) && job != null && message.get("accept").getAsBoolean()) {
                    job.addProperty("driver", d.id());
                    job.addProperty("status", "CarAssign");
                } else {
                    d.rejected.add(conf);
                }
                if (conf.equals(d.offered)) d.offered = null;
                offerNext(d);
                break;
            }
            case "driverupdatestatus": {
                JsonObject job = jobs.get(message.get("confirmation").getAsString());
                if (job != null && job.has("driver") && job.get("driver").getAsInt() == d.id()) {
                    job.addProperty("status", message.get("status").getAsString());
                    pickupWait(job, message.get("status").getAsString());
                }
                push(d, "currentjobs", currentJobs(d));
                break;
            }
            case "drivercurrentjobs":
                push(d, "currentjobs", currentJobs(d));
                break;
            case "drivercompletedjobs":
                push(d, "completedjobs", completedJobs(d));
                break;
            case "position":
                d.latitude = Double.parseDouble(message.get("latitude").getAsString());
                d.longitude = Double.parseDouble(message.get("longitude").getAsString());
                break;
            case "driversendnotification":
                d.acknowledged.add(message.get("notification_id").getAsString());
                break;
            default:
                push(d, "message", gson.toJsonTree("Unknown command " + message.get("command").getAsString()));
        }
    }

    private class Sockets extends WebSocketServer {
        Sockets(InetSocketAddress address) { super(address); }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String token = handshake.getResourceDescriptor().replaceFirst(".*[?&]id=([^&]*).*", "$1");
            synchronized (DriverBackend.this) {
                for (Driver d : drivers.values())
                    if (token.equals(d.token)) {
                        d.socket = conn;
                        conn.setAttachment(d);
                        return;
                    }
            }
            conn.close(4001, "Unknown token");
        }

        @Override public void onMessage(WebSocket conn, String text) {
            Driver d = conn.getAttachment();
            if (d != null) command(d, JsonParser.parseString(text).getAsJsonObject());
        }

        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Driver d = conn.getAttachment();
            synchronized (DriverBackend.this) {
                if (d != null && d.socket == conn) d.socket = null;
            }
        }

        @Override public void onError(WebSocket conn, Exception ex) { }

        @Override public void onStart() { }
    }
}
