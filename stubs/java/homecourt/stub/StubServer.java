// Stand-in for the Homecourt backend (which cannot be had), used by the tests and the start command; see README.md.
package homecourt.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Homecourt backend, which can't be had: a small working server on the JDK's
 * HttpServer that answers the app's /api/... requests (see ../shared/backend-api.md). Users,
 * sessions, profiles, follows, games, friends, invitations and uploaded avatars live in memory;
 * courts, seed users and their highlights come from homecourt-seed.json beside it, and the seed's
 * images are served from stub-files/, the highlights' pictures under the gallery's own path
 * /example-highlights/. Every answer is computed from that state and the request.
 * Run alone: StubServer [port] (default 8080), listening on the loopback address.
 */
public class StubServer {
    private static final String OK = "200";
    private static final String LOGGED_OUT = "40111";

    static class User {
        String id, username, email, password, location, token = "";
        String age = "", gender = "", desc = "", avatar = "";
        List<String> sports = new ArrayList<>();
        List<Map<String, Object>> highlights = new ArrayList<>();
        Set<String> courts = new LinkedHashSet<>();
        Set<String> friends = new LinkedHashSet<>();
        Set<String> invitedBy = new LinkedHashSet<>();
    }

    static class Court {
        String id, name, address, city, phone, opentime, extra, cover;
        List<String> cover_more = new ArrayList<>();
        List<String> sports = new ArrayList<>();
    }

    static class Game {
        String id, host, cid, sport, num, start, end, desc, created;
        List<String> players = new ArrayList<>();
    }

    /** A refused request: its code and description go back to the app. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Court> courts = new LinkedHashMap<>();
    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastUser, lastGame;
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastChange = System.nanoTime();

    public StubServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/homecourt-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("courts")) {
            Court court = gson.fromJson(element, Court.class);
            courts.put(court.id, court);
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(element, User.class);
            user.id = String.valueOf(++lastUser);
            for (Map<String, Object> highlight : user.highlights) {
                highlight.put("uid", user.id);
            }
            users.put(user.id, user);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's setting homecourt.server should name. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Homecourt stub server at " + stub.url());
    }

    /** True when no request has come or gone for that long: the app's tests wait on it. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.nanoTime() - lastChange >= millis * 1_000_000L;
    }

    private void handle(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        lastChange = System.nanoTime();
        try {
            answer(exchange);
        } finally {
            lastChange = System.nanoTime();
            open.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/files/") || path.startsWith("/example-highlights/")) {
            serveFile(exchange, path.substring(path.indexOf('/', 1) + 1));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (this) {
                data = route(path, exchange, body);
            }
            reply.put("status", true);
            reply.put("code", OK);
            reply.put("description", "OK");
            reply.put("data", data);
        } catch (Refusal refusal) {
            reply.put("status", false);
            reply.put("code", refusal.code);
            reply.put("description", refusal.getMessage());
        } catch (RuntimeException e) {
            reply.put("status", false);
            reply.put("code", "400");
            reply.put("description", "Bad request: " + e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String path, HttpExchange exchange, byte[] body) throws Refusal {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("/api/user/avatar/upload")) {
            return uploadAvatar(multipart(exchange, body), host);
        }
        JsonObject in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (path) {
            case "/api/user/register":
                return register(in);
            case "/api/user/signin":
                return signIn(in);
        }
        User me = session(text(in, "uid"), text(in, "token"));
        switch (path) {
            case "/api/user/signout":
                me.token = "";
                return null;
            case "/api/user/getUserInfo":
                return userInfo(in, host);
            case "/api/user/updateProfile":
                return updateProfile(me, in);
            case "/api/user/highlight/list":
                return me.highlights;
            case "/api/court/search":
                return searchCourts(text(in, "city"), host);
            case "/api/court/follow":
                me.courts.add(court(text(in, "cid")).id);
                return map("success", true, "info", "Followed");
            case "/api/court/get":
                return courtDetail(court(text(in, "cid")), host);
            case "/api/game/list":
                return listGames(text(in, "sport"), host);
            case "/api/game/new":
                return newGame(me, in, host);
            case "/api/game/get":
                return gameDetail(me, game(text(in, "gid")));
            case "/api/game/join":
                return joinGame(me, game(text(in, "gid")), host);
            case "/api/game/quit":
                if (!game(text(in, "gid")).players.remove(me.id)) {
                    throw new Refusal("400", "You are not in this game");
                }
                return null;
            case "/api/friend/list":
                return friends(me);
            case "/api/friend/invitation/new":
                return invite(me, user(text(in, "target_uid")));
            case "/api/friend/invitation/list":
                return invitations(me);
            case "/api/friend/invitation/confirm":
            case "/api/friend/invitation/reject":
                User inviter = user(text(in, "target_uid"));
                if (!me.invitedBy.remove(inviter.id)) {
                    throw new Refusal("404", "No invitation from " + inviter.username);
                }
                if (path.endsWith("confirm")) {
                    me.friends.add(inviter.id);
                    inviter.friends.add(me.id);
                }
                return null;
            default:
                throw new Refusal("404", "Unknown endpoint " + path);
        }
    }

    // Users and sessions

    private Object register(JsonObject in) throws Refusal {
        User user = new User();
        user.email = text(in, "email");
        user.username = text(in, "username");
        user.password = text(in, "password");
        user.location = text(in, "location");
        if (user.email.isEmpty() || user.username.isEmpty() || user.password.isEmpty() || user.location.isEmpty()) {
            throw new Refusal("400", "Email, username, password and location are all required");
        }
        for (User other : users.values()) {
            if (other.username.equalsIgnoreCase(user.username)) {
                throw new Refusal("400", "The username " + user.username + " is taken");
            }
            if (other.email.equalsIgnoreCase(user.email)) {
                throw new Refusal("400", "The email " + user.email + " is already registered");
            }
        }
        user.id = String.valueOf(++lastUser);
        users.put(user.id, user);
        return loginInfo(user);
    }

    private Object signIn(JsonObject in) throws Refusal {
        String email = text(in, "email"), username = text(in, "username");
        for (User user : users.values()) {
            if (email.isEmpty() ? user.username.equalsIgnoreCase(username) : user.email.equalsIgnoreCase(email)) {
                if (!user.password.equals(text(in, "password"))) {
                    throw new Refusal("400", "Wrong password");
                }
                return loginInfo(user);
            }
        }
        throw new Refusal("404", "No account for " + (email.isEmpty() ? username : email));
    }

    /** Signing in gives a new token and ends the user's previous one. */
    private Object loginInfo(User user) {
        user.token = UUID.randomUUID().toString();
        return map("uid", user.id, "token", user.token, "username", user.username,
                "email", user.email, "location", user.location);
    }

