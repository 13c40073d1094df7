/*
 * Holds every account, dialog, message, swipe, score and stored image in memory maps keyed by
 * integer ids taken from per-kind counters. The constructor reads a JSON seed file once: its image
 * entries, profiles (photos filled from slot 1) and game scores become the starting state, and
 * catalogue lookups read the same seed later. The seeded flag is set only after that load, so only
 * accounts made afterwards get a creation time and an automatic like from each account whose
 * likesNew is set. Dialogs and messages are turned into JsonObject replies through StubServer.o.
 */
package server;

// Stands in for the app's backend storage: every account, profile, photo, dialog, message, coin
// and purchase lives here in memory; a fresh start is filled from the seed data file.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final String DEFAULT_PHOTO = "default_photo/default_profile_photo.jpg";
    static final long DAY = 86_400_000L;

    final JsonObject seed;
    final Map<Integer, Acc> accs = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<Integer, Chat> chats = new LinkedHashMap<>();
    /** "a>b" = a liked (disliked) b, with the time of the swipe. */
    final Map<String, Long> likes = new HashMap<>(), dislikes = new HashMap<>();
    final Set<String> purchaseTokens = new HashSet<>();
    final Map<String, Map<Integer, Integer>> scores = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>(), crashes = new ArrayList<>(), screens = new ArrayList<>(),
            feedback = new ArrayList<>();
    final Random rnd = new SecureRandom();
    boolean seeded;
    int nextAcc = 1, nextChat = 1, nextMsg = 1, nextTx = 1, nextImg = 1;

    static final class Acc {
        int id, coins, fireCredits, extraSwipes;
        String email = "", googleId, salt, pass, fcmHash = "";
        boolean deleted, banned, likesNew;
        final Map<String, String> f = new LinkedHashMap<>();
        final String[] photos = new String[4];
        final Set<Integer> interests = new TreeSet<>(), games = new HashSet<>(), favChats = new LinkedHashSet<>();
        final LinkedHashSet<Integer> blacklist = new LinkedHashSet<>();
        final Map<String, Integer> passes = new HashMap<>();
        final Map<Integer, Integer> gifts = new LinkedHashMap<>();
        final List<JsonObject> tx = new ArrayList<>();
        long premUntil, online, topSince;
        /** When an account made after the seed signed up; 0 for the seed's. */
        long created;
    }

    static final class Chat {
        int id, a, b;
        String time;
        final List<Msg> msgs = new ArrayList<>();
        int other(int me) { return me == a ? b : a; }
        boolean has(int p) { return p == a || p == b; }
        Msg last() { return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1); }
    }

    static final class Msg {
        int id, chat, owner, type, vc;
        String text, time, reply;
        boolean seen;
    }

    Store(Path seedFile) throws Exception {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet())
            images.put(e.getKey(), StubServer.png(e.getValue().getAsString()));
        for (JsonElement el : seed.getAsJsonArray("profiles")) {
            JsonObject p = el.getAsJsonObject();
            Acc a = newAcc(p.get("email").getAsString(), p.get("password").getAsString());
            for (String k : fieldNames()) if (p.has(k)) a.f.put(k, p.get(k).getAsString());
            if (p.has("username")) a.f.put("username", p.get("username").getAsString());
            int slot = 1;
            for (JsonElement ph : p.getAsJsonArray("photos")) a.photos[slot++] = ph.getAsString();
            for (JsonElement i : p.getAsJsonArray("interests")) a.interests.add(i.getAsInt());
            a.coins = p.get("coins").getAsInt();
            if (p.has("premium_days")) a.premUntil = System.currentTimeMillis() + p.get("premium_days").getAsLong() * DAY;
            if (p.has("gifts")) for (Map.Entry<String, JsonElement> g : p.getAsJsonObject("gifts").entrySet())
                a.gifts.put(Integer.parseInt(g.getKey()), g.getValue().getAsInt());
            a.banned = p.has("banned") && p.get("banned").getAsBoolean();
            a.likesNew = p.has("likes_new_accounts") && p.get("likes_new_accounts").getAsBoolean();
            if (p.has("in_top") && p.get("in_top").getAsBoolean()) a.topSince = a.id;
        }
        for (JsonElement el : seed.getAsJsonArray("game_scores")) {
            JsonObject s = el.getAsJsonObject();
            Acc a = byEmail(s.get("email").getAsString());
            scores.computeIfAbsent(s.get("game").getAsString(), k -> new HashMap<>()).put(a.id, s.get("score").getAsInt());
        }
        seeded = true;
    }

    // ---- accounts ----

    List<String> fieldNames() {
        List<String> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("profile_fields")) l.add(e.getAsString());
        return l;
    }

    Acc newAcc(String email, String password) {
        Acc a = new Acc();
        a.id = nextAcc++;
        a.email = email;
        a.salt = Long.toHexString(rnd.nextLong());
        a.pass = sha256(a.salt + password);
        for (String k : fieldNames()) a.f.put(k, "");
        JsonObject d = seed.getAsJsonObject("new_account");
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("fields").entrySet()) a.f.put(e.getKey(), e.getValue().getAsString());
        a.coins = d.get("coins").getAsInt();
        if (seeded) a.created = System.currentTimeMillis();
        accs.put(a.id, a);
        for (Acc o : accs.values()) if (seeded && o.likesNew && o != a) likes.put(o.id + ">" + a.id, 0L);
        return a;
    }

    Acc byEmail(String email) {
        for (Acc a : accs.values()) if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    Acc acc(String id) {
        try { return accs.get(Integer.parseInt(id.trim())); } catch (RuntimeException e) { return null; }
    }

    boolean checkPass(Acc a, String password) { return a.pass != null && a.pass.equals(sha256(a.salt + password)); }

    String newToken(Acc a) {
        byte[] b = new byte[24];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        tokens.put(s.toString(), a.id);
        return s.toString();
    }

    boolean complete(Acc a) { return !a.f.get("name").isEmpty() && !a.f.get("sex").isEmpty() && !a.f.get("dateOfBirth").isEmpty(); }
    boolean premium(Acc a) { return a.premUntil > System.currentTimeMillis(); }
    boolean online(Acc a) { return System.currentTimeMillis() - a.online < 5 * 60_000L; }
    boolean active(Acc a) { return a != null && !a.deleted && !a.banned; }
    boolean blocked(Acc a, Acc b) { return a.blacklist.contains(b.id) || b.blacklist.contains(a.id); }
    String photo(Acc a) { return a.photos[1] != null ? a.photos[1] : DEFAULT_PHOTO; }
    String fullName(Acc a) { return (a.f.get("name") + " " + a.f.get("surname")).trim(); }

    int age(Acc a) {
        String[] d = a.f.get("dateOfBirth").split("[-./]");
        try {
            Calendar now = Calendar.getInstance(), b = Calendar.getInstance();
            b.set(Integer.parseInt(d[2]), Integer.parseInt(d[0]) - 1, Integer.parseInt(d[1]));
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
            return age;
        } catch (RuntimeException e) {
            try { return Integer.parseInt(a.f.get("age")); } catch (RuntimeException e2) { return 0; }
        }
    }

    /** Kilometres between two profiles, or -1 when either has no position. */
    double distance(Acc a, Acc b) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(a.f.get("latitude"))), la2 = Math.toRadians(Double.parseDouble(b.f.get("latitude")));
            double dl = la2 - la1, dn = Math.toRadians(Double.parseDouble(b.f.get("longitude")) - Double.parseDouble(a.f.get("longitude")));
            double h = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dn / 2) * Math.sin(dn / 2);
            return Math.round(12742 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
        } catch (RuntimeException e) { return -1; }
    }

    String photoHash(Acc a) { return sha256(String.join("|", String.valueOf(a.photos[1]), String.valueOf(a.photos[2]), String.valueOf(a.photos[3]))); }

    String saveImage(Acc a, byte[] data, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = "u" + a.id + "_" + (nextImg++) + ext.toLowerCase(Locale.ROOT);
        images.put(name, data);
        return name;
    }

    // ---- coins ----

    /** Takes the price from the balance and books it; false when the balance is too small. */
    boolean pay(Acc a, int price, String title, String subtitle, String icon) {
        if (price > a.coins) return false;
        a.coins -= price;
        if (price > 0) book(a, title, subtitle, false, price, icon);
        return true;
    }

    void book(Acc a, String title, String subtitle, boolean increase, int vc, String icon) {
        a.tx.add(0, StubServer.o("id", nextTx++, "title", title, "subtitle", subtitle, "increase", increase, "vcCount", vc,
                "date", now(), "icon", icon == null ? seed.get("coin_icon").getAsString() : icon));
    }

    // ---- dialogs ----

    Chat chat(int a, int b) {
        for (Chat c : chats.values()) if (c.has(a) && c.has(b) && a != b) return c;
        return null;
    }

    Chat newChat(int a, int b) {
        Chat c = new Chat();
        c.id = nextChat++;
        c.a = a;
        c.b = b;
        c.time = now();
        chats.put(c.id, c);
        return c;
    }

    Msg addMsg(Chat c, int owner, String text, int type, int vc, String reply) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.chat = c.id;
        m.owner = owner;
        m.text = text;
        m.type = type;
        m.vc = vc;
        m.reply = reply;
        m.time = now();
        c.msgs.add(m);
        return m;
    }

    int unread(Chat c, int me) {
        int n = 0;
        for (Msg m : c.msgs) if (m.owner != me && !m.seen) n++;
        return n;
    }

    /** The dialog object the app reads, seen from one side. */
    JsonObject dialog(Chat c, int me) {
        Acc o = accs.get(c.other(me));
        Msg last = c.last();
        return StubServer.o("chatId", c.id, "companionId", o.id, "name", fullName(o), "chat_type", 1,
                "latestMessage", last == null ? "" : last.text, "latestMessageId", last == null ? "0" : String.valueOf(last.id),
                "time", last == null ? c.time : last.time, "status", last == null || last.seen ? 1 : 0,
                "ownerId", last == null ? "0" : String.valueOf(last.owner), "convImg", photo(o), "premium", String.valueOf(premium(o)),
                "online", String.valueOf(online(o)), "unread", unread(c, me));
    }

    JsonObject message(Msg m) {
        Chat c = chats.get(m.chat);
        return StubServer.o("id", m.id, "message_id", m.id, "chat_id", m.chat, "owner_id", m.owner, "receiver_id", c.other(m.owner),
                "message", m.text, "type_id", m.type, "vc_amount", m.vc, "reply_id", m.reply == null ? "" : m.reply,
                "time", m.time, "status", m.seen ? 1 : 0);
    }

    // ---- seed catalogues ----

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** A copy of a catalogue entry with every {"en": .., "ru": ..} value put in one language. */
    static JsonObject local(JsonObject src, String lang) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) r.add(e.getKey(), tr(e.getValue(), lang));
        return r;
    }

    static JsonElement tr(JsonElement v, String lang) {
        if (!v.isJsonObject()) return v;
        JsonObject o = v.getAsJsonObject();
        if (o.has(lang)) return o.get(lang);
        if (o.has("en")) return o.get("en");
        return o.entrySet().isEmpty() ? JsonNull.INSTANCE : o.entrySet().iterator().next().getValue();
    }

    JsonArray localList(String list, String lang) {
        JsonArray r = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) r.add(local(e.getAsJsonObject(), lang));
        return r;
    }

    // ---- util ----

    static String now() { return time(System.currentTimeMillis()); }

    static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static String sha256(String s) {
        try {
            StringBuilder r = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) r.append(String.format("%02x", b));
            return r.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static JsonPrimitive str(Object v) { return new JsonPrimitive(String.valueOf(v)); }
}
