// Stand-in for the app's backend: the routes of the server stand-in. Special handlers for the account
// (SMS code, register, login, password, phone, WeChat binding, profile), toggles (like, follow, collect),
// the feed search, teams, file uploads, race entries and documents, and the telematics calls; a generic store
// keyed by the resource path for the rest; catalogue reads from catalogue.json. Every answer comes from what was
// sent or is held.
package com.veltato.motor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Routes {

    private static final Set<String> READ = new HashSet<>(Arrays.asList(
            "get", "list", "listAll", "search", "mine", "hot", "records", "query"));
    private static final Set<String> READ_ONE = new HashSet<>(Arrays.asList("info", "detail", "id"));
    private static final Set<String> CREATE = new HashSet<>(Arrays.asList(
            "add", "fastadd", "submit", "create", "post"));
    private static final Set<String> UPDATE = new HashSet<>(Arrays.asList("update", "edit", "set"));
    private static final Set<String> DELETE = new HashSet<>(Arrays.asList("del", "delete", "remove"));
    /** Parameters that steer a read rather than match a field. */
    private static final Set<String> STEERING = new HashSet<>(Arrays.asList(
            "page", "size", "keyword", "keywords", "key", "keys", "sort", "token", "recommend", "isfollowed",
            "tagUserId", "startTime", "endTime", "from", "to", "lat", "lng", "latitude", "longitude"));
    /** Read paths that name another resource path's records. */
    private static final Map<String, String> ALIASES = new LinkedHashMap<>();
    /** The key under which a path's callers read its page (besides "items"). */
    private static final Map<String, String> LIST_KEYS = new LinkedHashMap<>();
    /** The id field a collection's callers read besides "id". */
    private static final Map<String, String> ID_FIELDS = new LinkedHashMap<>();

    static {
        ALIASES.put("/user/motorbike", "/motorbike");
        ALIASES.put("/user/motorbike/id", "/motorbike");
        ALIASES.put("/user/tbox/seting", "/user/tbox/seting");
        ALIASES.put("/user/travel/gps", "/user/travel/gps");
        ALIASES.put("/travelList", "/user/travel");
        ALIASES.put("/race/order", "/race/enroll");
        LIST_KEYS.put("/team", "teams");
        LIST_KEYS.put("/feeds", "feeds");
        LIST_KEYS.put("/article", "records");
        LIST_KEYS.put("/cycling", "cyclingList");
        LIST_KEYS.put("/message", "messages");
        LIST_KEYS.put("/feeds/comment", "feeds");
        LIST_KEYS.put("/integral/exchange", "data");
        LIST_KEYS.put("/article/comment", "articles");
        ID_FIELDS.put("/feeds", "feedId");
        ID_FIELDS.put("/article", "articleId");
        ID_FIELDS.put("/questions", "questionsId");
        ID_FIELDS.put("/team", "teamId");
        ID_FIELDS.put("/cycling", "cyclingId");
        ID_FIELDS.put("/motorbike", "userMotorbikeId");
        ID_FIELDS.put("/topic", "topicId");
        ID_FIELDS.put("/maintain", "orderId");
        ID_FIELDS.put("/user/travel", "travelId");
        ID_FIELDS.put("/feeds/comment", "commentId");
        ID_FIELDS.put("/article/comment", "commentId");
        ID_FIELDS.put("/questions/comment", "commentId");
    }

    /** The teamId of a ride is this prefix and the ride's id. */
    private static final String RIDE_TEAM = "cycling-";

    /** The special routes that act for the logged-in user. */
    private static final Set<String> NEEDS_USER = new HashSet<>(Arrays.asList(
            "/user/setting", "/user/complete", "/user/device", "/user/location", "/user/login/integral/first",
            "/user/recommend/users", "/user/nearby/users", "/user/set/motorbike/current", "/authentication/add",
            "/social/follow", "/social/unFollow", "/social/user/follows", "/social/user/fans", "/social/user/friends",
            "/social/ranking/travel/like", "/feeds/like", "/article/like", "/questions/like",
            "/collect", "/collect/batch/delete", "/collect/content/list",
            "/message/interact/search", "/message/interact/search/like", "/message/read", "/message/interact/read",
            "/chat/user/conversation", "/team/mine", "/team/dismiss", "/team/member/dropout", "/team/join",
            "/message/verify", "/team/member/verify", "/cycling/member/verify",
            "/team/turn/owner", "/team/appointvice", "/team/turn/mic", "/team/user/mic", "/cycling/join",
            "/judgeAttentionWx", "/unbind/wx/Office", "/cart/fastadd", "/cart/checkout", "/order/submit",
            "/order/pay/checkout/products", "/order/main/detail", "/order/app/prepay", "/maintain/create/wxpay/Order",
            "/address/saveAddress", "/maintain/add", "/maintain/add/comment",
            "/account/info", "/integral/info", "/integral/sign", "/integral/sign/supplement", "/integral/detail",
            "/integral", "/integral/task/daily", "/integral/record/list", "/integral/gift/list", "/integral/gift/post",
            "/vip/get/vip", "/race/enroll"));
    /** Generic resources that belong to one user (reads need a user too). */
    private static final String[] PRIVATE = {"/user/", "/collect", "/message", "/maintain", "/order", "/address",
            "/cart", "/integral", "/account", "/member", "/authentication", "/drive", "/race/order", "/race/enroll"};

    /** Reads whose callers parse a plain array rather than a page. */
    private static final Set<String> ARRAY_READS = new HashSet<>(Arrays.asList(
            "/user/travel/list", "/user/travel/gps", "/address/addressList"));
    /** Collections whose records are read with like, comment and collect counts. */
    private static final Set<String> SOCIAL = new HashSet<>(Arrays.asList("/feeds", "/article", "/questions",
            "/feeds/comment", "/article/comment", "/questions/comment", "/cycling", "/team", "/tutorial",
            "/maintain/comment"));

    private final Store store;

    /** Uploaded files by id. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    Routes(Store store) {
        this.store = store;
    }

    // ---- envelopes ----

    static JSONObject ok(Object data, String message) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("error", "");
        envelope.put("message", message);
        envelope.put("data", data);
        return envelope;
    }

    static JSONObject ok(Object data) {
        return ok(data, "成功");
    }

    static JSONObject fail(String error, String message) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("error", error);
        envelope.put("message", message);
        envelope.put("data", null);
        return envelope;
    }

    private static JSONObject unauthorized() {
        return fail("UNAUTHORIZED", "请先登录");
    }

    // ---- dispatch ----

    Object handle(MotorServer.Request req) {
        JSONObject me = store.userByToken(req.token);
        if (req.telematics) {
            return telematics(req);
        }
        String t = req.tail;
        switch (t) {
            case "/user/sms": return sms(req);
            case "/user/register": return req.shop ? shopRegister(req) : register(req);
            case "/user/login": return login(req);
            case "/user/code/check": return codeCheck(req);
            case "/user/password/code": return resetPassword(req, me);
            case "/user/password/code/change": return resetPassword(req, me);
            case "/user/phone": return changePhone(req, me);
            case "/user/phone/check": return phoneCheck(req, me);
            case "/user/open/code": return wxLogin(req);
            case "/user/open/bind": return wxBind(req);
            case "/user/open/reset/password": return wxPassword(req, me);
            case "/user/cancel": return cancel(req, me);
            case "/user/info": return userInfo(req, me);
            case "/upload": return upload(req, me);
            default: break;
        }
        if (t.startsWith("/upload/") && "GET".equals(req.method)) {
            byte[] file = uploads.get(t.substring("/upload/".length()));
            return file != null ? file : fail("NOT_FOUND", "没有找到");
        }
        if (t.startsWith("/race/file/") && "GET".equals(req.method)) {
            return raceFile(t.substring("/race/file/".length()));
        }
        if (me == null && NEEDS_USER.contains(t)) {
            return unauthorized();
        }
        switch (t) {
            case "/user/setting": return settings(req, me);
            case "/user/complete": case "/user/device": case "/user/location": return updateUser(req, me);
            case "/user/login/integral/first": return firstLogin(me);
            case "/user/search/nickname": return users(req, me, "users", byNickname(req.param("nickname", "keyword", "str")));
            case "/user/recommend/users": return users(req, me, "users", recommended(me));
            case "/user/nearby/users": return users(req, me, "users", nearby(req, me));
            case "/user/contacts": return users(req, me, "users", byPhones(req.params.getJSONArray("phones")));
            case "/social/follow": return follow(req, me, true);
            case "/social/unFollow": return follow(req, me, false);
            case "/social/user/follows": return users(req, me, "follows", store.followsOf(owner(req, me)));
            case "/social/user/fans": return users(req, me, "fans", store.fansOf(owner(req, me)));
            case "/social/user/friends": return users(req, me, "friends", friends(owner(req, me)));
            case "/social/ranking/travel": return ranking(req, me);
            case "/social/ranking/travel/like": return likeUser(req, me);
            case "/feeds/like": return like(req, me, "/feeds");
            case "/article/like": return like(req, me, "/article");
            case "/questions/like": return like(req, me, "/questions");
            case "/collect": return collect(req, me);
            case "/collect/batch/delete": return uncollect(req, me);
            case "/collect/content/list": return collected(req, me);
            case "/article/search/feedAndArticle": return feedSearch(req, me, false);
            case "/article/search/feedAndArticleAndQuestions": return feedSearch(req, me, true);
            case "/message/interact/search": return interacts(req, me);
            case "/message/interact/search/like": return likesOfMine(req, me);
            case "/team/mine": return myTeams(req, me);
            case "/team/users": return teamUsers(req);
            case "/team/dismiss": return dismissTeam(req, me);
            case "/team/member/dropout": return dropout(req, me);
            case "/team/join": return joinTeam(req, me);
            case "/cycling/join": return joinRide(req, me);
            case "/cycling/users": return rideUsers(req);
            case "/cycling/area": return ridesIn(req, me);
            case "/message/verify": return requests(req, me);
            case "/team/member/verify": case "/cycling/member/verify": return answerRequest(req, me);
            case "/user/set/motorbike/current": return currentMotorbike(req, me);
            case "/authentication/add": return certify(req, me);
            case "/check":
                // a device is bound to one bike only
                for (JSONObject bike : store.list("/motorbike")) {
                    if (req.param("imei") != null && req.param("imei").equals(bike.getString("imei"))) {
                        return fail("IMEI_BOUND", "该设备已绑定其他车辆");
                    }
                }
                break;
            case "/app/config/get": case "/app/config": return appConfig(req);
            case "/user/growth": return growth(req, me);
            case "/message/read": return markRead(req, me, false);
            case "/message/interact/read": return markRead(req, me, true);
            case "/chat/user/conversation": return conversation(req, me);
            case "/team/turn/owner": return teamRole(req, me, "userId");
            case "/team/appointvice": return teamRole(req, me, "viceUserId");
            case "/team/turn/mic": return turnMic(req, me);
            case "/team/user/mic": return micStatus(req, me);
            case "/cart/fastadd": return cartAdd(req, me);
            case "/cart/checkout": return checkout(req, me);
            case "/order/submit": return submitOrder(req, me);
            case "/order/pay/checkout/products": return stockCheck(req, me);
            case "/order/main/detail": return orderDetail(req, me);
            case "/order/app/prepay": return prepay(myRecord("/order", req.param("orderId"), me), 101);
            case "/maintain/create/wxpay/Order":
                return prepay(myRecord("/maintain", req.param("maintainOrderId"), me), 0);
            case "/address/saveAddress": return saveAddress(req, me);
            case "/maintain/add": return addMaintain(req, me);
            case "/maintain/add/comment": return commentMaintain(req, me);
            case "/judgeAttentionWx": return officialAccount(me, false);
            case "/unbind/wx/Office": return officialAccount(me, true);
            case "/mz/sales/comment": return dealerComments(req, me);
            case "/maintain/get/order/time": return orderTimes(req);
            case "/account/info": return accountInfo(me);
            case "/integral/info": return integralInfo(me);
            case "/integral/sign": return sign(me, Store.now().substring(0, 10));
            case "/integral/sign/supplement": return sign(me, req.param("sginDate", "signDate", "date"));
            case "/integral/detail": return integralDetail(req, me);
            case "/integral": return integralAccount(me);
            case "/integral/task/daily": return dailyTasks(me);
            case "/integral/record/list": return integralRecords(req, me);
            case "/integral/gift/list": return gifts(req, me);
            case "/integral/gift/post": return exchange(req, me);
            case "/vip/get/vip": return vipLevel(req, me);
            case "/race/competition/year": return races(req);
            case "/race/competition/typeAndGroup": return raceGroups(req);
            case "/race/enroll": return enroll(req, me);
            default: break;
        }
        Object tbox = me == null ? null : tbox(req);
        if (tbox != null) {
            return tbox;
        }
        if (store.catalogue.has(t) && !"DELETE".equals(req.method)) {
            Object data = t.equals("/mz/sales/list") ? nearestFirst(catalogueRead(t, req), req.param("userLocation"))
                    : t.equals("/tutorial") ? withArticles(catalogueRead(t, req)) : catalogueRead(t, req);
            return data == null ? fail("NOT_FOUND", "没有找到") : ok(data);
        }
        return generic(req, me);
    }

    /**
     * Generic calls need a user to write, and to read the things that are one user's own (a search posted is a
     * read; another rider's records, named by tagUserId, are read by anyone).
     */
    private static boolean needsUser(MotorServer.Request req) {
        String t = req.tail;
        if (!"GET".equals(req.method) && !Arrays.asList(t.split("/")).contains("search")) {
            return true;
        }
        if (req.param("tagUserId") != null) {
            return false;
        }
        for (String prefix : PRIVATE) {
            if (t.startsWith(prefix)) {
                return true;
            }
        }
        return t.endsWith("/mine");
    }

    /** Keeps an uploaded file and answers the address it is served at. */
    private Object upload(MotorServer.Request req, JSONObject me) {
        if (me == null) {
            return unauthorized();
        }
        if (req.file == null || req.file.length == 0) {
            return fail("FILE_EMPTY", "没有上传文件");
        }
        String id = store.nextId();
        uploads.put(id, req.file);
        JSONObject data = new JSONObject(true);
        data.put("url", req.host + "/v1/upload/" + id);
        return ok(data, "上传成功");
    }

    // ---- account ----

    private Object sms(MotorServer.Request req) {
        String phone = req.param("phone", "mobile");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("PHONE_INVALID", "请输入正确的手机号");
        }
        String type = req.param("type");
        boolean exists = store.userByPhone(phone) != null;
        if ("register".equals(type) && exists) {
            return fail("PHONE_EXISTS", "该手机号已注册");
        }
        String code = store.issueSmsCode(phone);
        // The code is only printed to standard output here and no text message goes out, whereas
        // the app's backend sends it by SMS to the phone.
        System.out.println(">>> SMS code for " + phone + " (" + type + "): " + code);
        JSONObject data = new JSONObject(true);
        data.put("flag", exists);
        return ok(data, "验证码已发送");
    }

    private Object register(MotorServer.Request req) {
        String phone = req.param("phone");
        String password = req.param("password");
        if (!store.smsCodeMatches(phone, req.param("code"))) {
            return fail("CODE_INVALID", "验证码错误");
        }
        if (store.userByPhone(phone) != null) {
            return fail("PHONE_EXISTS", "该手机号已注册");
        }
        if (password == null || password.isEmpty()) {
            return fail("PASSWORD_EMPTY", "请输入密码");
        }
        store.consumeSmsCode(phone);
        return ok(publicUser(store.createUser(phone, password), null), "注册成功");
    }

    private Object login(MotorServer.Request req) {
        JSONObject user = store.userByPhone(req.param("phone", "username"));
        if (user == null) {
            return fail("USER_NOT_FOUND", "该手机号未注册");
        }
        if (!store.passwordMatches(user.getString("userId"), req.param("password"))) {
            return fail("PASSWORD_WRONG", "密码错误");
        }
        return ok(loggedIn(user), "登录成功");
    }

    /** The user with a fresh token and IM password; isFirstLogin is 1 only on the first login. */
    private JSONObject loggedIn(JSONObject user) {
        JSONObject answer = publicUser(user, null);
        answer.put("token", store.issueToken(user.getString("userId")));
        answer.put("impost", store.imPassword(user.getString("userId")));
        user.put("isFirstLogin", 0);
        return answer;
    }

    private Object codeCheck(MotorServer.Request req) {
        return store.smsCodeMatches(req.param("phone"), req.param("code"))
                ? ok(null, "验证成功") : fail("CODE_INVALID", "验证码错误");
    }

    private Object resetPassword(MotorServer.Request req, JSONObject me) {
        String phone = req.param("phone");
        if (phone == null && me != null) {
            phone = me.getString("phone");
        }
        JSONObject user = store.userByPhone(phone);
        if (user == null) {
            return fail("USER_NOT_FOUND", "该手机号未注册");
        }
        if (!store.smsCodeMatches(phone, req.param("code"))) {
            return fail("CODE_INVALID", "验证码错误");
        }
        String password = req.param("password");
        if (password == null) {
            return fail("PASSWORD_EMPTY", "请输入密码");
        }
        store.consumeSmsCode(phone);
        store.setPassword(user.getString("userId"), password);
        return ok(null, "密码已修改");
    }

    private Object changePhone(MotorServer.Request req, JSONObject me) {
        if (me == null) {
            return unauthorized();
        }
        String phone = req.param("phone");
        if (!store.smsCodeMatches(phone, req.param("code"))) {
            return fail("CODE_INVALID", "验证码错误");
        }
        JSONObject other = store.userByPhone(phone);
        if (other != null && other != me) {
            return fail("PHONE_EXISTS", "该手机号已被绑定");
        }
        store.consumeSmsCode(phone);
        me.put("phone", phone);
        me.put("username", phone);
        return ok(publicUser(me, me), "手机号已更换");
    }

    /** Before a phone change: the rider's own phone, with the SMS code sent to it. */
    private Object phoneCheck(MotorServer.Request req, JSONObject me) {
        if (me == null) {
            return unauthorized();
        }
        String phone = req.param("phone");
        if (!me.getString("phone").equals(phone)) {
            return fail("PHONE_WRONG", "请输入原手机号");
        }
        return store.smsCodeMatches(phone, req.param("code")) ? ok(null, "验证成功") : fail("CODE_INVALID", "验证码错误");
    }

    /** WeChat login: the authorisation code stands for the WeChat account; unbound accounts get no token. */
    private Object wxLogin(MotorServer.Request req) {
        String code = req.param("code");
        if (code == null) {
            return fail("CODE_EMPTY", "微信授权失败");
        }
        JSONObject user = store.userByField("wxUnionid", code);
        if (user != null) {
            return ok(loggedIn(user), "登录成功");
        }
        JSONObject unbound = new JSONObject(true);
        unbound.put("wxUnionid", code);
        unbound.put("token", null);
        return ok(unbound, "请绑定手机号");
    }

    private Object wxBind(MotorServer.Request req) {
        String phone = req.param("phone");
        if (!store.smsCodeMatches(phone, req.param("code"))) {
            return fail("CODE_INVALID", "验证码错误");
        }
        store.consumeSmsCode(phone);
        JSONObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone, req.param("password"));
        }
        for (String field : new String[]{"wxUnionid", "nickname", "gender", "region", "headimgUrl"}) {
            if (req.param(field) != null) {
                user.put(field, req.param(field));
            }
        }
        return ok(loggedIn(user), "绑定成功");
    }

    private Object wxPassword(MotorServer.Request req, JSONObject me) {
        JSONObject user = me != null ? me : store.userByPhone(req.param("phone"));
        if (user == null) {
            return unauthorized();
        }
        store.setPassword(user.getString("userId"), req.param("password"));
        return ok(loggedIn(user), "密码已设置");
    }

    /** Cancels the rider's account, confirmed with the SMS code sent to its phone. */
    private Object cancel(MotorServer.Request req, JSONObject me) {
        if (me == null) {
            return unauthorized();
        }
        String phone = me.getString("phone");
        if (!store.smsCodeMatches(phone, req.param("code"))) {
            return fail("CODE_INVALID", "验证码错误");
        }
        store.consumeSmsCode(phone);
        store.removeUser(me.getString("userId"));
        return ok(null, "账号已注销");
    }

    /** The shop links its own account to the app's token. */
    private Object shopRegister(MotorServer.Request req) {
        JSONObject user = store.userByToken(req.param("token"));
        return user == null ? unauthorized() : ok(publicUser(user, user));
    }

    private Object userInfo(MotorServer.Request req, JSONObject me) {
        String userId = req.param("userId", "tagUserId", "friend");
        String imUserId = req.param("imUsername", "username", "imUserId");
        JSONObject user = userId != null ? store.users.get(userId)
                : imUserId != null ? store.userByField("imUsername", imUserId) : me;
        if (user == null) {
            return userId == null && imUserId == null ? unauthorized() : fail("USER_NOT_FOUND", "用户不存在");
        }
        return ok(publicUser(user, me));
    }

    private Object settings(MotorServer.Request req, JSONObject me) {
        JSONObject settings = me.getJSONObject("setting");
        if (settings == null) {
            settings = new JSONObject(true);
            settings.put("isFirstLogin", me.getIntValue("isFirstLogin"));
            me.put("setting", settings);
        }
        if (!"GET".equals(req.method)) {
            settings.putAll(req.params);
        }
        return ok(settings);
    }

    private Object updateUser(MotorServer.Request req, JSONObject me) {
        for (Map.Entry<String, Object> entry : req.params.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("userId") && !key.equals("phone") && !key.equals("password") && !key.equals("token")) {
                me.put(key, entry.getValue());
            }
        }
        me.put("updateAt", Store.now());
        return ok(publicUser(me, me), "保存成功");
    }

    /**
     * The WeChat official-account link of a user who logged in with WeChat ({@code code} 0 = linked, with
     * the WeChat name and picture); unbinding drops the link.
     */
    private Object officialAccount(JSONObject me, boolean unbind) {
        if (unbind) {
            me.put("wxOfficeUnbound", true);
        }
        boolean linked = me.getString("wxUnionid") != null && !me.getBooleanValue("wxOfficeUnbound");
        JSONObject answer = ok(null, unbind ? "已解绑" : linked ? "已绑定" : "未绑定");
        answer.put("code", unbind || linked ? 0 : 1);
        if (linked) {
            JSONObject info = new JSONObject(true);
            info.put("nickname", me.getString("nickname"));
            info.put("headimgurl", me.getString("headimgUrl"));
            info.put("unionid", me.getString("wxUnionid"));
            answer.put("data", info);
        }
        return answer;
    }

    private Object firstLogin(JSONObject me) {
        JSONObject data = new JSONObject(true);
        data.put("isFirstLogin", me.getIntValue("isFirstLogin"));
        return ok(data);
    }

    /** A user as others see it: no password, no token, fresh counts, and whether "me" follows them. */
    private JSONObject publicUser(JSONObject user, JSONObject me) {
        JSONObject view = new JSONObject(true);
        view.putAll(user);
        view.remove("setting");
        String userId = user.getString("userId");
        JSONObject statistics = new JSONObject(true);
        statistics.put("fansCount", store.fansOf(userId).size());
        statistics.put("followsCount", store.followsOf(userId).size());
        statistics.put("feedCount", countBy("/feeds", "userId", userId));
        statistics.put("articleCount", countBy("/article", "userId", userId));
        statistics.put("likeCount", store.members("like:user:" + userId).size());
        statistics.put("totalMileage", mileage(userId));
        view.put("statistics", statistics);
        view.put("isFollowed", relation(me, userId));
        return view;
    }

    /** My relation to a user in the app's states: 1 none, 2 followed, 3 mutual, 4 a fan of mine. */
    private int relation(JSONObject me, String userId) {
        boolean followed = me != null && store.followsOf(me.getString("userId")).contains(userId);
        boolean fan = me != null && store.followsOf(userId).contains(me.getString("userId"));
        return followed ? (fan ? 3 : 2) : (fan ? 4 : 1);
    }

    private int countBy(String collection, String field, String value) {
        int n = 0;
        for (JSONObject r : store.list(collection)) {
            if (value != null && value.equals(r.getString(field))) {
                n++;
            }
        }
        return n;
    }

    private double mileage(String userId) {
        double total = 0;
        for (JSONObject r : store.list("/user/travel")) {
            if (userId.equals(r.getString("userId"))) {
                total += r.getDoubleValue("totalMileage");
            }
        }
        return total;
    }

    // ---- users and social ----

    private String owner(MotorServer.Request req, JSONObject me) {
        String userId = req.param("userId", "tagUserId");
        return userId != null ? userId : me.getString("userId");
    }

    private List<String> byNickname(String keyword) {
        List<String> ids = new ArrayList<>();
        for (JSONObject user : store.users.values()) {
            String nickname = user.getString("nickname");
            if (keyword == null || (nickname != null && nickname.contains(keyword))) {
                ids.add(user.getString("userId"));
            }
        }
        return ids;
    }

    private List<String> others(JSONObject me) {
        List<String> ids = new ArrayList<>(store.users.keySet());
        ids.remove(me.getString("userId"));
        return ids;
    }

    /** The riders whose last reported place (lat, lng) lies within range km of the given point, nearest first. */
    private List<String> nearby(MotorServer.Request req, JSONObject me) {
        double lat = req.params.getDoubleValue("lat");
        double lng = req.params.getDoubleValue("lng");
        double range = req.params.containsKey("range") ? req.params.getDoubleValue("range") : 100;
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject user : store.users.values()) {
            if (!user.getString("userId").equals(me.getString("userId")) && user.containsKey("lat") && km(lat, lng, user) <= range) {
                near.add(user);
            }
        }
        near.sort(Comparator.comparingDouble(user -> km(lat, lng, user)));
        List<String> ids = new ArrayList<>();
        near.forEach(user -> ids.add(user.getString("userId")));
        return ids;
    }

    private static double km(double lat, double lng, JSONObject user) {
        double dLat = Math.toRadians(user.getDoubleValue("lat") - lat);
        double dLng = Math.toRadians(user.getDoubleValue("lng") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(user.getDoubleValue("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The riders registered with one of the phone numbers. */
    private List<String> byPhones(JSONArray phones) {
        List<String> ids = new ArrayList<>();
        for (JSONObject user : store.users.values()) {
            if (phones != null && phones.contains(user.getString("phone"))) {
                ids.add(user.getString("userId"));
            }
        }
        return ids;
    }

    private List<String> recommended(JSONObject me) {
        List<String> ids = others(me);
        ids.removeAll(store.followsOf(me.getString("userId")));
        return ids;
    }

    private Set<String> friends(String userId) {
        Set<String> friends = new java.util.LinkedHashSet<>(store.followsOf(userId));
        friends.retainAll(store.fansOf(userId));
        return friends;
    }

    private Object users(MotorServer.Request req, JSONObject me, String key, Collection<String> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            JSONObject user = store.users.get(id);
            if (user != null) {
                list.add(publicUser(user, me));
            }
        }
        return ok(page(list, req, key, false));
    }

    private Object follow(MotorServer.Request req, JSONObject me, boolean on) {
        String friend = req.param("friend", "userId", "followUserId");
        if (friend == null || !store.users.containsKey(friend)) {
            return fail("USER_NOT_FOUND", "用户不存在");
        }
        if (friend.equals(me.getString("userId"))) {
            return fail("FOLLOW_SELF", "不能关注自己");
        }
        Set<String> follows = store.followsOf(me.getString("userId"));
        if (on) {
            if (follows.add(friend)) {
                JSONObject notice = new JSONObject(true);
                notice.put("userId", friend);
                notice.put("fromUserId", me.getString("userId"));
                notice.put("type", "NEW_FANS");
                notice.put("title", "新粉丝");
                notice.put("content", me.getString("nickname") + " 关注了你");
                notice.put("hasSeen", 2);
                store.create("/message", notice);
            }
        } else {
            follows.remove(friend);
        }
        return ok(publicUser(store.users.get(friend), me), on ? "关注成功" : "已取消关注");
    }

    /** The riders by mileage, a page at a time; the first page starts with the caller's own place. */
    private Object ranking(MotorServer.Request req, JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : store.users.values()) {
            String userId = user.getString("userId");
            JSONObject entry = new JSONObject(true);
            entry.put("userId", userId);
            entry.put("nickname", user.getString("nickname"));
            entry.put("headimgUrl", user.getString("headimgUrl"));
            entry.put("mileage", mileage(userId));
            Set<String> likes = store.members("like:user:" + userId);
            entry.put("likeCount", likes.size());
            entry.put("hasLike", me != null && likes.contains(me.getString("userId")));
            list.add(entry);
        }
        list.sort(Comparator.comparingDouble((JSONObject e) -> e.getDoubleValue("mileage")).reversed());
        List<JSONObject> answer = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", i + 1);
            if (me != null && req.params.getIntValue("page") <= 1 && me.getString("userId").equals(list.get(i).getString("userId"))) {
                answer.add((JSONObject) list.get(i).clone());
            }
        }
        answer.addAll(slice(list, req));
        return ok(answer);
    }

    private Object likeUser(MotorServer.Request req, JSONObject me) {
        String userId = req.param("userId");
        if (userId == null || !store.users.containsKey(userId)) {
            return fail("USER_NOT_FOUND", "用户不存在");
        }
        boolean on = store.toggle("like:user:" + userId, me.getString("userId"));
        JSONObject data = new JSONObject(true);
        data.put("hasLike", on);
        data.put("likeCount", store.members("like:user:" + userId).size());
        data.put("status", on ? "success" : "cancel"); // the leaderboard reads a like from data.status
        return ok(data, on ? "点赞成功" : "已取消点赞");
    }

    // ---- likes, collections, the feed ----

    private Object like(MotorServer.Request req, JSONObject me, String collection) {
        String commentId = req.param("commentId");
        String targetId = commentId != null ? commentId : req.param(ID_FIELDS.get(collection), "id", "targetId");
        if (targetId == null) {
            return fail("ID_EMPTY", "缺少内容id");
        }
        String key = commentId != null ? "like:" + collection + "/comment:" + commentId : "like:" + collection + ":" + targetId;
        String myId = me.getString("userId");
        boolean on = store.toggle(key, myId);
        List<JSONObject> notices = store.list("/message/interact/like");
        notices.removeIf(n -> key.equals(n.getString("likeKey")) && myId.equals(n.getString("userId")));
        if (on) {
            JSONObject notice = new JSONObject(true);
            notice.put("likeKey", key);
            notice.put("userId", myId);
            notice.put("targetUserId", req.param("targetUserId"));
            notice.put("targetId", targetId);
            notice.put(ID_FIELDS.get(collection), commentId != null ? req.param(ID_FIELDS.get(collection)) : targetId);
            notice.put("type", typeOf(collection));
            store.create("/message/interact/like", notice);
        }
        JSONObject data = new JSONObject(true);
        data.put("hasLike", on);
        data.put("likeCount", store.members(key).size());
        return ok(data, on ? "点赞成功" : "已取消点赞");
    }

    private static int typeOf(String collection) {
        return collection.equals("/feeds") ? 0 : collection.equals("/article") ? 1 : 3;
    }

    private static String collectionOfCollectType(int type) {
        return type == 1 ? "/feeds" : type == 3 ? "/questions" : "/article";
    }

    private Object collect(MotorServer.Request req, JSONObject me) {
        String targetId = req.param("targetId", "id");
        if (targetId == null) {
            return fail("ID_EMPTY", "缺少内容id");
        }
        String myId = me.getString("userId");
        List<JSONObject> mine = store.list("/collect");
        boolean removed = mine.removeIf(c -> myId.equals(c.getString("userId")) && targetId.equals(c.getString("targetId")));
        if (removed) {
            return ok(null, "已取消收藏");
        }
        JSONObject entry = new JSONObject(true);
        entry.put("userId", myId);
        entry.put("targetId", targetId);
        entry.put("type", req.params.getIntValue("type"));
        return ok(store.create("/collect", entry), "收藏成功");
    }

    private Object uncollect(MotorServer.Request req, JSONObject me) {
        JSONArray idList = req.params.getJSONArray("idList");
        Set<String> ids = new HashSet<>();
        if (idList != null) {
            for (Object id : idList) {
                ids.add(String.valueOf(id));
            }
        }
        String myId = me.getString("userId");
        store.list("/collect").removeIf(c -> myId.equals(c.getString("userId")) && ids.contains(c.getString("targetId")));
        return ok(null, "已取消收藏");
    }

    private Object collected(MotorServer.Request req, JSONObject me) {
        String userId = owner(req, me);
        String type = req.param("type");
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> entries = new ArrayList<>(store.list("/collect"));
        entries.sort(newestFirst());
        for (JSONObject c : entries) {
            if (!userId.equals(c.getString("userId")) || (type != null && !type.equals(c.getString("type")))) {
                continue;
            }
            String collection = collectionOfCollectType(c.getIntValue("type"));
            JSONObject record = store.find(collection, c.getString("targetId"));
            if (record != null) {
                list.add(view(collection, record, me));
            }
        }
        return ok(page(list, req, null, true));
    }

    private Object feedSearch(MotorServer.Request req, JSONObject me, boolean questions) {
        List<String> collections = new ArrayList<>(Arrays.asList("/feeds", "/article"));
        if (questions) {
            collections.add("/questions");
        }
        boolean followedOnly = "1".equals(req.param("isfollowed")) && me != null;
        Set<String> follows = me == null ? new HashSet<>() : store.followsOf(me.getString("userId"));
        // The search screens send their keyword as "content"; it is matched as a part, not the whole.
        String keyword = req.param("keyword", "keywords", "key", "content");
        JSONObject filters = new JSONObject(true);
        filters.putAll(req.params);
        filters.remove("content");
        String topicId = req.param("topicId");
        List<JSONObject> list = new ArrayList<>();
        for (String collection : collections) {
            for (JSONObject record : store.list(collection)) {
                if (followedOnly && !follows.contains(record.getString("userId"))
                        || topicId != null && !topicId.equals(record.getString("topicId"))) {
                    continue;
                }
                if (!matches(record, filters) || !contains(record, keyword)) {
                    continue;
                }
                list.add(view(collection, record, me));
            }
        }
        list.sort(newestFirst());
        return ok(page(list, req, null, true));
    }

    /** A record as read back: the author's current name and picture, counts and "my" flags. */
    private JSONObject view(String collection, JSONObject record, JSONObject me) {
        JSONObject view = new JSONObject(true);
        view.putAll(record);
        String id = record.getString("id");
        String myId = me == null ? null : me.getString("userId");
        if (collection.equals("/maintain")) {
            // An order is read with its dealer and motorbike.
            view.put("salesSupplier", dealer(record.getString("suId")));
            view.put("userMotorbike", store.find("/motorbike", record.getString("userMotorbikeId")));
        }
        JSONObject sender = store.users.get(record.getString("fromUserId"));
        if (sender != null) {
            // A notice shows the rider it comes from, and how I stand with them.
            view.put("nickname", sender.getString("nickname"));
            view.put("headimgUrl", sender.getString("headimgUrl"));
            view.put("followsCount", store.fansOf(sender.getString("userId")).size());
            view.put("isFollowed", relation(me, sender.getString("userId")));
        }
        if (!SOCIAL.contains(collection)) {
            return view;
        }
        if (collection.equals("/team")) {
            // A team as the app reads it: owner, members, and whether I am one (1 no, 2 yes, 3 asked).
            List<JSONObject> members = teamMembers(record, me);
            view.put("ownerId", record.getString("userId"));
            view.put("userList", members);
            view.put("userCount", members.size());
            view.put("hasJoin", myId != null && member(record, myId) ? 2 : myId != null && asked(1, id, myId) != null ? 3 : 1);
            view.putIfAbsent("status", "NORMAL");
        }
        if (collection.equals("/cycling")) {
            // A ride as the app reads it: its riders (the publisher first), whether I am one (1 no, 2 yes,
            // 0 waiting for the publisher's approval), and its state by its times (1 sign-up, 2 under way, 3 over).
            List<JSONObject> riders = new ArrayList<>();
            for (String userId : riders(record, true)) {
                riders.add(publicUser(store.users.get(userId), me));
            }
            view.put("userList", riders);
            view.put("applyCount", riders.size());
            view.put("hasJoin", myId == null ? 1 : riders(record, true).contains(myId) ? 2
                    : riders(record, false).contains(myId) ? 0 : 1);
            String now = Store.now().substring(0, 16);
            String end = record.getString("endTime");
            String start = record.getString("assembleTime");
            view.put("status", end != null && now.compareTo(end) > 0 ? 3
                    : start != null && now.compareTo(start) >= 0 ? 2 : 1);
            // A ride is a team too: the app leaves it by this teamId, and its chat button opens this group.
            view.put("teamId", RIDE_TEAM + id);
            view.put("imGroupId", String.valueOf(200000000000000L + record.getLongValue("id")));
        }
        if (collection.equals("/questions")) {
            view.putIfAbsent("type", 3); // the post type the lists switch their rows on
        }
        if (record.containsKey("lableId") && !record.containsKey("lableName")) {
            view.put("lableName", labelName(collection, record.getString("lableId")));
        }
        JSONObject author = store.users.get(record.getString("userId"));
        if (author != null && !collection.equals("/team")) {
            view.put("nickname", author.getString("nickname"));
            view.put("headimgUrl", author.getString("headimgUrl"));
            view.put("isFollowed", relation(me, author.getString("userId")));
        }
        Set<String> likes = store.members("like:" + collection + ":" + id);
        view.put("likeCount", likes.size());
        view.put("hasLike", myId != null && likes.contains(myId));
        int comments = 0;
        String idField = ID_FIELDS.get(collection);
        for (JSONObject c : store.list(collection + "/comment")) {
            if (id.equals(c.getString(idField == null ? "targetId" : idField))) {
                comments++;
            }
        }
        view.put("commentCount", comments);
        boolean collected = false;
        for (JSONObject c : store.list("/collect")) {
            collected |= myId != null && myId.equals(c.getString("userId")) && id.equals(c.getString("targetId"));
        }
        view.put("hasCollect", collected);
        return view;
    }

    /** A post names its label by id; the name is the one the label lists give (questions have their own). */
    private String labelName(String collection, String lableId) {
        boolean question = collection.equals("/questions");
        JSONObject labels = (JSONObject) store.catalogue.get(question ? "/questions/lables" : "/lable/search");
        for (Object o : labels.getJSONArray(question ? "items" : "lables")) {
            JSONObject label = (JSONObject) o;
            if (String.valueOf(lableId).equals(label.getString(question ? "id" : "lableId"))) {
                return label.getString("name");
            }
        }
        return null;
    }

    private Object interacts(MotorServer.Request req, JSONObject me) {
        String myId = me.getString("userId");
        List<JSONObject> list = new ArrayList<>();
        for (String collection : new String[]{"/feeds", "/article", "/questions"}) {
            for (JSONObject c : store.list(collection + "/comment")) {
                if (myId.equals(c.getString("targetUserId")) && matches(c, req.params)) {
                    JSONObject interact = view(collection + "/comment", c, me);
                    // The notice list reads the comment's text as commentContent, and who wrote it as target*.
                    interact.put("commentContent", c.getString("content"));
                    interact.putAll(interactor(c.getString("userId"), me));
                    list.add(interact);
                }
            }
        }
        list.sort(newestFirst());
        return ok(page(list, req, "interacts", false));
    }

    /** The rider who commented or liked, as the notice lists read them. */
    private JSONObject interactor(String userId, JSONObject me) {
        JSONObject user = store.users.get(userId);
        JSONObject who = new JSONObject(true);
        who.put("targetUserId", userId);
        who.put("targetNickname", user == null ? null : user.getString("nickname"));
        who.put("targetHeadimgUrl", user == null ? null : user.getString("headimgUrl"));
        who.put("targetAbout", user == null ? null : user.getString("about"));
        who.put("isFollowed", relation(me, userId));
        return who;
    }

    /** One record per liked thing of mine (unread while any of its likes is), with its likers, newest first, as interacts. */
    private Object likesOfMine(MotorServer.Request req, JSONObject me) {
        String myId = me.getString("userId");
        Map<String, JSONObject> liked = new LinkedHashMap<>();
        List<JSONObject> notices = new ArrayList<>(store.list("/message/interact/like"));
        notices.sort(newestFirst());
        for (JSONObject n : notices) {
            if (!myId.equals(n.getString("targetUserId"))) {
                continue;
            }
            JSONObject row = liked.get(n.getString("likeKey"));
            if (row == null) {
                int type = n.getIntValue("type");
                String collection = type == 0 ? "/feeds" : type == 1 ? "/article" : "/questions";
                String postId = n.getString(ID_FIELDS.get(collection));
                JSONObject post = store.find(collection, postId);
                row = new JSONObject(true);
                row.put("id", postId);
                row.put("type", type);
                row.put("createAt", n.getString("createAt"));
                row.put("content", post == null ? null : post.getString("content"));
                row.put("title", post == null ? null : post.getString("title"));
                row.put("images", post == null ? null : post.get("images"));
                row.put("hasSeen", 1);
                row.put("interacts", new JSONArray());
                liked.put(n.getString("likeKey"), row);
            }
            row.getJSONArray("interacts").add(interactor(n.getString("userId"), me));
            if (n.getIntValue("hasSeen") != 1) {
                row.put("hasSeen", 2);
            }
        }
        String hasSeen = req.param("hasSeen");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : liked.values()) {
            if (hasSeen == null || hasSeen.equals(row.getString("hasSeen"))) {
                list.add(row);
            }
        }
        return ok(page(list, req, null, true));
    }

    /** The user's growth line: their posts, bikes and rides, newest first. */
    private Object growth(MotorServer.Request req, JSONObject me) {
        if (me == null && req.param("userId", "tagUserId") == null) {
            return unauthorized();
        }
        String userId = owner(req, me);
        String[][] sources = {{"/feeds", "1", "发布了动态"}, {"/article", "2", "发布了文章"},
                {"/motorbike", "3", "添加了爱车"}, {"/user/travel", "4", "完成了一次骑行"}};
        List<JSONObject> list = new ArrayList<>();
        for (String[] source : sources) {
            for (JSONObject r : store.list(source[0])) {
                if (userId.equals(r.getString("userId"))) {
                    JSONObject event = new JSONObject(true);
                    event.put("id", r.getLongValue("id"));
                    event.put("userId", userId);
                    event.put("targetId", r.getString("id"));
                    event.put("type", Integer.parseInt(source[1]));
                    event.put("content", source[2]);
                    event.put("remark", r.containsKey("title") ? r.getString("title")
                            : r.containsKey("content") ? r.getString("content") : r.getString("model"));
                    event.put("imageUrl", r.getString("coverImg"));
                    event.put("createAt", r.getString("createAt"));
                    list.add(event);
                }
            }
        }
        list.sort(newestFirst());
        return ok(list);
    }

    /** Marks my notices (or the comments to me) as seen. */
    private Object markRead(MotorServer.Request req, JSONObject me, boolean interacts) {
        String myId = me.getString("userId");
        List<JSONObject> targets = new ArrayList<>();
        if (interacts) {
            for (String collection : new String[]{"/feeds/comment", "/article/comment", "/questions/comment"}) {
                for (JSONObject c : store.list(collection)) {
                    if (myId.equals(c.getString("targetUserId"))) {
                        targets.add(c);
                    }
                }
            }
        } else {
            JSONArray types = req.params.getJSONArray("types");
            for (JSONObject m : store.list("/message")) {
                if (myId.equals(m.getString("userId")) && (types == null || types.contains(m.getString("type")))) {
                    targets.add(m);
                }
            }
        }
        for (JSONObject t : targets) {
            t.put("hasSeen", 1);
        }
        return ok(null, "已读");
    }

    /** One chat's settings (e.g. isShield), kept per user and conversation partner. */
    private Object conversation(MotorServer.Request req, JSONObject me) {
        String partner = req.param("imConversationUserId");
        if (partner == null) {
            return fail("ID_EMPTY", "缺少会话对象");
        }
        JSONObject found = null;
        for (JSONObject c : store.list("/chat/user/conversation")) {
            if (me.getString("userId").equals(c.getString("userId")) && partner.equals(c.getString("imConversationUserId"))) {
                found = c;
            }
        }
        if (found == null) {
            JSONObject fields = new JSONObject(true);
            fields.put("userId", me.getString("userId"));
            fields.put("imConversationUserId", partner);
            fields.put("isShield", 0);
            found = store.create("/chat/user/conversation", fields);
        }
        if (!"GET".equals(req.method)) {
            for (Map.Entry<String, Object> entry : req.params.entrySet()) {
                if (!entry.getKey().equals("userId")) {
                    found.put(entry.getKey(), entry.getValue());
                }
            }
            found.put("updateAt", Store.now());
        }
        return ok(found);
    }

    // ---- teams and bikes ----

    /** The owner hands the team (userId) or the vice-owner role (viceUserId) to a member. */
    private Object teamRole(MotorServer.Request req, JSONObject me, String role) {
        JSONObject team = store.find("/team", req.param("teamId"));
        if (team == null) {
            return fail("TEAM_NOT_FOUND", "车队不存在");
        }
        if (!me.getString("userId").equals(team.getString("userId"))) {
            return fail("NOT_OWNER", "只有队长可以操作");
        }
        String userId = req.param("userId");
        if (userId == null || !member(team, userId)) {
            return fail("NOT_MEMBER", "该用户不在车队中");
        }
        if (role.equals("userId")) {
            String oldOwner = team.getString("userId");
            team.put("userId", userId);
            if (userId.equals(team.getString("viceUserId"))) {
                team.remove("viceUserId");
            }
            store.list("/team/join").removeIf(j -> team.getString("id").equals(j.getString("teamId"))
                    && userId.equals(j.getString("userId")));
            JSONObject join = new JSONObject(true);
            join.put("teamId", team.getString("id"));
            join.put("userId", oldOwner);
            store.create("/team/join", join);
        } else {
            team.put(role, userId);
        }
        JSONObject answer = view("/team", team, me);
        answer.put("status", "success"); // the callers read data.status
        return ok(answer, "设置成功");
    }

    /** The owner mutes a member in the team's voice room, or lets them speak again (micStatus 2 muted, 1 not). */
    private Object turnMic(MotorServer.Request req, JSONObject me) {
        JSONObject team = store.find("/team", req.param("teamId"));
        String userId = req.param("userId");
        if (team == null || userId == null || !member(team, userId)) {
            return fail("NOT_MEMBER", "该用户不在车队中");
        }
        if (!me.getString("userId").equals(team.getString("userId")) || userId.equals(team.getString("userId"))) {
            return fail("NOT_OWNER", "只有队长可以禁言队员");
        }
        boolean muted = store.toggle("ban:" + team.getString("id"), userId);
        JSONObject data = new JSONObject(true);
        data.put("userId", userId);
        data.put("micStatus", muted ? 2 : 1);
        return ok(data);
    }

    private Object micStatus(MotorServer.Request req, JSONObject me) {
        JSONObject team = store.find("/team", req.param("teamId"));
        if (team == null || !member(team, me.getString("userId"))) {
            return fail("NOT_MEMBER", "你不在该车队中");
        }
        JSONObject data = new JSONObject(true);
        data.put("userId", me.getString("userId"));
        data.put("micStatus", store.members("ban:" + team.getString("id")).contains(me.getString("userId")) ? 2 : 1);
        return ok(data);
    }

    /** A team's members as the app lists them: the owner, the vice-owner, then the others, each with role and microphone. */
    private List<JSONObject> teamMembers(JSONObject team, JSONObject me) {
        List<String> roles = Arrays.asList("OWNER", "VICE", "SIMPLE");
        Set<String> muted = store.members("ban:" + team.getString("id"));
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject user : store.users.values()) {
            String userId = user.getString("userId");
            if (member(team, userId)) {
                JSONObject member = publicUser(user, me);
                member.put("type", userId.equals(team.getString("userId")) ? "OWNER"
                        : userId.equals(team.getString("viceUserId")) ? "VICE" : "SIMPLE");
                member.put("micStatus", muted.contains(userId) ? 2 : 1);
                members.add(member);
            }
        }
        members.sort(Comparator.comparingInt(m -> roles.indexOf(m.getString("type"))));
        return members;
    }

    private boolean member(JSONObject team, String userId) {
        if (userId.equals(team.getString("userId"))) {
            return true;
        }
        for (JSONObject j : store.list("/team/join")) {
            if (team.getString("id").equals(j.getString("teamId")) && userId.equals(j.getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    private Object myTeams(MotorServer.Request req, JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject team : store.list("/team")) {
            if (member(team, me.getString("userId"))) {
                list.add(view("/team", team, me));
            }
        }
        list.sort(newestFirst());
        return ok(page(list, req, "teams", false));
    }

    private Object teamUsers(MotorServer.Request req) {
        JSONObject team = store.find("/team", req.param("teamId", "id"));
        if (team == null) {
            return fail("TEAM_NOT_FOUND", "车队不存在");
        }
        return ok(teamMembers(team, null));
    }

    private Object joinTeam(MotorServer.Request req, JSONObject me) {
        JSONObject team = store.find("/team", req.param("teamId", "id"));
        if (team == null) {
            return fail("TEAM_NOT_FOUND", "车队不存在");
        }
        if (member(team, me.getString("userId"))) {
            return fail("ALREADY_MEMBER", "你已在车队中");
        }
        if (team.getIntValue("isValidate") == 1) {
            if (asked(1, team.getString("id"), me.getString("userId")) != null) {
                return fail("ALREADY_ASKED", "已申请，请等待审核");
            }
            ask(1, team, me, "申请加入车队" + team.getString("teamName"));
            return success("已申请，请等待审核");
        }
        JSONObject join = new JSONObject(true);
        join.put("teamId", team.getString("id"));
        join.put("userId", me.getString("userId"));
        JSONObject answer = new JSONObject(true);
        answer.putAll(store.create("/team/join", join));
        answer.put("status", "success");
        return ok(answer, "已加入车队");
    }

    private Object dismissTeam(MotorServer.Request req, JSONObject me) {
        JSONObject team = store.find("/team", req.param("teamId", "id"));
        if (team == null || !me.getString("userId").equals(team.getString("userId"))) {
            return fail("NOT_OWNER", "只有队长可以解散车队");
        }
        store.delete("/team", team.getString("id"));
        store.list("/team/join").removeIf(j -> team.getString("id").equals(j.getString("teamId")));
        return success("车队已解散");
    }

    private Object dropout(MotorServer.Request req, JSONObject me) {
        String teamId = req.param("teamId", "id");
        boolean left = store.list("/team/join").removeIf(
                j -> j.getString("teamId").equals(teamId) && me.getString("userId").equals(j.getString("userId")))
                | store.list("/cycling/join").removeIf(j -> teamId.equals(RIDE_TEAM + j.getString("cyclingId"))
                        && me.getString("userId").equals(j.getString("userId")));
        return left ? success("已退出车队") : fail("NOT_MEMBER", "你不在该车队中");
    }

    /** The answer of a write whose callers read data.status. */
    private static JSONObject success(String message) {
        JSONObject data = new JSONObject(true);
        data.put("status", "success");
        return ok(data, message);
    }

    /** The open request of a rider to join a team (type 1) or a ride (type 2), or null. */
    private JSONObject asked(int type, String targetId, String userId) {
        for (JSONObject request : store.list("/message/verify")) {
            if (request.getIntValue("type") == type && targetId.equals(request.getString("targetId"))
                    && userId.equals(request.getString("targetUserId")) && request.getIntValue("status") == 10) {
                return request;
            }
        }
        return null;
    }

    /** A rider asks the owner of a team or ride that checks its members to let them in; the owner gets a VERIFY notice. */
    private void ask(int type, JSONObject target, JSONObject me, String content) {
        JSONObject request = new JSONObject(true);
        request.put("userId", target.getString("userId"));
        request.put("type", type);
        request.put("targetId", target.getString("id"));
        request.put("targetUserId", me.getString("userId"));
        request.put("content", content);
        request.put("status", 10);
        JSONObject kept = store.create("/message/verify", request);
        kept.put("verifyId", kept.getString("id"));
        JSONObject notice = new JSONObject(true);
        notice.put("userId", target.getString("userId"));
        notice.put("fromUserId", me.getString("userId"));
        notice.put("type", "VERIFY");
        notice.put("title", "验证消息");
        notice.put("content", me.getString("nickname") + " " + content);
        notice.put("hasSeen", 2);
        store.create("/message", notice);
    }

    /** The join requests made to me, with the asking rider's name and picture. */
    private Object requests(MotorServer.Request req, JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : store.list("/message/verify")) {
            JSONObject asker = store.users.get(request.getString("targetUserId"));
            if (me.getString("userId").equals(request.getString("userId")) && asker != null) {
                JSONObject view = new JSONObject(true);
                view.putAll(request);
                view.put("targetNickname", asker.getString("nickname"));
                view.put("targetHeadimgUrl", asker.getString("headimgUrl"));
                view.put("targetImUsername", asker.getString("imUsername"));
                view.put("targetAbout", asker.getString("about"));
                list.add(view);
            }
        }
        list.sort(newestFirst());
        return ok(page(list, req, "verifys", false));
    }

    /** The owner lets the asking rider into the team or ride ("agree") or not (any other action). */
    private Object answerRequest(MotorServer.Request req, JSONObject me) {
        JSONObject request = store.find("/message/verify", req.param("verifyId"));
        if (request == null || !me.getString("userId").equals(request.getString("userId"))) {
            return fail("NOT_FOUND", "没有找到该申请");
        }
        if (request.getIntValue("status") != 10) {
            return fail("HANDLED", "该申请已处理");
        }
        boolean agree = "agree".equals(req.param("action"));
        request.put("status", agree ? 1 : 2);
        String rider = request.getString("targetUserId");
        if (request.getIntValue("type") == 2) {
            // the ride keeps the rider's join waiting: approved now, or taken back
            store.list("/cycling/join").removeIf(j -> !agree && request.getString("targetId").equals(j.getString("cyclingId"))
                    && rider.equals(j.getString("userId")) && !j.getBooleanValue("approved"));
            for (JSONObject j : store.list("/cycling/join")) {
                if (request.getString("targetId").equals(j.getString("cyclingId")) && rider.equals(j.getString("userId"))) {
                    j.put("approved", true);
                }
            }
        } else if (agree) {
            JSONObject join = new JSONObject(true);
            join.put("teamId", request.getString("targetId"));
            join.put("userId", rider);
            store.create("/team/join", join);
        }
        return success(agree ? "已同意" : "已拒绝");
    }

    /** A ride's riders: the publisher and who joined it (approved), or who asked to and waits (not approved). */
    private List<String> riders(JSONObject ride, boolean approved) {
        List<String> ids = new ArrayList<>();
        if (approved) {
            ids.add(ride.getString("userId"));
        }
        for (JSONObject j : store.list("/cycling/join")) {
            if (ride.getString("id").equals(j.getString("cyclingId")) && j.getBooleanValue("approved") == approved) {
                ids.add(j.getString("userId"));
            }
        }
        return ids;
    }

    /** Joins a ride: at once, or as a request the publisher approves when the ride asks for it (isValidate 1). */
    private Object joinRide(MotorServer.Request req, JSONObject me) {
        JSONObject ride = store.find("/cycling", req.param("cyclingId", "id"));
        if (ride == null) {
            return fail("NOT_FOUND", "活动不存在");
        }
        String myId = me.getString("userId");
        if (riders(ride, true).contains(myId) || riders(ride, false).contains(myId)) {
            return fail("ALREADY_JOINED", "你已报名该活动");
        }
        JSONObject join = new JSONObject(true);
        join.put("cyclingId", ride.getString("id"));
        join.put("userId", myId);
        join.put("approved", ride.getIntValue("isValidate") != 1);
        JSONObject answer = new JSONObject(true);
        answer.putAll(store.create("/cycling/join", join));
        answer.put("status", "success");
        if (!join.getBooleanValue("approved")) {
            ask(2, ride, me, "申请参加约跑" + ride.getString("title"));
        }
        return ok(answer, join.getBooleanValue("approved") ? "报名成功" : "已申请，等待审核");
    }

    private Object rideUsers(MotorServer.Request req) {
        JSONObject ride = store.find("/cycling", req.param("cyclingId", "id"));
        if (ride == null) {
            return fail("NOT_FOUND", "活动不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (String userId : riders(ride, true)) {
            list.add(publicUser(store.users.get(userId), null));
        }
        return ok(list);
    }

    /** The rides published in a city (publicArea), all of them for the all-cities choice. */
    private Object ridesIn(MotorServer.Request req, JSONObject me) {
        String city = req.param("publicArea");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ride : store.list("/cycling")) {
            if (city == null || city.equals("全部城市") || city.equals(ride.getString("publicArea"))) {
                list.add(view("/cycling", ride, me));
            }
        }
        list.sort(newestFirst());
        return ok(page(list, req, "cyclingList", false));
    }

    private Object currentMotorbike(MotorServer.Request req, JSONObject me) {
        String id = req.param("userMotorbikeId", "id");
        JSONObject chosen = store.find("/motorbike", id);
        if (chosen == null || !me.getString("userId").equals(chosen.getString("userId"))) {
            return fail("NOT_FOUND", "车辆不存在");
        }
        for (JSONObject bike : store.list("/motorbike")) {
            if (me.getString("userId").equals(bike.getString("userId"))) {
                bike.put("isCycling", bike == chosen && !"0".equals(req.param("set")) ? 1 : 0);
            }
        }
        return ok(chosen, "已设为当前车辆");
    }

    /** What the backend adds to a bike: its model's isClever (catalogue), and isSmart once it carries a T-Box's IMEI. */
    private void tboxState(JSONObject bike) {
        for (Object o : store.catalogue.array("/brand/listModel")) {
            JSONObject model = (JSONObject) o;
            if (model.getString("brandName").equals(bike.getString("brand"))
                    && model.getString("model").equals(bike.getString("model"))) {
                bike.put("isClever", model.getIntValue("isClever"));
            }
        }
        bike.put("isSmart", bike.getString("imei") != null && !bike.getString("imei").isEmpty());
    }

    /**
     * A request to certify a bike (licence, invoice, dealer), kept for the staff to review; the bike it is for
     * (userMotorId, or a new one from userMotorbikeBO) waits in the rider's garage for that review.
     */
    private Object certify(MotorServer.Request req, JSONObject me) {
        JSONObject fields = new JSONObject(true);
        fields.putAll(req.params);
        fields.remove("userMotorbikeBO");
        fields.put("userId", me.getString("userId"));
        JSONObject request = store.create("/authentication", fields);
        JSONObject bike = myRecord("/motorbike", req.param("userMotorId"), me);
        if (bike == null) {
            JSONObject sent = new JSONObject(true);
            sent.putAll(req.params.getJSONObject("userMotorbikeBO"));
            sent.put("userId", me.getString("userId"));
            bike = store.create("/motorbike", sent);
            bike.put("userMotorbikeId", bike.getString("id"));
            tboxState(bike);
        }
        bike.put("attestationType", 1);
        bike.put("customerId", request.getString("id"));
        bike.put("frameNumber", req.param("frameNumber"));
        bike.put("engineNumber", req.param("engineNumber"));
        for (Object o : ((JSONObject) store.catalogue.get("/check")).getJSONArray("one")) {
            if (((JSONObject) o).getString("frameNumber").equals(req.param("frameNumber"))) {
                bike.put("belongType", ((JSONObject) o).getIntValue("brandId"));
            }
        }
        return ok(request, "提交成功");
    }

    /** A dealer's reviews: the comments on repair orders booked at that dealer (suId). */
    private Object dealerComments(MotorServer.Request req, JSONObject me) {
        String suId = req.param("suId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.list("/maintain/comment")) {
            JSONObject order = store.find("/maintain", c.getString("orderId"));
            if (suId == null || (order != null && suId.equals(order.getString("suId")))) {
                list.add(view("/maintain/comment", c, me));
            }
        }
        list.sort(newestFirst());
        return ok(page(list, req, null, false));
    }

    /**
     * A dealer's morning and afternoon service slots on a day ("currentDate", yyyy-MM-dd): each half has the
     * dealer's stations (amStation / pmStation), and is free while fewer bookings than that start at it.
     */
    private Object orderTimes(MotorServer.Request req) {
        String date = req.param("currentDate");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail("DATE_INVALID", "日期格式错误");
        }
        JSONObject dealer = dealer(req.param("suId"));
        if (dealer == null) {
            return fail("NOT_FOUND", "没有找到");
        }
        String[][] halves = {{dealer.getString("startTime"), "12:00", "amStation"},
                {"13:00", dealer.getString("endTime"), "pmStation"}};
        JSONArray items = new JSONArray();
        for (String[] half : halves) {
            String start = date + " " + half[0] + ":00";
            int booked = 0;
            for (JSONObject order : store.list("/maintain")) {
                if (dealer.getString("suId").equals(order.getString("suId"))
                        && start.equals(order.getString("orderStratTime")) && !order.getBooleanValue("cancelled")) {
                    booked++;
                }
            }
            JSONObject slot = new JSONObject(true);
            slot.put("suId", dealer.getIntValue("suId"));
            slot.put("currentStation", booked);
            slot.put("limitStation", dealer.getIntValue(half[2]));
            slot.put("isHas", booked < dealer.getIntValue(half[2]));
            slot.put("start", start);
            slot.put("end", date + " " + half[1] + ":00");
            items.add(slot);
        }
        JSONObject data = new JSONObject(true);
        data.put("items", items);
        return ok(data);
    }

    private JSONObject dealer(String suId) {
        for (Object o : ((JSONObject) store.catalogue.get("/mz/sales/list")).getJSONArray("items")) {
            if (((JSONObject) o).getString("suId").equals(suId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Dealers nearest to the given "lat,lng" first, each with its distance in metres. */
    private static Object nearestFirst(Object page, String location) {
        if (!(page instanceof JSONObject) || location == null || !location.matches("-?[\\d.]+,-?[\\d.]+")) {
            return page;
        }
        double lat = Double.parseDouble(location.split(",")[0]);
        double lng = Double.parseDouble(location.split(",")[1]);
        JSONArray items = ((JSONObject) page).getJSONArray("items");
        for (Object o : items) {
            JSONObject at = ((JSONObject) o).getJSONObject("lnglat");
            double p1 = Math.toRadians(lat);
            double p2 = Math.toRadians(at.getDoubleValue("lat"));
            double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                    + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(at.getDoubleValue("lng") - lng) / 2), 2);
            ((JSONObject) o).put("distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
        }
        items.sort(Comparator.comparingLong(o -> ((JSONObject) o).getLongValue("distance")));
        ((JSONObject) page).put("items", items);
        return page;
    }

    /** Each tutorial room with the articles posted in it (an article's roomId) as its articleVO. */
    private Object withArticles(Object page) {
        if (!(page instanceof JSONObject)) {
            return page;
        }
        for (Object o : ((JSONObject) page).getJSONArray("items")) {
            JSONObject room = (JSONObject) o;
            List<JSONObject> articles = new ArrayList<>();
            for (JSONObject article : store.list("/article")) {
                if (room.getString("roomId").equals(article.getString("roomId"))) {
                    articles.add(article);
                }
            }
            room.put("articleVO", articles);
        }
        return page;
    }

    // ---- repair orders: booked (1 待服务), cancelled by the rider (3), finished by the dealer (2), rated ----

    private Object addMaintain(MotorServer.Request req, JSONObject me) {
        JSONObject bike = myRecord("/motorbike", req.param("userMotorbikeId"), me);
        if (dealer(req.param("suId")) == null || bike == null) {
            return fail("ORDER_INVALID", "请选择经销商和车辆");
        }
        JSONObject order = new JSONObject(true);
        order.putAll(req.params);
        order.put("userId", me.getString("userId"));
        order.put("userMotorId", bike.getString("id"));
        order.put("orderStatus", 1);
        order.put("isSpotCheck", "3".equals(req.param("orderType")));
        order.put("isEnable", true);
        order.put("isGoodsPayType", false);
        order.put("actualPrice", 0.0);
        order.put("hasComment", false);
        JSONObject created = store.create("/maintain", order);
        created.put("orderId", created.getString("id"));
        created.put("serverCode", String.format("%08d", created.getLongValue("id")));
        return ok(created.getString("id"), "预约成功");
    }

    private Object commentMaintain(MotorServer.Request req, JSONObject me) {
        JSONObject order = myRecord("/maintain", req.param("orderId"), me);
        if (order == null || order.getIntValue("orderStatus") != 2 || order.getBooleanValue("hasComment")) {
            return fail("ORDER_STATE", "该订单不能评价");
        }
        JSONObject comment = new JSONObject(true);
        comment.putAll(req.params);
        comment.put("userId", me.getString("userId"));
        comment.put("hasSeen", 2);
        store.create("/maintain/comment", comment);
        order.put("hasComment", true);
        return ok(null, "评价成功");
    }

    // ---- mall: cart, checkout, orders (priced from the catalogue's goods) ----

    /** Saves a new address of mine; a default one makes my others not default. Answers "id=<id>", as callers read it. */
    private Object saveAddress(MotorServer.Request req, JSONObject me) {
        boolean isDefault = req.params.getBooleanValue("isDefault");
        for (JSONObject address : store.list("/address")) {
            if (isDefault && me.getString("userId").equals(address.getString("userId"))) {
                address.put("default", false);
            }
        }
        JSONObject fields = new JSONObject(true);
        fields.putAll(req.params);
        fields.put("userId", me.getString("userId"));
        fields.put("default", isDefault);
        return ok("id=" + store.create("/address", fields).getString("id"), "保存成功");
    }

    /**
     * The pay request for an unpaid order of mine, as the payment service prepares it for the app to hand to
     * WeChat. No payment notice ever reaches this stand-in, so the order stays unpaid.
     */
    private Object prepay(JSONObject order, int unpaid) {
        if (order == null || order.getIntValue("orderStatus") != unpaid) {
            return fail("ORDER_STATE", "订单不存在或不是待付款状态");
        }
        JSONObject data = new JSONObject(true);
        // This prepay id is the store's next id with a prefix, made up locally; WeChat Pay issues
        // the real prepay id when an order is placed with it.
        data.put("prepayId", "wx" + store.nextId());
        data.put("nonceStr", java.util.UUID.randomUUID().toString().replace("-", ""));
        data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("prepayId", data.getString("prepayId"));
        return ok(data);
    }

    /** The catalogue product (with its goods' name) for a product id, or null. */
    private JSONObject product(String productId) {
        Object detail = store.catalogue.get("/goods/detail");
        if (!(detail instanceof JSONObject) || productId == null) {
            return null;
        }
        for (Object g : ((JSONObject) detail).getJSONArray("one")) {
            JSONObject goods = (JSONObject) g;
            for (Object p : goods.getJSONArray("productList")) {
                JSONObject product = (JSONObject) p;
                if (productId.equals(product.getString("id"))) {
                    product.put("goodsName", goods.getJSONObject("info").getString("name"));
                    return product;
                }
            }
        }
        return null;
    }

    private Object cartAdd(MotorServer.Request req, JSONObject me) {
        JSONObject product = product(req.param("productId"));
        if (product == null) {
            return fail("GOODS_NOT_FOUND", "商品不存在");
        }
        int number = Math.max(1, req.params.getIntValue("number"));
        if (number > product.getIntValue("number")) {
            return fail("STOCK_SHORT", "库存不足");
        }
        JSONObject entry = new JSONObject(true);
        entry.putAll(req.params);
        entry.put("userId", me.getString("userId"));
        entry.put("goodsId", product.getString("goodsId"));
        entry.put("productId", product.getString("id"));
        entry.put("goodsName", product.getString("goodsName"));
        entry.put("price", product.getDoubleValue("price"));
        entry.put("number", number);
        entry.put("specifications", product.get("specifications"));
        return ok(store.create("/cart", entry).getString("id"), "已加入");
    }

    private JSONObject myRecord(String collection, String id, JSONObject me) {
        JSONObject record = store.find(collection, id);
        return record != null && me.getString("userId").equals(record.getString("userId")) ? record : null;
    }

    private Object checkout(MotorServer.Request req, JSONObject me) {
        JSONObject cart = myRecord("/cart", req.param("cartId"), me);
        if (cart == null) {
            return fail("CART_NOT_FOUND", "购物车为空");
        }
        String addressId = req.param("addressId");
        if (addressId == null || "0".equals(addressId)) {
            JSONObject address = mineSingle("/address", me);
            addressId = address == null ? "0" : address.getString("id");
        }
        double total = cart.getDoubleValue("price") * cart.getIntValue("number");
        JSONObject data = new JSONObject(true);
        data.put("addressId", addressId);
        data.put("cartId", cart.getString("id"));
        data.put("checkedGoodsList", new JSONArray(List.of(cart)));
        data.put("goodsTotalPrice", total);
        data.put("freightPrice", 0.0);
        data.put("couponPrice", 0.0);
        data.put("orderTotalPrice", total);
        data.put("actualPrice", total);
        return ok(data);
    }

    private Object submitOrder(MotorServer.Request req, JSONObject me) {
        JSONObject cart = myRecord("/cart", req.param("cartId"), me);
        if (cart == null) {
            return fail("CART_NOT_FOUND", "购物车为空");
        }
        JSONObject order = new JSONObject(true);
        order.putAll(req.params);
        order.put("userId", me.getString("userId"));
        order.put("orderSn", "MZ" + store.nextId());
        order.put("orderStatus", 101);
        order.put("orderStatusText", "未付款");
        order.put("actualPrice", cart.getDoubleValue("price") * cart.getIntValue("number"));
        order.put("goods", cart);
        JSONObject created = store.create("/order", order);
        store.delete("/cart", cart.getString("id"));
        return ok(created.getString("id"), "下单成功");
    }

    /** An empty answer means every product of the order is in stock. */
    private Object stockCheck(MotorServer.Request req, JSONObject me) {
        JSONObject order = myRecord("/order", req.param("orderId"), me);
        if (order == null) {
            return fail("ORDER_NOT_FOUND", "订单不存在");
        }
        JSONObject goods = order.getJSONObject("goods");
        JSONObject product = product(goods.getString("productId"));
        if (product == null || goods.getIntValue("number") > product.getIntValue("number")) {
            return fail("STOCK_SHORT", "库存不足");
        }
        return ok(null);
    }

    private Object orderDetail(MotorServer.Request req, JSONObject me) {
        JSONObject order = myRecord("/order", req.param("orderId", "id"), me);
        if (order == null) {
            return fail("ORDER_NOT_FOUND", "订单不存在");
        }
        JSONObject goods = new JSONObject(true);
        goods.putAll(order.getJSONObject("goods"));
        JSONObject child = new JSONObject(true);
        child.put("id", order.getString("id"));
        child.put("orderSn", order.getString("orderSn"));
        child.put("orderStatus", order.getIntValue("orderStatus"));
        goods.put("childOrder", child);
        JSONObject data = new JSONObject(true);
        data.put("orderInfo", order);
        data.put("orderGoods", new JSONArray(List.of(goods)));
        return ok(data);
    }

    // ---- points (a ledger per user: sign-ins and daily tasks add to it, exchanges take from it) ----

    private static final int SIGN_POINTS = 5;

    /** Writes a line of the user's points ledger, as the points detail reads it. */
    private void award(String userId, int integral, String remark, String type) {
        JSONObject entry = new JSONObject(true);
        entry.put("userId", userId);
        entry.put("integral", integral);
        entry.put("remark", remark);
        entry.put("addTime", Store.now());
        entry.put("type", type);
        store.create("/integral/detail", entry);
    }

    /** The ledger lines of the given type the user earned today. */
    private int earnedToday(String userId, String type) {
        int n = 0;
        for (JSONObject r : ledger(userId)) {
            if (type.equals(r.getString("type")) && r.getString("addTime").startsWith(Store.now().substring(0, 10))) {
                n++;
            }
        }
        return n;
    }

    /**
     * A record the user made that is a daily task (the task's taskKey is the record's path) earns the task's
     * points, up to the task's count a day.
     */
    private void taskDone(JSONObject me, String collection) {
        for (Object o : store.catalogue.array("/integral/task/daily")) {
            JSONObject task = (JSONObject) o;
            if (collection.equals(task.getString("taskKey"))
                    && earnedToday(me.getString("userId"), collection) < task.getIntValue("taskCount")) {
                award(me.getString("userId"), task.getIntValue("integral"), task.getString("taskName"), collection);
            }
        }
    }

    /** The daily tasks with what the user has done of each today. */
    private Object dailyTasks(JSONObject me) {
        String userId = me.getString("userId");
        JSONArray tasks = store.catalogue.array("/integral/task/daily");
        for (Object o : tasks) {
            JSONObject task = (JSONObject) o;
            String key = task.getString("taskKey");
            task.put("completed", "sign".equals(key) ? (signed(userId, Store.now().substring(0, 10)) ? 1 : 0)
                    : earnedToday(userId, key));
        }
        return ok(tasks);
    }

    private int points(String userId) {
        int total = 0;
        for (JSONObject r : store.list("/integral/detail")) {
            if (userId.equals(r.getString("userId"))) {
                total += r.getIntValue("integral");
            }
        }
        return total;
    }

    private boolean signed(String userId, String date) {
        for (JSONObject r : store.list("/integral/sign")) {
            if (userId.equals(r.getString("userId")) && date.equals(r.getString("signDate"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject levelVO(JSONObject me) {
        int total = points(me.getString("userId"));
        int level = 1 + total / 1000;
        JSONObject vo = new JSONObject(true);
        vo.put("level", level);
        vo.put("levelName", "Lv" + level);
        vo.put("experience", total);
        vo.put("nextExperience", level * 1000);
        vo.put("isAuthentication", countBy("/user/authentication", "userId", me.getString("userId")) > 0 ? 1 : 0);
        return vo;
    }

    private Object sign(JSONObject me, String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail("DATE_INVALID", "日期格式错误");
        }
        if (date.compareTo(Store.now().substring(0, 10)) > 0) {
            return fail("DATE_INVALID", "不能签到未来的日期");
        }
        String userId = me.getString("userId");
        if (signed(userId, date)) {
            return fail("ALREADY_SIGNED", "该日已签到");
        }
        JSONObject day = new JSONObject(true);
        day.put("userId", userId);
        day.put("signDate", date);
        store.create("/integral/sign", day);
        award(userId, SIGN_POINTS, (date.equals(Store.now().substring(0, 10)) ? "签到 " : "补签 ") + date, "sign");
        return ok(null, "签到成功，积分 +" + SIGN_POINTS);
    }

    private Object integralInfo(JSONObject me) {
        String userId = me.getString("userId");
        java.time.LocalDate today = java.time.LocalDate.now();
        int continued = 0;
        for (java.time.LocalDate d = signed(userId, today.toString()) ? today : today.minusDays(1);
             signed(userId, d.toString()); d = d.minusDays(1)) {
            continued++;
        }
        // The last seven days, today last: the days a rider can still sign or make up.
        JSONArray week = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            String date = today.minusDays(i).toString();
            JSONObject day = new JSONObject(true);
            day.put("signDate", date);
            day.put("signType", signed(userId, date) ? 1 : 0);
            day.put("signValue", SIGN_POINTS);
            week.add(day);
        }
        JSONObject levelVO = levelVO(me);
        JSONObject data = new JSONObject(true);
        data.put("level", levelVO.getIntValue("level"));
        data.put("integral", points(userId));
        data.put("continued", continued);
        data.put("signInfo", week);
        data.put("levelVO", levelVO);
        return ok(data);
    }

    /** The user's ledger lines, newest first. */
    private List<JSONObject> ledger(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : store.list("/integral/detail")) {
            if (userId.equals(r.getString("userId"))) {
                list.add(r);
            }
        }
        list.sort(newestFirst());
        return list;
    }

    private Object integralDetail(MotorServer.Request req, JSONObject me) {
        return ok(page(ledger(me.getString("userId")), req, "data", true));
    }

    /** The points account as the old points screens read it. */
    private Object integralAccount(JSONObject me) {
        int earned = 0;
        int used = 0;
        for (JSONObject r : ledger(me.getString("userId"))) {
            if (r.getIntValue("integral") > 0) {
                earned += r.getIntValue("integral");
            } else {
                used -= r.getIntValue("integral");
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("userId", me.getString("userId"));
        data.put("ableIntegral", earned - used);
        data.put("totalIntegral", earned);
        data.put("usedIntegral", used);
        return ok(data);
    }

    /** The ledger as the old points screen lists it. */
    private Object integralRecords(MotorServer.Request req, JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : ledger(me.getString("userId"))) {
            JSONObject record = new JSONObject(true);
            record.put("integralRecordId", r.getIntValue("id"));
            record.put("userId", r.getString("userId"));
            record.put("name", r.getString("remark"));
            record.put("integral", r.getIntValue("integral"));
            record.put("createAt", r.getString("addTime"));
            list.add(record);
        }
        return ok(page(list, req, "integralRecords", false));
    }

    /** The goods of the points shop (catalogue). */
    private JSONArray integralGoods() {
        return ((JSONObject) store.catalogue.get("/integral/goods/list")).getJSONArray("records");
    }

    /** The user's exchange of a good, if any. */
    private JSONObject exchanged(String userId, String goodsId) {
        for (JSONObject r : store.list("/integral/exchange")) {
            if (userId.equals(r.getString("userId")) && goodsId.equals(r.getString("goodsId"))) {
                return r;
            }
        }
        return null;
    }

    /** The points goods as gifts of the old exchange screen: their price in points and whether I have one. */
    private Object gifts(MotorServer.Request req, JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : integralGoods()) {
            JSONObject good = (JSONObject) o;
            JSONObject gift = new JSONObject(true);
            gift.put("integralGiftId", good.getString("id"));
            gift.put("name", good.getString("name"));
            gift.put("imgUrl", good.getString("gallery"));
            gift.put("needIntegral", good.getIntValue("integralPrice"));
            gift.put("type", 0);
            gift.put("haved", exchanged(me.getString("userId"), good.getString("id")) != null);
            list.add(gift);
        }
        return ok(page(list, req, "integralGifts", false));
    }

    /** Exchanges a good for points: one of each good per rider, and only with the points for it. */
    private Object exchange(MotorServer.Request req, JSONObject me) {
        String userId = me.getString("userId");
        String goodsId = req.param("integralGiftId", "goodsId");
        JSONObject good = null;
        for (Object o : integralGoods()) {
            if (((JSONObject) o).getString("id").equals(goodsId)) {
                good = (JSONObject) o;
            }
        }
        if (good == null) {
            return fail("GIFT_NOT_FOUND", "礼品不存在");
        }
        if (exchanged(userId, goodsId) != null) {
            return fail("ALREADY_EXCHANGED", "已兑换过该礼品");
        }
        int price = good.getIntValue("integralPrice");
        if (points(userId) < price) {
            return fail("INTEGRAL_NOT_ENOUGH", "积分不足");
        }
        award(userId, -price, "兑换 " + good.getString("name"), "exchange");
        JSONObject record = new JSONObject(true);
        record.put("userId", userId);
        record.put("goodsId", goodsId);
        record.put("goodsName", good.getString("name"));
        record.put("picUrl", good.getString("gallery"));
        record.put("integral", price);
        record.put("email", req.param("email"));
        record.put("orderSn", "JF" + store.nextId());
        record.put("shipSn", "");
        record.put("addTime", Store.now());
        store.create("/integral/exchange", record);
        JSONObject data = new JSONObject(true);
        data.put("status", "success");
        data.put("orderSn", record.getString("orderSn"));
        return ok(data, "兑换成功");
    }

    /** A VIP level of the member list, with the rider's own membership (set on the user once paid) as its last VIP. */
    private Object vipLevel(MotorServer.Request req, JSONObject me) {
        JSONObject vip = me.getJSONObject("vip");
        if (vip == null) {
            return fail("NOT_VIP", "还不是会员");
        }
        for (Object o : ((JSONObject) store.catalogue.get("/vip/get/list")).getJSONArray("vips")) {
            JSONObject level = (JSONObject) o;
            if (level.getString("vipId").equals(req.param("vipId"))) {
                level.put("lastVip", vip);
                return ok(level);
            }
        }
        return fail("NOT_FOUND", "没有找到");
    }

    private Object accountInfo(JSONObject me) {
        String userId = me.getString("userId");
        JSONObject data = new JSONObject(true);
        data.put("feedsCount", countBy("/feeds", "userId", userId));
        data.put("articleCount", countBy("/article", "userId", userId));
        data.put("followsCount", store.followsOf(userId).size());
        data.put("fansCount", store.fansOf(userId).size());
        data.put("currentIntegral", points(userId));
        data.put("signStatus", signed(userId, Store.now().substring(0, 10)) ? 1 : 0);
        data.put("levelVO", levelVO(me));
        return ok(data);
    }

    // ---- races ----

    /** The races of the year asked for; entries of no year (the year's standings) belong to every year. */
    private Object races(MotorServer.Request req) {
        List<JSONObject> races = new ArrayList<>();
        for (Object o : store.catalogue.array(req.tail)) {
            JSONObject race = (JSONObject) o;
            if (!race.containsKey("years") || race.getString("years").equals(req.param("year"))) {
                races.add(race);
            }
        }
        return ok(races);
    }

    /** A competition's groups and documents; the documents are served here, at the address the caller used. */
    private Object raceGroups(MotorServer.Request req) {
        JSONObject groups = first(req.tail, "competitionId", req.param("competitionId"));
        if (groups == null) {
            return fail("NOT_FOUND", "没有找到");
        }
        for (Object o : groups.getJSONArray("moreVos")) {
            ((JSONObject) o).put("url", req.host + ((JSONObject) o).getString("url"));
        }
        return ok(groups);
    }

    private static Object raceFile(String name) {
        try (java.io.InputStream in = Routes.class.getResourceAsStream("/race/" + name)) {
            return in == null ? fail("NOT_FOUND", "没有找到") : in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A race entry, kept as the rider's race order; only a group the competition offers is taken. */
    private Object enroll(MotorServer.Request req, JSONObject me) {
        String raceId = req.param("compeitionId");
        JSONObject race = first("/race/enroll/info", "id", raceId);
        JSONObject groups = first("/race/competition/typeAndGroup", "competitionId", raceId);
        if (race == null || groups == null) {
            return fail("NOT_FOUND", "没有这场比赛");
        }
        for (Object o : groups.getJSONArray("typeAndGroup")) {
            JSONObject offered = (JSONObject) o;
            if (offered.getString("type").equals(req.param("compeitionType"))
                    && offered.getString("group").equals(req.param("compeitionGroup"))) {
                JSONObject entry = new JSONObject(true);
                entry.putAll(req.params);
                entry.put("userId", me.getString("userId"));
                entry.put("group", offered.getString("desc"));
                JSONObject competition = new JSONObject(true);
                competition.put("competitionName", race.getString("competitionName"));
                entry.put("competitionVO", competition);
                store.create("/race/enroll", entry);
                return ok("报名成功", "提交成功");
            }
        }
        return fail("GROUP_INVALID", "本赛事没有这个组别");
    }

    /** The first {"one": [...]} catalogue entry whose field is the value, or that has no such field. */
    private JSONObject first(String tail, String field, String value) {
        for (Object o : ((JSONObject) store.catalogue.get(tail)).getJSONArray("one")) {
            JSONObject entry = (JSONObject) o;
            if (!entry.containsKey(field) || entry.getString(field).equals(value)) {
                return entry;
            }
        }
        return null;
    }

    // ---- catalogue ----

    private Object appConfig(MotorServer.Request req) {
        String keys = req.param("keys", "key");
        JSONArray all = store.catalogue.array("/app/config");
        JSONArray items = new JSONArray();
        for (Object o : all) {
            JSONObject item = (JSONObject) o;
            if (keys == null || Arrays.asList(keys.split(",")).contains(item.getString("keyName"))) {
                items.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("items", items);
        data.put("total", items.size());
        return ok(data);
    }

    /**
     * A catalogue entry read with the request's filters: an array is filtered; an object holding one list
     * is filtered and paged in place; {"one": [...]} gives the first entry that matches; any other object is
     * returned as it is.
     */
    private Object catalogueRead(String tail, MotorServer.Request req) {
        Object value = store.catalogue.get(tail);
        if (value instanceof JSONArray) {
            return filter((JSONArray) value, req);
        }
        if (value instanceof JSONObject && ((JSONObject) value).size() == 1
                && ((JSONObject) value).get("one") instanceof JSONArray) {
            List<JSONObject> matches = filter(((JSONObject) value).getJSONArray("one"), req);
            return matches.isEmpty() ? null : matches.get(0);
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                if (entry.getValue() instanceof JSONArray) {
                    List<JSONObject> list = filter((JSONArray) entry.getValue(), req);
                    object.put("total", list.size());
                    object.put(entry.getKey(), slice(list, req));
                    return object;
                }
            }
        }
        return value;
    }

    private List<JSONObject> filter(JSONArray array, MotorServer.Request req) {
        String keyword = req.param("keyword", "keywords");
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array) {
            if (o instanceof JSONObject && matches((JSONObject) o, req.params) && contains((JSONObject) o, keyword)) {
                JSONObject entry = (JSONObject) o;
                if (entry.containsKey("topicId")) {
                    // A topic's heat and comment count are the posts made on it.
                    String topicId = entry.getString("topicId");
                    int posts = countBy("/feeds", "topicId", topicId) + countBy("/article", "topicId", topicId);
                    entry.put("heat", posts);
                    entry.put("commentCount", posts);
                }
                list.add(entry);
            }
        }
        return list;
    }

    // ---- the generic store ----

    /**
     * Any other resource: the path names a collection (verbs such as add/get/list/update/del and a trailing
     * id taken off), the method or verb says what to do with it.
     */
    private Object generic(MotorServer.Request req, JSONObject me) {
        if (me == null && needsUser(req)) {
            return unauthorized();
        }
        List<String> segments = new ArrayList<>(Arrays.asList(req.tail.substring(1).split("/")));
        String action = switch (req.method) {
            case "GET" -> "read";
            case "PUT", "PATCH" -> "update";
            case "DELETE" -> "delete";
            default -> "create";
        };
        boolean one = false;
        boolean mine = false;
        boolean search = false;
        for (String s : new ArrayList<>(segments)) {
            if (READ.contains(s)) {
                action = "read";
                mine |= s.equals("mine");
                search |= s.equals("search");
            } else if (READ_ONE.contains(s)) {
                action = "read";
                one = true;
            } else if (CREATE.contains(s)) {
                action = "create";
            } else if (UPDATE.contains(s)) {
                action = "update";
            } else if (DELETE.contains(s)) {
                action = "delete";
            } else if (s.equals("cancel")) {
                action = "cancel";
            } else if (s.startsWith("save")) {
                action = "save";
            } else if (s.endsWith("List") && s.length() > 4 && !store.catalogue.has(req.tail)) {
                action = "read";
            } else {
                continue;
            }
            segments.remove(s);
        }
        String pathId = null;
        if (!segments.isEmpty() && segments.get(segments.size() - 1).matches("\\d+")) {
            pathId = segments.remove(segments.size() - 1);
            one = true;
        }
        String collection = "/" + String.join("/", segments);
        collection = ALIASES.getOrDefault(collection, collection);
        String id = pathId != null ? pathId : idParam(collection, req);

        if (action.equals("save")) {
            action = store.find(collection, id) != null ? "update" : "create";
        }
        switch (action) {
            case "create": {
                if (me == null) {
                    return unauthorized();
                }
                JSONObject fields = new JSONObject(true);
                fields.putAll(req.params);
                fields.putIfAbsent("userId", me.getString("userId"));
                if (collection.endsWith("/comment")) {
                    fields.putIfAbsent("hasSeen", 2);
                }
                JSONObject record = store.create(collection, fields);
                taskDone(me, collection);
                if (ID_FIELDS.containsKey(collection)) {
                    record.put(ID_FIELDS.get(collection), record.getString("id"));
                }
                if (collection.equals("/motorbike")) {
                    tboxState(record);
                }
                if (collection.equals("/team")) {
                    // The backend opens the team's group chat with the team; the app reads its id as imGroupId.
                    record.put("imGroupId", String.valueOf(100000000000000L + record.getLongValue("id")));
                }
                if (collection.equals("/user/travel")) {
                    // The track sent with the travel is read back as its GPS points.
                    JSONArray points = record.getJSONArray("gpsPointList");
                    for (int i = 0; points != null && i < points.size(); i++) {
                        JSONObject point = new JSONObject(true);
                        point.putAll(points.getJSONObject(i));
                        point.put("travelId", record.getIntValue("id"));
                        point.put("imei", record.getString("imei"));
                        point.put("userId", record.getString("userId"));
                        store.create("/user/travel/gps", point);
                    }
                    // The ride screens read a new travel's data as its id.
                    return ok(record.getString("id"), "提交成功");
                }
                JSONObject answer = view(collection, record, me);
                if (collection.equals("/feeds") || collection.equals("/article")) {
                    answer.put("status", "success"); // the publishers read data.status
                }
                return ok(answer, "提交成功");
            }
            case "update":
            case "cancel": {
                JSONObject record = store.find(collection, id);
                if (record == null && id == null && me != null) {
                    record = mineSingle(collection, me);
                    if (record == null) {
                        JSONObject fields = new JSONObject(true);
                        fields.put("userId", me.getString("userId"));
                        record = store.create(collection, fields);
                    }
                }
                if (record == null) {
                    return fail("NOT_FOUND", "没有找到");
                }
                if (!ownedBy(record, me)) {
                    return fail("FORBIDDEN", "无权修改");
                }
                if (action.equals("cancel")) {
                    if (collection.equals("/maintain")) {
                        if (record.getIntValue("orderStatus") > 1) {
                            return fail("ORDER_STATE", "该订单不能取消");
                        }
                        record.put("orderStatus", 3); // 用户取消
                        record.put("isEnable", false);
                    }
                    record.put("cancelled", true);
                } else {
                    for (Map.Entry<String, Object> entry : req.params.entrySet()) {
                        if (!entry.getKey().equals("id") && !entry.getKey().equals("userId")) {
                            record.put(entry.getKey(), entry.getValue());
                        }
                    }
                    if (collection.equals("/motorbike")) {
                        tboxState(record); // an IMEI bound from the bike's page
                    }
                }
                record.put("updateAt", Store.now());
                JSONObject answer = view(collection, record, me);
                if (collection.equals("/team")) {
                    answer.put("status", "success"); // the team editors read data.status
                }
                return ok(answer, "修改成功");
            }
            case "delete": {
                JSONObject record = store.find(collection, id);
                if (record == null) {
                    return fail("NOT_FOUND", "没有找到");
                }
                if (!ownedBy(record, me)) {
                    return fail("FORBIDDEN", "无权删除");
                }
                store.delete(collection, id);
                JSONObject done = new JSONObject(true);
                done.put("status", "success"); // the screens that delete read data.status
                return ok(done, "已删除");
            }
            default: {
                boolean plainGet = segments.size() == req.tail.substring(1).split("/").length
                        && !req.params.containsKey("page") && !req.params.containsKey("size");
                if (one || (plainGet && id != null)) {
                    JSONObject record = store.find(collection, id);
                    if (record == null) {
                        // Looked up by another id-like field the record holds (e.g. a team's imGroupId).
                        for (JSONObject r : store.list(collection)) {
                            if (record == null && matches(r, req.params) && holdsIdParam(r, req)) {
                                record = r;
                            }
                        }
                    }
                    if (record == null && id == null && me != null) {
                        record = mineSingle(collection, me);
                    }
                    return record == null ? fail("NOT_FOUND", "没有找到") : ok(view(collection, record, me));
                }
                String keyword = req.param("keyword", "keywords");
                // "mine" and one user's own resources list that user's records (another's when named); a search
                // lists every rider's records that hold its words.
                String userId = req.param("tagUserId");
                if (userId == null && me != null && (mine || needsUser(req))) {
                    userId = me.getString("userId");
                }
                String travelIds = req.param("travelIdArrString");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject record : store.list(collection)) {
                    if (matches(record, req.params, search) && contains(record, keyword)
                            && (travelIds == null || Arrays.asList(travelIds.split(",")).contains(record.getString("travelId")))
                            && (userId == null || userId.equals(record.getString("userId")))
                            && inTimeRange(record, req) && ofTypes(record, req)) {
                        list.add(view(collection, record, me));
                    }
                }
                list.sort(newestFirst());
                if (ARRAY_READS.contains(req.tail)) {
                    return ok(list);
                }
                return ok(page(list, req, LIST_KEYS.get(collection), false));
            }
        }
    }

    /** A "types" list asked for keeps the records of those types only. */
    private static boolean ofTypes(JSONObject record, MotorServer.Request req) {
        Object types = req.params.get("types");
        return !(types instanceof JSONArray) || ((JSONArray) types).contains(record.getString("type"));
    }

    /** startTime / endTime (a date, a date-time or epoch millis) bound the record's createAt. */
    private static boolean inTimeRange(JSONObject record, MotorServer.Request req) {
        String created = record.getString("createAt");
        String start = asDateTime(req.param("startTime"), "00:00:00");
        String end = asDateTime(req.param("endTime"), "23:59:59");
        return created == null || ((start == null || created.compareTo(start) >= 0)
                && (end == null || created.compareTo(end) <= 0));
    }

    private static String asDateTime(String value, String dayTime) {
        if (value == null || value.isEmpty() || value.equals("null")) {
            return null;
        }
        if (value.matches("\\d{10,13}")) {
            long millis = value.length() == 10 ? Long.parseLong(value) * 1000 : Long.parseLong(value);
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
        }
        return value.length() == 10 ? value + " " + dayTime : value;
    }

    private static boolean holdsIdParam(JSONObject record, MotorServer.Request req) {
        for (String key : req.params.keySet()) {
            if ((key.equals("id") || key.endsWith("Id")) && !key.equals("userId") && record.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject mineSingle(String collection, JSONObject me) {
        for (JSONObject record : store.list(collection)) {
            if (me.getString("userId").equals(record.getString("userId"))) {
                return record;
            }
        }
        return null;
    }

    private static boolean ownedBy(JSONObject record, JSONObject me) {
        String owner = record.getString("userId");
        return owner == null || (me != null && owner.equals(me.getString("userId")));
    }

    private static String idParam(String collection, MotorServer.Request req) {
        String field = ID_FIELDS.get(collection);
        String id = field == null ? req.param("id") : req.param(field, "id");
        if (id == null) {
            for (String key : req.params.keySet()) {
                if (key.endsWith("Id") && !key.equals("userId") && !key.endsWith("UserId")) {
                    return req.param(key);
                }
            }
        }
        return id;
    }

    // ---- the bike's T-Box: what it reported (posted to /user/current/{gps,line,examine} with its imei), its
    // fence, settings and alarms ----

    private Object tbox(MotorServer.Request req) {
        String t = req.tail;
        String last = t.substring(t.lastIndexOf('/') + 1);
        if (t.startsWith("/user/set/light/alertor/")) {
            t = "/user/set/light/alertor";
        }
        if (t.startsWith("/user/current/examine/time/")) {
            JSONObject exam = latest("/user/current/examine", "imei", last);
            return exam == null ? fail("NOT_FOUND", "暂无体检记录") : ok(millis(exam.getString("createAt")));
        }
        for (String report : new String[]{"/user/current/gps/", "/user/current/line/", "/user/current/examine/"}) {
            if (t.startsWith(report) && "GET".equals(req.method)) {
                JSONObject found = latest(report.substring(0, report.length() - 1), "imei", last);
                return found == null ? fail("NOT_FOUND", "设备未上报") : ok(found);
            }
        }
        if (t.startsWith("/user/get/motorbike/rail/")) {
            JSONObject rail = latest("/user/motorbike/rail", "motorbikeId", last);
            if (rail != null) {
                JSONObject bike = latest("/motorbike", "motorbikeId", last);
                JSONObject gps = bike == null ? null : latest("/user/current/gps", "imei", bike.getString("imei"));
                rail.put("inRail", gps != null && distance(rail, gps) <= RAIL_RADIUS);
            }
            return ok(rail);
        }
        switch (t) {
            case "/user/current/motorbike/rail/status": {
                JSONObject rail = latest("/user/motorbike/rail", "motorbikeId", req.param("motorbikeId"));
                if (rail == null) {
                    rail = store.create("/user/motorbike/rail", new JSONObject());
                }
                for (String field : new String[]{"motorbikeId", "userId", "lat", "lng", "type"}) {
                    rail.put(field, req.params.get(field));
                }
                return ok(true, "设置成功");
            }
            case "/user/set/light/alertor": case "/user/tbox/seting": case "/user/get/tbox/seting": {
                JSONObject answer = ok(null, "指令已下发");
                answer.put("code", 0);
                answer.put("msg", "指令已下发");
                if (!t.equals("/user/set/light/alertor")) {
                    // The T-Box's value of a setting (type), as it last reported it; 0 until it did.
                    JSONObject setting = null;
                    for (JSONObject s : store.list("/user/tbox/seting")) {
                        if (java.util.Objects.equals(s.getString("imei"), req.param("imei"))
                                && java.util.Objects.equals(s.getString("type"), req.param("type"))) {
                            setting = s;
                        }
                    }
                    if (setting == null) {
                        JSONObject fields = new JSONObject();
                        fields.put("imei", req.param("imei"));
                        fields.put("type", req.param("type"));
                        fields.put("value", "0");
                        setting = store.create("/user/tbox/seting", fields);
                    }
                    if ("PUT".equals(req.method)) {
                        // The T-Box takes the setting at once: what was sent down is its value now.
                        setting.put("seting", req.param("value"));
                        setting.put("value", req.param("value"));
                    } else {
                        answer.put("data", setting);
                    }
                }
                return answer;
            }
            case "/user/current/service/points": {
                // The dealers as service points, Base64 twice with a 7-character trailer inside, as the map screen reads them.
                JSONArray points = new JSONArray();
                for (Object o : ((JSONObject) store.catalogue.get("/mz/sales/list")).getJSONArray("items")) {
                    JSONObject dealer = (JSONObject) o;
                    JSONObject point = new JSONObject(true);
                    for (String field : new String[]{"supplierName", "address", "mobile", "userName", "fixedTelephone"}) {
                        point.put(field, dealer.get(field));
                    }
                    JSONObject at = dealer.getJSONObject("lnglat");
                    point.put("gps", at.getString("lng") + "," + at.getString("lat"));
                    points.add(point);
                }
                java.util.Base64.Encoder base64 = java.util.Base64.getEncoder();
                String inner = base64.encodeToString(points.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8))
                        + String.format("%07d", System.currentTimeMillis() % 10_000_000);
                return ok(base64.encodeToString(inner.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
            case "/user/get/motorbike/new/two/caution": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject caution : store.list("/user/motorbike/caution")) {
                    if (!caution.getBooleanValue("deleted")
                            && String.valueOf(caution.get("userMotorbikeId")).equals(req.param("userMotorbikeId"))) {
                        JSONObject item = new JSONObject(true);
                        item.putAll(caution);
                        item.put("_id", caution.getString("id"));
                        item.put("ts", millis(caution.getString("createAt")));
                        list.add(item);
                    }
                }
                list.sort(newestFirst());
                req.params.put("size", req.params.get("pageSize"));
                JSONObject page = page(list, req, null, false);
                page.put("readNum", list.size());
                return ok(page);
            }
            case "/user/get/motorbike/caution/detail": {
                JSONObject caution = store.find("/user/motorbike/caution", req.param("cautionId"));
                if (caution == null) {
                    return fail("NOT_FOUND", "没有找到");
                }
                JSONObject value = caution.getJSONObject("value");
                JSONObject gps = value.containsKey("gps") ? value.getJSONObject("gps") : null;
                JSONObject point = new JSONObject(true);
                point.put("lat", gps != null ? gps.get("latitude") : value.get("lat"));
                point.put("lng", gps != null ? gps.get("longitude") : value.get("lng"));
                point.put("recodeTs", millis(caution.getString("createAt")));
                JSONObject data = new JSONObject(true);
                data.put("address", caution.getString("address"));
                data.put("desc", caution.getString("desc"));
                data.put("motorGpsPoint", point);
                JSONObject detail = new JSONObject(true);
                detail.put("status", "success");
                detail.put("data", data);
                return ok(detail);
            }
            case "/user/set/motorbike/caution/status": {
                JSONArray read = req.params.getJSONArray("cautions");
                for (JSONObject caution : store.list("/user/motorbike/caution")) {
                    boolean named = false;
                    for (int i = 0; read != null && i < read.size(); i++) {
                        named |= caution.getString("id").equals(read.getJSONObject(i).getString("_id"));
                    }
                    if (String.valueOf(caution.get("userMotorbikeId")).equals(req.param("userMotorbikeId"))
                            && (named || req.params.getBooleanValue("deleteAll"))) {
                        caution.put("deleted", true);
                    }
                }
                return ok(true, "已处理");
            }
            default:
                return null;
        }
    }

    /** The radius of a fence, in metres, as the app draws it. */
    private static final double RAIL_RADIUS = 500;

    private JSONObject latest(String collection, String field, String value) {
        List<JSONObject> list = store.list(collection);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (value != null && value.equals(list.get(i).getString(field))) {
                return list.get(i);
            }
        }
        return null;
    }

    private static double distance(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.getDoubleValue("lat"));
        double lat2 = Math.toRadians(b.getDoubleValue("lat"));
        double dLng = Math.toRadians(b.getDoubleValue("lng") - a.getDoubleValue("lng"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static long millis(String dateTime) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (java.text.ParseException | NullPointerException e) {
            return 0;
        }
    }

    // ---- the telematics service ({status, msg, data}) ----

    private Object telematics(MotorServer.Request req) {
        String t = req.tail;
        JSONObject answer = new JSONObject(true);
        answer.put("status", 0);
        answer.put("msg", "success");
        if (t.startsWith("/travelList")) {
            // The trips the T-Box (deviceCode) recorded that start between from and to (epoch millis).
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject travel : store.list("/user/travel")) {
                long start = millis(travel.getString("startTime"));
                if (String.valueOf(req.param("deviceCode")).equals(travel.getString("imei"))
                        && start >= req.params.getLongValue("from") && start <= req.params.getLongValue("to")) {
                    JSONObject row = new JSONObject(true);
                    row.put("travelCode", travel.getString("id"));
                    row.put("ridingTime", travel.getLongValue("duration"));
                    row.put("ridingMileage", travel.getDoubleValue("totalMileage"));
                    row.put("avgSpeed", travel.getDoubleValue("averageSpeed") / 3.6);
                    row.put("maxSpeed", travel.getDoubleValue("topSpeed"));
                    row.put("startTime", start);
                    row.put("endTime", millis(travel.getString("endTime")));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong(r -> r.getLongValue("startTime")));
            JSONObject data = new JSONObject(true);
            data.put("rows", rows);
            data.put("total", rows.size());
            answer.put("data", data);
        } else if (t.startsWith("/param")) {
            JSONObject params = store.list("/param").stream()
                    .filter(p -> String.valueOf(req.param("imei")).equals(p.getString("imei"))).findFirst().orElse(null);
            if (params == null) {
                params = store.create("/param", new JSONObject());
            }
            params.putAll(req.params);
            answer.put("data", params);
        } else if (t.startsWith("/pushFlashLight")) {
            answer.put("msg", "指令已发送");
            answer.put("data", null);
        } else if (t.startsWith("/twm-gps/")) {
            String imei = t.substring("/twm-gps/".length());
            List<JSONObject> points = new ArrayList<>();
            for (JSONObject p : store.list("/user/travel/gps")) {
                if (imei.equals(p.getString("imei"))) {
                    points.add(p);
                }
            }
            answer.put("data", points);
        } else {
            answer.put("status", 404);
            answer.put("msg", "unknown call " + t);
            answer.put("data", null);
        }
        return answer;
    }

    // ---- lists ----

    /** Field filters: every non-steering parameter that the record has must be equal. */
    private static boolean matches(JSONObject record, JSONObject params) {
        return matches(record, params, false);
    }

    /** Each field the params name holds its value (or, as a search matches, holds it as a part). */
    private static boolean matches(JSONObject record, JSONObject params, boolean part) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (STEERING.contains(key) || value == null || value instanceof JSONObject || value instanceof JSONArray
                    || String.valueOf(value).isEmpty() || !record.containsKey(key)) {
                continue;
            }
            if (part ? !String.valueOf(record.getString(key)).contains(String.valueOf(value))
                    : !String.valueOf(value).equals(record.getString(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(JSONObject record, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        for (String field : new String[]{"content", "title", "name", "nickname", "brandName", "model", "topicName"}) {
            String value = record.getString(field);
            if (value != null && value.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<JSONObject> newestFirst() {
        return Comparator.comparingLong((JSONObject r) -> r.getLongValue("id")).reversed();
    }

    /** {items, total} (plus the callers' own list key, or records), paged by page / size when asked. */
    private static JSONObject page(List<JSONObject> list, MotorServer.Request req, String key, boolean records) {
        List<JSONObject> slice = slice(list, req);
        JSONObject page = new JSONObject(true);
        page.put("items", slice);
        if (records) {
            page.put("records", slice);
        }
        if (key != null) {
            page.put(key, slice);
        }
        page.put("total", list.size());
        page.put("page", req.params.getIntValue("page") > 0 ? req.params.getIntValue("page") : 1);
        return page;
    }

    private static List<JSONObject> slice(List<JSONObject> list, MotorServer.Request req) {
        int size = req.params.getIntValue("size");
        if (size <= 0) {
            size = req.params.getIntValue("limit");
        }
        if (size <= 0) {
            return list;
        }
        int page = Math.max(1, req.params.getIntValue("page"));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
