/*
 * Stands in for the business HTTP API that the app calls through network/ApiObservable and
 * NetWorkHelper (default base https://api.example/; the app takes -Dbusinesscenter.api.url instead).
 * A small working server on the JDK's com.sun.net.httpserver. Its data (users, orgs, canteens, daily
 * orders with refunds, report messages, modules) comes from stubs/api-data.json, or the file named by
 * -Dbusinesscenter.api.data or the second argument. Answers are computed from the request: logins and
 * tokens (header Authorization) checked, dates filtered, totals, rankings and bills summed from the
 * orders, SMS codes issued (printed to stdout, and readable through smsCode) and checked.
 * Every answer is HTTP 200 with the app's Response_Base envelope; its code is 200 (ok), 406 (token
 * missing, unknown or expired), 403 (the user's tags lack the right), 401 (login refused) or 400.
 * Run: java -cp <classes>:<gson.jar> com.alsarex.stub.BusinessApiServer [port, default 8086] [data file]
 * Tests: int port = BusinessApiServer.start(0); ... BusinessApiServer.stop();
 */
package com.alsarex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BusinessApiServer {

    static final String PREFIX = "/api/mobile/v1/";
    static final long TOKEN_TTL_MS = Long.getLong("businesscenter.api.tokenTtl", 7L * 24 * 3600) * 1000;
    static final long CODE_TTL_MS = 5 * 60 * 1000;

    static class Org { String orgId, orgName, parentId; }
    static class Canteen { String canteenId, canteenName, orgId; }
    static class User { String username, password, name, orgId, shopId; List<String> tags, modules; }
    static class Order { String canteenId; int daysAgo, count, refundCount; BigDecimal amount, refundAmount; }
    static class Message { String username; int messageType, daysAgo, readStatus; }
    static class Data { List<Org> orgs; List<Canteen> canteens; List<User> users; List<Order> orders; List<Message> messages; }
    static class Session { User user; long expires; }
    static class Tot {
        BigDecimal amount = BigDecimal.ZERO, refund = BigDecimal.ZERO;
        int count, refundCount;
        BigDecimal actual() { return amount.subtract(refund); }
    }

    private static HttpServer server;
    private static int lastPort;
    private static Data data;
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> codes = new LinkedHashMap<>(); // phone|type -> code, oldest first
    private static final Map<String, Long> codeExpiry = new HashMap<>();  // phone|type -> ms
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("businesscenter.api.data", args[1]);
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("[business-api] listening on http://127.0.0.1:" + port + "/ (run the app with -Dbusinesscenter.api.url=http://127.0.0.1:" + port + "/)");
    }

    /**
     * Loads the data afresh and listens on 127.0.0.1:port; returns the port. Port 0 takes the port of
     * the previous start in this JVM (the app's client keeps its first base URL), else any free one.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        if (port == 0) port = lastPort;
        String file = System.getProperty("businesscenter.api.data", "stubs/api-data.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, Data.class);
        }
        sessions.clear();
        codes.clear();
        codeExpiry.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BusinessApiServer::handle);
        server.start();
        return lastPort = server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The token that user/login would issue for these credentials, or null if they are wrong. */
    public static synchronized String login(String username, String password) {
        User u = user(username);
        if (u == null || !u.password.equals(password)) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session();
        s.user = u;
        s.expires = System.currentTimeMillis() + TOKEN_TTL_MS;
        sessions.put(token, s);
        return token;
    }

    /** The last SMS code sent to this phone (any type), as the phone would show it; null if none. */
    public static synchronized String smsCode(String phone) {
        String last = null;
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getKey().startsWith(phone + "|")) last = e.getValue();
        }
        return last;
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, List<String>> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        JsonObject out;
        synchronized (BusinessApiServer.class) {
            try {
                out = route(path, p, ex.getRequestHeaders().getFirst("Authorization"));
            } catch (RuntimeException e) {
                out = fail(400, "参数错误：" + e.getMessage());
            }
        }
        System.out.println("[business-api] " + path + " " + p.keySet() + " -> " + (out == null ? "404" : out.get("code")));
        byte[] body = (out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static JsonObject route(String path, Map<String, List<String>> p, String token) {
        if (!path.startsWith(PREFIX)) return null;
        String ep = path.substring(PREFIX.length());
        if (ep.equals("user/login")) return doLogin(p);
        if (ep.equals("user/getVerificationCode")) return sendCode(arg(p, "username"), arg(p, "verificationType"));
        if (ep.equals("user/checkVerificationCode")) {
            JsonObject res = new JsonObject();
            res.addProperty("verRes", useCode(arg(p, "username"), arg(p, "verificationType"), arg(p, "verificationCode")));
            return ok(res);
        }
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            s = null;
        }
        if (s == null) return fail(406, "登录已失效，请重新登录");
        User u = s.user;
        switch (ep) {
            case "user/logout":
                sessions.remove(token);
                return ok(null);
            case "user/commonDetail":
                return ok(commonDetail(u));
            case "order/statistic/operationData":
                return ok(operationData(u, arg(p, "startDate"), arg(p, "endDate"), arg(p, "type")));
            case "message/query":
                return ok(latestMessage(u));
            case "module/list": {
                if (!u.tags.contains("index.module")) return noRight();
                JsonObject res = new JsonObject();
                res.add("moduleList", strings(u.modules));
                return ok(res);
            }
            case "data/statistic/orgList":
                return u.tags.contains("data") ? ok(orgNode(u.orgId, 1)) : noRight();
            case "data/statistic/shopList":
                return u.tags.contains("data") ? ok(shopList(u, arg(p, "canteenName"))) : noRight();
            case "data/statistic/month":
                return u.tags.contains("data") ? ok(month(u, p.get("canteenIds"), arg(p, "orgId"), arg(p, "dateSource"), arg(p, "dateCompare"))) : noRight();
            case "bill/contrast":
                return u.tags.contains("contrast") ? ok(contrast(u, arg(p, "dateStarts"), arg(p, "dateEnds"))) : noRight();
            case "user/updateUsername":
                return u.tags.contains("account.username") ? updateUsername(u, arg(p, "newUsername"), arg(p, "verificationCode")) : noRight();
            case "user/updatePwd":
                return u.tags.contains("account.password") ? updatePwd(u, arg(p, "newPassword"), arg(p, "confirmPassword")) : noRight();
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- account

    static JsonObject doLogin(Map<String, List<String>> p) {
        String token = login(arg(p, "username"), arg(p, "password"));
        if (token == null) return fail(401, "用户名或密码错误");
        User u = sessions.get(token).user;
        JsonObject res = new JsonObject();
        res.addProperty("token", token);
        res.addProperty("username", u.username);
        res.addProperty("name", u.name);
        res.add("tags", strings(u.tags));
        return ok(res);
    }

    static JsonObject sendCode(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        // type 6 sends to a new number for the phone change; the others to a registered user.
        if ("6".equals(type) && user(phone) != null) return fail(400, "该手机号已被使用");
        if (!"6".equals(type) && user(phone) == null) return fail(400, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.remove(phone + "|" + type);
        codes.put(phone + "|" + type, code);
        codeExpiry.put(phone + "|" + type, System.currentTimeMillis() + CODE_TTL_MS);
        System.out.println("[business-api] SMS to " + phone + " (type " + type + "): " + code);
        return ok(null);
    }

    /** True if the code is the live one sent to phone for this type; a matched code is used up. */
    static boolean useCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        Long until = codeExpiry.get(key);
        if (code == null || until == null || until < System.currentTimeMillis() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        codeExpiry.remove(key);
        return true;
    }

    static JsonObject updateUsername(User u, String phone, String code) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (user(phone) != null) return fail(400, "该手机号已被使用");
        if (!useCode(phone, "6", code)) return fail(400, "验证码错误或已过期");
        for (Message m : data.messages) if (m.username.equals(u.username)) m.username = phone;
        u.username = phone;
        dropSessions(u);
        return ok(null);
    }

    static JsonObject updatePwd(User u, String pwd, String confirm) {
        if (pwd == null || pwd.isEmpty()) return fail(400, "新密码不能为空");
        if (!pwd.equals(confirm)) return fail(400, "两次输入的密码不一致");
        u.password = pwd;
        dropSessions(u);
        return ok(null);
    }

    static void dropSessions(User u) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().user == u) it.remove();
        }
    }

    static JsonObject commonDetail(User u) {
        JsonObject res = new JsonObject();
        res.addProperty("username", u.username);
        res.addProperty("name", u.name);
        res.addProperty("orgId", u.orgId);
        res.addProperty("orgName", org(u.orgId).orgName);
        if (u.shopId != null) {
            res.addProperty("canteenId", u.shopId);
            res.addProperty("canteenName", canteen(u.shopId).canteenName);
        }
        return res;
    }

    // ---------------------------------------------------------------- figures

    /** Home (type 0: today), report and ranking figures: day 1, week 2, month 3. */
    static JsonObject operationData(User u, String start, String end, String type) {
        if (type == null || !type.matches("[0-3]")) throw new IllegalArgumentException("type");
        LocalDate[] r;
        if ("0".equals(type) && empty(start)) {
            r = new LocalDate[]{today(), today()};
        } else {
            if (empty(start)) throw new IllegalArgumentException("startDate");
            r = span(start);
            if (r[0].equals(r[1]) && empty(end)) {
                if ("2".equals(type)) r[1] = r[0].plusDays(6);
                if ("3".equals(type)) r = span(start.substring(0, 7));
            }
        }
        if (!empty(end)) r[1] = span(end)[1];
        if (r[1].isBefore(r[0])) throw new IllegalArgumentException("endDate");

        List<String> scope = scope(u);
        List<String> mine = u.shopId != null ? Collections.singletonList(u.shopId) : scope;
        Tot t = totals(mine, r[0], r[1]);
        LocalDate[] prev = previous(r);
        JsonObject st = new JsonObject();
        st.addProperty("amount", t.actual());
        st.addProperty("refundAmount", t.refund);
        st.addProperty("receivableAmount", t.amount);
        st.addProperty("refundCount", t.refundCount);
        st.addProperty("orderCount", t.count);
        st.addProperty("unitPrice", unitPrice(t));
        st.addProperty("changeRate", rate(t.actual(), totals(mine, prev[0], prev[1]).actual()));

        final Map<String, Tot> per = new LinkedHashMap<>();
        for (String id : scope) per.put(id, totals(Collections.singletonList(id), r[0], r[1]));
        List<String> byAmount = new ArrayList<>(scope);
        Collections.sort(byAmount, new Comparator<String>() {
            public int compare(String a, String b) { return per.get(b).actual().compareTo(per.get(a).actual()); }
        });
        List<String> byCount = new ArrayList<>(scope);
        Collections.sort(byCount, new Comparator<String>() {
            public int compare(String a, String b) { return per.get(b).count - per.get(a).count; }
        });
        JsonArray amountRank = new JsonArray();
        JsonArray countRank = new JsonArray();
        for (int i = 0; i < scope.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("rank", i + 1);
            a.addProperty("canteenName", canteen(byAmount.get(i)).canteenName);
            a.addProperty("amount", money(per.get(byAmount.get(i)).actual()));
            amountRank.add(a);
            JsonObject c = new JsonObject();
            c.addProperty("rank", i + 1);
            c.addProperty("canteenName", canteen(byCount.get(i)).canteenName);
            c.addProperty("orderCount", per.get(byCount.get(i)).count);
            countRank.add(c);
        }
        JsonObject res = new JsonObject();
        res.add("statistic", st);
        // A shop's own user gets its place among the area's shops; a manager gets the rankings.
        if (u.shopId != null) {
            res.add("cashierShopAmountRank", ownRank(byAmount.indexOf(u.shopId) + 1, scope.size()));
            res.add("cashierShopCountRank", ownRank(byCount.indexOf(u.shopId) + 1, scope.size()));
        } else {
            res.add("shopAmountRank", amountRank);
            res.add("shopCountRank", countRank);
        }
        return res;
    }

    /** rankScale: the percentage of the other shops in the user's area that this shop is ahead of. */
    static JsonObject ownRank(int rank, int n) {
        JsonObject o = new JsonObject();
        o.addProperty("rank", rank);
        o.addProperty("rankScale", n <= 1 ? BigDecimal.ZERO
                : BigDecimal.valueOf((n - rank) * 100L).divide(BigDecimal.valueOf(n - 1), 2, RoundingMode.HALF_UP));
        return o;
    }

    /** The user's newest report message: 1 daily (the day before), 2 weekly (last Mon-Sun), 3 monthly. */
    static JsonObject latestMessage(User u) {
        Message m = null;
        for (Message x : data.messages) {
            if (x.username.equals(u.username) && (m == null || x.daysAgo < m.daysAgo)) m = x;
        }
        if (m == null) return null;
        LocalDate sent = today().minusDays(m.daysAgo);
        LocalDate[] r;
        String label;
        DateTimeFormatter md = DateTimeFormatter.ofPattern("M月d日");
        if (m.messageType == 2) {
            LocalDate mon = sent.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
            r = new LocalDate[]{mon, mon.plusDays(6)};
            label = "周报：" + md.format(r[0]) + "-" + md.format(r[1]);
        } else if (m.messageType == 3) {
            YearMonth ym = YearMonth.from(sent).minusMonths(1);
            r = new LocalDate[]{ym.atDay(1), ym.atEndOfMonth()};
            label = "月报：" + ym.getMonthValue() + "月";
        } else {
            r = new LocalDate[]{sent.minusDays(1), sent.minusDays(1)};
            label = "日报：" + md.format(r[0]);
        }
        List<String> ids = u.shopId != null ? Collections.singletonList(u.shopId) : scope(u);
        BigDecimal amount = totals(ids, r[0], r[1]).actual();
        LocalDate[] prev = previous(r);
        Double rate = rate(amount, totals(ids, prev[0], prev[1]).actual());
        JsonObject res = new JsonObject();
        res.addProperty("amount", amount);
        res.addProperty("changeRate", rate);
        res.addProperty("messageType", m.messageType);
        res.addProperty("readStatus", m.readStatus);
        res.addProperty("content", label + "实收 ¥ " + String.format("%,.2f", amount)
                + (rate == null ? "" : "，较上期" + (rate >= 0 ? "上升 " : "下降 ") + Math.abs(rate) + "%"));
        return res;
    }

    /** Data tab: totals of dateSource (a year, month or day) compared with dateCompare, and their series. */
    static JsonObject month(User u, List<String> canteenIds, String orgId, String source, String compare) {
        List<String> scope = scope(u);
        List<String> ids = new ArrayList<>();
        if (canteenIds != null && !canteenIds.isEmpty()) {
            for (String id : canteenIds) if (scope.contains(id)) ids.add(id);
        } else if (!empty(orgId)) {
            for (String id : scope) if (under(canteen(id).orgId, orgId)) ids.add(id);
        } else {
            ids = scope;
        }
        LocalDate[] src = span(source);
        Tot t = totals(ids, src[0], src[1]);
        Tot c = empty(compare) ? null : totals(ids, span(compare)[0], span(compare)[1]);
        BigDecimal unit = unitPrice(t);
        JsonObject total = new JsonObject();
        total.addProperty("amount", money(t.actual()));
        total.addProperty("orderCount", t.count);
        total.addProperty("unitPrice", money(unit));
        total.addProperty("canteenCount", ids.size());
        if (c != null) {
            total.addProperty("amountRate", rateText(t.actual(), c.actual()));
            total.addProperty("orderCountRate", rateText(BigDecimal.valueOf(t.count), BigDecimal.valueOf(c.count)));
            total.addProperty("unitPriceRate", rateText(unit, unitPrice(c)));
        }
        JsonObject res = new JsonObject();
        res.add("statisticTotal", total);
        res.add("sourceList", series(ids, source));
        res.add("compareList", empty(compare) ? new JsonArray() : series(ids, compare));
        return res;
    }

    /** A year gives its 12 months, a month its days, a day itself. */
    static JsonArray series(List<String> ids, String period) {
        LocalDate[] r = span(period);
        JsonArray list = new JsonArray();
        LocalDate d = r[0];
        while (!d.isAfter(r[1])) {
            LocalDate to = period.length() == 4 ? YearMonth.from(d).atEndOfMonth() : d;
            Tot t = totals(ids, d, to);
            JsonObject o = new JsonObject();
            o.addProperty("reportDate", period.length() == 4 ? YearMonth.from(d).toString() : d.toString());
            o.addProperty("amount", money(t.actual()));
            o.addProperty("orderCount", t.count);
            list.add(o);
            d = to.plusDays(1);
        }
        return list;
    }

    /** Reconciliation: one bill row per canteen that traded in the range; refunds are negative. */
    static JsonObject contrast(User u, String start, String end) {
        LocalDate from = LocalDate.parse(start);
        LocalDate to = empty(end) ? from : LocalDate.parse(end);
        if (to.isBefore(from)) throw new IllegalArgumentException("dateEnds");
        Tot all = new Tot();
        JsonArray bills = new JsonArray();
        for (String id : scope(u)) {
            Tot t = totals(Collections.singletonList(id), from, to);
            if (t.count == 0 && t.refundCount == 0) continue;
            add(all, t);
            JsonObject b = new JsonObject();
            b.addProperty("canteenName", canteen(id).canteenName);
            b.addProperty("tradeAmount", money(t.amount));
            b.addProperty("refundAmount", money(t.refund.negate()));
            b.addProperty("actualAmount", money(t.actual()));
            b.addProperty("tradeCount", t.count);
            b.addProperty("refundCount", t.refundCount);
            bills.add(b);
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("totalTradeAmount", money(all.amount));
        sum.addProperty("totalRefundAmount", money(all.refund.negate()));
        sum.addProperty("totalActualAmount", money(all.actual()));
        sum.addProperty("totalTradeCount", all.count);
        sum.addProperty("totalRefundCount", all.refundCount);
        JsonObject res = new JsonObject();
        res.add("summation", sum);
        res.add("billDetail", bills);
        return res;
    }

    static JsonObject shopList(User u, String name) {
        JsonArray list = new JsonArray();
        for (String id : scope(u)) {
            Canteen c = canteen(id);
            if (empty(name) || c.canteenName.contains(name)) {
                JsonObject o = new JsonObject();
                o.addProperty("canteenId", c.canteenId);
                o.addProperty("canteenName", c.canteenName);
                list.add(o);
            }
        }
        JsonObject res = new JsonObject();
        res.add("resultList", list);
        return res;
    }

    static JsonObject orgNode(String orgId, int level) {
        JsonObject o = new JsonObject();
        o.addProperty("orgName", org(orgId).orgName);
        o.addProperty("orgId", orgId);
        o.addProperty("level", String.valueOf(level));
        int count = 0;
        for (Canteen c : data.canteens) if (under(c.orgId, orgId)) count++;
        o.addProperty("canteenCount", count);
        JsonArray children = new JsonArray();
        for (Org child : data.orgs) if (orgId.equals(child.parentId)) children.add(orgNode(child.orgId, level + 1));
        o.add("children", children);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    static LocalDate today() { return LocalDate.now(); }

    static Tot totals(List<String> ids, LocalDate from, LocalDate to) {
        Tot t = new Tot();
        for (Order o : data.orders) {
            LocalDate d = today().minusDays(o.daysAgo);
            if (ids.contains(o.canteenId) && !d.isBefore(from) && !d.isAfter(to)) {
                t.amount = t.amount.add(o.amount);
                t.refund = t.refund.add(o.refundAmount);
                t.count += o.count;
                t.refundCount += o.refundCount;
            }
        }
        return t;
    }

    static void add(Tot to, Tot t) {
        to.amount = to.amount.add(t.amount);
        to.refund = to.refund.add(t.refund);
        to.count += t.count;
        to.refundCount += t.refundCount;
    }

    /** "yyyy" = that year, "yyyy-MM" = that month, "yyyy-MM-dd" = that day, as {first, last}. */
    static LocalDate[] span(String s) {
        if (s.length() == 4) {
            LocalDate d = LocalDate.of(Integer.parseInt(s), 1, 1);
            return new LocalDate[]{d, d.withDayOfYear(d.lengthOfYear())};
        }
        if (s.length() == 7) {
            YearMonth ym = YearMonth.parse(s);
            return new LocalDate[]{ym.atDay(1), ym.atEndOfMonth()};
        }
        LocalDate d = LocalDate.parse(s);
        return new LocalDate[]{d, d};
    }

    /** The period just before r: the month before a whole month, else as many days before. */
    static LocalDate[] previous(LocalDate[] r) {
        if (r[0].getDayOfMonth() == 1 && r[1].equals(YearMonth.from(r[0]).atEndOfMonth())) {
            YearMonth ym = YearMonth.from(r[0]).minusMonths(1);
            return new LocalDate[]{ym.atDay(1), ym.atEndOfMonth()};
        }
        long days = ChronoUnit.DAYS.between(r[0], r[1]) + 1;
        return new LocalDate[]{r[0].minusDays(days), r[0].minusDays(1)};
    }

    /** Percentage change from before to now, two decimals; null when there is nothing to compare with. */
    static Double rate(BigDecimal now, BigDecimal before) {
        if (before.signum() == 0) return null;
        return now.subtract(before).multiply(BigDecimal.valueOf(100)).divide(before, 2, RoundingMode.HALF_UP).doubleValue();
    }

    static String rateText(BigDecimal now, BigDecimal before) {
        return before.signum() == 0 ? null
                : now.subtract(before).multiply(BigDecimal.valueOf(100)).divide(before, 1, RoundingMode.HALF_UP).toPlainString();
    }

    /** 笔单价 = receivable amount / order count. */
    static BigDecimal unitPrice(Tot t) {
        return t.count == 0 ? BigDecimal.ZERO : t.amount.divide(BigDecimal.valueOf(t.count), 2, RoundingMode.HALF_UP);
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** The canteens under the user's org, in file order. */
    static List<String> scope(User u) {
        List<String> ids = new ArrayList<>();
        for (Canteen c : data.canteens) if (under(c.orgId, u.orgId)) ids.add(c.canteenId);
        return ids;
    }

    static boolean under(String orgId, String root) {
        for (String o = orgId; o != null; o = org(o).parentId) if (o.equals(root)) return true;
        return false;
    }

    static Org org(String id) {
        for (Org o : data.orgs) if (o.orgId.equals(id)) return o;
        throw new IllegalArgumentException("orgId " + id);
    }

    static Canteen canteen(String id) {
        for (Canteen c : data.canteens) if (c.canteenId.equals(id)) return c;
        throw new IllegalArgumentException("canteenId " + id);
    }

    static User user(String username) {
        for (User u : data.users) if (u.username.equals(username)) return u;
        return null;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static String arg(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static JsonObject ok(JsonElement bizContent) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "成功");
        if (bizContent != null) o.add("bizContent", bizContent);
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject noRight() { return fail(403, "您没有权限！"); }

    static void parseForm(String s, Map<String, List<String>> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (!p.containsKey(k)) p.put(k, new ArrayList<String>());
            p.get(k).add(v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
