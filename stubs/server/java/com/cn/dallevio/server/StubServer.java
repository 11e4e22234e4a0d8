/*
 * Stands in for the app's own server (the backend behind R.string.base_url), which is not here.
 * It serves the calls listed in shared/API.md with NanoHTTPD and Gson, from in-memory state seeded
 * by the data file server-seed.json beside it (loaded from the classpath as "/server-seed.json").
 */
package com.cn.dallevio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

/**
 * 服务器替身：每个 JSON 回答都是 {"err_code": int, "msg": String, "data": T}，err_code 0 为成功。
 * 验证码不真正发送，只打印到 System.out 并可由 lastCode(tel) 读出。
 */
public class StubServer extends NanoHTTPD {

    public static final int DEFAULT_PORT = 8765;

    private static StubServer defaultServer;

    /** 8x8 灰色 PNG，所有图片地址（download/img/...）都回答它 */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final String base;
    private final JsonObject seed;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();       // tel -> 最近一次验证码
    private final Set<String> checkedTels = new HashSet<>();         // 通过 verification_check 的手机号
    private final List<Address> addresses = new ArrayList<>();
    private final List<CartItem> cart = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();     // download/upload/<name>
    private Map<String, Object> lastFeedback;
    private int nextUserId = 1;
    private int nextAddressId = 1;
    private int nextUploadId = 1;