    private User session(String uid, String token) throws Refusal {
        User user = users.get(uid);
        if (user == null || token.isEmpty() || !token.equals(user.token)) {
            throw new Refusal(LOGGED_OUT, "Please log in again");
        }
        return user;
    }

    private User user(String uid) throws Refusal {
        User user = users.get(uid);
        if (user == null) {
            throw new Refusal("404", "No user " + uid);
        }
        return user;
    }

    private Object userInfo(JsonObject in, String host) throws Refusal {
        User target = user(text(in, "target_uid"));
        Map<String, Object> data = new LinkedHashMap<>();
        if (text(in, "profile").equals("1")) {
            List<Object> sports = new ArrayList<>();
            for (String sport : target.sports) {
                sports.add(map("sport_name", sport));
            }
            data.put("profile", map("name", target.username, "avatar", target.avatar, "desc", target.desc,
                    "age", target.age, "gender", target.gender, "locale", target.location,
                    "sport", sports, "highlight", target.highlights));
        }
        if (text(in, "court_info").equals("1")) {
            List<Object> followed = new ArrayList<>();
            for (String cid : target.courts) {
                Court court = courts.get(cid);
                followed.add(map("id", cid, "cid", cid, "uid", target.id, "name", court.name,
                        "cover", file(host, court.cover), "follow", "1", "sports", court.sports));
            }
            data.put("court_info", followed);
        }
        if (text(in, "friend_info").equals("1")) {
            data.put("friend_info", friends(target));
        }
        if (text(in, "game_info").equals("1")) {
            List<Object> mine = new ArrayList<>();
            for (Game game : sortedGames()) {
                if (game.host.equals(target.id) || game.players.contains(target.id)) {
                    mine.add(game(game, host));
                }
            }
            data.put("game_info", mine);
        }
        return data;
    }

