// Stand-in for the app's backend: the in-memory store of the server stand-in (users, tokens, SMS codes,
// posted records per resource path, toggles) and the catalogue read from catalogue.json.
package com.veltato.motor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/** What the server holds. Not thread-safe on its own: MotorServer serialises the requests. */
class Store {

    final Catalogue catalogue;

    private final AtomicLong ids = new AtomicLong(1000);
    /** Records per collection (the resource path without a trailing id), in the order they were made. */
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    /** Users by userId; the password is kept apart and never sent. */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** The last SMS code issued per phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Toggle sets: key (e.g. "like:/feeds:1001", "follow:10001") to the userIds in it. */
    private final Map<String, Set<String>> toggles = new HashMap<>();

    Store(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- records ----

    List<JSONObject> list(String collection) {
        return collections.computeIfAbsent(collection, c -> new ArrayList<>());
    }

    JSONObject create(String collection, JSONObject fields) {
        JSONObject record = new JSONObject(true);
        record.putAll(fields);
        String id = nextId();
        record.put("id", Long.parseLong(id));
        record.putIfAbsent("createAt", now());
        record.put("updateAt", now());
        list(collection).add(record);
        return record;
    }

    JSONObject find(String collection, String id) {
        if (id == null) {
            return null;
        }
        for (JSONObject record : list(collection)) {
            if (id.equals(record.getString("id"))) {
                return record;
            }
        }
        return null;
    }

    boolean delete(String collection, String id) {
        return list(collection).removeIf(r -> id != null && id.equals(r.getString("id")));
    }

    /** Every collection name, for the lookups that must search all of them (an id's owner). */
    Set<String> collectionNames() {
        return collections.keySet();
    }

    // ---- users ----

    JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (phone != null && phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    JSONObject userByField(String field, String value) {
        for (JSONObject user : users.values()) {
            if (value != null && value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    JSONObject createUser(String phone, String password) {
        JSONObject user = new JSONObject(true);
        String userId = nextId();
        user.put("userId", userId);
        user.put("username", phone);
        user.put("phone", phone);
        user.put("imUsername", "u" + userId);
        user.put("nickname", phone != null && phone.length() >= 4 ? "骑士" + phone.substring(phone.length() - 4) : "骑士" + userId);
        user.put("headimgUrl", "");
        user.put("coverimgUrl", "");
        user.put("about", "");
        user.put("gender", "");
        user.put("birthday", "");
        user.put("region", "");
        user.put("type", "1");
        user.put("level", "1");
        user.put("levelName", "Lv1");
        user.put("currPoint", 0);
        user.put("isFirstLogin", 1);
        user.put("createAt", now());
        user.put("updateAt", now());
        users.put(userId, user);
        setPassword(userId, password);
        return user;
    }

    void setPassword(String userId, String password) {
        if (password != null) {
            passwords.put(userId, password);
        }
    }

    /** The IM password of a user: the MD5 of the password, or null while the user has none. */
    String imPassword(String userId) {
        String password = passwords.get(userId);
        if (password == null || password.isEmpty()) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void removeUser(String userId) {
        users.remove(userId);
        passwords.remove(userId);
        dropTokens(userId);
    }

    boolean passwordMatches(String userId, String password) {
        return password != null && password.equals(passwords.get(userId));
    }

    String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    JSONObject userByToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    void dropTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    String issueSmsCode(String phone) {
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        smsCodes.put(phone, code);
        return code;
    }

    boolean smsCodeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    void consumeSmsCode(String phone) {
        smsCodes.remove(phone);
    }

    // ---- toggles ----

    Set<String> members(String key) {
        return toggles.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    /** Adds the user to the set, or takes them out when they are in it; true when they are in it now. */
    boolean toggle(String key, String userId) {
        Set<String> set = members(key);
        if (set.remove(userId)) {
            return false;
        }
        set.add(userId);
        return true;
    }

    /** The userIds the given user follows. */
    Set<String> followsOf(String userId) {
        return members("follows:" + userId);
    }

    /** The userIds following the given user. */
    Set<String> fansOf(String userId) {
        Set<String> fans = new LinkedHashSet<>();
        for (String other : users.keySet()) {
            if (followsOf(other).contains(userId)) {
                fans.add(other);
            }
        }
        return fans;
    }

    /** The catalogue data file: data the app only reads, keyed by the tail of the path that reads it. */
    static class Catalogue {
        final JSONObject data;

        private Catalogue(JSONObject data) {
            this.data = data;
        }

        static Catalogue load() throws IOException {
            try (InputStream in = Store.class.getResourceAsStream("/catalogue.json")) {
                if (in == null) {
                    throw new IOException("catalogue.json is not on the class path");
                }
                return new Catalogue(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }

        boolean has(String tail) {
            return data.containsKey(tail);
        }

        /** A deep copy, so that answers never change the catalogue. */
        Object get(String tail) {
            Object value = data.get(tail);
            return value == null ? null : JSON.parse(JSON.toJSONString(value));
        }

        JSONArray array(String tail) {
            Object value = get(tail);
            return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        }
    }
}
