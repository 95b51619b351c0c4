/*
 * Stand-in for the data behind the app's servers: the toc-tcs accounts, user profile, cars, message,
 * ranking and points services, the SDK's trip server (trips uploaded to messageService) and the
 * qiniu bucket. Kept in memory; StubServer turns requests into calls on it. Every method runs
 * under the store's lock.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class Store {

    /** A refusal with the code the app reads (BaseResponse.code / result.resultCode). */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final int PAGE_RANK = 10;

    static class Address {
        String addressId, realname, telphone, region, virtualAddress, isDefault;
    }

    static class Car {
        String carno, brandCar, carType, frameno, engineno;
    }

    static class PointRecord {
        String gainId, isGained, amount, description, createdDate;
    }

    /** One message; the non-transient fields are JPushMessageDetailResponse.MsgBean's. */
    static class Msg {
        String jpushId;
        int appId;
        String nicknames, albumurl, msg, dateDesc, JPushType;
        transient String type;
        transient boolean read;
    }

    static class User {
        String appId, phone, token, authorization, registCity;
        String nicknames, albumurl = "", sex, age, personSignature, virtualAddress;
        String isMsg = "Y", isRank = "Y";
        int totalPoint;
        final List<Address> addresses = new ArrayList<>();
        final List<Car> cars = new ArrayList<>();
        final Set<String> follows = new LinkedHashSet<>();
        final List<PointRecord> points = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
    }

    /** One GPS point as the SDK's "gps" string carries it. */
    static class Pt {
        long recordId;
        double lon, lat, accuracy, speed;
        int orientation, mapType, recordIndex, valid, callState;
    }

    /** One uploaded roadway; counts and score are worked out by facts(). */
    static class Trip {
        String appId;
        long roadwayId, begin, end, time;
        double distance;
        int type, pkgTotal;
        boolean hasInfo, announced;
        final Set<Integer> pkgs = new LinkedHashSet<>();
        final TreeMap<Long, Pt> points = new TreeMap<>();
        // facts
        int rapidDece, rapidAccel, sharpTurn, overSpeed, phoneNo, tire, score;
        float dDece, dAccel, dTurn, dPhone, dTire;
        double maxSpeed;

        double km() {
            return distance / 1000;
        }

        LocalDate day() {
            return Instant.ofEpochSecond(begin).atZone(ZONE).toLocalDate();
        }

        /** Counts abnormal events (a run of points with one marker is one event) and scores the trip. */
        void facts() {
            rapidDece = rapidAccel = sharpTurn = overSpeed = phoneNo = tire = 0;
            maxSpeed = 0;
            int prev = 0;
            for (Pt p : points.values()) {
                int m = p.mapType;
                if (m >= 7 && m != prev) {
                    if (m == 7) rapidDece++;
                    else if (m == 8) rapidAccel++;
                    else if (m == 9 || m == 10) sharpTurn++;
                    else if (m == 11) overSpeed++;
                    else if (m >= 12 && m <= 15) phoneNo++;
                    else if (m == 17) tire++;
                }
                prev = m;
                maxSpeed = Math.max(maxSpeed, p.speed);
            }
            // events weigh less on a long trip: full weight up to 10 km
            float f = km() > 10 ? (float) (10 / km()) : 1f;
            dDece = 3 * rapidDece * f;
            dAccel = 3 * rapidAccel * f;
            dTurn = 2 * sharpTurn * f;
            dPhone = 5 * phoneNo * f;
            dTire = 10 * tire * f;
            float total = dDece + dAccel + dTurn + dPhone + dTire + 2 * overSpeed * f;
            score = Math.max(0, Math.round(100 - total));
        }
    }

    /** Totals over some trips: distance-weighted score, km, seconds, fault counts. */
    static class Stats {
        int trips, score, rapidDece, rapidAccel, sharpTurn, overSpeed, phoneNo, tire;
        double km, seconds;

        Stats(List<Trip> list) {
            double weighted = 0, plain = 0;
            for (Trip t : list) {
                trips++;
                km += t.km();
                seconds += t.time;
                weighted += t.score * t.km();
                plain += t.score;
                rapidDece += t.rapidDece;
                rapidAccel += t.rapidAccel;
                sharpTurn += t.sharpTurn;
                overSpeed += t.overSpeed;
                phoneNo += t.phoneNo;
                tire += t.tire;
            }
            score = trips == 0 ? 0 : (int) Math.round(km > 0 ? weighted / km : plain / trips);
        }

        int faults() {
            return rapidDece + rapidAccel + sharpTurn + overSpeed + phoneNo + tire;
        }
    }

    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Trip> trips = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Map<String, Object>> cityRules;
    private final Map<String, List<Map<String, Object>>> violations;
    private int nextAppId = 10001, nextId = 1;

    Store(Map<String, Map<String, Object>> cityRules, Map<String, List<Map<String, Object>>> violations) {
        this.cityRules = cityRules;
        this.violations = violations;
    }

    static String now(String pattern) {
        return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern(pattern));
    }

    static <T> List<T> page(List<T> all, int from, int size) {
        int a = Math.max(0, Math.min(from, all.size()));
        return new ArrayList<>(all.subList(a, Math.min(all.size(), a + Math.max(0, size))));
    }

    // ---------------------------------------------------------------- account

    synchronized String newCode(String phone) {
        if (phone == null || phone.isEmpty()) throw new ApiError("20001", "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    synchronized String codeOf(String phone) {
        return codes.get(phone);
    }

    /** Checks the code (used once), finds or creates the user, starts a new session. */
    synchronized User login(String phone, String code, String city) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) throw new ApiError("20004", "验证码错误");
        codes.remove(phone);
        User u = byPhone.get(phone);
        if (u == null) {
            u = new User();
            u.appId = String.valueOf(nextAppId++);
            u.phone = phone;
            u.nicknames = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            users.put(u.appId, u);
            byPhone.put(phone, u);
        }
        if (city != null) u.registCity = city;
        if (u.token != null) sessions.remove(u.token); // a login elsewhere ends the old session
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.authorization = UUID.randomUUID().toString();
        sessions.put(u.token, u);
        return u;
    }

    synchronized boolean registered(String phone) {
        return phone != null && byPhone.containsKey(phone);
    }

    synchronized User session(String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---------------------------------------------------------------- profile

    synchronized void saveInfo(User u, Map<String, String> p) {
        if (p.get("nicknames") != null) u.nicknames = p.get("nicknames");
        if (p.get("albumurl") != null) u.albumurl = p.get("albumurl");
        if (p.get("sex") != null) u.sex = p.get("sex");
        if (p.get("age") != null) u.age = p.get("age");
        if (p.get("personSignature") != null) u.personSignature = p.get("personSignature");
        if (p.get("virtualAddress") != null) u.virtualAddress = p.get("virtualAddress");
    }

    synchronized void saveAddress(User u, Map<String, String> p) {
        String id = p.get("addressId");
        Address a = null;
        for (Address x : u.addresses) if (x.addressId.equals(id)) a = x;
        if (a == null) {
            if (id != null && !id.isEmpty()) throw new ApiError("01", "地址不存在");
            a = new Address();
            a.addressId = String.valueOf(nextId++);
            u.addresses.add(a);
        }
        a.realname = p.getOrDefault("realname", a.realname);
        a.telphone = p.getOrDefault("telphone", a.telphone);
        a.region = p.getOrDefault("region", a.region);
        a.virtualAddress = p.getOrDefault("virtualAddress", a.virtualAddress);
        a.isDefault = "Y".equals(p.get("isDefault")) ? "Y" : "N";
        if ("Y".equals(a.isDefault)) for (Address x : u.addresses) if (x != a) x.isDefault = "N";
    }

    synchronized Address defaultAddress(User u) {
        for (Address a : u.addresses) if ("Y".equals(a.isDefault)) return a;
        return null;
    }

    synchronized void follow(User u, String other) {
        if (other == null || users.get(other) == null) throw new ApiError("01", "用户不存在");
        if (!other.equals(u.appId)) u.follows.add(other);
    }

    /** "phone:name,phone:name" looked up against the registered phones. */
    synchronized List<Map<String, Object>> contacts(String list) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (list == null) return out;
        for (String entry : list.split(",")) {
            int i = entry.indexOf(':');
            if (i <= 0) continue;
            String phone = entry.substring(0, i).trim(), digits = phone.replaceAll("\\D", "");
            if (digits.startsWith("86") && digits.length() == 13) digits = digits.substring(2);
            User found = byPhone.get(digits);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", entry.substring(i + 1));
            c.put("mobilePhone", phone);
            c.put("appId", found == null ? "" : found.appId);
            c.put("isAjs", found == null ? 0 : 1);
            out.add(c);
        }
        return out;
    }

    synchronized void addPoints(User u, int amount, String description) {
        PointRecord r = new PointRecord();
        r.gainId = String.valueOf(nextId++);
        r.isGained = amount >= 0 ? "1" : "0";
        r.amount = String.valueOf(Math.abs(amount));
        r.description = description;
        r.createdDate = now("yyyy-MM-dd HH:mm:ss");
        u.points.add(0, r);
        u.totalPoint += amount;
    }

    // ---------------------------------------------------------------- cars

    /** The rule of the plate's city ("粤B"), else of its province ("粤"); null if none. */
    synchronized Map<String, Object> cityRule(String carno) {
        if (carno == null || carno.length() < 2) return null;
        Map<String, Object> r = cityRules.get(carno.substring(0, 2));
        return r != null ? r : cityRules.get(carno.substring(0, 1));
    }

    /** Adds a car, or updates the one with the same plate; the very same car twice is 20006. */
    synchronized Car saveCar(User u, Map<String, String> p) {
        String carno = p.get("carno");
        if (carno == null || carno.isEmpty()) throw new ApiError("01", "车牌号不能为空");
        Car car = null;
        for (Car c : u.cars) if (c.carno.equals(carno)) car = c;
        if (car != null && eq(car.frameno, p.get("frameno")) && eq(car.engineno, p.get("engineno"))
                && eq(car.carType, p.get("carType")) && eq(car.brandCar, p.get("brandCar"))) {
            throw new ApiError("20006", "已经添加过该车辆");
        }
        if (car == null) {
            car = new Car();
            car.carno = carno;
            u.cars.add(car);
        }
        car.frameno = nz(p.get("frameno"));
        car.engineno = nz(p.get("engineno"));
        car.carType = nz(p.get("carType"));
        car.brandCar = nz(p.get("brandCar"));
        return car;
    }

    private static boolean eq(String a, String b) {
        return nz(a).equals(nz(b));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** The violation query: checks the numbers against the city rule, then lists the car's records. */
    synchronized Map<String, Object> violations(String carno, String frameno, String engineno) {
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> rule = cityRule(carno);
        String code;
        if (rule == null) {
            code = "236";
        } else if (carno.length() < 7 || !carno.substring(1).matches("[A-Z][A-Z0-9]{5,6}")
                || !fits(rule.get("isframenum"), rule.get("frameno"), frameno)
                || !fits(rule.get("engine"), rule.get("engineno"), engineno)) {
            code = "206";
        } else {
            code = "200";
        }
        info.put("code", code);
        info.put("msg", "200".equals(code) ? "查询成功" : "236".equals(code) ? "暂无支持车辆所属地查询" : "车辆信息录入有误");
        info.put("downTime", now("yyyy-MM-dd HH:mm"));
        List<Map<String, Object>> list = new ArrayList<>();
        if ("200".equals(code)) {
            for (Map<String, Object> v : violations.getOrDefault(carno, new ArrayList<>())) {
                Map<String, Object> row = new LinkedHashMap<>(v);
                row.put("carnum", carno);
                row.put("frameNum", frameno);
                row.put("engineNum", engineno);
                list.add(row);
            }
        }
        info.put("listIllegal", list);
        return info;
    }

    /** A number the rule asks for must be given, and be at least as long as the digits it names. */
    private static boolean fits(Object needed, Object digits, String value) {
        if (!"1".equals(String.valueOf(needed))) return true;
        int n = digits instanceof Number ? ((Number) digits).intValue() : 0;
        return value != null && !value.isEmpty() && value.length() >= n;
    }

    // ---------------------------------------------------------------- messages and likes

    synchronized void message(User to, String type, User from, String text, String jpushType) {
        Msg m = new Msg();
        m.jpushId = String.valueOf(nextId++);
        m.appId = Integer.parseInt(from.appId);
        m.nicknames = from.nicknames;
        m.albumurl = from.albumurl;
        m.msg = text;
        m.dateDesc = now("MM-dd HH:mm");
        m.JPushType = jpushType;
        m.type = type;
        to.msgs.add(0, m);
    }

    synchronized List<Msg> messages(User u, String type) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : u.msgs) if (m.type.equals(type)) out.add(m);
        return out;
    }

    synchronized int unread(User u, String type) {
        int n = 0;
        for (Msg m : messages(u, type)) if (!m.read) n++;
        return n;
    }

    synchronized void markRead(User u, String type) {
        for (Msg m : messages(u, type)) m.read = true;
    }

    synchronized void deleteMessage(User u, String jpushId) {
        if (!u.msgs.removeIf(m -> m.jpushId.equals(jpushId))) throw new ApiError("01", "消息不存在");
    }

    private static String periodKey(int rankType) {
        LocalDate d = LocalDate.now(ZONE);
        return rankType == 2 || rankType == 4 ? "W" + d.with(DayOfWeek.MONDAY) : "D" + d;
    }

    private Set<String> likesOf(String target, int rankType) {
        return likes.computeIfAbsent(target + "|" + rankType + "|" + periodKey(rankType), k -> new LinkedHashSet<>());
    }

    synchronized void like(User me, String target, int rankType, boolean on) {
        User t = users.get(target);
        if (t == null) throw new ApiError("01", "用户不存在");
        Set<String> set = likesOf(target, rankType);
        if (on && set.add(me.appId) && t != me) {
            String what = (rankType == 2 || rankType == 4 ? "本周" : "今日") + (rankType >= 3 ? "里程" : "评分");
            message(t, "7", me, me.nicknames + " 赞了你的" + what, "7");
        } else if (!on) {
            set.remove(me.appId);
        }
    }

    // ---------------------------------------------------------------- trips (SDK upload)

    /**
     * One messageService package: header "1,appsId,roadwayId,pkgNo,pkgTotal,1.0,android,0,terminalType",
     * gps "recordId,roadwayId,lon,lat,acc,orientation,speed,mapType,recordIndex,acc,valid,callState,0,0;"...,
     * tripInfo "roadwayId,distance,beginTime,endTime,time,type,isSecret,visible" (first package).
     * Returns the SDK's code: 1 stored, 2 already had it.
     */
    synchronized String upload(User u, String header, String gps, String tripInfo) {
        String[] h = header.split(",");
        long roadwayId = Long.parseLong(h[2].trim());
        int pkgNo = Integer.parseInt(h[3].trim()), pkgTotal = Integer.parseInt(h[4].trim());
        Trip t = trips.computeIfAbsent(u.appId + "|" + roadwayId, k -> new Trip());
        if (t.pkgs.contains(pkgNo)) return "2";
        List<Pt> pts = new ArrayList<>();
        if (gps != null) {
            for (String rec : gps.split(";")) {
                if (rec.trim().isEmpty()) continue;
                String[] f = rec.split(",");
                Pt p = new Pt();
                p.recordId = Long.parseLong(f[0].trim());
                p.lon = d(f[2]);
                p.lat = d(f[3]);
                p.accuracy = d(f[4]);
                p.orientation = (int) d(f[5]);
                p.speed = d(f[6]);
                p.mapType = (int) d(f[7]);
                p.recordIndex = (int) d(f[8]);
                p.valid = (int) d(f[10]);
                p.callState = (int) d(f[11]);
                pts.add(p);
            }
        }
        if (tripInfo != null && !tripInfo.isEmpty()) {
            String[] f = tripInfo.split(",");
            t.distance = d(f[1]);
            t.begin = (long) d(f[2]);
            t.end = (long) d(f[3]);
            t.time = (long) d(f[4]);
            t.type = (int) d(f[5]);
            t.hasInfo = true;
        }
        t.appId = u.appId;
        t.roadwayId = roadwayId;
        t.pkgTotal = pkgTotal;
        for (Pt p : pts) t.points.put(p.recordId, p);
        t.pkgs.add(pkgNo);
        t.facts();
        if (t.hasInfo && t.type == 2 && !t.announced && t.pkgs.size() >= t.pkgTotal) {
            t.announced = true;
            message(u, "6", u, String.format("您完成了一次%.2f公里的行程，本次安驾评分%d分", t.km(), t.score), "4");
        }
        return "1";
    }

    private static double d(String s) {
        s = s.trim();
        return s.isEmpty() || s.equals("null") ? 0 : Double.parseDouble(s);
    }

    /** The user's driving trips (type 2, trip info received), oldest first. */
    synchronized List<Trip> trips(User u) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips.values()) if (t.appId.equals(u.appId) && t.hasInfo && t.type == 2) out.add(t);
        out.sort(Comparator.comparingLong(t -> t.begin));
        return out;
    }

    synchronized List<Trip> trips(User u, LocalDate from, LocalDate to) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips(u)) if (!t.day().isBefore(from) && !t.day().isAfter(to)) out.add(t);
        return out;
    }

    synchronized Stats today(User u) {
        LocalDate d = LocalDate.now(ZONE);
        return new Stats(trips(u, d, d));
    }

    synchronized Stats week(User u) {
        LocalDate d = LocalDate.now(ZONE);
        return new Stats(trips(u, d.with(DayOfWeek.MONDAY), d));
    }

    /** Share of the other users whose score today is below mine. */
    synchronized int defeatPercent(User me) {
        int mine = today(me).score, others = 0, below = 0;
        for (User o : users.values()) {
            if (o == me) continue;
            others++;
            if (today(o).score < mine) below++;
        }
        if (mine == 0) return 0;
        return others == 0 ? 100 : below * 100 / others;
    }

    /** Friend ranking: me and the users I follow (those in the ranking), from a 1-based start row. */
    synchronized Map<String, Object> ranking(User me, int start, int rankType) {
        boolean week = rankType == 2 || rankType == 4, byMile = rankType >= 3;
        List<User> people = new ArrayList<>();
        people.add(me);
        for (String id : me.follows) people.add(users.get(id));
        people.removeIf(p -> !"Y".equals(p.isRank));
        Map<User, Stats> stats = new HashMap<>();
        for (User p : people) stats.put(p, week ? week(p) : today(p));
        List<User> ranked = new ArrayList<>(), none = new ArrayList<>();
        for (User p : people) (stats.get(p).trips > 0 ? ranked : none).add(p);
        ranked.sort(Comparator.comparingDouble((User p) -> byMile ? stats.get(p).km : stats.get(p).score).reversed());
        List<User> all = new ArrayList<>(ranked);
        all.addAll(none);
        List<Map<String, Object>> rows = new ArrayList<>(), notTrip = new ArrayList<>();
        for (User p : page(all, start - 1, PAGE_RANK)) {
            Stats s = stats.get(p);
            Set<String> zan = likesOf(p.appId, rankType);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rownum", ranked.indexOf(p) + 1);
            row.put("appId", p.appId);
            row.put("albumurl", p.albumurl);
            row.put("nicknames", p.nicknames);
            row.put("drivingScore", s.score);
            row.put("mileage", round2(s.km));
            row.put("isZan", zan.contains(me.appId));
            row.put("zanNum", zan.size());
            List<Map<String, String>> zanList = new ArrayList<>();
            for (String id : zan) {
                Map<String, String> z = new LinkedHashMap<>();
                z.put("appId", id);
                z.put("nicknames", users.get(id).nicknames);
                zanList.add(z);
            }
            row.put("zanList", zanList);
            (ranked.contains(p) ? rows : notTrip).add(row);
        }
        Stats mine = week ? week(me) : today(me);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rankType", rankType);
        out.put("drivingScore", mine.score);
        out.put("mileage", round2(mine.km));
        out.put("rankNo", String.valueOf(ranked.indexOf(me) + 1));
        out.put("rankNum", all.size());
        out.put("isRank", me.isRank);
        out.put("ranking", rows);
        out.put("notTripFollow", notTrip);
        return out;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---------------------------------------------------------------- qiniu bucket

    synchronized void putFile(String key, byte[] data) {
        files.put(key, data);
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }
}
