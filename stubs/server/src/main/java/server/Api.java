package server;

// Stands in for the app's backend REST API: every endpoint of MainApi, LoggingApi and the DI
// graph's ApiService, answered from the state in Store with the envelope
// {"status": "ok"|"error", "response": .., "message": ..} and the keys the app reads.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import server.StubServer.Q;
import server.StubServer.Res;
import server.Store.Acc;
import server.Store.Chat;
import server.Store.Msg;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.StubServer.o;
import static server.Store.str;

final class Api {
    interface H { Object run(Q q) throws Exception; }

    static final String NO_COINS = "Not enough vikicoins!";
    final StubServer srv;
    final Store st;
    final Map<String, H> routes = new HashMap<>();
    final Set<String> open = new HashSet<>();

    Api(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
        account();
        profile();
        cards();
        coins();
        chat();
        gifts();
        games();
        tops();
    }

    private void r(String key, H h) { routes.put(key, h); }
    private void pub(String key, H h) { routes.put(key, h); open.add(key); }

    Object handle(Q q) throws Exception {
        String key = q.method + " " + q.path;
        if (!routes.containsKey(key)) {
            if (q.method.equals("GET") && q.path.matches("api/profiles/[^/]+")) key = "GET api/profiles/{id}";
            else if (q.method.equals("GET") && q.path.startsWith("games/")) key = "GET games/{name}";
        }
        H h = routes.get(key);
        if (h == null) return new Res(404, err("Not found: " + q.method + " " + q.path));
        String auth = q.req.getHeader("Authorization");
        Integer id = auth == null ? null : st.tokens.get(auth.replaceFirst("^Bearer\\s*", "").trim());
        Acc me = id == null ? null : st.accs.get(id);
        if (me != null && (me.banned || me.deleted && !key.equals("POST api/restore"))) me = null;
        if (me == null && !open.contains(key)) return new Res(401, err("Unauthenticated."));
        q.me = me;
        return h.run(q);
    }