    public StubServer(int port) {
        super("127.0.0.1", port);
        base = "http://127.0.0.1:" + port + "/";
        InputStream in = StubServer.class.getResourceAsStream("/server-seed.json");
        if (in == null) {
            throw new IllegalStateException("server-seed.json not on the classpath");
        }
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** 在 127.0.0.1:8765 启动一次（同一 JVM 内再次调用返回正在运行的那个） */
    public static synchronized StubServer startDefault() {
        if (defaultServer == null) {
            StubServer server = new StubServer(DEFAULT_PORT);
            try {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stand-in server on " + DEFAULT_PORT, e);
            }
            defaultServer = server;
        }
        return defaultServer;
    }

    /** 最近一次发给该手机号的验证码，没有则为 null */
    public synchronized String lastCode(String tel) {
        return codes.get(tel);
    }

    /** 最近一次反馈：user_id, content, contact, pictures（图片张数），没有则为 null */
    public synchronized Map<String, Object> lastFeedback() {
        return lastFeedback;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("stand-in server on " + server.base);
    }

    // ---------------------------------------------------------------- 请求分发

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String path = session.getUri().startsWith("/") ? session.getUri().substring(1) : session.getUri();
        try {
            if (path.startsWith("download/")) {
                return download(path.substring("download/".length()));
            }
            Req r = new Req(session);
            Object answer = route(path, r);
            if (answer == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(answer));
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private Object route(String path, Req r) throws Exception {
        if (path.startsWith("user/get_info/")) {
            return getInfo(r, path.substring("user/get_info/".length()));
        }
        if (path.startsWith("user/update_info/")) {
            return updateInfo(r, path.substring("user/update_info/".length()));
        }
        switch (path) {
            case "banner/list": return banners(r);
            case "goods/home_category": return ok(idNames("goods_categories"));
            case "goods/home_list": return homeList(r);
            case "goods/recommend_goods": return recommend(r);
            case "goods/travel_category": return ok(idNames("travel_categories"));
            case "business/category": return ok(idNames("business_categories"));
            case "business/list": return businessList(r);
            case "find/activity_list": return findList();
            case "search/popular": return popular();
            case "search/search_list": return search(r);
            case "location/universities": return universities(r);
            case "server": return service();
            case "verification": return verification(r);
            case "verification_check": return verificationCheck(r);
            case "forget": return forget(r);
            case "bind/login": return bindLogin(r);
            case "other_login": return otherLogin(r);
            case "bind/other": return bindOther(r);
            case "user/change_phone": return changePhone(r);
            case "user/feedback": return feedback(r);
            case "user/addresses": return addressList(r);
            case "user/address": return addAddress(r);
            case "user/edit_address": return editAddress(r);
            case "user/default_address": return defaultAddress(r);
            case "user/delete_address": return deleteAddress(r);
            case "user/shop_card": return r.post ? addToCart(r) : cartList(r);
            case "report/signed": return signed(r);
            case "pay/alipay": return alipay(r);
            case "pay/wechat_app_pay": return wechatPay(r);
            default: return null;
        }
    }

    private Response download(String path) {
        if ("android/version.txt".equals(path)) {
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, String.valueOf(seed.get("version_code").getAsInt()));
        }
        if (path.endsWith(".apk")) {
            return bytes("application/vnd.android.package-archive", "stand-in package".getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("img/")) {
            return bytes("image/png", PNG);
        }
        if (path.startsWith("upload/") && uploads.containsKey(path.substring("upload/".length()))) {
            return bytes("image/jpeg", uploads.get(path.substring("upload/".length())));
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    private Response bytes(String mime, byte[] data) {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    // ---------------------------------------------------------------- 列表

    private Object banners(Req r) {
        int type = r.intP("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject b : seedList("banners")) {
            if (b.get("type").getAsInt() == type) {
                list.add(map("img_path", url(str(b, "img_path")), "url", url(str(b, "url"))));
            }
        }
        return ok(list);
    }

    private List<Map<String, Object>> idNames(String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : seedList(key)) {
            list.add(map("id", o.get("id").getAsInt(), "name", str(o, "name")));
        }
        return list;
    }

    private Object homeList(Req r) {
        int category = r.intP("category_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goodsAt(r.intP("university_id"))) {
            if ((category == 0 || g.get("category_id").getAsInt() == category)
                    && (r.intP("type") == 0 || g.get("types").getAsInt() == r.intP("type"))) {
                list.add(g);
            }
        }
        list.sort(goodsOrder(r.flag("sale"), r.flag("price"), r.flag("save")));
        return ok(goodsOut(page(list, r)));
    }

    private Object recommend(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goodsAt(r.intP("university_id"))) {
            if (g.get("recommend").getAsBoolean()) {
                list.add(g);
            }
        }
        return ok(goodsOut(list));
    }

    private Object businessList(Req r) {
        int category = r.intP("category_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : sellersAt(r)) {
            if (category == 0 || (Integer) s.get("category_id") == category) {
                list.add(s);
            }
        }
        list.sort(sellerOrder(r.flag("price"), r.flag("distance")));
        return ok(sellersOut(page(list, r)));
    }

    private Object findList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject f : seedList("find_activities")) {
            list.add(map("id", f.get("id").getAsInt(), "type", f.get("type").getAsInt(), "name", str(f, "name"),
                    "member_price", str(f, "member_price"), "original_price", str(f, "original_price"),
                    "img_path", url(str(f, "img_path")), "title", str(f, "title"), "end_time", str(f, "end_time"),
                    "is_involvement", f.get("is_involvement").getAsBoolean()));
        }
        return ok(list);
    }

    private Object popular() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement k : seed.getAsJsonArray("popular_keywords")) {
            list.add(map("keyword", k.getAsString()));
        }
        return ok(list);
    }

    private Object search(Req r) {
        String keyword = r.p("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return env(0, "暂无搜索结果", null);
        }
        keyword = keyword.trim();
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : goodsAt(r.intP("university_id"))) {
            if (str(g, "goods_name").contains(keyword)
                    && (r.intP("type") == 0 || g.get("types").getAsInt() == r.intP("type"))
                    && (r.intP("goods_cate_id") == 0 || g.get("category_id").getAsInt() == r.intP("goods_cate_id"))) {
                goods.add(g);
            }
        }
        goods.sort(goodsOrder(r.flag("sale"), r.flag("goods_price"), r.flag("save")));
        List<Map<String, Object>> sellers = new ArrayList<>();
        for (Map<String, Object> s : sellersAt(r)) {
            if (((String) s.get("name")).contains(keyword)
                    && (r.intP("business_cate_id") == 0 || (Integer) s.get("category_id") == r.intP("business_cate_id"))) {
                sellers.add(s);
            }
        }
        sellers.sort(sellerOrder(r.flag("business_price"), r.flag("distance")));
        if (goods.isEmpty() && sellers.isEmpty()) {
            // 无结果时 data 为 null，客户端显示空页面
            return env(0, "暂无搜索结果", null);
        }
        return ok(map("list", map("goods", goodsOut(goods), "business", sellersOut(sellers))));
    }

    private Object universities(Req r) {
        Double lon = r.doubleP("longitude");
        Double lat = r.doubleP("latitude");
        if (lon == null || lat == null) {
            return env(1, "定位失败", null);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonObject s : seedList("schools")) {
            double sLon = s.get("longitude").getAsDouble();
            double sLat = s.get("latitude").getAsDouble();
            all.add(map("id", s.get("id").getAsInt(), "name", str(s, "name"), "longitude", sLon, "latitude", sLat,
                    "distence", meters(lon, lat, sLon, sLat), "initials", str(s, "initials")));
        }
        all.sort(Comparator.comparingInt(m -> (Integer) m.get("distence")));
        Map<String, Object> result = map("current", all.get(0), "nearby", new ArrayList<>(all.subList(0, Math.min(3, all.size()))),
                "allA", all, "all", all);
        return ok(map("resultList", result));
    }

    private Object service() {
        JsonObject s = seed.getAsJsonObject("service");
        return ok(map("wechat_pic", url(str(s, "wechat_pic")), "tel", str(s, "tel")));
    }

    // ---------------------------------------------------------------- 登录与账号

    private Object verification(Req r) {
        String tel = r.p("tel");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return env(1, "手机号格式不正确", null);
        }
        if ("0".equals(r.p("isLogin")) && userByTel(tel) != null) {
            return env(1, "该手机号已被注册", null);
        }
        if ("1".equals(r.p("is_change"))) {
            User u = users.get(r.intP("user_id"));
            if (u == null || !tel.equals(u.tel)) {
                return env(1, "手机号与当前账号不符", null);
            }
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(tel, code);
        System.out.println("[StubServer] 验证码 " + tel + " -> " + code);
        return env(0, "验证码已发送", null);
    }

    private Object verificationCheck(Req r) {
        String tel = r.p("tel");
        if (!codeMatches(tel, r.p("verification_code"))) {
            return env(1, "验证码错误", null);
        }
        checkedTels.add(tel);
        return env(0, "验证成功", null);
    }

    private Object forget(Req r) {
        String tel = r.p("tel");
        User u = userByTel(tel);
        if (u == null) {
            return env(1, "该手机号未注册", null);
        }
        if (!checkedTels.remove(tel)) {
            return env(1, "请先验证手机号", null);
        }
        if (r.p("password") == null || r.p("password").isEmpty()) {
            return env(1, "密码不能为空", null);
        }
        u.password = r.p("password");
        codes.remove(tel);
        return env(0, "密码修改成功", null);
    }

    private Object bindLogin(Req r) {
        String tel = r.p("tel");
        if (tel == null || !codeMatches(tel, r.p("verification_code"))) {
            return env(1, "验证码错误", null);
        }
        codes.remove(tel);
        User u = userByTel(tel);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.tel = tel;
            u.name = "用户" + tel.substring(tel.length() - 4);
            users.put(u.id, u);
        }
        if (r.has("wechat_id")) u.wechatId = r.p("wechat_id");
        if (r.has("qq_id")) u.qqId = r.p("qq_id");
        if (r.has("weibo_id")) u.weiboId = r.p("weibo_id");
        return env(0, "登录成功", login(u));
    }

    private Object otherLogin(Req r) {
        for (User u : users.values()) {
            if ((r.has("wechat_id") && r.p("wechat_id").equals(u.wechatId))
                    || (r.has("qq_id") && r.p("qq_id").equals(u.qqId))
                    || (r.has("weibo_id") && r.p("weibo_id").equals(u.weiboId))) {
                return env(0, "登录成功", login(u));
            }
        }
        return env(1004, "该账号未绑定手机号", null);
    }

    private Object bindOther(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        for (User u : users.values()) {
            if (u != me && ((r.has("wechat_id") && r.p("wechat_id").equals(u.wechatId))
                    || (r.has("qq_id") && r.p("qq_id").equals(u.qqId))
                    || (r.has("weibo_id") && r.p("weibo_id").equals(u.weiboId)))) {
                return env(1004, "账号已被绑定", null);
            }
        }
        if (r.has("wechat_id")) me.wechatId = r.p("wechat_id");
        if (r.has("qq_id")) me.qqId = r.p("qq_id");
        if (r.has("weibo_id")) me.weiboId = r.p("weibo_id");
        return env(0, "绑定成功", null);
    }

    private Object changePhone(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        String tel = r.p("tel");
        if (tel == null || !codeMatches(tel, r.p("verification_code"))) {
            return env(1, "验证码错误", null);
        }
        User other = userByTel(tel);
        if (other != null && other != me) {
            return env(1, "该手机号已被注册", null);
        }
        codes.remove(tel);
        me.tel = tel;
        return env(0, "更换成功", null);
    }

    private Object getInfo(Req r, String id) {
        if (auth(r) == null) return needLogin();
        User u = users.get(toInt(id));
        if (u == null) {
            return env(1, "用户不存在", null);
        }
        Map<String, Object> info = map("id", u.id, "name", u.name, "header_img", u.headerImg, "sex", u.sex,
                "is_yellow_card", 0, "consumption", "0.00", "gold_coin", u.goldCoin,
                "referee_code", String.format(Locale.US, "DV%06d", u.id),
                "is_bind_wechat", u.wechatId != null, "is_bind_qq", u.qqId != null, "is_bind_weibo", u.weiboId != null,
                "user_saved", "0.00", "user_today_saved", 0, "user_rank", 0f, "member_day", 0, "school_name", "");
        return ok(map("user_info", info));
    }

    private Object updateInfo(Req r, String id) {
        User me = auth(r);
        if (me == null) return needLogin();
        if (me.id != toInt(id)) {
            return env(1, "用户不存在", null);
        }
        if (r.has("name")) me.name = r.p("name");
        if (r.has("sex")) me.sex = toInt(r.p("sex"));
        List<byte[]> avatar = r.files("header_img");
        if (!avatar.isEmpty()) {
            String name = "avatar_" + me.id + "_" + (nextUploadId++) + ".jpg";
            uploads.put(name, avatar.get(0));
            me.headerImg = base + "download/upload/" + name;
        }
        return env(0, "修改成功", null);
    }

    private Object feedback(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        if (!r.has("content")) {
            return env(1, "请填写反馈内容", null);
        }
        List<byte[]> pictures = r.files("images[]");
        for (byte[] p : pictures) {
            uploads.put("feedback_" + (nextUploadId++) + ".jpg", p);
        }
        lastFeedback = map("user_id", me.id, "content", r.p("content"), "contact", r.p("contact"), "pictures", pictures.size());
        return env(0, "提交成功", null);
    }

    // ---------------------------------------------------------------- 地址、购物车、签到、支付

    private Object addressList(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.userId == me.id) {
                list.add(map("address_id", a.id, "name", a.name, "phone", a.phone, "address", a.address,
                        "university_address", a.universityAddress, "is_default", a.isDefault));
            }
        }
        return ok(list);
    }

    private Object addAddress(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        if (!r.has("name") || !r.has("phone") || !r.has("university_address") || !r.has("address")) {
            return env(1, "请填写完整的地址信息", null);
        }
        Address a = new Address();
        a.id = nextAddressId++;
        a.userId = me.id;
        a.isDefault = addressOf(me, 0, true) == null ? 1 : 0;   // 第一个地址设为默认
        fillAddress(a, r);
        addresses.add(a);
        return env(0, "添加成功", null);
    }

    private Object editAddress(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        Address a = addressOf(me, r.intP("address_id"), false);
        if (a == null) {
            return env(1, "地址不存在", null);
        }
        if (!r.has("name") || !r.has("phone") || !r.has("university_address") || !r.has("address")) {
            return env(1, "请填写完整的地址信息", null);
        }
        fillAddress(a, r);
        return env(0, "修改成功", null);
    }

    private Object defaultAddress(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        Address a = addressOf(me, r.intP("address_id"), false);
        if (a == null) {
            return env(1, "地址不存在", null);
        }
        for (Address other : addresses) {
            if (other.userId == me.id) other.isDefault = 0;
        }
        a.isDefault = 1;
        return env(0, "设置成功", null);
    }

    private Object deleteAddress(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        Address a = addressOf(me, r.intP("address_id"), false);
        if (a == null) {
            return env(1, "地址不存在", null);
        }
        addresses.remove(a);
        Address first = addressOf(me, 0, true);
        if (a.isDefault == 1 && first != null) {
            first.isDefault = 1;
        }
        return env(0, "删除成功", null);
    }

    private Object cartList(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        List<Map<String, Object>> list = new ArrayList<>();
        for (CartItem c : cart) {
            if (c.userId == me.id && c.universityId == r.intP("university_id")) {
                JsonObject g = goodsById(c.goodsId);
                list.add(map("goods_id", c.goodsId, "goods_name", str(g, "goods_name"), "goods_img", url(str(g, "goods_img")),
                        "shop_price", money(g.get("shop_price").getAsDouble()), "num", c.num));
            }
        }
        return ok(list);
    }

    private Object addToCart(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        if (goodsById(r.intP("goods_id")) == null) {
            return env(1, "商品不存在", null);
        }
        int num = Math.max(1, r.intP("num"));
        for (CartItem c : cart) {
            if (c.userId == me.id && c.universityId == r.intP("university_id") && c.goodsId == r.intP("goods_id")) {
                c.num += num;
                return env(0, "已加入购物车", null);
            }
        }
        CartItem c = new CartItem();
        c.userId = me.id;
        c.universityId = r.intP("university_id");
        c.goodsId = r.intP("goods_id");
        c.num = num;
        cart.add(c);
        return env(0, "已加入购物车", null);
    }

    private Object signed(Req r) {
        User me = auth(r);
        if (me == null) return needLogin();
        String today = LocalDate.now().toString();
        if (today.equals(me.signedDay)) {
            return env(1, "今天已签到", null);
        }
        me.signedDay = today;
        int coin = seed.get("sign_coin").getAsInt();
        me.goldCoin += coin;
        return env(0, "签到成功", map("coin", coin));
    }

    private Object alipay(Req r) throws Exception {
        User me = auth(r);
        if (me == null) return needLogin();
        List<String> ids = r.all("order_id[]");
        if (ids.isEmpty()) {
            return env(1, "订单不存在", null);
        }
        String order = "order_ids=" + String.join(",", ids) + "&order_type=" + r.p("order_type") + "&user_id=" + me.id;
        // The sign here is a SHA-256 hex digest of the order string made with no key, whereas
        // Alipay's RSA2 sign type stands for an RSA signature over SHA-256 made with the
        // merchant's private key.
        return ok(map("sign_str", order + "&sign_type=RSA2&sign=" + hash("SHA-256", order)));
    }

    private Object wechatPay(Req r) throws Exception {
        User me = auth(r);
        if (me == null) return needLogin();
        List<String> ids = r.all("order_id[]");
        if (ids.isEmpty()) {
            return env(1, "订单不存在", null);
        }
        String order = "order_ids=" + String.join(",", ids) + "&order_type=" + r.p("order_type") + "&user_id=" + me.id;
        String appid = seed.get("wechat_appid").getAsString();
        String partnerid = seed.get("wechat_partnerid").getAsString();
        String prepayid = "wx" + hash("SHA-256", order).substring(0, 30);
        String noncestr = hash("MD5", order + random.nextLong()).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = hash("MD5", "appid=" + appid + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + partnerid
                + "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&key=stand-in").toUpperCase(Locale.US);
        return ok(map("appid", appid, "partnerid", partnerid, "prepayid", prepayid, "noncestr", noncestr,
                "timestamp", timestamp, "package", "Sign=WXPay", "sign", sign));
    }

    // ---------------------------------------------------------------- 小工具

    private Map<String, Object> env(int code, String msg, Object data) {
        return map("err_code", code, "msg", msg, "data", data);
    }

    private Map<String, Object> ok(Object data) {
        return env(0, "成功", data);
    }

    private Map<String, Object> needLogin() {
        return env(401, "请先登录", null);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private User auth(Req r) {
        String h = r.session.getHeaders().get("authorization");
        if (h == null || !h.startsWith("Bearer ")) {
            return null;
        }
        Integer id = tokens.get(h.substring("Bearer ".length()).trim());
        return id == null ? null : users.get(id);
    }

    private Map<String, Object> login(User u) {
        String token = hash("SHA-256", u.id + ":" + random.nextLong() + ":" + System.nanoTime()).substring(0, 32);
        tokens.put(token, u.id);
        return map("user_id", u.id, "token", token);
    }

    private boolean codeMatches(String tel, String code) {
        return code != null && code.equals(codes.get(tel));
    }

    private User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.tel != null && u.tel.equals(tel)) return u;
        }
        return null;
    }

    /** id 为 0 且 any 为 true 时返回该用户的第一个地址 */
    private Address addressOf(User u, int id, boolean any) {
        for (Address a : addresses) {
            if (a.userId == u.id && (any || a.id == id)) return a;
        }
        return null;
    }

    private void fillAddress(Address a, Req r) {
        a.name = r.p("name");
        a.phone = r.p("phone");
        a.universityAddress = r.p("university_address");
        a.address = r.p("address");
    }

    private List<JsonObject> seedList(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** university_id 为 0 时不按学校过滤；university_ids 为空的商品所有学校都有 */
    private List<JsonObject> goodsAt(int universityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : seedList("goods")) {
            JsonArray schools = g.getAsJsonArray("university_ids");
            boolean here = universityId == 0 || schools.size() == 0;
            for (JsonElement s : schools) {
                here |= s.getAsInt() == universityId;
            }
            if (here) list.add(g);
        }
        return list;
    }

    private JsonObject goodsById(int id) {
        for (JsonObject g : seedList("goods")) {
            if (g.get("goods_id").getAsInt() == id) return g;
        }
        return null;
    }

    private Comparator<JsonObject> goodsOrder(boolean sale, boolean price, boolean save) {
        Comparator<JsonObject> c = (a, b) -> 0;
        if (sale) c = c.thenComparing(g -> -g.get("sales").getAsInt());
        if (price) c = c.thenComparingDouble(g -> g.get("shop_price").getAsDouble());
        if (save) c = c.thenComparingDouble(g -> -saved(g));
        return c.thenComparingInt(g -> g.get("goods_id").getAsInt());
    }

    private double saved(JsonObject g) {
        return g.get("market_price").getAsDouble() - g.get("shop_price").getAsDouble();
    }

    private List<Map<String, Object>> goodsOut(List<JsonObject> goods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject g : goods) {
            list.add(map("goods_id", g.get("goods_id").getAsInt(), "goods_name", str(g, "goods_name"),
                    "types", g.get("types").getAsInt(), "shop_price", money(g.get("shop_price").getAsDouble()),
                    "market_price", money(g.get("market_price").getAsDouble()), "saved_price", money(saved(g)),
                    "goods_img", url(str(g, "goods_img"))));
        }
        return list;
    }

    /** 学校内的商家，附带到给定经纬度（没有则到该学校）的距离（米） */
    private List<Map<String, Object>> sellersAt(Req r) {
        int universityId = r.intP("university_id");
        Double lon = r.doubleP("longitude");
        Double lat = r.doubleP("latitude");
        for (JsonObject s : seedList("schools")) {
            if (lon == null && s.get("id").getAsInt() == universityId) {
                lon = s.get("longitude").getAsDouble();
                lat = s.get("latitude").getAsDouble();
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject s : seedList("sellers")) {
            if (universityId != 0 && s.get("university_id").getAsInt() != universityId) continue;
            double sLon = s.get("longitude").getAsDouble();
            double sLat = s.get("latitude").getAsDouble();
            list.add(map("id", s.get("id").getAsInt(), "name", str(s, "name"), "category_id", s.get("category_id").getAsInt(),
                    "distance", lon == null || lat == null ? 0 : meters(lon, lat, sLon, sLat),
                    "consumption", str(s, "consumption"), "slogan", str(s, "slogan"), "img_path", url(str(s, "img_path"))));
        }
        return list;
    }

    private Comparator<Map<String, Object>> sellerOrder(boolean price, boolean distance) {
        Comparator<Map<String, Object>> c = (a, b) -> 0;
        if (price) c = c.thenComparingDouble(s -> Double.parseDouble((String) s.get("consumption")));
        if (distance) c = c.thenComparingInt(s -> (Integer) s.get("distance"));
        return c.thenComparingInt(s -> (Integer) s.get("id"));
    }

    private List<Map<String, Object>> sellersOut(List<Map<String, Object>> sellers) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : sellers) {
            Map<String, Object> out = new LinkedHashMap<>(s);
            out.remove("category_id");
            list.add(out);
        }
        return list;
    }

    /** start 为页号（从 0 开始），limit 为每页条数 */
    private <T> List<T> page(List<T> list, Req r) {
        int limit = r.has("limit") ? r.intP("limit") : 10;
        int from = Math.max(0, r.intP("start")) * limit;
        if (limit <= 0 || from >= list.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    private static int meters(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** 种子里的相对地址加上本服务器的地址 */
    private String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String hash(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 状态

    private static class User {
        int id;
        String tel;
        String password;
        String name;
        String headerImg = "";
        int sex;
        int goldCoin;
        String wechatId;
        String qqId;
        String weiboId;
        String signedDay;
    }

    private static class Address {
        int id;
        int userId;
        String name;
        String phone;
        String address;
        String universityAddress;
        int isDefault;
    }

    private static class CartItem {
        int userId;
        int universityId;
        int goodsId;
        int num;
    }

    /** 一次请求的参数：GET 的查询串，POST 的表单或 multipart（文件读成字节） */
    private static class Req {
        final IHTTPSession session;
        final boolean post;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(IHTTPSession session) throws IOException, ResponseException {
            this.session = session;
            this.post = session.getMethod() == Method.POST;
            Map<String, String> tmpFiles = new HashMap<>();
            if (post) {
                String type = session.getHeaders().get("content-type");
                if (type != null && type.startsWith("multipart/") && !type.toLowerCase(Locale.US).contains("charset")) {
                    session.getHeaders().put("content-type", type + "; charset=UTF-8");
                }
                session.parseBody(tmpFiles);
            }
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            for (Map.Entry<String, String> f : tmpFiles.entrySet()) {
                byte[] data = Files.readAllBytes(Paths.get(f.getValue()));
                List<String> names = params.get(f.getKey());
                if (names != null && !names.isEmpty() && names.get(0) == null) {
                    // xUtils 给文本字段也带 Content-Type，NanoHTTPD 把它存成了没有文件名的临时文件
                    params.put(f.getKey(), new ArrayList<>(Collections.singletonList(new String(data, StandardCharsets.UTF_8))));
                } else {
                    files.put(f.getKey(), data);
                }
            }
        }

        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String key) {
            List<String> v = params.get(key);
            return v == null ? Collections.<String>emptyList() : v;
        }

        /** 有值且非空 */
        boolean has(String key) {
            return p(key) != null && !p(key).isEmpty();
        }

        int intP(String key) {
            return has(key) ? toInt(p(key)) : 0;
        }

        Double doubleP(String key) {
            try {
                return Double.valueOf(p(key).trim());
            } catch (Exception e) {
                return null;
            }
        }

        boolean flag(String key) {
            return "true".equals(p(key));
        }

        /** 同名文件字段：NanoHTTPD 给后面的文件名加上数字（key1、key2…） */
        List<byte[]> files(String key) {
            List<String> names = new ArrayList<>();
            for (String k : files.keySet()) {
                if (k.startsWith(key) && k.substring(key.length()).matches("\\d*")) names.add(k);
            }
            names.sort(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
            List<byte[]> list = new ArrayList<>();
            for (String k : names) {
                list.add(files.get(k));
            }
            return list;
        }
    }
}