    private Object updateProfile(User me, JsonObject in) throws Refusal {
        List<String> changed = new ArrayList<>();
        for (String field : Arrays.asList("age", "gender", "sport", "location", "signature")) {
            if (!in.has(field)) {
                continue;
            }
            String value = text(in, field);
            switch (field) {
                case "age": me.age = value; break;
                case "gender": me.gender = value; break;
                case "sport": me.sports = new ArrayList<>(Arrays.asList(value.split(","))); break;
                case "location": me.location = value; break;
                default: me.desc = value; break;
            }
            changed.add(field);
        }
        if (changed.isEmpty()) {
            throw new Refusal("400", "Nothing to update");
        }
        return map("success", true, "info", "Updated " + String.join(", ", changed));
    }

    private Object uploadAvatar(Map<String, Object> form, String host) throws Refusal {
        User me = session(String.valueOf(form.get("uid")), String.valueOf(form.get("token")));
        Object image = form.get("file");
        if (!(image instanceof byte[]) || ((byte[]) image).length == 0) {
            throw new Refusal("400", "No image was sent");
        }
        String name = "avatar-" + me.id + "-" + (uploads.size() + 1) + ".png";
        uploads.put(name, (byte[]) image);
        me.avatar = file(host, name);
        return map("uploaded_avatar", map("success", true, "url", me.avatar));
    }

    // Courts

    private Court court(String cid) throws Refusal {
        Court court = courts.get(cid);
        if (court == null) {
            throw new Refusal("404", "No court " + cid);
        }
        return court;
    }

    private Object searchCourts(String city, String host) {
        List<Object> found = new ArrayList<>();
        for (Court court : courts.values()) {
            if (city.isEmpty() || court.city.equalsIgnoreCase(city)) {
                List<Object> sports = new ArrayList<>();
                for (String sport : court.sports) {
                    sports.add(map("sport_name", sport, "cid", court.id));
                }
                found.add(map("id", court.id, "name", court.name, "address", court.address, "city", court.city,
                        "cover_url", file(host, court.cover), "phone", court.phone, "opentime", court.opentime,
                        "extra", court.extra, "sport", sports));
            }
        }
        return found;
    }

    private Object courtDetail(Court court, String host) {
        List<Object> more = new ArrayList<>();
        for (String cover : court.cover_more) {
            more.add(file(host, cover));
        }
        List<Object> played = new ArrayList<>();
        for (Game game : sortedGames()) {
            if (game.cid.equals(court.id)) {
                Map<String, Object> row = game(game, host);
                row.put("host_name", users.get(game.host).username);
                row.put("host_avatar", users.get(game.host).avatar);
                played.add(row);
            }
        }
        return map("id", court.id, "name", court.name, "address", court.address, "city", court.city,
                "phone", court.phone, "cover_url", file(host, court.cover), "opentime", court.opentime,
                "extra", court.extra, "cover_more", more, "game", played);
    }

    // Games

    private Game game(String gid) throws Refusal {
        Game game = games.get(gid);
        if (game == null) {
            throw new Refusal("404", "No game " + gid);
        }
        return game;
    }

    private List<Game> sortedGames() {
        List<Game> sorted = new ArrayList<>(games.values());
        sorted.sort((a, b) -> a.start.compareTo(b.start));
        return sorted;
    }

    private Map<String, Object> game(Game game, String host) {
        User owner = users.get(game.host);
        return map("id", game.id, "uid", owner.id, "username", owner.username, "avatar", owner.avatar,
                "court_name", courts.get(game.cid).name, "cid", game.cid, "sport_name", game.sport,
                "num", game.num, "joined_num", game.players.size(), "start", game.start, "end", game.end,
                "status", game.players.size() < Integer.parseInt(game.num) ? "open" : "full", "created", game.created);
    }

