/*
 * Part of the stand-in for the app's backend: the data loaded from seed.json plus the in-memory
 * state (users, sessions, SMS codes, per-user follow/pin/hide/push, logs), and the endpoints of
 * ref/api.md §2 working on it. Not thread-safe: BackendServer calls it under one lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the backend's data and answers its endpoints. The constructor builds the users, the
 * product tree (roots plus the nodes index), units with generated messages sorted newest first,
 * price definitions keyed by product id, and the version with a generated apk. call maps a route
 * to a handler; most handlers first resolve the accessToken through auth, read parameters through
 * str and lng, change the user's sets or read the tree, and return maps built by obj for Gson to
 * serialize. A refusal is thrown as Fail, whose status and message BackendServer puts in the
 * envelope.
 */
final class Store {

    /** A business answer other than 200: {status, message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * Becomes the envelope's status string, e.g. "209" for a lost session.
         */
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * auth, follow, top and hide hold product (node) ids and push holds unit ids; insertion order
     * becomes output order. The seed never sets the four settings, so every user starts from the
     * defaults written here.
     */
    static final class User {
        long id;
        String userName, mobile, password, name, company, refereeName;
        int type, fontSize = 1, voiceNotice = 1, needPush = 1, smsDisplayStyle = 0;
        final Set<Long> auth = new LinkedHashSet<>(), follow = new LinkedHashSet<>(), top = new LinkedHashSet<>(),
                hide = new LinkedHashSet<>(), push = new LinkedHashSet<>();
    }

    /**
     * Keyed in sessions by token; the other fields are copied from the login parameters, as empty
     * strings when absent.
     */
    static final class Session {
        String token, machineCode, pushToken, machineInfo, softVersion;
        long userId;
    }

    /**
     * expires is epoch ms; useCode rejects the code after it.
     */
    private static final class Code {
        String code;
        long expires;
    }

    /**
     * One product in the tree; units lists only the units attached directly to this node, not
     * those of its children.
     */
    private static final class Node {
        long id;
        String name;
        Node parent;
        final List<Node> children = new ArrayList<>();
        final List<Unit> units = new ArrayList<>();
    }

    private static final class Unit {
        long id;
        String name;
        Node product;
    }

    /**
     * id is unitId * 1000 + index within the unit; time is epoch ms truncated to whole seconds.
     */
    private static final class Msg {
        String id, title, content;
        long time;
        Unit unit;
    }

    /**
     * product's id is the key in prices; base is the centre around which priceOn moves.
     */
    private static final class PriceDef {
        Node product;
        long businessId;
        int businessType, decimals;
        String varietiesName, unit, priceDetailTitle;
        double base;
        boolean showGuide;
    }

    private static final String QUOTE_PENDING = "待报价";
    /**
     * Five minutes, 300,000 ms.
     */
    private static final long CODE_TTL = 5 * 60 * 1000L;

    private final JsonObject seed;
    /**
     * Anchors the seeded message and oil report times; fixed for this Store's life, so those times
     * stay put between requests until reset builds a new Store.
     */
    private final long loadedAt = System.currentTimeMillis();
    private final Random random = new Random();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /**
     * Pending codes, removed once used; lastCodes keeps each phone's latest code for tests even
     * after use.
     */
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new LinkedHashMap<>();
    private final List<Node> roots = new ArrayList<>();
    private final Map<Long, Node> nodes = new LinkedHashMap<>();
    private final Map<Long, Unit> units = new LinkedHashMap<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<String, Msg> msgById = new LinkedHashMap<>();
    private final Map<Long, PriceDef> prices = new LinkedHashMap<>();
    /**
     * One above the highest seed user id, e.g. seed ids 1, 2 and 7 give 8 for the first user
     * created by an SMS login.
     */
    private long nextUserId;

    String curVer;
    long curVerCode;
    boolean forceUpdate, mourn;
    private final String updateInfo;
    final byte[] apk;
    private final String apkMd5;

    final List<Map<String, String>> loginErrorLogs = new ArrayList<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    final List<Map<String, String>> cancellations = new ArrayList<>();
    /**
     * The last values user/cid received, from any caller, session or not.
     */
    String pushCid, needPush;

