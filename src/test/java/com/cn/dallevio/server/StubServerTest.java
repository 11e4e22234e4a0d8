package com.cn.dallevio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server's rules, over HTTP, on a server of its own (an ephemeral port, so it does not
 * meet the one the app tests start on 8765).
 */
public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
        server.start(5000, true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void locationAndLists() throws Exception {
        JsonObject schools = get("location/universities", "longitude", "116.3105", "latitude", "39.9929")
                .getAsJsonObject("data").getAsJsonObject("resultList");
        assertEquals(1, schools.getAsJsonObject("current").get("id").getAsInt());
        assertEquals("北京大学", schools.getAsJsonObject("current").get("name").getAsString());
        assertEquals("B", schools.getAsJsonObject("current").get("initials").getAsString());
        assertEquals("[1, 2, 3]", ids(schools.getAsJsonArray("nearby"), "id").toString());
        assertEquals(12, schools.getAsJsonArray("all").size());
        assertEquals(1, get("location/universities").get("err_code").getAsInt());

        // 分页：start 为页号
        assertEquals("[1, 2, 3, 4, 5]", goodsIds("start", "0").toString());
        assertEquals("[6, 7]", goodsIds("start", "1").toString());
        assertEquals("[]", goodsIds("start", "2").toString());
        // 排序与筛选
        assertEquals(2, (int) goodsIds("start", "0", "sale", "true").get(0));       // 销量最高 510
        assertEquals(2, (int) goodsIds("start", "0", "price", "true").get(0));      // 最便宜 7.5
        assertEquals(5, (int) goodsIds("start", "0", "save", "true").get(0));       // 省得最多 39
        assertEquals("[3, 5, 6]", goodsIds("start", "0", "type", "2").toString());
        assertEquals(3, get("goods/home_list", "category_id", "4", "university_id", "2")
                .getAsJsonArray("data").size());
        assertEquals(0, get("goods/home_list", "category_id", "4", "university_id", "3")
                .getAsJsonArray("data").size());
        assertEquals("[1, 5, 8, 13, 15]", ids(get("goods/recommend_goods", "university_id", "1")
                .getAsJsonArray("data"), "goods_id").toString());

        JsonArray sellers = get("business/list", "category_id", "1", "university_id", "1", "start", "0",
                "limit", "10", "price", "true").getAsJsonArray("data");
        assertEquals("[6, 3, 2, 5, 4, 1]", ids(sellers, "id").toString());

        JsonObject cola = get("search/search_list", "university_id", "1", "keyword", "可乐")
                .getAsJsonObject("data").getAsJsonObject("list");
        assertEquals("[1]", ids(cola.getAsJsonArray("goods"), "goods_id").toString());
        assertEquals(0, cola.getAsJsonArray("business").size());
        JsonObject tea = get("search/search_list", "university_id", "1", "keyword", "奶茶")
                .getAsJsonObject("data").getAsJsonObject("list");
        assertEquals(0, tea.getAsJsonArray("goods").size());
        assertEquals("[7]", ids(tea.getAsJsonArray("business"), "id").toString());
        JsonObject none = get("search/search_list", "university_id", "1", "keyword", "不存在");
        assertEquals(0, none.get("err_code").getAsInt());
        assertTrue(none.get("data").isJsonNull());
    }

    @Test
    public void accountsCodesAndTokens() throws Exception {
        String tel = "13800001001";
        assertEquals(1, post("verification", null, "tel", "12345", "isLogin", "1").get("err_code").getAsInt());
        assertEquals(0, post("verification", null, "tel", tel, "isLogin", "1").get("err_code").getAsInt());
        String code = server.lastCode(tel);
        assertTrue(code.matches("\\d{6}"));
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(1, post("bind/login", null, "tel", tel, "verification_code", wrong).get("err_code").getAsInt());
        JsonObject login = post("bind/login", null, "tel", tel, "verification_code", code, "wechat_id", "wx-1001");
        assertEquals(0, login.get("err_code").getAsInt());
        int userId = login.getAsJsonObject("data").get("user_id").getAsInt();
        String token = login.getAsJsonObject("data").get("token").getAsString();
        // 验证码只能用一次
        assertEquals(1, post("bind/login", null, "tel", tel, "verification_code", code).get("err_code").getAsInt());
        // 已注册的号不能再按注册取码
        assertEquals(1, post("verification", null, "tel", tel, "isLogin", "0").get("err_code").getAsInt());

        // Bearer: 没有或错误的令牌答 401
        JsonObject noToken = get("user/get_info/" + userId);
        assertEquals(401, noToken.get("err_code").getAsInt());
        assertEquals("请先登录", noToken.get("msg").getAsString());
        assertEquals(401, call("GET", "user/get_info/" + userId, "bad-token").get("err_code").getAsInt());
        JsonObject info = call("GET", "user/get_info/" + userId, token);
        assertEquals(userId, info.getAsJsonObject("data").getAsJsonObject("user_info").get("id").getAsInt());
        assertTrue(info.getAsJsonObject("data").getAsJsonObject("user_info").get("is_bind_wechat").getAsBoolean());

        // 1004: 第三方账号没有绑定；已被别的账号绑定
        assertEquals(1004, post("other_login", null, "qq_id", "qq-unknown").get("err_code").getAsInt());
        JsonObject other = post("other_login", null, "wechat_id", "wx-1001");
        assertEquals(userId, other.getAsJsonObject("data").get("user_id").getAsInt());
        String tel2 = "13800001002";
        post("verification", null, "tel", tel2, "isLogin", "1");
        JsonObject login2 = post("bind/login", null, "tel", tel2, "verification_code", server.lastCode(tel2));
        String token2 = login2.getAsJsonObject("data").get("token").getAsString();
        assertNotEquals(userId, login2.getAsJsonObject("data").get("user_id").getAsInt());
        assertEquals(1004, post("bind/other", token2, "wechat_id", "wx-1001").get("err_code").getAsInt());
        assertEquals(0, post("bind/other", token2, "qq_id", "qq-1002").get("err_code").getAsInt());
        assertEquals(401, post("bind/other", null, "qq_id", "qq-1003").get("err_code").getAsInt());
    }

    @Test
    public void checkIn() throws Exception {
        String tel = "13800001003";
        post("verification", null, "tel", tel, "isLogin", "1");
        JsonObject data = post("bind/login", null, "tel", tel, "verification_code", server.lastCode(tel))
                .getAsJsonObject("data");
        String token = data.get("token").getAsString();
        int userId = data.get("user_id").getAsInt();
        assertEquals(401, get("report/signed", "user_id", "" + userId).get("err_code").getAsInt());
        JsonObject first = call("GET", "report/signed?user_id=" + userId, token);
        assertEquals(0, first.get("err_code").getAsInt());
        assertEquals(5, first.getAsJsonObject("data").get("coin").getAsInt());
        JsonObject second = call("GET", "report/signed?user_id=" + userId, token);
        assertEquals(1, second.get("err_code").getAsInt());
        assertEquals("今天已签到", second.get("msg").getAsString());
        assertEquals(5, call("GET", "user/get_info/" + userId, token).getAsJsonObject("data")
                .getAsJsonObject("user_info").get("gold_coin").getAsInt());
    }

    // ---------------------------------------------------------------- HTTP

    private static List<Integer> goodsIds(String... extra) throws Exception {
        String[] kv = new String[extra.length + 6];
        System.arraycopy(new String[]{"category_id", "1", "university_id", "1", "limit", "5"}, 0, kv, 0, 6);
        System.arraycopy(extra, 0, kv, 6, extra.length);
        return ids(get("goods/home_list", kv).getAsJsonArray("data"), "goods_id");
    }

    private static List<Integer> ids(JsonArray array, String key) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array) {
            ids.add(e.getAsJsonObject().get(key).getAsInt());
        }
        return ids;
    }

    private static JsonObject get(String path, String... kv) throws Exception {
        return call("GET", kv.length == 0 ? path : path + "?" + form(kv), null);
    }

    private static JsonObject post(String path, String token, String... kv) throws Exception {
        return call("POST", path, token, form(kv));
    }

    private static JsonObject call(String method, String path, String token, String... body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getListeningPort() + "/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body.length > 0) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body[0].getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }

    private static String form(String... kv) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (sb.length() > 0) sb.append('&');
            sb.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return sb.toString();
    }
}
