// Stand-in for the transit operator's ASMX transit web service (CTUShellter.asmx), used by the
// app's tests and its start command. Every reply is computed from stubs/transit-data.txt and the
// request; nothing is canned. JSON is written with Gson, which the app reads it with.
package transit;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class TransitService {

    private static final String BASE_PATH = "/CTUWEBSERVICES/CTUShellter.asmx/";
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Gson GSON = new Gson();

    /** A place: short name (e.g. "SECTOR 17") and full name (e.g. "Sector 17 Bus Stand"). */
    private record Place(String code, String shortName, String fullName) { }

    /** One direction of a route: its own id, stop order, minutes between stops and rounds. */
    private static final class Dir {
        String routeName, id, status;
        List<Place> stops = new ArrayList<>();
        int gap;
        List<LocalTime> starts = new ArrayList<>();
        List<Boolean> closed = new ArrayList<>();

        LocalTime timeAt(int round, int stop) {
            return starts.get(round).plusMinutes((long) stop * gap);
        }

        int indexOf(Place p) {
            return stops.indexOf(p);
        }
    }

    /** A stop: one place on one direction ("U"/"D"), shared by all route directions serving it. */
    private record Stop(String id, Place place, String status) { }

    /** The clock GetRoutebyShellterid reads "now" from; tests may fix it. */
    public static volatile java.time.Clock clock = java.time.Clock.systemDefaultZone();

    private static HttpServer server;
    private static String baseUrl;
    private static final List<Dir> dirs = new ArrayList<>();
    private static final Map<String, Stop> stops = new LinkedHashMap<>(); // key: code|status
    private static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());

    private TransitService() { }

    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        try {
            load(Path.of("stubs", "transit-data.txt"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(BASE_PATH, TransitService::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "transit-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            dirs.clear();
            stops.clear();
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
        return baseUrl;
    }

    public static List<Map<String, String>> feedback() {
        synchronized (feedback) {
            return List.copyOf(feedback);
        }
    }

    // ---------------------------------------------------------------- data file

    private static void load(Path file) throws IOException {
        Map<String, Place> places = new HashMap<>();
        Map<String, Dir> byId = new LinkedHashMap<>();
        int n = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            String kind = sp < 0 ? line : line.substring(0, sp);
            String[] f = line.substring(sp + 1).split("\\|");
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            try {
                switch (kind) {
                    case "place" -> places.put(f[0], new Place(f[0], f[1], f[2]));
                    case "route" -> {
                        Dir up = new Dir(), down = new Dir();
                        up.routeName = down.routeName = f[0];
                        up.id = f[1];
                        down.id = f[2];
                        up.status = "U";
                        down.status = "D";
                        up.gap = Integer.parseInt(f[3]);
                        down.gap = Integer.parseInt(f[4]);
                        for (String code : f[5].split("\\s+")) {
                            Place p = places.get(code);
                            if (p == null) throw new IOException("unknown place " + code);
                            up.stops.add(p);
                        }
                        down.stops.addAll(up.stops);
                        Collections.reverse(down.stops);
                        byId.put(up.id, up);
                        byId.put(down.id, down);
                    }
                    case "rounds" -> {
                        Dir d = byId.get(f[0]);
                        if (d == null) throw new IOException("unknown route id " + f[0]);
                        for (String t : f[1].split("\\s+")) {
                            boolean closed = t.startsWith("*");
                            d.starts.add(LocalTime.parse(closed ? t.substring(1) : t));
                            d.closed.add(closed);
                        }
                    }
                    default -> throw new IOException("unknown line kind " + kind);
                }
            } catch (IOException e) {
                throw new IOException(file + ":" + n + ": " + e.getMessage(), e);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": bad line: " + raw, e);
            }
        }
        dirs.addAll(byId.values());
        int next = 501;
        for (Dir d : dirs)
            for (Place p : d.stops)
                if (!stops.containsKey(p.code() + "|" + d.status))
                    stops.put(p.code() + "|" + d.status, new Stop(String.valueOf(next++), p, d.status));
    }

    private static Stop stop(Place p, String status) {
        return stops.get(p.code() + "|" + status);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String body = answer(method, params);
            int code = 200;
            if (body == null) {
                code = 404;
                body = "Unknown method: " + method;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String type = body.startsWith("[") ? "application/json" : "text/plain";
            ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String answer(String method, Map<String, String> p) {
        return switch (method) {
            case "GetRoutes" -> getRoutes();
            case "GetShellter" -> getShellter();
            case "GETSHELLTERDISTINCT" -> getPlaces();
            case "GetRouteWaywithtimeNew" -> routeWithTimes(p.getOrDefault("Route_Name", "").trim());
            case "GetRoutebyShellterid" -> routesByStop(p.getOrDefault("Shellterid", "").trim());
            case "CTU_SP_BetweenRoutes" -> between(p.getOrDefault("Up", ""), p.getOrDefault("Down", ""));
            case "SAVE_FEEDBACK" -> saveFeedback(p);
            default -> null;
        };
    }

    // ---------------------------------------------------------------- methods

    private static String getRoutes() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Dir d : dirs)
            out.add(obj("RouteId", d.id, "RouteName", d.routeName, "Source", d.stops.get(0).fullName(),
                    "Desitnation", d.stops.get(d.stops.size() - 1).fullName(), "Status", d.status));
        return GSON.toJson(out);
    }

    private static String getShellter() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Stop s : stops.values()) {
            String routeId = "";
            for (Dir d : dirs)
                if (d.status.equals(s.status()) && d.indexOf(s.place()) >= 0) {
                    routeId = d.id;
                    break;
                }
            out.add(obj("ShellterID", s.id(), "ShellterName", s.place().fullName(), "Shellter", s.place().shortName(),
                    "Status", s.status(), "RouteId", routeId, "Statustype", s.status().equals("U") ? "Up" : "Down"));
        }
        return GSON.toJson(out);
    }

    private static String getPlaces() {
        List<String> names = new ArrayList<>();
        for (Stop s : stops.values())
            if (!names.contains(s.place().shortName())) names.add(s.place().shortName());
        Collections.sort(names);
        List<Map<String, String>> out = new ArrayList<>();
        for (String n : names) out.add(obj("Shellter", n));
        return GSON.toJson(out);
    }

    private static String routeWithTimes(String routeId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Dir d : dirs) {
            if (!d.id.equals(routeId)) continue;
            for (int k = 0; k < d.stops.size(); k++) {
                List<String> kv = new ArrayList<>(List.of("shellter_nm", d.stops.get(k).shortName(),
                        "full_name", d.stops.get(k).fullName(), "Count", String.valueOf(d.starts.size() + 2)));
                for (int r = 0; r < d.starts.size(); r++) {
                    String t = d.timeAt(r, k).format(HMS);
                    kv.add("Rount_NO_" + (r + 1));
                    kv.add(d.closed.get(r) ? "Time Closed at " + t : t);
                }
                out.add(obj(kv.toArray(new String[0])));
            }
        }
        return GSON.toJson(out);
    }

    private static String routesByStop(String stopId) {
        Stop stop = null;
        for (Stop s : stops.values()) if (s.id().equals(stopId)) stop = s;
        List<Map<String, String>> out = new ArrayList<>();
        if (stop == null) return GSON.toJson(out);
        LocalTime now = LocalTime.now(clock);
        for (Dir d : dirs) {
            int k = d.indexOf(stop.place());
            if (!d.status.equals(stop.status()) || k < 0) continue;
            String next = "---";
            for (int r = 0; r < d.starts.size(); r++) {
                LocalTime t = d.timeAt(r, k);
                if (!d.closed.get(r) && t.isAfter(now)) {
                    next = t.format(HMS);
                    break;
                }
            }
            out.add(obj("RouteId", d.id, "RouteName", d.routeName + "-" + d.status, "Srno", String.valueOf(k + 1),
                    "BusTime", next, "ShellterName", d.stops.get(d.stops.size() - 1).fullName()));
        }
        return GSON.toJson(out);
    }

    private static String between(String from, String to) {
        String a = from.trim().toLowerCase(Locale.ROOT), b = to.trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> out = new ArrayList<>();
        for (Dir d : dirs) {
            int i = -1, j = -1;
            for (int k = 0; k < d.stops.size(); k++) {
                String name = d.stops.get(k).shortName().toLowerCase(Locale.ROOT);
                if (i < 0 && name.equals(a)) i = k;
                if (name.equals(b)) j = k;
            }
            if (i < 0 || j <= i) continue;
            List<Map<String, String>> col = new ArrayList<>();
            for (int k = i; k <= j; k++) {
                Place p = d.stops.get(k);
                col.add(obj("ShelltorId", stop(p, d.status).id(), "shelltorName", p.fullName()));
            }
            out.add(obj("NR", "0", "RouteId", d.id, "RouteName", d.routeName, "Status", d.status, "col", GSON.toJson(col)));
        }
        return GSON.toJson(out);
    }

    private static String saveFeedback(Map<String, String> p) {
        Map<String, String> entry = new LinkedHashMap<>();
        for (String k : List.of("Name", "Email", "Phone", "Feedback")) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) return "0";
            entry.put(k, v);
        }
        feedback.add(Collections.unmodifiableMap(entry));
        return "1";
    }

    // ---------------------------------------------------------------- JSON objects

    private static Map<String, String> obj(String... kv) {
        Map<String, String> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            o.put(kv[i], kv[i + 1]);
        return o;
    }
}