    private Object listGames(String sport, String host) {
        List<Object> listed = new ArrayList<>();
        for (Game game : sortedGames()) {
            if (sport.isEmpty() || game.sport.equalsIgnoreCase(sport)) {
                listed.add(game(game, host));
            }
        }
        return listed;
    }

    private Object newGame(User me, JsonObject in, String host) throws Refusal {
        Game game = new Game();
        game.cid = court(text(in, "cid")).id;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        String date = text(in, "game_date");
        try {
            Date start = format.parse(date + " " + text(in, "game_start"));
            Date end = format.parse(date + " " + text(in, "game_end"));
            if (!end.after(start)) {
                throw new Refusal("400", "The game must end after it starts");
            }
            game.start = format.format(start);
            game.end = format.format(end);
        } catch (ParseException e) {
            throw new Refusal("400", "Bad date or time: " + e.getMessage());
        }
        try {
            if (Integer.parseInt(text(in, "player_num")) < 2) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new Refusal("400", "The number of players must be 2 or more");
        }
        game.id = String.valueOf(++lastGame);
        game.host = me.id;
        game.num = text(in, "player_num");
        game.sport = text(in, "sport").toLowerCase();
        game.desc = text(in, "desc");
        game.created = format.format(new Date());
        game.players.add(me.id);
        games.put(game.id, game);
        return game(game, host);
    }

    private Object gameDetail(User me, Game game) {
        List<Object> players = new ArrayList<>();
        for (String uid : game.players) {
            User player = users.get(uid);
            players.add(map("uid", player.id, "username", player.username, "avatar", player.avatar,
                    "relation", me.friends.contains(player.id) ? "friend" : ""));
        }
        Court court = courts.get(game.cid);
        return map("id", game.id, "uid", game.host, "hostname", users.get(game.host).username, "cid", game.cid,
                "sport_name", game.sport, "num", game.num, "start", game.start, "end", game.end,
                "address", court.address, "players", players);
    }

    private Object joinGame(User me, Game game, String host) throws Refusal {
        if (game.players.contains(me.id)) {
            throw new Refusal("400", "You are already in this game");
        }
        if (game.players.size() >= Integer.parseInt(game.num)) {
            throw new Refusal("400", "This game is full");
        }
        game.players.add(me.id);
        return map("uid", game.host, "gid", game.id, "join_uid", me.id, "join_name", me.username,
                "join_avatar", me.avatar, "hostname", users.get(game.host).username);
    }

    // Friends

    private Object friends(User of) {
        List<Object> list = new ArrayList<>();
        for (String uid : of.friends) {
            User friend = users.get(uid);
            list.add(map("uid", of.id, "username", of.username, "target_uid", friend.id,
                    "target_name", friend.username, "target_avatar", friend.avatar));
        }
        return list;
    }

    private Object invite(User me, User target) throws Refusal {
        if (target == me) {
            throw new Refusal("400", "You can't invite yourself");
        }
        if (me.friends.contains(target.id)) {
            throw new Refusal("400", target.username + " is already your friend");
        }
        if (target.invitedBy.contains(me.id) || me.invitedBy.contains(target.id)) {
            throw new Refusal("400", "An invitation between you and " + target.username + " is already pending");
        }
        target.invitedBy.add(me.id);
        return null;
    }

    private Object invitations(User me) {
        List<Object> list = new ArrayList<>();
        for (String uid : me.invitedBy) {
            User inviter = users.get(uid);
            list.add(map("uid", inviter.id, "username", inviter.username, "avatar", inviter.avatar,
                    "invited_uid", me.id, "invited_username", me.username, "status", "pending"));
        }
        return list;
    }

    // Files

    private String file(String host, String name) {
        return name == null || name.isEmpty() ? "" : host + "/files/" + name;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        InputStream seeded = name.contains("/") ? null : StubServer.class.getResourceAsStream("/stub-files/" + name);
        if (bytes == null && seeded != null) {
            bytes = readAll(seeded);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", ("No file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", bytes);
        }
    }

    /** The fields of a multipart form: text for plain fields, the bytes under "file" for the upload. */
    private Map<String, Object> multipart(HttpExchange exchange, byte[] body) {
        Map<String, Object> form = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return form;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4).replaceAll("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                form.put("file", content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // Plumbing

    private static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
