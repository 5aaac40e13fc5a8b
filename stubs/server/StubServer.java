package server;

// Stand-in for the app's REST backend: an in-memory server on the JDK's com.sun.net.httpserver,
// loaded from stubs/server/seed.json. Endpoints live in one *Endpoints file per area.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class StubServer {

    public interface Handler {
        void handle(Req r) throws Exception;
    }

    static final String SEED = "stubs/server/seed.json";
    static final long DAY = 86400000L;
    /** Keys whose values are dates: held as epoch millis, written as ISO-8601 UTC. */
    static final Set<String> DATES = new HashSet<>(Arrays.asList("startDate", "endDate", "version",
            "dateConsumed", "dateOfExercise", "dateOfEvent", "attendedDate", "timeOfAppointment",
            "dateCreated", "lastUpdated", "createdDate", "updatedDate", "commentedDate", "dateOfBirth",
            "date", "dateOfLeaves"));

    final Map<String, Object> db;
    final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;

    StubServer(Map<String, Object> seed) {
        db = seed;
        AccountEndpoints.register(this);
        PlanEndpoints.register(this);
        AppointmentEndpoints.register(this);
        ChallengeEndpoints.register(this);
        TrackerEndpoints.register(this);
        RecordEndpoints.register(this);
        SearchEndpoints.register(this);
        ChatEndpoints.register(this);
    }

    public static StubServer start(int port) {
        try {
            Map<String, Object> seed = m(dates(parse(new String(Files.readAllBytes(Paths.get(SEED)),
                    StandardCharsets.UTF_8)), null, true));
            StubServer s = new StubServer(seed);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::serve);
            s.pool = Executors.newCachedThreadPool();
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on http://127.0.0.1:" + s.port());
    }

    /** The text of the last SMS "sent" to the number (the server keeps it instead of sending it). */
    public String lastSms(String to) {
        synchronized (db) {
            String text = null;
            for (Map<String, Object> sms : maps(db, "sms")) {
                if (to.equals(sms.get("to"))) {
                    text = str(sms, "message");
                }
            }
            return text;
        }
    }

    /** Registers a handler for every path that ends with {@code path}; "*" stands for one segment. */
    void on(String path, Handler h) {
        routes.add(new Object[]{Pattern.compile(".*" + Pattern.quote(path).replace("*", "\\E[^/]+\\Q")), h});
    }

    private void serve(HttpExchange ex) {
        Req r = null;
        try {
            r = new Req(this, ex);
            Handler h = null;
            for (Object[] route : routes) {
                if (((Pattern) route[0]).matcher(r.path).matches()) {
                    h = (Handler) route[1];
                    break;
                }
            }
            if (h == null) {
                r.text(404, "Not found");
            } else {
                synchronized (db) {
                    h.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (r != null && !r.done) {
                r.text(500, "Server error: " + e);
            }
        } finally {
            ex.close();
        }
    }

    /** One request: path, query + form/JSON parameters, the parsed JSON body, and the reply. */
    static final class Req {
        final StubServer s;
        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        Object body;
        boolean done;

        Req(StubServer s, HttpExchange ex) throws IOException {
            this.s = s;
            this.ex = ex;
            path = ex.getRequestURI().getRawPath();
            form(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !text.trim().isEmpty()) {
                body = parse(text);
                if (body instanceof Map) {
                    for (Map.Entry<String, Object> e : m(body).entrySet()) {
                        if (!(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) {
                            params.put(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                }
            } else {
                form(text);
            }
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        Map<String, Object> db() {
            return s.db;
        }

        String p(String name) {
            return params.get(name);
        }

        long l(String name) {
            try {
                return (long) Double.parseDouble(params.get(name).trim());
            } catch (Exception e) {
                return -1;
            }
        }

        /** The account whose token the Authorization header carries, or null. */
        Map<String, Object> account() {
            String a = ex.getRequestHeaders().getFirst("Authorization");
            return a == null ? null : s.tokens.get(a.trim().substring(a.trim().lastIndexOf(' ') + 1));
        }

        void json(int code, Object o) {
            send(code, "application/json; charset=UTF-8", write(o).getBytes(StandardCharsets.UTF_8));
        }

        void text(int code, String t) {
            send(code, "text/plain; charset=UTF-8", t.getBytes(StandardCharsets.UTF_8));
        }

        void send(int code, String type, byte[] b) {
            try {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(b);
                }
            } catch (IOException ignored) {
            }
            done = true;
        }
    }

    // ---- Replies and access ----

    static Map<String, Object> rvo(long code, String response) {
        return obj("code", code, "response", response);
    }

    /** The token's account; replies 401 and returns null when there is none. */
    static Map<String, Object> user(Req r) {
        Map<String, Object> a = r.account();
        if (a == null) {
            r.json(401, rvo(500, "Not logged in"));
        }
        return a;
    }

    /** As user(), and a patientId parameter, when sent, must be the token's patient (else 403). */
    static Map<String, Object> patient(Req r) {
        Map<String, Object> a = user(r);
        if (a != null && r.p("patientId") != null && r.l("patientId") != num(a, "patientId")) {
            r.json(403, rvo(400, "Access denied"));
            return null;
        }
        return a;
    }

    /** A JSON object sent as a form field, with its dates in millis; null when unreadable. */
    static Map<String, Object> jsonParam(Req r, String name) {
        try {
            Object o = dates(parse(r.p(name)), null, false);
            return o instanceof Map ? m(o) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, Object> accountByPatient(Map<String, Object> db, long patientId) {
        return find(maps(db, "accounts"), "patientId", patientId);
    }

    static long nextId(Map<String, Object> db) {
        long n = Math.max(num(db, "nextId"), 100000);
        db.put("nextId", n + 1);
        return n;
    }

    // ---- JSON values: Map, List, String, Long, Double, Boolean, null ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> m(Object o) {
        return (Map<String, Object>) o;
    }

    /** The list under key k, created when absent. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> o, String k) {
        Object v = o.get(k);
        if (!(v instanceof List)) {
            v = new ArrayList<>();
            o.put(k, v);
        }
        return (List<Object>) v;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, Object> o, String k) {
        return (List<Map<String, Object>>) (List<?>) list(o, k);
    }

    static String str(Map<String, Object> o, String k) {
        Object v = o == null ? null : o.get(k);
        return v == null ? null : v instanceof Double && (Double) v == Math.rint((Double) v)
                ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    static long num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long num(Map<String, Object> o, String k) {
        return o == null ? 0 : num(o.get(k));
    }

    static double dbl(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
    }

    static boolean has(List<Object> l, long id) {
        for (Object o : l) {
            if (num(o) == id) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, long id) {
        for (Map<String, Object> o : l) {
            if (o.get(key) != null && num(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Object parse(String s) {
        int[] at = {0};
        Object v = value(s, at);
        ws(s, at);
        if (at[0] != s.length()) {
            throw new IllegalArgumentException("JSON: trailing text at " + at[0]);
        }
        return v;
    }

    private static void ws(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static Object value(String s, int[] at) {
        ws(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> o = new LinkedHashMap<>();
            at[0]++;
            ws(s, at);
            if (s.charAt(at[0]) == '}') {
                at[0]++;
                return o;
            }
            do {
                ws(s, at);
                String k = (String) value(s, at);
                ws(s, at);
                expect(s, at, ':');
                o.put(k, value(s, at));
                ws(s, at);
            } while (s.charAt(at[0]++) == ',');
            if (s.charAt(at[0] - 1) != '}') {
                throw new IllegalArgumentException("JSON: '}' expected at " + at[0]);
            }
            return o;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            at[0]++;
            ws(s, at);
            if (s.charAt(at[0]) == ']') {
                at[0]++;
                return l;
            }
            do {
                l.add(value(s, at));
                ws(s, at);
            } while (s.charAt(at[0]++) == ',');
            if (s.charAt(at[0] - 1) != ']') {
                throw new IllegalArgumentException("JSON: ']' expected at " + at[0]);
            }
            return l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            at[0]++;
            for (char ch; (ch = s.charAt(at[0]++)) != '"'; ) {
                if (ch == '\\') {
                    ch = s.charAt(at[0]++);
                    if (ch == 'u') {
                        ch = (char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16);
                        at[0] += 4;
                    } else {
                        ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                    }
                }
                b.append(ch);
            }
            return b.toString();
        }
        for (String w : new String[]{"true", "false", "null"}) {
            if (s.startsWith(w, at[0])) {
                at[0] += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w);
            }
        }
        int start = at[0];
        while (at[0] < s.length() && "+-.eE0123456789".indexOf(s.charAt(at[0])) >= 0) {
            at[0]++;
        }
        String n = s.substring(start, at[0]);
        if (n.isEmpty()) {
            throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + start);
        }
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private static void expect(String s, int[] at, char c) {
        if (s.charAt(at[0]++) != c) {
            throw new IllegalArgumentException("JSON: '" + c + "' expected at " + (at[0] - 1));
        }
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o, false);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o, boolean date) {
        if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : m(o).entrySet()) {
                b.append(first ? "" : ",");
                first = false;
                quote(b, e.getKey());
                b.append(':');
                write(b, e.getValue(), DATES.contains(e.getKey()));
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            for (int i = 0; i < ((List<?>) o).size(); i++) {
                b.append(i == 0 ? "" : ",");
                write(b, ((List<?>) o).get(i), date);
            }
            b.append(']');
        } else if (o instanceof Number && date) {
            quote(b, iso(((Number) o).longValue()));
        } else if (o instanceof Double) {
            double d = (Double) o;
            b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o == null) {
            b.append("null");
        } else {
            quote(b, o.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }

    // ---- Dates ----

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** Millis of a date the app sent in any of its formats (or millis); null when unreadable. */
    static Long date(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim().replace('\u202f', ' ');
        if (s.matches("-?\\d{6,}")) {
            return Long.valueOf(s);
        }
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX",
                "EEE MMM d HH:mm:ss Z yyyy", "EEE MMM d HH:mm:ss zzz yyyy", "EEE, MMM d, yyyy",
                "MMM d, yyyy h:mm:ss a", "dd/MM/yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat p = new SimpleDateFormat(f, Locale.US);
            p.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = p.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d.getTime();
            }
        }
        return null;
    }

    /**
     * Turns the string values of date keys into millis, in place. In the seed, "+N"/"-N" means N
     * days from today's local midnight, and "+N HH:mm" that day at that time. Unreadable values become null.
     */
    @SuppressWarnings("unchecked")
    static Object dates(Object o, String key, boolean seed) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : m(o).entrySet()) {
                e.setValue(dates(e.getValue(), e.getKey(), seed));
            }
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            for (int i = 0; i < l.size(); i++) {
                l.set(i, dates(l.get(i), key, seed));
            }
        } else if (o instanceof String && DATES.contains(key)) {
            String s = (String) o;
            if (seed && s.matches("[+-]\\d+( \\d\\d:\\d\\d)?")) {
                long d = day(today() + Long.parseLong(s.split(" ")[0].replace("+", "")) * DAY + 43200000L);
                return s.contains(" ") ? at(d, s.split(" ")[1]) : d;
            }
            return date(s);
        }
        return o;
    }

    static long today() {
        return day(System.currentTimeMillis());
    }

    /** Local midnight of the day holding ms. */
    static long day(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Millis since midnight of "HH:mm". */
    static long clock(String hhmm) {
        String[] t = hhmm.split(":");
        return (Long.parseLong(t[0]) * 60 + Long.parseLong(t[1])) * 60000L;
    }

    /** Local time "HH:mm" on the day holding ms (1970-01-01 when ms is null). */
    static long at(Long ms, String hhmm) {
        Calendar c = Calendar.getInstance();
        if (ms == null) {
            c.clear();
            c.set(1970, Calendar.JANUARY, 1);
        } else {
            c.setTimeInMillis(day(ms));
        }
        String[] t = hhmm.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        return c.getTimeInMillis();
    }

    /** "hh:mm a" of ms, in the local zone or in GMT. */
    static String ampm(long ms, boolean gmt) {
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a", Locale.US);
        if (gmt) {
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return f.format(new Date(ms));
    }
}