    Store(JsonObject seed) {
        // Each key read below must exist in seed.json; a missing one makes JsonObject.get return
        // null and the constructor throw.
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("userId").getAsLong();
            u.userName = o.get("userName").getAsString();
            u.mobile = o.get("mobile").getAsString();
            u.password = o.get("password").getAsString();
            u.name = o.get("name").getAsString();
            u.company = o.get("company").getAsString();
            u.type = o.get("type").getAsInt();
            u.refereeName = o.get("refereeName").getAsString();
            ids(o, "auth", u.auth);
            ids(o, "follow", u.follow);
            ids(o, "top", u.top);
            ids(o, "hide", u.hide);
            ids(o, "push", u.push);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            // Products must be built before units and prices, which look their channelId up in
            // nodes; an unknown channelId gives a null product and fails below.
            roots.add(node(e.getAsJsonObject(), null));
        }
        // Local midnight today, in ms.
        long startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonElement e : seed.getAsJsonArray("units")) {
            JsonObject o = e.getAsJsonObject();
            Unit unit = new Unit();
            unit.id = o.get("unitId").getAsLong();
            unit.name = o.get("name").getAsString();
            unit.product = nodes.get(o.get("channelId").getAsLong());
            unit.product.units.add(unit);
            units.put(unit.id, unit);
            JsonArray titles = o.getAsJsonArray("titles"), contents = o.getAsJsonArray("contents");
            double base = o.get("base").getAsDouble();
            for (int k = 0; k < o.get("count").getAsInt(); k++) {
                // Minutes before load: start + k * every, e.g. start 30 and every 60 give 30, 90,
                // 150 ...
                long ago = o.get("start").getAsLong() + k * o.get("every").getAsLong();
                // Less than a day old: fitted into today (order kept), so today always has messages.
                long t = ago < 1440 ? loadedAt - (loadedAt - startOfToday) * ago / 1440 : loadedAt - ago * 60_000L;
                Msg m = new Msg();
                // Unit 12, k 3 gives "12003"; ids stay distinct only while count is below 1000.
                m.id = String.valueOf(unit.id * 1000 + k);
                m.unit = unit;
                m.time = t / 1000 * 1000;
                m.title = titles.get(k % titles.size()).getAsString();
                // (k * 7) % 11 - 5 runs from -5 to 5, so the price moves at most ±1% around base;
                // k 1 gives +2, factor 1.004, so base 50 yields "50.20" (two decimals because base
                // is under 100).
                double p = base * (1 + 0.01 * ((k * 7) % 11 - 5) / 5.0);
                m.content = contents.get(k % contents.size()).getAsString().replace("{p}", fmt(p, base < 100 ? 2 : 0));
                msgs.add(m);
                msgById.put(m.id, m);
            }
        }
        // Newest first; the reversal covers both keys, so equal times put the larger id first, and
        // ids compare as strings ("12010" after "12009").
        msgs.sort(Comparator.comparingLong((Msg m) -> m.time).thenComparing(m -> m.id).reversed());
        for (JsonElement e : seed.getAsJsonArray("prices")) {
            JsonObject o = e.getAsJsonObject();
            PriceDef d = new PriceDef();
            d.product = nodes.get(o.get("channelId").getAsLong());
            d.businessId = o.get("businessId").getAsLong();
            d.businessType = o.get("businessType").getAsInt();
            d.varietiesName = o.get("varietiesName").getAsString();
            d.base = o.get("base").getAsDouble();
            d.decimals = o.get("decimals").getAsInt();
            d.unit = o.get("unit").getAsString();
            d.priceDetailTitle = o.get("priceDetailTitle").getAsString();
            d.showGuide = o.get("showGuide").getAsBoolean();
            // Keyed by product id, so a second entry for the same channelId replaces the first.
            prices.put(d.product.id, d);
        }
        JsonObject v = seed.getAsJsonObject("version");
        curVer = v.get("curVer").getAsString();
        curVerCode = v.get("curVerCode").getAsLong();
        forceUpdate = v.get("forceUpdate").getAsBoolean();
        updateInfo = v.get("updateInfo").getAsString();
        apk = new byte[v.get("apkSize").getAsInt()];
        // Seeding Random with curVerCode makes the same size and code give the same bytes, and so
        // the same MD5, after every reset; setLatestVersion later changes curVerCode but neither
        // the bytes nor the MD5.
        new Random(curVerCode).nextBytes(apk);
        apkMd5 = Wire.md5Hex(apk);
        mourn = seed.get("mourn").getAsBoolean();
    }

    private static void ids(JsonObject o, String key, Set<Long> into) {
        for (JsonElement e : o.getAsJsonArray(key)) {
            into.add(e.getAsLong());
        }
    }

    /**
     * Registers every node of the subtree in nodes, depth first, with its parent link; a repeated
     * channelId replaces the earlier node in the index but both stay in the tree.
     */
    private Node node(JsonObject o, Node parent) {
        Node n = new Node();
        n.id = o.get("channelId").getAsLong();
        n.name = o.get("name").getAsString();
        n.parent = parent;
        nodes.put(n.id, n);
        if (o.has("subProducts")) {
            for (JsonElement e : o.getAsJsonArray("subProducts")) {
                n.children.add(node(e.getAsJsonObject(), n));
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- dispatch

    /** Runs one endpoint; the result is the envelope's response (null for Void/Object ones). */
    Object call(String route, Map<String, String> p, Wire.Part file) {
        // Routes are the path after "/sms/" as BackendServer cuts them; any other route is a 404
        // Fail.
        switch (route) {
            case "user/login": return login(p);
            case "user/create_login_error_log": return loginErrorLog(p);
            case "user/cancellationAccount": return cancellation(p);
            case "user/validateCode": return sendCode(p);
            case "user/loginByValidateCode": return loginByCode(p);
            case "user/password": return changePassword(p);
            case "user/phoneBind": return bindPhone(p);
            case "user/mobile": return mobileOf(p);
            case "user/checkCancellationCode": return checkCancellationCode(p);
            // auth runs first, so an unknown token is refused with 209 before anything is removed;
            // other sessions of the same user stay valid.
            case "user/logout": sessions.remove(auth(p).token); return null;
            case "user/infoNew":
            case "user/detail": return userInfo(user(auth(p)));
            case "user/revisionOfReferrer": return referrer(p);
            case "user/config": return config(p);
            case "user/cid": return cid(p);
            case "version/latest": return version(p);
            case "theme/mournSwitch": return obj("mourn", mourn);
            case "other/feedback": return feedback(p, file);
            case "flash/product/list": return home(user(auth(p)));
            case "flash/product/top": return flag(p, u -> u.top, true);
            case "flash/product/notop": return flag(p, u -> u.top, false);
            case "flash/interested/off": return flag(p, u -> u.hide, true);
            case "flash/interested/on": return flag(p, u -> u.hide, false);
            // auth is called only to refuse callers without a live session; the oil data is the
            // same for every user.
            case "flash/oil/current": auth(p); return oilCurrent();
            case "flash/oil/report": auth(p); return oilReport(p);
            case "product/productTree": return tree(user(auth(p)));
            case "product/searchForProducts": return searchProducts(p);
            case "product/introduction": return introduction(p);
            case "product/subProduct": return follow(p);
            case "sms/infoUnit/openPush": return push(p, true);
            case "sms/infoUnit/closePush": return push(p, false);
            case "sms/searchHighlightUnit": return searchUnits(p);
            case "sms/infoUnit/history": return unitHistory(p);
            case "productInfo/list": return infoList(p);
            case "productInfo/search": return infoSearch(p);
            case "productInfo/price": return pricePopup(p);
            case "productInfo/priceOfType": return priceSeries(p);
            case "productInfo/share": return share(p);
            case "productInfo/history": return msgHistory(p);
            default: throw new Fail("404", "接口不存在：" + route);
        }
    }

    // ---------------------------------------------------------------- sessions and users

    private Session auth(Map<String, String> p) {
        // A missing accessToken looks up "", which no session has, so it also gets 209.
        Session s = sessions.get(str(p, "accessToken"));
        if (s == null || !users.containsKey(s.userId)) {
            throw new Fail("209", "登录已失效，请重新登录");
        }
        return s;
    }

    private Session optionalAuth(Map<String, String> p) {
        // null, not a Fail, when there is no live session; used by endpoints that also work logged
        // out.
        return sessions.get(str(p, "accessToken"));
    }

    private User user(Session s) {
        return users.get(s.userId);
    }

    /**
     * Trims, then takes the first user in seed order whose userName equals the account ignoring
     * case, or whose mobile equals it exactly; null or blank gives null.
     */
    User findUser(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        String a = account.trim();
        for (User u : users.values()) {
            if (a.equalsIgnoreCase(u.userName) || a.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Starts a session for the user as E01/E07 do; a login withdraws a pending cancellation. */
    Session newSession(User u, Map<String, String> p) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.userId = u.id;
        s.machineCode = str(p, "machineCode");
        s.pushToken = str(p, "pushToken");
        s.machineInfo = str(p, "machineInfo");
        s.softVersion = str(p, "softVersion");
        sessions.put(s.token, s);
        // Withdraws every pending cancellation row of this user; rows already withdrawn stay as
        // they are.
        for (Map<String, String> c : cancellations) {
            if (c.get("userId").equals(String.valueOf(u.id)) && "pending".equals(c.get("state"))) {
                c.put("state", "withdrawn");
            }
        }
        return s;
    }

    private Object loginModel(User u, Session s) {
        JsonObject admin = seed.getAsJsonObject("admin");
        return obj("userId", u.id, "userName", u.userName, "accessToken", s.token,
                "adminName", admin.get("adminName").getAsString(), "adminPhone", admin.get("adminPhone").getAsString(),
                "smsDisplayStyle", u.smsDisplayStyle, "needPush", u.needPush, "voiceNotice", u.voiceNotice,
                "fontSize", u.fontSize, "mobile", u.mobile, "type", u.type);
    }

    private Object login(Map<String, String> p) {
        User u = findUser(str(p, "account"));
        // The password compares ignoring case, so "ABC" and "abc" match; changePassword stores it
        // lower-cased. A user created by SMS login has no password and can log in only by code.
        if (u == null || u.password == null || !u.password.equalsIgnoreCase(str(p, "password"))) {
            throw new Fail("205", "账号或密码错误");
        }
        return loginModel(u, newSession(u, p));
    }

    /**
     * Needs no session; every parameter is logged as sent, missing ones as "".
     */
    private Object loginErrorLog(Map<String, String> p) {
        Map<String, String> log = new LinkedHashMap<>();
        log.put("account", str(p, "account"));
        log.put("password", str(p, "password"));
        for (String k : new String[]{"machineCode", "pushToken", "osType", "machineInfo", "softVersion"}) {
            log.put(k, str(p, k));
        }
        loginErrorLogs.add(log);
        return null;
    }

    /**
     * Takes userId from the parameters, with no session check; it files a pending row and ends all
     * of that user's sessions, and the row stays pending until that user's next login withdraws
     * it.
     */
    private Object cancellation(Map<String, String> p) {
        User u = users.get(lng(p, "userId", 0));
        if (u == null) {
            throw new Fail("412", "用户不存在");
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("userId", String.valueOf(u.id));
        c.put("userName", u.userName);
        c.put("content", str(p, "content"));
        c.put("time", String.valueOf(System.currentTimeMillis()));
        c.put("state", "pending");
        cancellations.add(c);
        sessions.values().removeIf(s -> s.userId == u.id);
        return null;
    }

    /**
     * The decrypted key must read "machineCode|phone" with the machine code equal to the
     * request's, e.g. "abc|13800000000" with machineCode "abc"; the phone must be 1 followed by
     * ten digits.
     */
    private Object sendCode(Map<String, String> p) {
        String plain;
        try {
            plain = Wire.decryptCheckCodeKey(str(p, "checkCodeKey"));
        } catch (Exception e) {
            throw new Fail("412", "checkCodeKey无效");
        }
        int bar = plain.indexOf('|');
        if (bar < 0 || !plain.substring(0, bar).equals(str(p, "machineCode"))) {
            throw new Fail("412", "checkCodeKey无效");
        }
        String phone = plain.substring(bar + 1).trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("300", "手机号格式不正确");
        }
        Code c = new Code();
        // Always six digits, zero padded: 4217 becomes "004217". Putting it replaces any earlier
        // code for that phone.
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expires = System.currentTimeMillis() + CODE_TTL;
        codes.put(phone, c);
        lastCodes.put(phone, c.code);
        System.out.println("[backend] SMS code for " + phone + ": " + c.code + " (valid 5 minutes)");
        return null;
    }

    /** A new message in the unit, published now (newest first); returns its msgId. */
    String publish(long unitId, String title, String content) {
        // Counts the unit's messages for the new index, e.g. unit 12 with 5 messages gives
        // "12005"; putting it at the front keeps msgs newest first, since the seeded times are all
        // at or before the load time.
        Unit unit = units.get(unitId);
        int n = 0;
        for (Msg m : msgs) {
            if (m.unit == unit) {
                n++;
            }
        }
        Msg m = new Msg();
        m.id = String.valueOf(unit.id * 1000 + n);
        m.unit = unit;
        m.time = System.currentTimeMillis() / 1000 * 1000;
        m.title = title;
        m.content = content;
        msgs.add(0, m);
        msgById.put(m.id, m);
        return m.id;
    }

    String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    private void useCode(String phone, String code) {
        // A null phone looks up ""; a wrong code leaves the stored one in place, so the user can
        // retry until it expires. Only a match consumes it.
        Code c = codes.get(phone == null ? "" : phone.trim());
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) {
            throw new Fail("300", "验证码错误或已过期");
        }
        codes.remove(phone.trim());
    }

    private Object loginByCode(Map<String, String> p) {
        String phone = str(p, "account").trim();
        useCode(phone, str(p, "validateCode"));
        // An unknown phone gets a new user with the seed's newUserAuth entitlements, no password,
        // and the phone as both user name and mobile.
        User u = findUser(phone);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.userName = phone;
            u.mobile = phone;
            u.name = "";
            u.company = "";
            u.refereeName = "";
            ids(seed, "newUserAuth", u.auth);
            users.put(u.id, u);
        }
        return loginModel(u, newSession(u, p));
    }

    private Object changePassword(Map<String, String> p) {
        String phone = str(p, "cellPhone").trim();
        useCode(phone, str(p, "validateCode"));
        User u = findUser(phone);
        // findUser can also match a user name that equals the phone, so this insists the phone is
        // the user's mobile; the code has already been used by then.
        if (u == null || !phone.equals(u.mobile)) {
            throw new Fail("300", "该手机号未注册");
        }
        u.password = str(p, "password").toLowerCase(Locale.ROOT);
        return null;
    }

    private Object bindPhone(Map<String, String> p) {
        User u = user(auth(p));
        String phone = str(p, "phone").trim();
        // The code is consumed before the conflict check, so a refused bind still spends it.
        useCode(phone, str(p, "smsCode"));
        User other = findUser(phone);
        if (other != null && other != u) {
            throw new Fail("300", "该手机号已被其他账号绑定");
        }
        u.mobile = phone;
        return null;
    }

    private Object mobileOf(Map<String, String> p) {
        String account = str(p, "userNameOrMobile");
        Session s = optionalAuth(p);
        // A blank account with a live session answers the caller's own mobile; otherwise the
        // account is looked up, and logged-out callers may look up anyone.
        User u = account.trim().isEmpty() && s != null ? user(s) : findUser(account);
        if (u == null) {
            throw new Fail("300", "用户不存在");
        }
        return u.mobile;
    }

    private Object checkCancellationCode(Map<String, String> p) {
        User u = user(auth(p));
        String phone = str(p, "mobile").trim();
        // Consumes the code first, then checks that the phone is this account's mobile.
        useCode(phone, str(p, "code"));
        if (!phone.equals(u.mobile)) {
            throw new Fail("300", "手机号与当前账号不匹配");
        }
        return null;
    }

    private Object userInfo(User u) {
        JsonObject admin = seed.getAsJsonObject("admin");
        List<Object> productList = new ArrayList<>(), unitList = new ArrayList<>();
        // Products come with unitId 0; every id in follow and push must exist in the tree or the
        // lookup fails.
        for (long id : u.follow) {
            Node n = nodes.get(id);
            productList.add(obj("channelId", n.id, "unitId", 0, "name", n.name, "imageUrl", picture(n)));
        }
        for (long id : u.push) {
            Unit unit = units.get(id);
            unitList.add(obj("channelId", unit.product.id, "unitId", unit.id, "name", unit.name, "imageUrl", picture(unit.product)));
        }
        return obj("mobile", u.mobile, "name", u.name, "company", u.company,
                "adminName", admin.get("adminName").getAsString(), "adminPhone", admin.get("adminPhone").getAsString(),
                "refereeName", u.refereeName, "aboutWeb", admin.get("aboutWeb").getAsString(),
                "fontSize", u.fontSize, "voiceNotice", u.voiceNotice, "needPush", u.needPush,
                "smsDisplayStyle", u.smsDisplayStyle, "infoUnitNum", u.push.size(), "type", u.type,
                "productList", productList, "unitList", unitList, "productNum", u.follow.size());
    }

    private Object referrer(Map<String, String> p) {
        User u = user(auth(p));
        u.refereeName = str(p, "refereeName");
        return u.refereeName;
    }

    private Object config(Map<String, String> p) {
        User u = user(auth(p));
        // A missing or blank value keeps the current setting, and a non-number is a 412; each
        // value is cast to int.
        u.needPush = (int) lng(p, "needPush", u.needPush);
        u.voiceNotice = (int) lng(p, "voiceNotice", u.voiceNotice);
        u.smsDisplayStyle = (int) lng(p, "smsDisplayStyle", u.smsDisplayStyle);
        u.fontSize = (int) lng(p, "fontSize", u.fontSize);
        return null;
    }

    private Object cid(Map<String, String> p) {
        // Stored globally even without a session; with one, the session's pushToken and the user's
        // needPush are updated too.
        pushCid = str(p, "pushToken");
        needPush = str(p, "needPush");
        Session s = optionalAuth(p);
        if (s != null) {
            s.pushToken = pushCid;
            user(s).needPush = (int) lng(p, "needPush", user(s).needPush);
        }
        return pushCid;
    }

    private Object version(Map<String, String> p) {
        return obj("curVer", curVer, "curVerCode", String.valueOf(curVerCode),
                "curVerUrl", "https://api.example/download/app.apk", "fileMD5", apkMd5,
                "fileSize", String.valueOf(apk.length), "forceUpdate", forceUpdate,
                "update", lng(p, "versionCode", 0) < curVerCode, "updateInfo", updateInfo);
    }

    private Object feedback(Map<String, String> p, Wire.Part file) {
        Session s = optionalAuth(p);
        Map<String, Object> f = new LinkedHashMap<>();
        // Works logged out: userId is then null, and type stays null when not sent, while the
        // other text fields become "".
        f.put("userId", s == null ? null : s.userId);
        f.put("type", p.get("type"));
        f.put("content", str(p, "content"));
        f.put("phone", str(p, "phone"));
        if (file != null) {
            f.put("photoName", file.fileName);
            f.put("photoSize", file.data.length);
        }
        feedbacks.add(f);
        return null;
    }

    // ---------------------------------------------------------------- products

    private static String picture(Node n) {
        // Served by BackendServer on img.example.
        return "https://img.example/product/" + n.id + ".png";
    }

    private Node product(Map<String, String> p) {
        Node n = nodes.get(lng(p, "channelId", 0));
        if (n == null) {
            throw new Fail("412", "产品不存在");
        }
        return n;
    }

    private Unit unit(Map<String, String> p) {
        Unit u = units.get(lng(p, "unitId", 0));
        if (u == null) {
            throw new Fail("412", "信息单元不存在");
        }
        return u;
    }

    /**
     * Walks up the parent links, counting n itself, so a node is under itself.
     */
    private static boolean under(Node n, Node ancestor) {
        for (Node x = n; x != null; x = x.parent) {
            if (x == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * A node counts when it or any descendant is in auth, so a parent shows hasAuth 1 when only
     * one child is authorized.
     */
    private static boolean entitled(User u, Node n) {
        if (u.auth.contains(n.id)) {
            return true;
        }
        for (Node c : n.children) {
            if (entitled(u, c)) {
                return true;
            }
        }
        return false;
    }

    /** The units of the node's products the user is entitled to. */
    private static void entitledUnits(User u, Node n, List<Unit> into) {
        // Unlike entitled, this adds only the units of nodes that are themselves in auth: with
        // auth {10}, units of child node 11 are left out unless 11 is in auth too.
        if (u.auth.contains(n.id)) {
            into.addAll(n.units);
        }
        for (Node c : n.children) {
            entitledUnits(u, c, into);
        }
    }

    /**
     * Keeps msgs' order, so the first element is the newest message in the subtree.
     */
    private List<Msg> msgsOf(Node n) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : msgs) {
            if (under(m.unit.product, n)) {
                list.add(m);
            }
        }
        return list;
    }

    private Object home(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : u.follow) {
            if (u.hide.contains(id)) {
                continue;
            }
            Node n = nodes.get(id);
            List<Msg> ms = msgsOf(n);
            Msg latest = ms.isEmpty() ? null : ms.get(0);
            // No price definition gives empty strings; otherwise today's price and its change
            // against yesterday.
            PriceDef d = prices.get(id);
            LocalDate today = LocalDate.now();
            list.add(obj("channelId", n.id, "name", n.name, "imageUrl", picture(n),
                    "currentMarketPrice", d == null ? "" : fmt(priceOn(d, today), d.decimals),
                    "rateOfPriceRange", d == null ? "" : rate(d, today),
                    "content", latest == null ? "" : latest.content, "isTop", u.top.contains(id),
                    "publishTime", latest == null ? 0L : latest.time));
        }
        // Pinned products first, then newest message first; products with no message (time 0) sink
        // to the end of their group, and the stable sort keeps follow order for ties.
        list.sort(Comparator.comparing((Map<String, Object> m) -> !(Boolean) m.get("isTop"))
                .thenComparing(m -> -(Long) m.get("publishTime")));
        return obj("total", list.size(), "list", list);
    }

    /**
     * The product must exist (412 otherwise); adding an id already present or removing one that is
     * absent changes nothing.
     */
    private Object flag(Map<String, String> p, java.util.function.Function<User, Set<Long>> set, boolean on) {
        User u = user(auth(p));
        Node n = product(p);
        if (on) {
            set.apply(u).add(n.id);
        } else {
            set.apply(u).remove(n.id);
        }
        return null;
    }

    private Map<String, Object> treeNode(User u, Node n, boolean withChildren) {
        List<Object> subs = new ArrayList<>();
        if (withChildren) {
            for (Node c : n.children) {
                subs.add(treeNode(u, c, true));
            }
        }
        // The flags go out as 0/1 ints, not booleans.
        return obj("channelId", n.id, "name", n.name, "picture", picture(n),
                "isHide", u.hide.contains(n.id) ? 1 : 0, "isTop", u.top.contains(n.id) ? 1 : 0,
                "hasAuth", entitled(u, n) ? 1 : 0, "subProducts", subs);
    }

    /**
     * myProducts is a flat list of the followed products without children; products is the whole
     * tree.
     */
    private Object tree(User u) {
        List<Object> mine = new ArrayList<>(), all = new ArrayList<>();
        for (long id : u.follow) {
            mine.add(treeNode(u, nodes.get(id), false));
        }
        for (Node r : roots) {
            all.add(treeNode(u, r, true));
        }
        return obj("myProducts", mine, "products", all);
    }

    private Object searchProducts(Map<String, String> p) {
        auth(p);
        String kw = str(p, "keyword").trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Node n : nodes.values()) {
            // Only leaf products match, by case-insensitive substring; a blank keyword matches
            // none.
            if (n.children.isEmpty() && !kw.isEmpty() && n.name.toLowerCase(Locale.ROOT).contains(kw)) {
                list.add(obj("channelId", n.id, "name", n.name, "picture", picture(n)));
            }
        }
        return list;
    }

    private Object introduction(Map<String, String> p) {
        User u = user(auth(p));
        Node n = product(p);
        List<Unit> list = new ArrayList<>();
        entitledUnits(u, n, list);
        int size = (int) lng(p, "pageSize", 20), page = (int) lng(p, "pageNum", 1);
        List<Object> rows = new ArrayList<>();
        // pageNum is 1-based: 45 units, pageSize 20, page 3 give rows 40 to 44, and pages = (45 +
        // 19) / 20 = 3. Page 0 or below gives no rows; pageSize 0 gives no rows and then divides
        // by zero, which BackendServer reports as a 412.
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) {
            Unit unit = list.get(i);
            rows.add(obj("unitId", unit.id, "unitName", unit.name, "isPush", u.push.contains(unit.id) ? 1 : 0));
        }
        // isHide is 0 only for a followed product that is not hidden.
        boolean onHome = u.follow.contains(n.id) && !u.hide.contains(n.id);
        return obj("focusUnitNum", list.size(), "isHide", onHome ? 0 : 1,
                "productInfo", obj("name", n.name, "picture", picture(n)),
                "unitPageInfo", obj("pageNum", page, "pages", (list.size() + size - 1) / size, "list", rows));
    }

    private Object follow(Map<String, String> p) {
        User u = user(auth(p));
        Node n = product(p);
        u.follow.add(n.id);
        // Following also unhides, so the product comes back on the home list.
        u.hide.remove(n.id);
        return null;
    }

    // ---------------------------------------------------------------- units and messages

    private Object push(Map<String, String> p, boolean on) {
        User u = user(auth(p));
        Unit unit = unit(p);
        if (on) {
            u.push.add(unit.id);
        } else {
            u.push.remove(unit.id);
        }
        return null;
    }

    /**
     * Both parts as strings; the client sends them back joined as "publishTime,msgId".
     */
    private static List<String> cursor(Msg m) {
        List<String> c = new ArrayList<>();
        c.add(String.valueOf(m.time));
        c.add(m.id);
        return c;
    }

    /** Messages after the cursor "publishTime,msgId" (newest first), at most size of them. */
    private static List<Msg> after(List<Msg> list, String cursor, int size) {
        long t = Long.MAX_VALUE;
        String id = "";
        if (!cursor.trim().isEmpty()) {
            String[] parts = cursor.split(",");
            try {
                t = Long.parseLong(parts[0].trim());
                id = parts.length > 1 ? parts[1].trim() : "";
            } catch (NumberFormatException e) {
                throw new Fail("412", "searchAfterSort无效");
            }
        }
        List<Msg> page = new ArrayList<>();
        for (Msg m : list) {
            if (page.size() >= size) {
                break;
            }
            // Keeps only messages after the cursor in newest-first order: with cursor
            // "5000,12003", time 4000 and time 5000 id "12002" pass, time 5000 id "12004" does
            // not. A cursor without an id part gives id "", which no id precedes, so every message
            // at that exact time is skipped. The list must already be newest first.
            if (m.time < t || (m.time == t && m.id.compareTo(id) < 0)) {
                page.add(m);
            }
        }
        return page;
    }

    private static List<Msg> onDay(List<Msg> list, String day) {
        if (day == null || day.trim().isEmpty()) {
            return list;
        }
        // The day must be ISO yyyy-MM-dd; anything else throws, which BackendServer reports as a
        // 412.
        LocalDate d = LocalDate.parse(day.trim());
        List<Msg> out = new ArrayList<>();
        for (Msg m : list) {
            if (Instant.ofEpochMilli(m.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(d)) {
                out.add(m);
            }
        }
        return out;
    }

    private static String highlight(String text, String kw) {
        if (kw.isEmpty()) {
            return text;
        }
        Matcher m = Pattern.compile(Pattern.quote(kw), Pattern.CASE_INSENSITIVE).matcher(text);
        // The keyword is matched literally and ignoring case, and each match keeps its own case;
        // quoteReplacement keeps $ or \ in the matched text from being read as group references.
        return m.replaceAll(r -> "<font color='#F25D3C'>" + Matcher.quoteReplacement(r.group()) + "</font>");
    }

    private static boolean contains(String text, String kw) {
        // A blank keyword matches nothing.
        return !kw.isEmpty() && text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
    }

    private Object searchUnits(Map<String, String> p) {
        User u = user(auth(p));
        Node n = product(p);
        String kw = str(p, "keyword").trim();
        String cursor = str(p, "searchAfterSort").trim();
        // The cursor is a unit id: with units sorted by id, only ids above it are listed, and each
        // row's searchAfterSort is its own id; a non-numeric cursor is a 412.
        long from = cursor.isEmpty() ? Long.MIN_VALUE : lng(p, "searchAfterSort", 0);
        List<Unit> all = new ArrayList<>();
        entitledUnits(u, n, all);
        all.sort(Comparator.comparingLong(x -> x.id));
        List<Object> list = new ArrayList<>();
        int size = (int) lng(p, "pageSize", 50);
        for (Unit unit : all) {
            if (list.size() < size && unit.id > from && contains(unit.name, kw)) {
                List<String> sort = new ArrayList<>();
                sort.add(String.valueOf(unit.id));
                list.add(obj("unitId", unit.id, "unitName", unit.name,
                        "highlightUnitName", highlight(unit.name, kw), "searchAfterSort", sort));
            }
        }
        return obj("list", list);
    }

    private Object unitHistory(Map<String, String> p) {
        User u = user(auth(p));
        Unit unit = unit(p);
        List<Msg> mine = new ArrayList<>();
        for (Msg m : msgs) {
            if (m.unit == unit) {
                mine.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        // The optional day filter applies before the cursor, and the page holds 20 by default.
        for (Msg m : after(onDay(mine, str(p, "time")), str(p, "searchAfterSort"), (int) lng(p, "pageSize", 20))) {
            list.add(obj("smsId", m.id, "content", m.content, "time", m.time, "searchAfterSort", cursor(m)));
        }
        return obj("unitId", unit.id, "unitName", unit.name, "isPush", u.push.contains(unit.id) ? 1 : 0,
                "historyPageInfo", obj("list", list));
    }

    private Map<String, Object> article(Msg m) {
        return obj("msgId", m.id, "unitId", m.unit.id, "title", m.title, "content", m.content,
                "publishTime", m.time, "searchAfterSort", cursor(m));
    }

    private Object infoList(Map<String, String> p) {
        auth(p);
        Node n = product(p);
        String date = str(p, "date").trim();
        // total counts all of the day's messages, or every message when no date is given, not just
        // the page.
        List<Msg> day = onDay(msgsOf(n), date);
        List<Object> list = new ArrayList<>();
        for (Msg m : after(day, str(p, "searchAfterSort"), (int) lng(p, "pageSize", 20))) {
            list.add(article(m));
        }
        PriceDef d = prices.get(n.id);
        // The price is for the requested date, or today when none is given.
        LocalDate priceDay = date.isEmpty() ? LocalDate.now() : LocalDate.parse(date);
        return obj("total", day.size(), "hasPrice", d != null, "focusUnitNum", unitCount(n),
                "price", d == null ? null : priceBean(d, priceDay), "list", list);
    }

    /**
     * Counts every unit in the subtree, whatever the user is entitled to.
     */
    private int unitCount(Node n) {
        int count = n.units.size();
        for (Node c : n.children) {
            count += unitCount(c);
        }
        return count;
    }

    private Object infoSearch(Map<String, String> p) {
        auth(p);
        Node n = product(p);
        String kw = str(p, "keyword").trim();
        List<Msg> hits = new ArrayList<>();
        for (Msg m : msgsOf(n)) {
            // Matches title or content; a blank keyword finds nothing, so total is 0.
            if (contains(m.title, kw) || contains(m.content, kw)) {
                hits.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Msg m : after(hits, str(p, "searchAfterSort"), (int) lng(p, "pageSize", 20))) {
            Map<String, Object> a = article(m);
            a.put("highlightAlias", highlight(m.title, kw));
            a.put("highlightContent", highlight(m.content, kw));
            list.add(a);
        }
        return obj("total", hits.size(), "hasPrice", prices.containsKey(n.id), "focusUnitNum", unitCount(n), "list", list);
    }

    private Object share(Map<String, String> p) {
        User u = user(auth(p));
        Msg m = msg(str(p, "msgId"));
        return obj("title", m.title, "content", m.content, "publishTime", m.time,
                "shareUrl", "https://static.example/share/" + m.id, "isPush", u.push.contains(m.unit.id) ? 1 : 0,
                "unitId", m.unit.id);
    }

    private Msg msg(String id) {
        Msg m = msgById.get(id);
        if (m == null) {
            throw new Fail("412", "信息不存在");
        }
        return m;
    }

    /** The share page's text, or null for an unknown message. */
    String[] sharePage(String msgId) {
        Msg m = msgById.get(msgId);
        // Order is title, content, unit name, local time; BackendServer.page relies on it.
        return m == null ? null : new String[]{m.title, m.content, m.unit.name,
                Instant.ofEpochMilli(m.time).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))};
    }

    private Object msgHistory(Map<String, String> p) {
        auth(p);
        Unit unit = unit(p);
        List<Msg> mine = new ArrayList<>();
        for (Msg m : msgs) {
            if (m.unit == unit) {
                mine.add(m);
            }
        }
        int size = (int) lng(p, "pageSize", 20), page = (int) lng(p, "pageNum", 1);
        List<Object> list = new ArrayList<>();
        // Page-number paging over the unit's messages, newest first, with the same bounds as
        // introduction rather than a cursor.
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(mine.size(), page * size); i++) {
            Msg m = mine.get(i);
            list.add(obj("msgId", m.id, "title", m.title, "content", m.content, "datetime", m.time));
        }
        return obj("pageNum", page, "pages", (mine.size() + size - 1) / size, "list", list);
    }

    // ---------------------------------------------------------------- prices

    /** The day's price: a smooth walk around base, the same for a day every time it is asked. */
    private static double priceOn(PriceDef d, LocalDate day) {
        long e = day.toEpochDay();
        long id = d.product.id;
        // Depends only on the day and the product id, so repeated requests agree; the two waves
        // keep it within ±5.5% of base.
        double v = d.base * (1 + 0.04 * Math.sin(e / 9.0 + id) + 0.015 * Math.sin(e * 1.7 + id * 3));
        double scale = Math.pow(10, d.decimals);
        // With 2 decimals the scale is 100: 123.4567 becomes 12345.67, rounds to 12346, giving
        // 123.46.
        return Math.round(v * scale) / scale;
    }

    private static boolean quoted(LocalDate day) {
        // Today and earlier days have a price; later days show QUOTE_PENDING.
        return !day.isAfter(LocalDate.now());
    }

    private static String fmt(double v, int decimals) {
        // Locale.US fixes '.' as the decimal separator whatever the JVM locale.
        return String.format(Locale.US, "%." + decimals + "f", v);
    }

    private static String signed(double v, int decimals) {
        String s = fmt(v, decimals);
        // Only positive values get '+'; zero prints as "0.00" and negatives keep their '-'.
        return v > 0 ? "+" + s : s;
    }

    private static String range(PriceDef d, LocalDate day) {
        return signed(priceOn(d, day) - priceOn(d, day.minusDays(1)), d.decimals);
    }

    private static String rate(PriceDef d, LocalDate day) {
        double prev = priceOn(d, day.minusDays(1));
        // Change against the previous day in percent: 100 then 101.5 gives "+1.50%".
        return signed((priceOn(d, day) - prev) / prev * 100, 2) + "%";
    }

    /**
     * Mean of the days days ending on last, last included.
     */
    private static double average(PriceDef d, LocalDate last, int days) {
        double sum = 0;
        for (int i = 0; i < days; i++) {
            sum += priceOn(d, last.minusDays(i));
        }
        return sum / days;
    }

    private Map<String, Object> priceBean(PriceDef d, LocalDate day) {
        boolean q = quoted(day);
        return obj("currentMarketPrice", q ? fmt(priceOn(d, day), d.decimals) : QUOTE_PENDING,
                "rateOfPriceRange", q ? rate(d, day) : "", "priceRange", q ? range(d, day) : "",
                "varietiesId", d.businessId, "varietiesName", d.varietiesName, "businessType", d.businessType,
                "indexPriceType", 0, "businessId", d.businessId, "time", day.toString());
    }

    private PriceDef priceDef(Map<String, String> p) {
        // businessId is tried first, and a missing one counts as 0, so a definition with
        // businessId 0 answers requests without it before channelId is looked at; if neither
        // matches, 412.
        long businessId = lng(p, "businessId", 0);
        for (PriceDef d : prices.values()) {
            if (d.businessId == businessId) {
                return d;
            }
        }
        PriceDef d = prices.get(lng(p, "channelId", 0));
        if (d == null) {
            throw new Fail("412", "该产品暂无报价");
        }
        return d;
    }

    private static LocalDate day(Map<String, String> p) {
        String t = str(p, "time").trim();
        return t.isEmpty() ? LocalDate.now() : LocalDate.parse(t);
    }

    private Object pricePopup(Map<String, String> p) {
        auth(p);
        PriceDef d = priceDef(p);
        LocalDate day = day(p);
        boolean q = quoted(day);
        double v = priceOn(d, day);
        // Unlike priceBean, a future day shows the pending text in rateOfPriceRange too; high and
        // low are ±0.6% of the day's price, and the averages fall back to today for a future day.
        return obj("currentMarketPrice", q ? fmt(v, d.decimals) : QUOTE_PENDING,
                "rateOfPriceRange", q ? rate(d, day) : QUOTE_PENDING, "priceRange", q ? range(d, day) : "",
                "time", day.toString(), "channelName", d.product.name, "channelImage", picture(d.product),
                "varietiesName", d.varietiesName, "priceType", String.valueOf(d.businessType),
                "topPrice", q ? fmt(v * 1.006, d.decimals) : QUOTE_PENDING,
                "bottomPrice", q ? fmt(v * 0.994, d.decimals) : QUOTE_PENDING,
                "averagePriceOfWeek", fmt(average(d, q ? day : LocalDate.now(), 7), d.decimals),
                "averagePriceOfMonth", fmt(average(d, q ? day : LocalDate.now(), 30), d.decimals),
                "priceDetailTitle", d.priceDetailTitle, "showGuide", d.showGuide);
    }

    private Object priceSeries(Map<String, String> p) {
        auth(p);
        PriceDef d = priceDef(p);
        LocalDate last = day(p);
        // The series never runs past today.
        if (last.isAfter(LocalDate.now())) {
            last = LocalDate.now();
        }
        int type = (int) lng(p, "type", 1);
        List<Object> list = new ArrayList<>();
        DateTimeFormatter md = DateTimeFormatter.ofPattern("MM-dd");
        // Type 1 gives 30 daily prices ending on last, type 2 twelve 7-day averages ending on the
        // same weekday, and any other type twelve monthly averages.
        if (type == 1) {
            for (int i = 29; i >= 0; i--) {
                LocalDate day = last.minusDays(i);
                list.add(point(priceOn(d, day), day.format(md), d));
            }
        } else if (type == 2) {
            for (int w = 11; w >= 0; w--) {
                LocalDate end = last.minusWeeks(w);
                list.add(point(average(d, end, 7), end.format(md), d));
            }
        } else {
            for (int m = 11; m >= 0; m--) {
                // Each earlier month ends on its last day and averages the whole month; the
                // current month ends on last, so if last is the 10th the final point averages
                // those ten days.
                LocalDate end = m == 0 ? last : last.minusMonths(m).withDayOfMonth(last.minusMonths(m).lengthOfMonth());
                list.add(point(average(d, end, end.getDayOfMonth()), end.format(DateTimeFormatter.ofPattern("yyyy-MM")), d));
            }
        }
        return obj("list", list);
    }

    private static Map<String, Object> point(double price, String timeStr, PriceDef d) {
        double scale = Math.pow(10, d.decimals);
        // Rounded to the definition's decimals and sent as a float.
        return obj("currentMarketPrice", (float) (Math.round(price * scale) / scale), "timeStr", timeStr, "unit", d.unit);
    }

    // ---------------------------------------------------------------- oil

    private Object oilCurrent() {
        List<Object> list = new ArrayList<>();
        long minute = System.currentTimeMillis() / 60_000 * 60_000;
        int i = 0;
        for (JsonElement e : seed.getAsJsonArray("oilQuotes")) {
            JsonObject o = e.getAsJsonObject();
            int dec = o.get("decimals").getAsInt();
            double price = o.get("price").getAsDouble(), raise = o.get("raise").getAsDouble();
            list.add(obj("title", o.get("title").getAsString(), "price", fmt(price, dec), "raise", signed(raise, dec),
                    "raisePercent", signed(raise / (price - raise) * 100, 2) + "%", "dataTime", minute - 60_000L * i++));
        }
        return obj("current", list);
    }

    private Object oilReport(Map<String, String> p) {
        JsonObject r = seed.getAsJsonObject("oilReports");
        JsonArray items = r.getAsJsonArray("items");
        int count = r.get("count").getAsInt(), every = r.get("everyHours").getAsInt();
        int size = (int) lng(p, "pageSize", 20), page = (int) lng(p, "pageNum", 1);
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(count, page * size); i++) {
            JsonObject item = items.get(i % items.size()).getAsJsonObject();
            // Report i is i * everyHours hours plus 20 minutes before load: with every 6, i 0 is
            // 20 minutes back and i 1 is 6 h 20 min back; items repeat in a cycle when count
            // exceeds them.
            long t = (loadedAt - (i * every * 60L + 20) * 60_000L) / 1000 * 1000;
            String day = Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("M月d日"));
            list.add(obj("title", day + " " + item.get("title").getAsString(),
                    "content", item.get("content").getAsString(), "publishTime", t));
        }
        return obj("pageNum", page, "pages", (count + size - 1) / size, "articles", list);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        // Keys and values alternate, and the LinkedHashMap keeps them in the JSON in that order;
        // an odd count of arguments throws.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        // Missing parameters read as "", so callers never see null.
        return v == null ? "" : v;
    }

    private static long lng(Map<String, String> p, String key, long def) {
        // Blank means def; a non-number is a 412 naming the key, e.g. pageSize "abc" gives
        // "参数错误：pageSize".
        String v = str(p, key).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Fail("412", "参数错误：" + key);
        }
    }
}