    private static List<JsonObject> having(List<JsonObject> all, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : all) if (c.has(key) && c.get(key).getAsString().equals(value)) r.add(c);
        return r;
    }

    // ---- envelope ----

    static JsonObject ok(Object response) { return o("status", "ok", "response", response); }
    static JsonObject err(String message) { return o("status", "error", "message", message); }

    /** The other person a request names: the first of the keys holding an active account that isn't the caller. */
    private Acc other(Q q, String... keys) {
        for (String k : keys) {
            Acc a = st.acc(q.s(k));
            if (st.active(a) && a != q.me) return a;
        }
        return null;
    }

    /** The caller's dialog a request names, by chat id or by the companion's profile id. */
    private Chat chatFor(Q q, String... keys) {
        for (String k : keys) {
            Chat c = st.chats.get(q.i(k));
            if (c != null && c.has(q.me.id)) return c;
        }
        for (String k : keys) {
            Acc a = st.acc(q.s(k));
            if (a != null && st.chat(q.me.id, a.id) != null) return st.chat(q.me.id, a.id);
        }
        return null;
    }

    private JsonArray fields(Acc a) {
        JsonArray r = new JsonArray();
        int i = 1;
        for (String k : st.fieldNames()) {
            String v = k.equals("photo") ? (a.photos[1] == null ? "" : a.photos[1]) : a.f.get(k);
            r.add(o("id", i++, "name", k, "value", v, "filled", !v.isEmpty()));
        }
        return r;
    }

    private static String last20Hash(String fcm) {
        return fcm.length() < 20 ? "" : Store.sha256(fcm.substring(fcm.length() - 20));
    }

    // A Google account is known by its ID token's subject, which stays the same over sign-ins; a token that is no JWT by itself.
    private static String googleSub(String idToken) {
        try {
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("sub").getAsString();
        } catch (RuntimeException e) {
            return idToken;
        }
    }

    private JsonObject banOrRestore(Acc a) {
        if (a.banned) return err("Your account has been banned");
        JsonObject e = err("You can still restore your account");
        e.addProperty("access_token", st.newToken(a));
        return e;
    }

    // ---- 4.1 startup, auth, registration, account, logs ----

    private void account() {
        // Logs in; an unknown email registers a new account (login false until name, sex and birth date are set).
        pub("POST api/auth", q -> {
            String email = q.s("email").trim().toLowerCase(Locale.ROOT), pass = q.s("password");
            if (email.isEmpty() || pass.isEmpty()) return err("Invalid Credentials");
            Acc a = st.byEmail(email);
            if (a == null) a = st.newAcc(email, pass);
            else if (!st.checkPass(a, pass)) return err("Invalid Credentials");
            if (a.banned || a.deleted) return banOrRestore(a);
            return ok(o("login", st.complete(a), "user", o("id", a.id), "profile_id", a.id,
                    "access_token", st.newToken(a), "profileFields", fields(a)));
        });
        pub("POST api/social_signup", q -> {
            String gid = googleSub(q.s("idToken"));
            if (gid.isEmpty()) return err("Invalid token");
            Acc a = null;
            for (Acc x : st.accs.values()) if (gid.equals(x.googleId)) a = x;
            boolean fresh = a == null;
            if (fresh) {
                a = st.newAcc(q.s("email"), Long.toHexString(st.rnd.nextLong()));
                a.googleId = gid;
            }
            if (!q.s("fcm_token").isEmpty()) a.fcmHash = last20Hash(q.s("fcm_token"));
            if (a.banned || a.deleted) return banOrRestore(a);
            return ok(o("login", String.valueOf(!fresh && st.complete(a)), "profile_id", a.id, "user", o("id", a.id),
                    "access_token", st.newToken(a), "profileFields", fields(a)));
        });
        r("POST api/restore", q -> {
            q.me.deleted = false;
            return ok("Account restored");
        });
        r("POST api/delete", q -> {
            q.me.deleted = true;
            return ok("Account deleted");
        });
        r("POST api/exit", q -> {
            st.tokens.remove(q.req.getHeader("Authorization").replaceFirst("^Bearer\\s*", "").trim());
            return ok("Logged out");
        });
        // The app version announced is seed.json's config.version, or -Dstub.version when set.
        r("GET api/init", q -> {
            JsonObject config = st.seed.getAsJsonObject("config").deepCopy();
            config.addProperty("version", System.getProperty("stub.version", config.get("version").getAsString()));
            return ok(o("token", q.me.fcmHash, "config", config));
        });
        r("POST api/set_fcm_token", q -> {
            q.me.fcmHash = last20Hash(q.s("fcm_token"));
            return ok("Token saved");
        });
        // Body: an array of profile fields {id, name, value}, matched by name, else by id.
        r("POST api/auth/profile/update", q -> {
            List<String> names = st.fieldNames();
            int n = 0;
            for (JsonElement e : JsonParser.parseString(q.body).getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                String name = f.has("name") && !f.get("name").isJsonNull() ? f.get("name").getAsString() : null;
                if (name == null && f.has("id") && !f.get("id").isJsonNull()) {
                    int i = f.get("id").getAsInt();
                    name = i >= 1 && i <= names.size() ? names.get(i - 1) : null;
                }
                if (name == null || name.equals("photo") || !names.contains(name)) continue;
                q.me.f.put(name, f.has("value") && !f.get("value").isJsonNull() ? f.get("value").getAsString() : "");
                n++;
            }
            return ok(o("updated", n, "login", st.complete(q.me)));
        });
        r("POST api/auth/profile/upload_main_photo", q -> {
            if (q.files.isEmpty()) return err("No photo");
            String part = q.files.keySet().iterator().next();
            q.me.photos[1] = st.saveImage(q.me, q.files.get(part), q.fileNames.get(part));
            return ok(o("photo", q.me.photos[1], "hash_photo", st.photoHash(q.me)));
        });
        r("GET api/standart_photos", q -> ok(st.seed.get("standard_photos")));
        r("POST api/auth/profile/upload_standart_photo", q -> {
            JsonObject p = st.find("standard_photos", "id", q.s("standart_photo_id"));
            if (p == null) return err("The selected standart photo id is invalid.");
            q.me.photos[1] = p.get("photo").getAsString();
            return ok(o("photo", q.me.photos[1], "hash_photo", st.photoHash(q.me)));
        });
        r("POST api/feedback", q -> {
            st.feedback.add(o("profile_id", q.me.id, "feedback", q.s("feedback"), "time", Store.now()));
            return ok("Feedback received");
        });
        pub("POST api/send_crash_report", q -> {
            JsonObject c = StubServer.GSON.toJsonTree(q.p).getAsJsonObject();
            c.addProperty("time", Store.now());
            st.crashes.add(c);
            return ok("Report saved");
        });
        pub("POST api/reg_logging", q -> {
            JsonObject c = StubServer.GSON.toJsonTree(q.p).getAsJsonObject();
            c.addProperty("time", Store.now());
            st.screens.add(c);
            return ok("Logged");
        });
        // What reached the two log endpoints, for a look from outside: one profile's crash reports, one session's screens.
        pub("GET api/send_crash_report", q -> ok(having(st.crashes, "profile_id", q.s("profile_id"))));
        pub("GET api/reg_logging", q -> ok(having(st.screens, "session_id", q.s("session_id"))));
        pub("GET api/get_image_from_s3", q -> {
            byte[] b = st.images.get(q.s("image"));
            if (b == null) return new Res(404, err("No such image"));
            boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            return new Res(200, b, png ? "image/png" : "image/jpeg");
        });
    }

    // ---- 4.2 / 4.3 profiles and photos ----

    private JsonObject profile(Acc a, Acc viewer, String lang, boolean photo) {
        JsonArray interests = new JsonArray();
        for (int i : a.interests) {
            JsonObject in = st.find("interests", "id", String.valueOf(i));
            if (in != null) interests.add(Store.tr(in.get("name"), lang));
        }
        JsonObject r = o("profileId", str(a.id), "id", a.id, "name", a.f.get("name"), "surname", a.f.get("surname"),
                "age", str(st.age(a)), "dateOfBirth", a.f.get("dateOfBirth"), "sex", a.f.get("sex"),
                "age_pref", a.f.get("age_pref"), "sex_pref", a.f.get("sex_pref"), "", a.f.get("sex_pref"),
                "pref_distance", a.f.get("pref_distance"), "description", a.f.get("description"),
                "country", a.f.get("country"), "city", a.f.get("city"), "latitude", a.f.get("latitude"),
                "longitude", a.f.get("longitude"), "premium", str(st.premium(a)), "online", str(st.online(a)),
                "interests", interests);
        if (a.f.containsKey("username")) r.addProperty("username", a.f.get("username"));
        if (photo) r.addProperty("photo", st.photo(a));
        if (a.created > 0) r.addProperty("created_at", Store.time(a.created));
        if (a == viewer) {
            r.addProperty("vikicoins", str(a.coins).getAsString());
            r.addProperty("email", a.email);
            JsonArray services = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("services")) {
                String type = e.getAsJsonObject().get("service_type_id").getAsString();
                services.add(o("service_type_id", type, "count", a.passes.getOrDefault(type, 0), "price", e.getAsJsonObject().get("price")));
            }
            r.add("services", services);
            if (st.premium(a)) r.addProperty("expiration_date", Store.time(a.premUntil));
        } else if (viewer != null) {
            r.addProperty("distance", str(st.distance(viewer, a)).getAsString());
            r.addProperty("percent", matchPercent(viewer, a));
            r.addProperty("match", st.likes.containsKey(a.id + ">" + viewer.id) && st.likes.containsKey(viewer.id + ">" + a.id) ? "yes" : "no");
        }
        return r;
    }

    private Object showProfile(Q q, Acc a) {
        if (!st.active(a) || a.blacklist.contains(q.me.id))
            return o("status", "error", "error", o("profile_id", List.of("The selected profile id is invalid.")));
        return ok(profile(a, q.me, q.lang, "true".equals(q.s("isphoto"))));
    }

    private JsonArray photos(Acc a, int from) {
        JsonArray r = new JsonArray();
        for (int i = from; i <= 3; i++) if (a.photos[i] != null) r.add(o("photo_id", i, "photo", a.photos[i]));
        return r;
    }

    private int matchPercent(Acc a, Acc b) {
        Set<Integer> shared = new HashSet<>(a.interests);
        shared.retainAll(b.interests);
        int p = 40 + 12 * shared.size();
        if (fits(a, b)) p += 20;
        if (fits(b, a)) p += 20;
        return Math.min(p, 99);
    }

    /** Whether b is the sex and age that a looks for. */
    private boolean fits(Acc a, Acc b) {
        String sex = a.f.get("sex_pref");
        if ((sex.equals("m") || sex.equals("f")) && !sex.equals(b.f.get("sex"))) return false;
        Matcher m = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(a.f.get("age_pref"));
        int age = st.age(b);
        return !m.find() || age >= Integer.parseInt(m.group(1)) && age <= Integer.parseInt(m.group(2));
    }

    private void profile() {
        r("GET api/profiles/{id}", q -> showProfile(q, st.acc(URLDecoder.decode(q.path.substring("api/profiles/".length()), StandardCharsets.UTF_8))));
        r("GET api/profiles", q -> {
            Acc found = null;
            for (Acc a : st.accs.values()) if (q.s("username").equalsIgnoreCase(a.f.get("username"))) found = a;
            return showProfile(q, found);
        });
        r("PUT api/edit_profile", q -> {
            int n = 0;
            for (String k : List.of("description", "sex_pref", "age_pref", "pref_distance", "country", "city", "latitude", "longitude"))
                if (q.has(k)) { q.me.f.put(k, q.s(k)); n++; }
            return ok(o("updated", n));
        });
        H username = q -> {
            String u = q.s("username").trim();
            if (!u.matches("[A-Za-z0-9_.]{3,30}")) return new Res(422, err("The username format is invalid."));
            for (Acc a : st.accs.values())
                if (a != q.me && u.equalsIgnoreCase(a.f.get("username"))) return new Res(409, err("The username has already been taken."));
            q.me.f.put("username", u);
            return new Res(q.method.equals("POST") ? 201 : 200, ok(o("username", u)));
        };
        r("POST api/profiles/username", username);
        r("PUT api/profiles/username", username);
        r("DELETE api/profiles/username", q -> {
            q.me.f.remove("username");
            return ok("Username removed");
        });
        r("GET api/get_all_interests", q -> ok(o("interests", st.localList("interests", q.lang))));
        r("GET api/get_profile_interests", q -> {
            Acc a = st.acc(q.s("profile_id"));
            return ok(o("interests", new ArrayList<>((a == null ? q.me : a).interests)));
        });
        r("POST api/add_interests", q -> {
            q.me.interests.clear();
            Matcher m = Pattern.compile("\\d+").matcher(q.s("interests"));
            while (m.find()) if (st.find("interests", "id", m.group()) != null) q.me.interests.add(Integer.parseInt(m.group()));
            return ok("success");
        });
        r("GET api/profile_coins", q -> ok(o("coins", str(q.me.coins))));
        // profile_id is a chat id of the caller or a profile id.
        r("GET api/compatibility", q -> {
            Chat c = chatFor(q, "profile_id");
            Acc b = c != null ? st.accs.get(c.other(q.me.id)) : other(q, "profile_id");
            if (b == null) return err("The selected profile id is invalid.");
            int p = matchPercent(q.me, b);
            return ok(o("message", p + "%", "percent", p, "profile_id", b.id));
        });
        r("PUT api/profile/online", q -> {
            q.me.online = System.currentTimeMillis();
            return ok("online");
        });
        r("GET api/get_all_photo_profile", q -> {
            Acc a = st.acc(q.s("profile_id"));
            return ok(photos(a == null ? q.me : a, 1));
        });
        r("GET api/get_secondary_photos", q -> {
            Acc a = st.acc(q.s("profile_id"));
            return ok(photos(a == null ? q.me : a, 2));
        });
        r("GET api/check_photo_hash", q -> {
            String h = st.photoHash(q.me);
            return ok(o("message", h.equals(q.s("photo_hash")) ? "valid" : "invalid", "photoHash", h));
        });
        // Multipart: stores the image in slot photo_id (1 = main). Form with isDelete=true: empties the slot.
        r("POST api/upload_image_to_s3", q -> {
            int slot = q.i("photo_id");
            if (!q.files.isEmpty()) {
                if (slot < 1 || slot > 3) slot = q.me.photos[1] == null ? 1 : q.me.photos[2] == null ? 2 : 3;
                String part = q.files.keySet().iterator().next();
                q.me.photos[slot] = st.saveImage(q.me, q.files.get(part), q.fileNames.get(part));
                return ok(o("photo", q.me.photos[slot], "photo_id", slot, "hash_photo", st.photoHash(q.me)));
            }
            if (!"true".equals(q.s("isDelete"))) return err("No image");
            if (slot < 1 || slot > 3 || q.me.photos[slot] == null) slot = q.i("profile_id");
            if (slot < 1 || slot > 3 || q.me.photos[slot] == null) return err("The selected photo id is invalid.");
            for (int i = slot; i < 3; i++) q.me.photos[i] = q.me.photos[i + 1];
            q.me.photos[3] = null;
            return ok(o("hash_photo", st.photoHash(q.me)));
        });
    }

    // ---- 4.4 cards, matching, blacklist, reports ----

    private int swipesToday(Acc a) {
        long since = System.currentTimeMillis() - Store.DAY;
        int n = 0;
        for (Map<String, Long> m : List.of(st.likes, st.dislikes))
            for (Map.Entry<String, Long> e : m.entrySet()) if (e.getKey().startsWith(a.id + ">") && e.getValue() > since) n++;
        return n;
    }

    private List<Acc> recs(Acc me) {
        List<Acc> r = new ArrayList<>();
        for (Acc a : st.accs.values()) {
            String k = me.id + ">" + a.id;
            if (a != me && st.active(a) && st.complete(a) && !st.likes.containsKey(k) && !st.dislikes.containsKey(k)
                    && !st.blocked(me, a) && fits(me, a)) r.add(a);
        }
        return r;
    }

    /** The conversation part of a reply: "yes" + chat_id for a known dialog, "no" + the new dialog. */
    private JsonObject conv(Chat c, boolean fresh, Acc me) {
        return fresh ? o("convExists", "no", "chat_id", c.id, "conversation", st.dialog(c, me.id))
                : o("convExists", "yes", "chat_id", c.id);
    }

    private Chat openChat(Acc me, Acc to, boolean[] fresh) {
        Chat c = st.chat(me.id, to.id);
        fresh[0] = c == null;
        if (c == null) {
            c = st.newChat(me.id, to.id);
            srv.emit(to.id, "newDialog", st.dialog(c, to.id));
        }
        return c;
    }

    private Msg send(Chat c, Acc me, String text, int type, int vc, String reply) {
        Msg m = st.addMsg(c, me.id, text, type, vc, reply);
        JsonObject ev = st.message(m);
        ev.add("dialog", st.dialog(c, c.other(me.id)));
        srv.emit(c.other(me.id), "message", ev);
        return m;
    }

    private void cards() {
        r("GET api/get_rec", q -> {
            if (!st.premium(q.me) && swipesToday(q.me) >= st.seed.get("swipe_limit").getAsInt() + q.me.extraSwipes) return err("limit");
            JsonArray p = new JsonArray();
            for (Acc a : recs(q.me)) if (p.size() < 10) p.add(o("user_id", str(a.id), "distance", str(st.distance(q.me, a))));
            return ok(o("profiles", p));
        });
        r("POST api/match", q -> {
            Acc t = other(q, "target_id", "initiator_id");
            if (t == null) return err("The selected target id is invalid.");
            if (st.blocked(q.me, t)) return err("You are in the blacklist");
            boolean back = st.likes.containsKey(t.id + ">" + q.me.id);
            if (back && st.likes.containsKey(q.me.id + ">" + t.id))
                return o("status", "error", "error", o("match_id", "Match already exists"));
            st.likes.put(q.me.id + ">" + t.id, System.currentTimeMillis());
            st.dislikes.remove(q.me.id + ">" + t.id);
            if (!back) return ok(o("match", "no", "convExists", "no"));
            boolean[] fresh = new boolean[1];
            JsonObject r = conv(openChat(q.me, t, fresh), fresh[0], q.me);
            r.addProperty("match", "yes");
            return ok(r);
        });
        r("POST api/dislike", q -> {
            Acc t = other(q, "target_id");
            if (t == null) return err("The selected target id is invalid.");
            st.dislikes.put(q.me.id + ">" + t.id, System.currentTimeMillis());
            st.likes.remove(q.me.id + ">" + t.id);
            return ok("disliked");
        });
        // Opens a chat: free when the dialog exists, else it takes the credit bought by use_service "2".
        r("POST api/fire_message", q -> {
            Acc t = other(q, "target_id", "initiator_id");
            if (t == null) return o("status", "error", "error", "The selected target id is invalid.");
            if (st.blocked(q.me, t)) return o("status", "error", "error", "You are in the blacklist");
            Chat c = st.chat(q.me.id, t.id);
            if (c != null) return ok(conv(c, false, q.me));
            if (q.me.fireCredits <= 0) return o("status", "error", "error", NO_COINS, "message", NO_COINS);
            q.me.fireCredits--;
            boolean[] fresh = new boolean[1];
            c = openChat(q.me, t, fresh);
            send(c, q.me, q.s("message"), 1, 0, null);
            return ok(conv(c, true, q.me));
        });
        r("POST api/report", q -> {
            JsonObject rep = StubServer.GSON.toJsonTree(q.p).getAsJsonObject();
            rep.addProperty("reporter", q.me.id);
            rep.addProperty("time", Store.now());
            st.reports.add(rep);
            return ok("Report received");
        });
        r("POST api/add_to_blacklist", q -> {
            Acc t = other(q, "target_id", "initiator_id");
            if (t == null) return err("The selected target id is invalid.");
            q.me.blacklist.add(t.id);
            return ok("success");
        });
        r("POST api/rm_from_blacklist", q -> {
            Acc t = st.acc(q.s("target_id"));
            if (t == null || !q.me.blacklist.remove(t.id)) return err("The user is not in the blacklist");
            return ok("User removed from blacklist");
        });
        r("GET api/get_blacklist", q -> {
            JsonArray l = new JsonArray();
            for (int id : q.me.blacklist) {
                Acc a = st.accs.get(id);
                l.add(o("profile_id", str(a.id), "name", a.f.get("name"), "surname", a.f.get("surname"), "photo", st.photo(a)));
            }
            return ok(o("blacklist", l));
        });
    }

    // ---- 4.5 services, coins, premium, purchases ----

    private JsonObject service(JsonObject s, String lang) {
        JsonObject r = Store.local(s, lang);
        String type = s.get("service_type_id").getAsString();
        r.addProperty("id", type);
        r.addProperty("language", lang);
        if (type.matches("\\d+")) r.addProperty("type_id", Integer.parseInt(type));
        return r;
    }

    /** Uses a service: a bought pass first, else its price in coins; then its effect. */
    private Object use(Q q) {
        String id = q.s("service_id");
        JsonObject s = st.find("services", "service_type_id", id);
        if (s == null) return err("The selected service id is invalid.");
        int pass = q.me.passes.getOrDefault(id, 0);
        if (pass > 0) q.me.passes.put(id, pass - 1);
        else if (!st.pay(q.me, s.get("price").getAsInt(), Store.tr(s.get("name"), q.lang).getAsString(), "Service", s.get("icon").getAsString()))
            return err(NO_COINS);
        if (id.equals("2")) q.me.fireCredits++;
        if (id.equals("4")) q.me.extraSwipes += st.seed.get("swipe_pack").getAsInt();
        return ok(o("service_id", id, "pass", q.me.passes.getOrDefault(id, 0), "vikicoins", str(q.me.coins)));
    }

    private void coins() {
        r("GET api/get_all_services", q -> {
            JsonArray l = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("services"))
                if (!q.has("targeted") || String.valueOf(e.getAsJsonObject().get("targeted").getAsBoolean()).equals(q.s("targeted")))
                    l.add(service(e.getAsJsonObject(), q.lang));
            return ok(o("services", l));
        });
        r("GET api/get_service", q -> {
            JsonObject s = st.find("services", "service_type_id", q.s("service_id"));
            if (s == null) return err("The selected service id is invalid.");
            return ok(o("service", service(s, q.lang), "pass", q.me.passes.getOrDefault(q.s("service_id"), 0)));
        });
        r("POST api/use_service", this::use);
        r("POST api/use_simple_service", this::use);
        r("POST api/check_buy_service", q -> {
            String id = q.s("service_id");
            JsonObject s = st.find("services", "service_type_id", id);
            if (s == null) return err("The selected service id is invalid.");
            if (!st.pay(q.me, s.get("price").getAsInt(), Store.tr(s.get("name"), q.lang).getAsString(), "Service", s.get("icon").getAsString()))
                return err(NO_COINS);
            q.me.passes.merge(id, 1, Integer::sum);
            return ok(o("message", "success", "pass", q.me.passes.get(id), "vikicoins", str(q.me.coins)));
        });
        r("GET api/get_profile_services", q -> {
            JsonArray l = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("services")) {
                int n = q.me.passes.getOrDefault(e.getAsJsonObject().get("service_type_id").getAsString(), 0);
                if (n > 0) {
                    JsonObject s = service(e.getAsJsonObject(), q.lang);
                    s.addProperty("count", n);
                    l.add(s);
                }
            }
            return ok(o("profile_services", l));
        });
        r("GET api/get_magic_ball", q -> {
            JsonArray a = st.seed.getAsJsonArray("magic_ball");
            return ok(o("answer", Store.tr(a.get(st.rnd.nextInt(a.size())), q.lang)));
        });
        // Takes a bought "5" pass and puts the caller at the head of the top profiles.
        r("POST api/scoreboard/update", q -> {
            int pass = q.me.passes.getOrDefault("5", 0);
            if (pass <= 0) return err("The service is not bought");
            q.me.passes.put("5", pass - 1);
            q.me.topSince = System.currentTimeMillis();
            return ok("You are in the top");
        });
        r("POST api/give_vikicoins", q -> {
            Acc t = other(q, "target_id", "initiator_id");
            int n = q.i("vc_count");
            if (t == null) return o("status", "error", "error", "The selected target id is invalid.");
            if (n <= 0) return o("status", "error", "error", "The vc count must be at least 1.");
            if (!st.pay(q.me, n, "Transfer", st.fullName(t), null)) return o("status", "error", "error", NO_COINS);
            t.coins += n;
            st.book(t, "Transfer", st.fullName(q.me), true, n, null);
            boolean[] fresh = new boolean[1];
            Chat c = openChat(q.me, t, fresh);
            Msg m = send(c, q.me, n + " VC", 3, n, null);
            return o("status", "ok", "new_message", conv(c, fresh[0], q.me), "message", m.text, "message_id", str(m.id), "vikicoins", str(q.me.coins));
        });
        r("GET api/getVikicoinsHistory", q -> StubServer.el(q.me.tx));
        r("GET api/get_premium_packages", q -> ok(st.localList("packages", q.lang)));
        r("POST api/buy_premium", q -> {
            JsonObject p = st.find("packages", "package_id", q.s("package_id"));
            if (p == null) return err("The selected package id is invalid.");
            if (!st.pay(q.me, (int) Math.ceil(p.get("price").getAsDouble()), "Premium", Store.tr(p.get("name"), q.lang).getAsString(), p.get("icon").getAsString()))
                return o("status", "error", "response", o("message", NO_COINS), "message", NO_COINS);
            q.me.premUntil = Math.max(System.currentTimeMillis(), q.me.premUntil) + p.get("month").getAsLong() * 30 * Store.DAY;
            String coins = String.valueOf(q.me.coins);
            return ok(o("premium", o("prem_flag", "true", "expiration_date", Store.time(q.me.premUntil), "vikicoins", coins), "vikicoins", coins));
        });
        r("GET api/get_premium_features", q -> ok(st.localList("premium_features", q.lang)));
        // A store purchase of coins: 201 once per purchase token, 409 for a token seen before, 422 for an unknown product.
        r("POST api/google/purchase", q -> {
            JsonElement vc = st.seed.getAsJsonObject("coin_products").get(q.s("product_id"));
            if (vc == null) return new Res(422, err("The selected product id is invalid."));
            if (q.s("token").isEmpty() || !st.purchaseTokens.add(q.s("token"))) return new Res(409, err("The purchase token was used."));
            q.me.coins += vc.getAsInt();
            st.book(q.me, "Purchase", q.s("product_id"), true, vc.getAsInt(), null);
            return new Res(201, ok(o("vikicoins", str(q.me.coins))));
        });
    }

    // ---- 4.6 dialogs and messages ----

    private List<Chat> myChats(Acc me) {
        List<Chat> l = new ArrayList<>();
        for (Chat c : st.chats.values()) if (c.has(me.id) && !st.blocked(me, st.accs.get(c.other(me.id)))) l.add(c);
        l.sort((a, b) -> st.dialog(b, me.id).get("time").getAsString().compareTo(st.dialog(a, me.id).get("time").getAsString()));
        return l;
    }

    private void seen(Acc me, Collection<Msg> msgs) {
        Map<Integer, List<Integer>> byChat = new LinkedHashMap<>();
        for (Msg m : msgs) {
            if (m.owner == me.id || m.seen) continue;
            m.seen = true;
            byChat.computeIfAbsent(m.chat, k -> new ArrayList<>()).add(m.id);
        }
        for (Map.Entry<Integer, List<Integer>> e : byChat.entrySet())
            srv.emit(st.chats.get(e.getKey()).other(me.id), "seen", o("chat_id", e.getKey(), "messages", e.getValue(), "profile_id", me.id));
    }

    private Object sendMessage(Q q, String text, int type) {
        Chat c = chatFor(q, "chat_id", "receiverId", "receiver_id");
        if (c == null) return err("The selected chat id is invalid.");
        if (st.blocked(q.me, st.accs.get(c.other(q.me.id)))) return err("You are in the blacklist");
        String reply = q.s("reply_id").isEmpty() ? null : q.s("reply_id");
        Msg m = send(c, q.me, text, type, 0, reply);
        return o("status", "ok", "response", st.message(m), "data", o("message_id", m.id, "body", o("message_id", m.id)));
    }

    private void chat() {
        r("GET api/dialogs", q -> {
            int size = q.i("size") > 0 ? q.i("size") : 40;
            JsonArray l = new JsonArray();
            for (Chat c : myChats(q.me)) {
                JsonObject d = st.dialog(c, q.me.id);
                if (l.size() < size && (!q.has("time") || d.get("time").getAsString().compareTo(q.s("time")) < 0)) l.add(d);
            }
            return l;
        });
        r("GET api/get_dialog", q -> {
            Chat c = chatFor(q, "chat_id");
            return c == null ? err("The selected chat id is invalid.") : st.dialog(c, q.me.id);
        });
        r("GET api/get_favourites_dialogs", q -> {
            JsonArray l = new JsonArray();
            for (Chat c : myChats(q.me)) if (q.me.favChats.contains(c.id)) l.add(st.dialog(c, q.me.id));
            return l;
        });
        r("POST api/add_chat_to_favourites", q -> {
            Chat c = chatFor(q, "chat_id");
            if (c == null) return err("The selected chat id is invalid.");
            if (!q.me.favChats.add(c.id)) return o("status", "error", "response", "chat is already in favorites");
            return ok("chat added to favorites");
        });
        r("POST api/remove_chat_from_favourites", q -> {
            Chat c = chatFor(q, "chat_id");
            if (c == null || !q.me.favChats.remove(c.id)) return o("status", "error", "response", "chat is not in favorites");
            return ok("chat removed from favorites");
        });
        r("POST api/mark_all_messages_as_read", q -> {
            List<Msg> all = new ArrayList<>();
            for (Chat c : myChats(q.me)) all.addAll(c.msgs);
            seen(q.me, all);
            return ok("All messages are read");
        });
        r("POST api/send-message", q -> sendMessage(q, q.s("message"), q.i("type_id") > 0 ? q.i("type_id") : 1));
        r("POST api/send_image_message", q -> {
            if (q.files.isEmpty()) return err("No image");
            String part = q.files.keySet().iterator().next();
            return sendMessage(q, st.saveImage(q.me, q.files.get(part), q.fileNames.get(part)), 2);
        });
        // messages: a JSON array of message ids (numbers, strings or objects with id / message_id).
        r("POST api/mark_as_seen", q -> {
            Set<Integer> ids = new HashSet<>();
            for (JsonElement e : JsonParser.parseString(q.s("messages").isEmpty() ? "[]" : q.s("messages")).getAsJsonArray()) {
                JsonElement id = e.isJsonObject() ? e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id") : e.getAsJsonObject().get("message_id") : e;
                if (id != null && id.isJsonPrimitive()) ids.add(id.getAsInt());
            }
            List<Msg> msgs = new ArrayList<>();
            for (Chat c : st.chats.values()) if (c.has(q.me.id)) for (Msg x : c.msgs) if (ids.contains(x.id)) msgs.add(x);
            seen(q.me, msgs);
            return ok(o("seen", msgs.size()));
        });
        // Newest first: the last `count` messages, or the 20 before oldMessageId.
        r("GET api/get_last_messages", q -> {
            Chat c = chatFor(q, "chat_id");
            JsonArray l = new JsonArray();
            if (c == null) return l;
            int old = q.has("oldMessageId") ? q.i("oldMessageId") : Integer.MAX_VALUE, count = q.i("count") > 0 ? q.i("count") : 20;
            for (int i = c.msgs.size() - 1; i >= 0 && l.size() < count; i--)
                if (c.msgs.get(i).id < old) l.add(st.message(c.msgs.get(i)));
            return l;
        });
        r("GET api/get_count_of_unread_dialogs", q -> {
            int n = 0;
            for (Chat c : myChats(q.me)) if (st.unread(c, q.me.id) > 0) n++;
            return ok(o("count", n));
        });
        r("GET api/get_count_of_unread_messages", q -> {
            int n = 0;
            for (Chat c : myChats(q.me)) n += st.unread(c, q.me.id);
            return ok(o("count", n));
        });
    }

    // ---- 4.7 gifts and loot boxes ----

    private JsonObject gift(int id, String lang) {
        JsonObject g = st.find("gifts", "gift_id", String.valueOf(id));
        return g == null ? null : Store.local(g, lang);
    }

    private void gifts() {
        r("GET api/profile_gifts", q -> {
            Acc a = st.acc(q.s("profile_id"));
            JsonArray l = new JsonArray();
            for (Map.Entry<Integer, Integer> e : (a == null ? q.me : a).gifts.entrySet()) {
                JsonObject g = gift(e.getKey(), q.lang);
                if (g != null && e.getValue() > 0) {
                    g.addProperty("count", e.getValue());
                    l.add(g);
                }
            }
            return ok(o("gifts", l));
        });
        r("GET api/get_gift", q -> {
            JsonObject g = gift(q.i("gift_id"), q.lang);
            return g == null ? err("The selected gift id is invalid.") : ok(g);
        });
        // target: the receiver's profile id; id_gift: the gift.
        r("POST api/gift", q -> {
            Acc t = other(q, "target");
            JsonObject g = gift(q.i("id_gift"), q.lang);
            if (t == null || g == null) return err(t == null ? "The selected target is invalid." : "The selected gift id is invalid.");
            if (!st.pay(q.me, g.get("price").getAsInt(), "Gift", g.get("name").getAsString(), g.get("icon").getAsString())) return err(NO_COINS);
            t.gifts.merge(g.get("gift_id").getAsInt(), 1, Integer::sum);
            boolean[] fresh = new boolean[1];
            Chat c = openChat(q.me, t, fresh);
            String text = g.get("name").getAsString() + (q.s("desc").isEmpty() ? "" : ": " + q.s("desc"));
            Msg m = send(c, q.me, text, 4, 0, null);
            return o("status", "ok", "response", conv(c, fresh[0], q.me), "message", m.text, "message_id", str(m.id));
        });
        r("GET api/get_available_lootbox", q -> ok(st.localList("lootboxes", q.lang)));
        r("GET api/get_info_about_lootbox", q -> {
            JsonObject b = st.find("lootboxes", "lootbox_id", q.s("lootbox_id"));
            if (b == null) return err("The selected lootbox id is invalid.");
            JsonObject r = Store.local(b, q.lang);
            JsonArray l = new JsonArray();
            for (JsonElement id : b.getAsJsonArray("gifts")) l.add(gift(id.getAsInt(), q.lang));
            r.add("gifts", l);
            return ok(r);
        });
        r("GET api/lute_box", q -> {
            JsonObject b = st.find("lootboxes", "lootbox_id", q.s("lootbox_id"));
            if (b == null) return err("The selected lootbox id is invalid.");
            if (!st.pay(q.me, b.get("price").getAsInt(), "Loot box", Store.tr(b.get("name"), q.lang).getAsString(), b.get("icon").getAsString()))
                return err(NO_COINS);
            JsonArray pool = b.getAsJsonArray("gifts"), got = new JsonArray();
            for (int i = 0; i < b.get("count_of_gifts").getAsInt(); i++) {
                JsonObject g = gift(pool.get(st.rnd.nextInt(pool.size())).getAsInt(), q.lang);
                q.me.gifts.merge(g.get("gift_id").getAsInt(), 1, Integer::sum);
                got.add(o("id", g.get("gift_id"), "name", g.get("name"), "tier", g.get("tier"), "desc", g.get("desc"), "icon", g.get("icon")));
            }
            return ok(o("you got gift", got));
        });
    }

    // ---- 4.8 games, 4.9 articles ----

    private JsonObject game(JsonObject g, Q q) {
        JsonObject r = Store.local(g, q.lang);
        String link = g.get("link").getAsString();
        if (!link.contains("://")) r.addProperty("link", q.base + link);
        int best = st.scores.getOrDefault(g.get("name").getAsString(), Map.of()).getOrDefault(q.me.id, 0);
        r.addProperty("score", str(best).getAsString());
        // "free": costs nothing, "open": bought, "paid": still to buy.
        r.addProperty("access", g.get("price").getAsInt() == 0 ? "free" : q.me.games.contains(g.get("game_id").getAsInt()) ? "open" : "paid");
        return r;
    }

    /** The channels' categories: "all" (or none) is every category, "allWithoutAstrology" every one but astrology. */
    private static boolean inCategory(String category, String asked) {
        if (asked.isEmpty() || asked.equals("all")) return true;
        if (asked.equals("allWithoutAstrology")) return !category.equals("astrology");
        return category.equals(asked);
    }

    private void games() {
        r("GET api/getGameName", q -> {
            JsonArray l = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("games")) l.add(game(e.getAsJsonObject(), q));
            return ok(l);
        });
        r("GET api/get_game", q -> {
            JsonObject g = st.find("games", "game_id", q.s("game_id"));
            return g == null ? err("The selected game id is invalid.") : ok(List.of(game(g, q)));
        });
        r("POST api/buy_game", q -> {
            JsonObject g = st.find("games", "game_id", q.s("game_id"));
            String e = g == null ? "The selected game id is invalid." : g.get("price").getAsInt() == 0 ? "The game is free"
                    : q.me.games.contains(g.get("game_id").getAsInt()) ? "The game has already been purchased"
                    : !st.pay(q.me, g.get("price").getAsInt(), "Game", g.get("name").getAsString(), g.get("icon").getAsString()) ? NO_COINS : null;
            if (e != null) return o("status", "error", "response", e, "error", e, "message", e);
            q.me.games.add(g.get("game_id").getAsInt());
            return o("status", "ok", "response", "The game is bought", "error", "", "vikicoins", str(q.me.coins));
        });
        r("GET api/dynamic_game_scoreboard", q -> {
            List<Map.Entry<Integer, Integer>> l = new ArrayList<>(st.scores.getOrDefault(q.s("game_name"), Map.of()).entrySet());
            l.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray r = new JsonArray();
            for (Map.Entry<Integer, Integer> e : l) {
                Acc a = st.accs.get(e.getKey());
                if (st.active(a)) r.add(o("profile_id", str(a.id), "score", str(e.getValue()), "photo", st.photo(a), "name", a.f.get("name"), "surname", a.f.get("surname")));
            }
            return ok(o("border_score", r));
        });
        pub("GET games/{name}", q -> {
            String name = q.path.substring("games/".length()).replaceAll("[^A-Za-z0-9_ -]", "");
            JsonObject g = st.find("games", "name", name);
            String html = "<!doctype html><html><head><meta charset=utf-8><title>" + name + "</title></head><body><h1>" + name
                    + "</h1><p>" + (g == null ? "" : Store.tr(g.get("desc"), q.lang).getAsString()) + "</p></body></html>";
            return new Res(g == null && !name.equals("tarot") ? 404 : 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        r("GET api/get_post", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (inCategory(a.get("category").getAsString(), q.s("category")) && a.get("language").getAsString().equals(q.s("language"))) l.add(a);
            }
            int size = st.seed.get("articles_page_size").getAsInt(), page = Math.max(q.i("page"), 1), from = (page - 1) * size;
            JsonObject r = ok(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
            r.addProperty("ispage", from + size < l.size());
            return r;
        });
        r("GET api/get_article", q -> {
            JsonObject a = st.find("articles", "id", q.s("article_id"));
            return a == null ? err("The selected article id is invalid.") : ok(List.of(a));
        });
    }

    // ---- 5. the DI graph's ApiService: rankings ----

    private int likesOf(Acc a) {
        int n = 0;
        for (String k : st.likes.keySet()) if (k.endsWith(">" + a.id)) n++;
        return n;
    }

    private List<Acc> ranked(Comparator<Acc> by) {
        List<Acc> l = new ArrayList<>();
        for (Acc a : st.accs.values()) if (st.active(a) && st.complete(a)) l.add(a);
        l.sort(by);
        return l;
    }

    private JsonObject person(Acc a, Acc viewer, Object score) {
        return o("profile_id", str(a.id), "name", a.f.get("name"), "surname", a.f.get("surname"), "country", a.f.get("country"),
                "city", a.f.get("city"), "photo", st.photo(a), "age", st.age(a), "premium", str(st.premium(a)),
                "distance", st.distance(viewer, a), "latitude", a.f.get("latitude"), "longitude", a.f.get("longitude"), "score", score);
    }

    private void tops() {
        // Ranked: profiles that bought "get in top" (newest first), then by likes received.
        r("GET api/top_profiles", q -> {
            List<Integer> ids = new ArrayList<>();
            for (Acc a : ranked(Comparator.comparingLong((Acc a) -> -a.topSince).thenComparingInt(a -> -likesOf(a))))
                if (ids.size() < 20) ids.add(a.id);
            return ok(o("profileIds", ids));
        });
        // Body {"profileIds": [..]} (or query ids=1,2,..).
        r("POST api/top_profiles/details", q -> {
            String src = q.body.isEmpty() ? q.s("ids") : JsonParser.parseString(q.body).getAsJsonObject().get("profileIds").toString();
            JsonArray l = new JsonArray();
            Matcher m = Pattern.compile("\\d+").matcher(src);
            while (m.find()) {
                Acc a = st.acc(m.group());
                if (st.active(a)) l.add(person(a, q.me, likesOf(a)));
            }
            return ok(o("profilesDetails", l));
        });
        r("GET api/scoreboard_gift", q -> {
            JsonArray l = new JsonArray();
            for (Acc a : ranked(Comparator.comparingInt((Acc a) -> -a.gifts.values().stream().mapToInt(Integer::intValue).sum())))
                if (!a.gifts.isEmpty() && l.size() < 20) l.add(o("profile_id", str(a.id), "name", a.f.get("name"), "surname", a.f.get("surname"),
                        "photo", st.photo(a), "score", a.gifts.values().stream().mapToInt(Integer::intValue).sum()));
            return ok(o("border_score", l));
        });
        r("GET api/scoreboard_person", q -> {
            JsonArray l = new JsonArray();
            for (Acc a : ranked(Comparator.comparingInt(a -> -likesOf(a)))) if (l.size() < 20) l.add(person(a, q.me, likesOf(a)));
            return ok(o("scoreboard", l));
        });
    }
}
