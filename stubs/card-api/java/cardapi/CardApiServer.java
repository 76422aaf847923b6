// Stand-in for the card API server (the product's own backend): serves a JSON data file on 127.0.0.1, keeping changes in memory.
package cardapi;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

import static java.nio.charset.StandardCharsets.*;

public class CardApiServer implements HttpHandler {
    private final JsonObject data;
    private final File dir;
    private final HttpServer server;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> locations = new HashMap<>();
    private final Timer timer = new Timer(true);

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            this.status = status;
        }
    }

    private CardApiServer(String dataJsonPath, int port) throws IOException {
        File file = new File(dataJsonPath);
        dir = file.getAbsoluteFile().getParentFile();
        data = new JsonParser().parse(Files.readString(file.toPath())).getAsJsonObject();
        for (JsonElement p : data.getAsJsonArray("parents")) {
            p.getAsJsonObject().addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        }
        for (JsonElement d : data.getAsJsonArray("devices")) {
            locations.put(str(d, "device_id"), d.getAsJsonObject().getAsJsonObject("location").deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static CardApiServer start(String dataJsonPath, int port) throws IOException {
        return new CardApiServer(dataJsonPath, port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Card API stand-in at " + start(args[0], Integer.parseInt(args[1])).baseUrl());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("media/")) {
                out = uploads.get(path);
                File f = new File(dir, path);
                if (out == null && !f.isFile()) throw new Fail(404);
                if (out == null) out = Files.readAllBytes(f.toPath());
                type = URLConnection.guessContentTypeFromName(path);
            } else {
                out = ("{\"code\":0,\"msg\":\"\",\"data\":" + new Gson().toJson(route(ex, path)).replace("\"media/", "\"" + baseUrl() + "media/") + "}").getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof Fail ? ((Fail) e).status : 500;
            if (status == 500) e.printStackTrace();
            out = ("{\"code\":" + status + ",\"msg\":\"error\",\"data\":null}").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement route(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        String id = null;
        if (p.length > 1 && p[0].matches("device|student|class|school")) {
            id = p[1];
            p[1] = "*";
        } else if (path.startsWith("user/message/") && p.length == 3 && !p[2].equals("unread_num")) {
            id = p[2];
            p[2] = "*";
        }
        String key = ex.getRequestMethod() + " " + String.join("/", p) + "/";
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (key.equals("POST user/login/")) {
            JsonObject b = json(body);
            for (JsonElement parent : data.getAsJsonArray("parents")) {
                if (str(parent, "mobile").equals(str(b, "mobile")) && str(parent, "password").equals(str(b, "password"))) {
                    return pick(parent, "token");
                }
            }
            throw new Fail(401);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject me = null;
        for (JsonElement parent : data.getAsJsonArray("parents")) {
            if (("Token " + str(parent, "token")).equals(auth)) me = parent.getAsJsonObject();
        }
        if (me == null) throw new Fail(401);
        JsonArray list = new JsonArray();
        JsonObject messages = me.getAsJsonObject("messages");
        switch (key) {
            case "GET user/profile/":
                return pick(me, "mobile", "nick_name", "avatar", "im_token", "push_config");
            case "POST user/profile/avatar/":
                return avatar(ex, body, me);
            case "GET user/child/":
                for (JsonElement sid : me.getAsJsonArray("children")) {
                    JsonObject s = find("students", "student_id", sid.getAsString());
                    JsonObject c = find("classes", "class_id", str(s, "class_id"));
                    JsonObject child = pick(s, "student_id", "name", "mobile", "device_id");
                    child.add("class", pick(c, "class_id", "name", "im_group_id"));
                    child.add("school", pick(find("schools", "school_id", str(c, "school_id")), "school_id", "name"));
                    list.add(child);
                }
                return list;
            case "GET user/message/unread_num/":
                JsonObject counts = new JsonObject();
                int total = 0;
                for (String t : new String[]{"system", "school", "class"}) {
                    int n = 0;
                    for (JsonElement m : messages.getAsJsonArray(t)) {
                        if (!m.getAsJsonObject().get("has_read").getAsBoolean()) n++;
                    }
                    counts.addProperty(t, n);
                    total += n;
                }
                counts.addProperty("total", total);
                return counts;
            case "GET user/message/":
                return slice(messages.has(q.get("type")) ? messages.getAsJsonArray(q.get("type")) : list, q);
            case "POST user/message/*/":
                for (Map.Entry<String, JsonElement> t : messages.entrySet()) {
                    for (JsonElement m : t.getValue().getAsJsonArray()) {
                        if (str(m, "message_id").equals(id)) {
                            m.getAsJsonObject().addProperty("has_read", str(json(body), "has_read").equalsIgnoreCase("true"));
                            return m;
                        }
                    }
                }
                throw new Fail(404);
            case "POST user/im_user_info/":
                String imUser = str(json(body), "im_user_id");
                list.addAll(data.getAsJsonArray("parents"));
                for (JsonElement c : data.getAsJsonArray("classes")) {
                    list.addAll(c.getAsJsonObject().getAsJsonArray("teachers"));
                    list.addAll(c.getAsJsonObject().getAsJsonArray("parents"));
                }
                for (JsonElement u : list) {
                    if (str(u, "im_user_id").equals(imUser)) return pick(u, "nick_name", "avatar");
                }
                throw new Fail(404);
            case "POST user/im_group_info/":
                JsonObject group = new JsonObject();
                group.add("nick_name", find("classes", "im_group_id", str(json(body), "im_group_id")).get("name"));
                return group;
            case "GET device/*/":
            case "GET device/*/white_list/":
                return pick(find("devices", "device_id", id), p.length > 2 ? "white_list" : "battery");
            case "GET device/*/location/":
                find("devices", "device_id", id);
                return locations.get(id);
            case "POST device/*/location/":
                return locate(find("devices", "device_id", id));
            case "POST device/*/white_list/":
                JsonObject device = find("devices", "device_id", id);
                device.add("white_list", json(body).get("white_list"));
                return pick(device, "white_list");
            case "GET student/*/homework/":
                LocalDate date = day(q);
                for (JsonElement h : find("classes", "class_id", str(find("students", "student_id", id), "class_id")).getAsJsonArray("homework")) {
                    if (LocalDate.now().minusDays(h.getAsJsonObject().get("days_ago").getAsLong()).equals(date)) {
                        list.add(pick(h, "subject", "content", "image"));
                    }
                }
                return list;
            case "GET student/*/vacation/":
                return slice(find("students", "student_id", id).getAsJsonArray("vacation"), q);
            case "GET student/*/attendance/":
                LocalDate asked = day(q);
                if (!asked.isAfter(LocalDate.now())) {
                    for (JsonElement a : find("students", "student_id", id).getAsJsonArray("attendance")) {
                        JsonObject at = pick(a, "type");
                        at.addProperty("time", asked + " " + str(a, "time"));
                        list.add(at);
                    }
                }
                return list;
            case "GET banner/":
                return data.get("banners");
            case "GET class/*/":
                return pick(find("classes", "class_id", id), "time_table", "course_table");
            case "GET class/*/teacher/":
            case "GET class/*/parent/":
                return find("classes", "class_id", id).get(p[2] + "s");
            case "GET school/*/news/":
                return find("schools", "school_id", id).get("news");
        }
        throw new Fail(404);
    }

    // The stand-in card answers a locate request 3 s later with its "fix", unless it has none (like a card that is off).
    private JsonElement locate(final JsonObject device) {
        final String id = str(device, "device_id");
        JsonObject now = locations.get(id).deepCopy();
        now.addProperty("status", "locating");
        locations.put(id, now);
        final JsonObject fix = device.getAsJsonObject("fix");
        if (fix != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (CardApiServer.this) {
                        JsonObject answer = fix.deepCopy();
                        answer.addProperty("last_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        answer.addProperty("status", "success");
                        locations.put(id, answer);
                    }
                }
            }, 3000);
        }
        return now;
    }

    private JsonElement avatar(HttpExchange ex, byte[] body, JsonObject me) {
        String text = new String(body, ISO_8859_1);
        String boundary = "\r\n--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        int part = text.indexOf("name=\"avatar\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        String key = "media/upload/avatar" + (uploads.size() + 1) + text.substring(part, start).replaceAll("(?s).*filename=\"[^\"]*?(\\.\\w+)?\".*", "$1");
        byte[] image = new byte[text.indexOf(boundary, start) - start];
        System.arraycopy(body, start, image, 0, image.length);
        uploads.put(key, image);
        me.addProperty("avatar", key);
        return pick(me, "avatar");
    }

    private JsonObject find(String array, String field, String id) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (str(e, field).equals(id)) return e.getAsJsonObject();
        }
        throw new Fail(404);
    }

    private static String str(JsonElement o, String field) {
        return o.getAsJsonObject().get(field).getAsString();
    }

    private static JsonObject pick(JsonElement from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, from.getAsJsonObject().get(f));
        return o;
    }

    private static JsonArray slice(JsonArray all, Map<String, String> q) {
        int start = q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0;
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : all.size();
        JsonArray a = new JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) a.add(all.get(i));
        return a;
    }

    private static LocalDate day(Map<String, String> q) {
        return q.containsKey("date") ? LocalDate.parse(q.get("date")) : LocalDate.now();
    }

    private static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
            }
        }
        return q;
    }
}
