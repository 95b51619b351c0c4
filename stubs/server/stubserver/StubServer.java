/*
 * Stand-in for the servers the app and its driving SDK call, which can't be had here:
 * - toc-tcs (HttpConfig.URL_BASE + app/...): accounts with SMS dynamic codes, user profile, cars and
 *   violations, messages, ranking and likes, points, trips served back to the app;
 * - the SDK's ServerConfig: regist/syncParam, first/getAjsDailyAndTripList,
 *   TripMapRestService/findTripPointsToMobile and the gzip JSON POST to tocfrontsdk/messageService;
 * - the discover H5 page (HttpConfig.URL_DISCOVER_BASE), whose items call android.nativeCallBack;
 * - qiniu's form upload host ("/", multipart token/key/file) and the image host serving the files.
 * Paths are the app's own URLs with scheme://host:port replaced (system property pa.server).
 * Run: main(port, default 8123); tests: StubServer.start(0) ... port(), stop(); failing = a path
 * that answers 503 meanwhile.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class StubServer {

    static final String API = "/toc-tcs/do/";
    static final String PAGE = "/toc-tcs/dmz-loveDirve-page/";
    static final String SDK_UPLOAD = "/tocfrontsdk/messageService";
    static final String QINIU_AK = "stub-access-key";
    // no session needed: login, and the repair service (RepairRetrofitHelper sends no token)
    static final Set<String> OPEN = Set.of("app/regist/getDynamicCode", "app/regist/registerAndLogin",
            "repair/need/getDiscoverInfo", "repair/need/getPriceList");

    interface Route {
        Map<String, Object> answer(Req r, Store.User u) throws Exception;
    }

    /** A parsed request: query, form, multipart or JSON fields in params; uploaded files. */
    static class Req {
        String method, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String p(String name) {
            return params.get(name);
        }

        int i(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Store.ApiError("01", "参数错误: " + name);
            }
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Each StubServer signs and checks upload tokens with its own random secret, so a token is
     * accepted only by the instance that issued it. Real qiniu checks tokens against the account's
     * fixed secret key, so its tokens stay valid until their deadline.
     */
    private final byte[] qiniuSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** While set, requests whose path ends with it fail with HTTP 503, as a server that is down. */
    public volatile String failing;

    private StubServer(int port) throws IOException {
        store = new Store(data("city_rules.json"), data("violations.json"));
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the pa.server property, e.g. http://127.0.0.1:8123 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The last dynamic code "sent by SMS" to the phone (what the log shows), or null. */
    public String dynamicCode(String phone) {
        return store.codeOf(phone);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("[stub] server stand-in listening on " + s.url() + "  (run the app with -Dpa.server=" + s.url() + ")");
    }

    /** Data files: stubs/server/data/NAME (or -Dstubserver.data=DIR), else /NAME on the class path. */
    static String readData(String name) throws IOException {
        Path p = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), name);
        if (Files.exists(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IOException("data file not found: " + p.toAbsolutePath());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A JSON data file as a map, without its "_comment". */
    @SuppressWarnings("unchecked")
    private <T> Map<String, T> data(String name) throws IOException {
        Map<String, Object> m = gson.fromJson(readData(name), new TypeToken<Map<String, Object>>() { }.getType());
        m.remove("_comment");
        return (Map<String, T>) (Map<String, ?>) m;
    }

    static void log(String s) {
        System.out.println("[stub] " + s);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            if (failing != null && r.path.endsWith(failing)) {
                log(r.method + " " + r.path + " -> 503");
                send(ex, 503, "text/plain", new byte[0]);
            } else if (r.path.startsWith(API)) {
                api(ex, r, r.path.substring(API.length()));
            } else if (r.path.equals(SDK_UPLOAD)) {
                sdkUpload(ex, r);
            } else if (r.path.equals(PAGE + "index.html")) {
                send(ex, 200, "text/html; charset=UTF-8", readData("discover.html").getBytes(StandardCharsets.UTF_8));
            } else if (r.path.equals(PAGE + "share.png")) {
                send(ex, 200, "image/png", solidPng());
            } else if (r.path.equals("/") && r.method.equals("POST")) {
                qiniuUpload(ex, r);
            } else if (r.method.equals("GET") && store.file(r.path.substring(1)) != null) {
                send(ex, 200, "application/octet-stream", store.file(r.path.substring(1)));
            } else {
                log(r.method + " " + r.path + " -> 404");
                send(ex, 404, "application/json; charset=UTF-8", json(error("404", "no such path")));
            }
        } catch (Exception e) {
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
            send(ex, 500, "application/json; charset=UTF-8", json(error("500", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Req r, String route) throws Exception {
        Route handler = routes.get(route);
        Map<String, Object> body;
        if (handler == null) {
            log(r.method + " " + r.path + " -> 404");
            send(ex, 404, "application/json; charset=UTF-8", json(error("404", "no such path")));
            return;
        }
        Store.User u = store.session(ex.getRequestHeaders().getFirst("token"));
        try {
            if (u == null && !OPEN.contains(route)) throw new Store.ApiError("07", "您的账号已在其他设备登录，请重新登录");
            synchronized (store) {
                body = handler.answer(r, u);
            }
        } catch (Store.ApiError e) {
            body = error(e.code, e.getMessage());
        }
        Object res = body.get("result"), code = body.containsKey("code") ? body.get("code")
                : res instanceof Map ? ((Map<?, ?>) res).get("resultCode") : body.getOrDefault("resultCode", "ok");
        log(r.method + " " + r.path + " " + r.params.keySet() + " -> " + code);
        send(ex, 200, "application/json; charset=UTF-8", json(body));
    }

    /** RepairBaseResponse: resultCode/resultMsg at the top. */
    static Map<String, Object> repairOk() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", "00");
        m.put("resultMsg", "成功");
        return m;
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result("00", "成功"));
        return m;
    }

    static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = ok();
        m.put(key, value);
        return m;
    }

    /** The failure shape: top-level code/msg (BaseResponse, the SDK's parsers) and result.resultCode. */
    static Map<String, Object> error(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("result", result(code, msg));
        return m;
    }

    static Map<String, String> result(String code, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("message", message);
        return m;
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- request parsing

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.params);
        // a test asks with _gzipFailed in the query: the gzip body is taken as one that does not unpack
        boolean unpackFails = r.params.remove("_gzipFailed") != null;
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0) return r;
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                if (unpackFails) throw new IOException("unexpected end of ZLIB input stream");
                body = in.readAllBytes();
            } catch (IOException e) {
                r.params.put("_gzipFailed", "1");
                return r;
            }
            type = "application/json";
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) multipart(body, m.group(1), r);
        } else {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    JsonElement v = f.getValue();
                    r.params.put(f.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return r;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, crlf2, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    r.files.put(name.group(1), content);
                } else {
                    String v = new String(content, StandardCharsets.UTF_8);
                    // a String part through Retrofit's Gson converter arrives as a JSON string
                    if (head.toLowerCase().contains("json") && v.startsWith("\"")) v = gson.fromJson(v, String.class);
                    r.params.put(name.group(1), v);
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- the app's API

    private void routes() {
        // -- account (CommonService)
        routes.put("app/regist/getDynamicCode", (r, u) -> {
            String code = store.newCode(r.p("mobilePhone"));
            log("SMS to " + r.p("mobilePhone") + ": dynamic code " + code);
            return ok();
        });
        routes.put("app/regist/registerAndLogin", (r, u) -> {
            Store.User n = store.login(r.p("mobilePhone"), r.p("validateCode"), r.p("registCity"));
            Map<String, Object> m = ok("token", n.token);
            m.put("appId", n.appId);
            m.put("nicknames", n.nicknames);
            m.put("albumurl", n.albumurl);
            return m;
        });
        routes.put("app/parityNews/getDigestMessage", (r, u) -> ok("Authorization", u.authorization));
        routes.put("app/first/getQiniuUploadKey", (r, u) -> ok("uploadToken", qiniuToken()));
        routes.put("app/scoreLevel/shareGiveScore", (r, u) -> {
            int type = r.i("sloganType", 0);
            store.addPoints(u, 5, type == 2 ? "分享行程" : type == 3 ? "分享今日评分" : "分享");
            return ok();
        });

        // -- user profile (UserProfileService)
        routes.put("app/first/getFirstMe", (r, u) -> {
            double km = new Store.Stats(store.trips(u)).km;
            Store.Address a = store.defaultAddress(u);
            if (u.virtualAddress != null) a = null;
            Map<String, Object> m = ok("nicknames", u.nicknames);
            m.put("albumurl", u.albumurl);
            m.put("sex", u.sex == null ? 0 : Integer.parseInt(u.sex));
            m.put("age", u.age);
            m.put("personSignature", u.personSignature);
            m.put("level", km < 100 ? "1" : km < 1000 ? "2" : "3");
            m.put("levelDescription", km < 100 ? "新手上路" : km < 1000 ? "驾驶达人" : "老司机");
            m.put("totalMileage", String.valueOf(Store.round2(km)));
            m.put("totalPoint", u.totalPoint);
            m.put("followNum", u.follows.size());
            m.put("virtualAddress", a == null ? (u.virtualAddress == null ? "" : u.virtualAddress)
                    : (a.region == null ? "" : a.region) + (a.virtualAddress == null ? "" : a.virtualAddress));
            return m;
        });
        routes.put("app/regist/newSaveUserExtendInfo", (r, u) -> {
            if (r.p("sex") != null && !r.p("sex").matches("\\d+")) throw new Store.ApiError("01", "参数错误: sex");
            store.saveInfo(u, r.params);
            return ok();
        });
        routes.put("app/regist/getDeliveryAddressList", (r, u) -> ok("AddressInfoList", u.addresses));
        routes.put("app/regist/newSaveUserExtendAddressInfo", (r, u) -> {
            store.saveAddress(u, r.params);
            return ok();
        });
        routes.put("app/follow/getSwitchInfo", (r, u) -> {
            Map<String, String> s = new LinkedHashMap<>();
            s.put("isMsg", u.isMsg);
            s.put("isRank", u.isRank);
            return ok("SwitchInfo", s);
        });
        routes.put("app/follow/travelSwitch", (r, u) -> {
            u.isMsg = flag(r.p("isMsg"));
            return ok();
        });
        routes.put("app/follow/RankingSwitch", (r, u) -> {
            u.isRank = flag(r.p("isRank"));
            return ok();
        });
        routes.put("app/follow/getContactList", (r, u) -> ok("contactList", store.contacts(r.p("phoneJson"))));
        routes.put("app/follow/addFollowed", (r, u) -> {
            store.follow(u, r.p("appsIdF"));
            return ok();
        });
        routes.put("app/redPacket/redPacktetInfoList", (r, u) -> {
            int size = Math.max(1, r.i("pageSize", 10)), num = Math.max(1, r.i("pageNum", 1));
            Map<String, Object> m = ok("totalPoint", String.valueOf(u.totalPoint));
            m.put("totalCount", String.valueOf(u.points.size()));
            m.put("RedPacktetInfoList", Store.page(u.points, (num - 1) * size, size));
            return m;
        });
        routes.put("app/carRest/uploadDrivingDataFile", (r, u) -> {
            byte[] file = r.files.getOrDefault("upFile", new byte[0]);
            u.feedback.add(r.params + " file " + file.length + " bytes");
            log("feedback from " + u.appId + ": " + r.p("suggestion") + " (" + file.length + " bytes of log)");
            return ok();
        });

        // -- driving (DriverService)
        routes.put("app/first/getFirstInfoData", (r, u) -> {
            Store.Stats s = store.today(u);
            Map<String, Object> m = ok("drivingScore", s.score);
            m.put("mileage", Store.round2(s.km));
            m.put("driveTime", (long) s.seconds);
            m.put("totalPoint", u.totalPoint);
            m.put("albumurl", u.albumurl);
            m.put("isLastTrip", store.trips(u).isEmpty() ? "0" : "1");
            return m;
        });
        routes.put("app/rankingList/todayScore", (r, u) -> {
            Store.Stats s = store.today(u);
            Map<String, Object> m = ok("drivingScore", s.score);
            m.put("defeatPercent", String.valueOf(store.defeatPercent(u)));
            m.put("isFault", s.faults() > 0 ? "1" : "0");
            m.put("mileage", String.valueOf(Store.round2(s.km)));
            return m;
        });
        routes.put("app/dekaronInfo/lastTrip", (r, u) -> {
            List<Store.Trip> all = store.trips(u);
            if (all.isEmpty()) return ok("isLastTrip", "N");
            Map<String, Object> m = tripInfo(all.get(all.size() - 1));
            m.put("isLastTrip", "Y");
            return m;
        });
        routes.put("app/dekaronInfo/TripDateList", (r, u) -> {
            LocalDate d = LocalDate.parse(r.p("date"));
            List<String> days = new ArrayList<>();
            for (Store.Trip t : store.trips(u, d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth()))) {
                if (!days.contains(t.day().toString())) days.add(t.day().toString());
            }
            return ok("TripDateList", days);
        });
        routes.put("app/dekaronInfo/theTripInfo", (r, u) -> {
            long begin = Long.parseLong(r.p("beginTime").trim());
            for (Store.Trip t : store.trips(u)) if (t.begin == begin) return tripInfo(t);
            throw new Store.ApiError("01", "行程不存在");
        });
        routes.put("app/rankingList/clickZan", (r, u) -> {
            store.like(u, r.p("ZanAppsId"), r.i("zanType", 1), true);
            return ok();
        });
        routes.put("app/rankingList/cancelZan", (r, u) -> {
            store.like(u, r.p("ZanAppsId"), r.i("zanType", 1), false);
            return ok();
        });
        routes.put("app/rankingList/getUserRank", (r, u) -> {
            Map<String, Object> m = ok();
            m.putAll(store.ranking(u, Math.max(1, r.i("pageNum", 1)), r.i("rankType", 1)));
            return m;
        });

        // -- cars and violations
        routes.put("app/trafficViolation/getCityRule", (r, u) -> {
            Map<String, Object> rule = store.cityRule(r.p("carno"));
            if (rule == null) throw new Store.ApiError("236", "暂无支持车辆所属地查询");
            return ok("cityRule", rule);
        });
        routes.put("app/trafficViolation/getUserNewCarInfo", (r, u) -> ok("userNewCarInfo", u.cars));
        routes.put("app/trafficViolation/insertUserNewCarInfo", (r, u) -> {
            Store.Car c = store.saveCar(u, r.params);
            return ok("TrafficViolationInfo", store.violations(c.carno, c.frameno, c.engineno));
        });
        routes.put("app/trafficViolation/getTrafficViolationInfo", (r, u) ->
                ok("TrafficViolationInfo", store.violations(r.p("carno"), r.p("frameno"), r.p("engineno"))));

        // -- messages (MessageService)
        routes.put("app/message/jpushMessageItem", (r, u) -> {
            Map<String, Object> m = ok("bj", store.unread(u, "5"));
            m.put("xc", store.unread(u, "6"));
            m.put("5", store.messages(u, "5"));
            m.put("6", store.messages(u, "6"));
            return m;
        });
        routes.put("app/message/jpushMessageDetail", (r, u) -> {
            List<Store.Msg> all = store.messages(u, String.valueOf(r.p("type")));
            int size = Math.max(1, r.i("pageSize", 10)), num = Math.max(1, r.i("pageNum", 1));
            Map<String, Object> m = ok("pageCount", (all.size() + size - 1) / size);
            m.put("totalCount", all.size());
            m.put("msgList", Store.page(all, (num - 1) * size, size));
            return m;
        });
        routes.put("app/BaseUserInfoExt/deleteJpushZaninfo", (r, u) -> {
            store.deleteMessage(u, r.p("jpushId"));
            return ok();
        });
        routes.put("app/BaseUserInfoExt/operatorMsgCount", (r, u) -> {
            store.markRead(u, String.valueOf(r.p("sendType")));
            return ok();
        });

        // -- the repair service (RepairCommonService under URL_BASE + "repair/"); no route publishes needs
        routes.put("repair/need/getDiscoverInfo", (r, u) -> {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("pageIndex", "1");
            page.put("pageSize", 10);
            page.put("totalRecords", 0);
            page.put("totalPages", 0);
            page.put("resultData", new ArrayList<>());
            Map<String, Object> m = repairOk();
            m.put("resultObject", page);
            m.put("login", store.registered(r.p("phone")));
            return m;
        });
        routes.put("repair/need/getPriceList", (r, u) -> repairOk());

        // -- the SDK's server (ServerConfig)
        routes.put("app/regist/syncParam", (r, u) -> syncParams());
        routes.put("app/first/getAjsDailyAndTripList", (r, u) -> dailyTrips(u, r.p("tripDateStr")));
        routes.put("app/TripMapRestService/findTripPointsToMobile", (r, u) -> tripPoints(u, r.p("startTime")));
    }

    private static String flag(String v) {
        if (!"Y".equals(v) && !"N".equals(v)) throw new Store.ApiError("01", "开关参数应为 Y 或 N");
        return v;
    }

    /** LastTripResponse / TripInfoResponse: km, km/h, seconds, fault counts, deducted points. */
    private Map<String, Object> tripInfo(Store.Trip t) {
        Map<String, Object> m = ok("drivingScore", t.score);
        m.put("beginTime", t.begin);
        m.put("endTime", t.end);
        m.put("driveTime", t.time);
        m.put("totalMileage", Store.round2(t.km()));
        m.put("averageSpeed", Store.round2(t.time > 0 ? t.distance / t.time * 3.6 : 0));
        m.put("maxSpeed", Store.round2(t.maxSpeed * 3.6));
        m.put("rapidDece", t.rapidDece);
        m.put("rapidAccel", t.rapidAccel);
        m.put("sharpTurn", t.sharpTurn);
        m.put("phoneNo", t.phoneNo);
        m.put("tire", t.tire);
        Map<String, Float> d = new LinkedHashMap<>();
        d.put("rapidAccel", t.dAccel);
        d.put("rapidDece", t.dDece);
        d.put("phoneCall", t.dPhone);
        d.put("sharpTurn", t.dTurn);
        d.put("tire", t.dTire);
        m.put("lastDeductScore", d);
        return m;
    }

    /** ParamResponse as JsonParser.parseParams reads it; no "code", which the SDK takes as a token. */
    private static Map<String, Object> syncParams() {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("package", "200");
        p.put("threadNum", "3");
        p.put("stop", "300");
        p.put("tireDrive", "10800");
        p.put("turnSpeed", "9.72");
        p.put("turnAngle", "45");
        p.put("slowDown", Map.of("0", "-2.95", "12.5", "-2.35", "6.95", "-2.75"));
        p.put("speedUp", Map.of("0", "2.35", "12.5", "1.35", "6.95", "1.95"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", "成功");
        m.put("params", p);
        return m;
    }

    /** TripResponse: one day's driving trips in the SDK's units (m, s, m/s), abnormal points per trip. */
    private Map<String, Object> dailyTrips(Store.User u, String day) {
        LocalDate d = LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE);
        List<Store.Trip> list = store.trips(u, d, d);
        if (list.isEmpty()) return ok();
        Store.Stats s = new Store.Stats(list);
        double max = 0;
        List<Map<String, Object>> trips = new ArrayList<>();
        for (Store.Trip t : list) {
            max = Math.max(max, t.maxSpeed);
            Store.Pt first = t.points.isEmpty() ? new Store.Pt() : t.points.firstEntry().getValue();
            Store.Pt last = t.points.isEmpty() ? new Store.Pt() : t.points.lastEntry().getValue();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mileages", t.distance);
            m.put("drivingTime", t.time);
            m.put("tripValue", t.score);
            m.put("averageSpeed", t.time > 0 ? t.distance / t.time : 0);
            m.put("startLongitude", first.lon);
            m.put("startLatitude", first.lat);
            m.put("endLongitude", last.lon);
            m.put("endLatitude", last.lat);
            m.put("startTime", t.begin);
            m.put("endTime", t.end);
            m.put("tripComment", "");
            m.put("tripType", String.valueOf(t.type));
            m.put("driverType", "0");
            List<Map<String, Object>> events = new ArrayList<>();
            for (Store.Pt p : t.points.values()) if (p.mapType >= 7) events.add(point(t, p));
            m.put("points", events);
            trips.add(m);
        }
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("drivingScore", s.score);
        dto.put("drivingTime", (long) s.seconds);
        dto.put("mileages", s.km * 1000);
        dto.put("averageSpeed", s.seconds > 0 ? s.km * 1000 / s.seconds : 0);
        dto.put("fuelSpeed", max);
        dto.put("dailyDate", d.atStartOfDay(Store.ZONE).toEpochSecond());
        dto.put("tripList", trips);
        return ok("dailyDTO", dto);
    }

    /** PointResponse: the track of the trip that starts at yyMMddHHmmss (or runs through it). */
    private Map<String, Object> tripPoints(Store.User u, String start) {
        long sec = LocalDateTime.parse(start, DateTimeFormatter.ofPattern("yyMMddHHmmss")).atZone(Store.ZONE).toEpochSecond();
        List<Map<String, Object>> points = new ArrayList<>();
        for (Store.Trip t : store.trips(u)) {
            if (t.begin <= sec && sec <= Math.max(t.begin, t.end)) {
                for (Store.Pt p : t.points.values()) points.add(point(t, p));
                break;
            }
        }
        Map<String, Object> m = ok("tripTerminalType", 0);
        m.put("Points", points);
        return m;
    }

    private static Map<String, Object> point(Store.Trip t, Store.Pt p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("latitude", p.lat);
        m.put("longitude", p.lon);
        m.put("speed", p.speed);
        m.put("direction", p.orientation);
        m.put("height", 0);
        m.put("valid", p.valid);
        m.put("tripId", t.roadwayId);
        m.put("accuracy", (int) Math.round(p.accuracy));
        m.put("recordindex", p.recordIndex);
        m.put("satellite", 0);
        m.put("callState", p.callState);
        m.put("connectedState", 0);
        m.put("time", p.recordId);
        m.put("type", p.mapType);
        return m;
    }

    /** messageService: UploadResponse codes 1 stored, 2 had it, 0 refused (retry), 3 gzip failed, 07 unknown token. */
    private void sdkUpload(HttpExchange ex, Req r) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        String code;
        Store.User u = store.session(ex.getRequestHeaders().getFirst("token"));
        if (r.params.containsKey("_gzipFailed")) {
            code = "3";
        } else if (u == null) {
            code = "07";
        } else {
            try {
                code = store.upload(u, r.p("header"), r.p("gps"), r.p("tripInfo"));
            } catch (RuntimeException e) {
                log("bad package: " + e);
                code = "0";
            }
        }
        String[] h = String.valueOf(r.p("header")).split(",");
        m.put("code", code);
        m.put("msg", code.equals("1") ? "上传成功" : code.equals("2") ? "已收到" : code.equals("07") ? "请重新登录" : "上传失败");
        m.put("pkgNum", h.length > 4 ? h[4] : "0");
        m.put("pkgId", h.length > 3 && h[3].matches("\\d+") ? Integer.parseInt(h[3]) : 0);
        m.put("tripId", h.length > 2 && h[2].matches("\\d+") ? Long.parseLong(h[2]) : 0);
        m.put("isSuccess", code.equals("1") || code.equals("2"));
        log("POST " + SDK_UPLOAD + " header=" + r.p("header") + " -> " + code);
        send(ex, 200, "application/json; charset=UTF-8", json(m));
    }

    // ---------------------------------------------------------------- qiniu

    /** An upload token as qiniu makes them: accessKey:urlsafe(hmacSha1(policy)):urlsafe(policy). */
    private String qiniuToken() throws Exception {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "aijia");
        policy.addProperty("deadline", Instant.now().getEpochSecond() + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return QINIU_AK + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    private byte[] hmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(qiniuSecret, "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private boolean validToken(String token) throws Exception {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !QINIU_AK.equals(t[0]) || !b64(hmac(t[2])).equals(t[1])) return false;
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() > Instant.now().getEpochSecond();
    }

    /** Form upload: multipart token, key, file; answers {"hash","key"} (or {"error"}) with an X-Reqid. */
    private void qiniuUpload(HttpExchange ex, Req r) throws Exception {
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> m = new LinkedHashMap<>();
        byte[] file = r.files.get("file");
        int status = 200;
        if (!validToken(r.p("token"))) {
            status = 401;
            m.put("error", "bad token");
        } else if (file == null) {
            status = 400;
            m.put("error", "file is empty");
        } else {
            String hash = etag(file), key = r.p("key") == null ? hash : r.p("key");
            store.putFile(key, file);
            m.put("hash", hash);
            m.put("key", key);
        }
        log("POST / (qiniu) key=" + r.p("key") + " -> " + status);
        send(ex, status, "application/json", json(m));
    }

    /** qiniu's etag: 0x16 + sha1 for up to 4 MB, else 0x96 + sha1 of the blocks' sha1s. */
    static String etag(byte[] data) throws Exception {
        int block = 4 << 20;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (data.length <= block) {
            out.write(0x16);
            out.write(sha1.digest(data));
        } else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                all.write(sha1.digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            }
            out.write(0x96);
            out.write(sha1.digest(all.toByteArray()));
        }
        return b64(out.toByteArray());
    }

    /** The discover page's share image: a plain placeholder, one solid shape. */
    static byte[] solidPng() throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(new Color(0x00a0e9));
        g.fillOval(20, 20, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
