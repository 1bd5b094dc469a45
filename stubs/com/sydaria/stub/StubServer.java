/*
 * Stand-in for the app's server, which can't be had here: the API at
 * http://learning.example/nurseLearning-mobile/ (BaseApplication) and the images, files and web
 * pages the code fetches from the other *.example hosts (edu.example, school.example,
 * edu.portal.example, edu.association.example, files.example, edu.learning.example). stubs/hosts
 * points those names at 127.0.0.1, where this server listens, on port 80 by default since the
 * code's URLs carry no port.
 *
 * It answers every path of the app's API interfaces in the JSON envelopes the models read:
 * {"data": ...} on success, {"err": "message"} (HTTP 200) when the request is refused, and HTTP 401
 * with {"err": ...} for a missing or unknown xauthToken. State and rules are in StubState, seeded
 * from stubs/stub-data.json at each start. SMS codes are written to the log (it stands in for the
 * SMS gateway) and the last one is kept for tests: getLastSmsCode().
 *
 * From a test: StubServer.start() / StubServer.stop(). Alone:
 *   java -cp <classes>:<fastjson.jar> com.sydaria.stub.StubServer [port]   (run in the project root)
 */
package com.sydaria.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 80;
    private static final String BASE = "nurseLearning-mobile/";

    private static StubServer running;
    private static volatile String lastSmsCode;

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubState state;
    private final List<Route> routes = new ArrayList<>();

    /** Starts the server on port 80 with a fresh state; a running one is stopped first. */
    public static synchronized void start() throws IOException {
        start(DEFAULT_PORT);
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        // The state folder comes from the stub.dir system property, or "stubs" when it is unset.
        // Every start reads a new StubState from it, so logins, orders, likes and every other
        // change from an earlier run are gone.
        running = new StubServer(port, new File(System.getProperty("stub.dir", "stubs")));
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
        lastSmsCode = null;
    }

    /** The last SMS code the server made (bind, unbind or password reset), or null. */
    public static String getLastSmsCode() {
        return lastSmsCode;
    }

    /** Replaces the version record of the running server, for a test of the update check. */
    public static synchronized void setVersion(String min, String lastest) {
        synchronized (running.state) {
            running.state.version.put("min", min);
            running.state.version.put("lastest", lastest);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[stub-server] listening on 127.0.0.1:" + running.http.getAddress().getPort());
    }

    static void sms(String mobile, String code, String purpose) {
        lastSmsCode = code;
        System.out.println("[stub-server] SMS to " + mobile + ": verification code " + code + " (" + purpose + ")");
    }

    private StubServer(int port, File dir) throws IOException {
        // Headless mode lets StubState draw its placeholder pictures with java.awt on a machine
        // that has no display.
        System.setProperty("java.awt.headless", "true");
        state = new StubState(dir);
        declareRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- API paths

    private void declareRoutes() {
        final StubState s = state;
        // accounts (no token)
        open("POST", "mobile/login", r -> s.login(r));
        open("GET", "mobile/version", r -> s.version);
        open("GET", "mobile/password/verifyCode/{}", r -> s.sendResetCode(r.var(0)));
        open("POST", "mobile/password/reset", r -> s.resetPassword(r));
        open("POST", "fileUpload/image", r -> s.uploadImage(r.uploads.isEmpty() ? null : r.uploads.get(0)));
        // member
        api("GET", "mobile/personalCenter/member", (u, r) -> s.memberInfo(u));
        api("PUT", "mobile/personalCenter/member", (u, r) -> s.updateMember(u, r));
        api("POST", "mobile/personalCenter/member/password", (u, r) -> s.changePassword(u, r));
        api("GET", "mobile/personalCenter/member/unbind/verifyCode", (u, r) -> s.sendUnbindCode(u));
        api("GET", "mobile/personalCenter/member/unbind/{}", (u, r) -> s.confirmUnbind(u, r.var(0)));
        api("GET", "mobile/personalCenter/member/bind/verifyCode/{}", (u, r) -> s.sendBindCode(u, r.var(0)));
        api("GET", "mobile/personalCenter/member/bind/{}", (u, r) -> s.confirmBind(u, r.var(0)));
        // courses
        api("GET", "mobile/course/classification", (u, r) -> s.categories());
        api("POST", "mobile/course/list", (u, r) -> s.courseList(u, r));
        api("GET", "mobile/course/detail/{}", (u, r) -> s.courseDetail(u, r.var(0)));
        api("GET", "mobile/course/package/{}", (u, r) -> s.coursePackage(r.var(0)));
        api("POST", "mobile/course/operation/like", (u, r) -> s.like(u, r));
        api("POST", "mobile/course/operation/collect", (u, r) -> s.collect(u, r));
        api("GET", "mobile/course/operation/join/{}", (u, r) -> s.join(u, r.var(0)));
        api("POST", "mobile/course/operation/progress", (u, r) -> s.progress(u, r));
        api("GET", "mobile/course/examStatus/{}", (u, r) -> s.examStatus(u, r.var(0)));
        api("GET", "mobile/course/comment/list/{}", (u, r) -> s.comments(r.var(0), r));
        api("POST", "mobile/course/comment", (u, r) -> s.comment(u, r));
        api("GET", "mobile/course/getMyCourse/{}", (u, r) -> s.myCourses(u, r.var(0), r));
        api("GET", "mobile/course/getMyCollection", (u, r) -> s.collections(u, r));
        // experts
        api("POST", "mobile/lecturerMember", (u, r) -> s.myExperts(u, r));
        api("POST", "mobile/lecturerMember/follow", (u, r) -> s.follow(u, r));
        api("GET", "mobile/lecturerMember/{}", (u, r) -> s.expert(u, r.var(0)));
        // orders and coupons
        api("GET", "mobile/order/confirm/{}", (u, r) -> s.orderConfirm(u, r.var(0)));
        api("POST", "mobile/order/couponPrice", (u, r) -> s.couponPrice(u, r));
        api("POST", "mobile/order/submit", (u, r) -> s.submit(u, r));
        api("GET", "mobile/order/getPay/{}", (u, r) -> s.payInfo(u, r.var(0)));
        api("GET", "mobile/order/cancel/{}", (u, r) -> s.cancel(u, r.var(0)));
        api("POST", "mobile/order/list", (u, r) -> s.myOrders(u, r));
        api("GET", "mobile/coupon/active/{}", (u, r) -> s.redeem(u, r.var(0)));
        api("GET", "mobile/coupon/activity/join/{}", (u, r) -> s.joinActivity(u, r.var(0)));
        api("POST", "mobile/coupon/all", (u, r) -> s.myCoupons(u, r));
        // exams
        api("GET", "mobile/exam/start/page/{}", (u, r) -> s.startExam(u, r.var(0)));
        api("GET", "mobile/exam/{}", (u, r) -> s.examDetail(u, r.var(0)));
        api("GET", "mobile/personalCenter/exam/list", (u, r) -> s.myExams(u, r));
        api("GET", "mobile/personalCenter/exam/record/list", (u, r) -> s.examRecords(u, r));
        // credits
        api("POST", "mobile/applyCredit/getMayApplyCreditList", (u, r) -> s.mayApply(u, r));
        api("POST", "mobile/applyCredit/apply", (u, r) -> s.applyCredit(u, r));
        api("POST", "mobile/applyCredit/queryMyCreditListPage", (u, r) -> s.creditRequests(u, r));
        api("POST", "mobile/applyCredit/queryMyCreditCount", (u, r) -> s.creditYears(u, r));
        api("POST", "mobile/course/queryMyCredit", (u, r) -> s.credits(u, r));
        api("POST", "mobile/course/queryMyCreditSum", (u, r) -> s.creditSum(u, r.get("scoreType")));
        // notices, information, feedback
        api("POST", "mobile/pushUser/front/queryNotifiList", (u, r) -> s.notices(u, r));
        api("GET", "mobile/pushUser/front/updateIsRead/{}", (u, r) -> s.markRead(u, r.var(0)));
        api("GET", "mobile/pushUser/front/getUserNewsCount", (u, r) -> s.unread(u));
        api("POST", "mobile/information/list", (u, r) -> s.informationList(r));
        api("POST", "mobile/feedback", (u, r) -> s.submitFeedback(u, r));
        api("DELETE", "mobile/feedback/{}", (u, r) -> s.deleteFeedback(u, r.var(0)));
        api("GET", "mobile/feedback/queryFeedback", (u, r) -> s.feedbackList(u, r));
    }

    private void open(String method, String path, Action action) {
        routes.add(new Route(method, path, null, action));
    }

    private void api(String method, String path, UserAction action) {
        routes.add(new Route(method, path, action, null));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Request r = new Request(exchange);
            // Requests are answered one at a time while holding the state's lock, so two calls on
            // the same order or coupon never interleave here.
            synchronized (state) {
                reply = dispatch(r);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.json(500, envelope(null, "服务器错误：" + e));
        }
        System.out.println("[stub-server] " + line + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request r) throws IOException {
        String rest = r.path.startsWith(BASE) ? r.path.substring(BASE.length()) : r.path;
        for (Route route : routes) {
            if (!route.matches(r.method, rest, r.vars)) continue;
            try {
                if (route.open != null) return Reply.json(200, envelope(route.open.answer(r), null));
                Integer user = state.userOf(r.token());
                if (user == null) return Reply.json(401, envelope(null, "登录已失效，请重新登录"));
                return Reply.json(200, envelope(route.action.answer(user, r), null));
            } catch (Refusal refusal) {
                return Reply.json(200, envelope(null, refusal.getMessage()));
            }
        }
        Reply file = file(r, rest);
        return file != null ? file : new Reply(404, "text/plain; charset=utf-8", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope(Object data, String err) {
        JSONObject body = new JSONObject(true);
        if (data != null) body.put("data", data);
        if (err != null) body.put("err", err);
        return JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect);
    }

    // ---------------------------------------------------------------- files and pages

    private Reply file(Request r, String rest) throws IOException {
        String[] parts = rest.split("/");
        // This path answers raw PDF bytes instead of a JSON envelope. It gives 401 without a known
        // token and 403 when the user may not open the item. It gives 404 through the null return
        // when fileId is missing or names no PDF item, because readFile's refusal becomes null
        // here.
        if ("GET".equals(r.method) && rest.equals("mobile/course/operation/readFile")) {
            Integer user = state.userOf(r.token());
            if (user == null) return Reply.json(401, envelope(null, "登录已失效，请重新登录"));
            try {
                byte[] pdf = state.readFile(user, String.valueOf(r.get("fileId")));
                return pdf == null ? Reply.json(403, envelope(null, "未参加，没有查看权限")) : new Reply(200, "application/pdf", pdf);
            } catch (Refusal refusal) {
                return null;
            }
        }
        // The update download is whatever path the version record gives as appFileName. It is
        // answered with the small zip that StubState.apk() builds, which holds only a text entry
        // and cannot be installed.
        if ("GET".equals(r.method) && rest.equals(state.version.getString("appFileName"))) {
            return new Reply(200, "application/vnd.android.package-archive", state.apk());
        }
        // Exam pages are plain HTML forms built here from the seed questions. A POST to the same
        // page marks the attempt, and a marked attempt shows its score and a link to its
        // wrong-answer page.
        if (parts.length == 3 && parts[0].equals("exam") && parts[1].equals("page")) return examPage(r, state.attempt(parts[2]));
        if (parts.length == 4 && rest.startsWith("exam/examRecord/")) return recordPage(state.attemptById(parts[3]));
        if (parts.length == 2 && parts[0].equals("pushUser")) {
            JSONObject n = state.notice(parts[1]);
            return n == null ? null : page(n.getString("notifName"), "<p>" + date(n.getLongValue("createDate")) + "</p><p>" + html(n.getString("notifContent")) + "</p>");
        }
        if (parts.length == 3 && rest.startsWith("mobile/information/")) {
            JSONObject o = state.readInformation(parts[2]);
            return o == null ? null : page(o.getString("subjectName"), "<p>" + date(o.getLongValue("createDate")) + " 阅读 " + o.getIntValue("viewNum")
                    + "</p><img src=\"" + html(o.getString("bigUrlImg")) + "\"><p>" + html(o.getString("content")) + "</p>");
        }
        // Any other path is treated as an image, with a leading "mobile/" dropped. Only uploaded
        // files and image names found in the seed data are served; every other path gets a 404.
        String image = rest.startsWith("mobile/") ? rest.substring("mobile/".length()) : rest;
        byte[] bytes = state.image(image);
        if (bytes == null) return null;
        return new Reply(200, image.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    /** The exam as a form; posting it marks the attempt. */
    private Reply examPage(Request r, JSONObject attempt) {
        if (attempt == null) return null;
        JSONObject exam = state.examOf(attempt);
        if ("POST".equals(r.method)) state.submitExam(attempt, r);
        if (attempt.containsKey("score")) {
            return page(exam.getString("title"), "<p>得分：" + attempt.getIntValue("score") + " / " + exam.getIntValue("fullMarks") + "（及格分 "
                    + exam.getIntValue("passScore") + "）</p><p>" + (attempt.getBooleanValue("passed") ? "考试通过" : "未通过") + "</p>"
                    + "<p><a href=\"/" + BASE + "exam/examRecord/2/" + attempt.getIntValue("id") + "\">查看错题</a></p>");
        }
        StringBuilder form = new StringBuilder("<form method=\"post\">");
        JSONArray questions = exam.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            form.append("<p>").append(i + 1).append(". ").append(html(q.getString("question"))).append("</p>");
            JSONArray options = q.getJSONArray("options");
            for (int k = 0; k < options.size(); k++) {
                form.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(k).append("\"> ")
                        .append(html(options.getString(k))).append("</label><br>");
            }
        }
        return page(exam.getString("title"), form.append("<p><button type=\"submit\">交卷</button></p></form>").toString());
    }

    /** The wrong answers of a marked attempt. */
    private Reply recordPage(JSONObject attempt) {
        if (attempt == null) return null;
        JSONObject exam = state.examOf(attempt);
        JSONArray questions = exam.getJSONArray("questions");
        JSONArray answers = attempt.getJSONArray("answers");
        StringBuilder body = new StringBuilder("<p>得分：" + attempt.getIntValue("score") + "</p>");
        int wrong = 0;
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            JSONArray options = q.getJSONArray("options");
            int given = answers.getIntValue(i);
            if (given == q.getIntValue("answer")) continue;
            wrong++;
            body.append("<p>").append(i + 1).append(". ").append(html(q.getString("question"))).append("<br>您的答案：")
                    .append(given < 0 || given >= options.size() ? "未作答" : html(options.getString(given)))
                    .append("<br>正确答案：").append(html(options.getString(q.getIntValue("answer")))).append("</p>");
        }
        if (wrong == 0) body.append("<p>没有错题</p>");
        return page("错题集 - " + exam.getString("title"), body.toString());
    }

    private static Reply page(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + html(title) + "</title></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    // ---------------------------------------------------------------- requests and replies

    /** A refused request: answered as {"err": message}. */
    static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    static final class Upload {
        String name, fileName, contentType;
        byte[] bytes;
    }

    /** A request as Retrofit sends it: query, form fields, a JSON body or multipart parts. */
    static final class Request {
        final String method, path;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Upload> uploads = new ArrayList<>();
        final List<String> vars = new ArrayList<>();
        JSONObject json;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            String raw = exchange.getRequestURI().getRawPath();
            path = URLDecoder.decode(raw.startsWith("/") ? raw.substring(1) : raw, "UTF-8");
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("application/json") && body.length > 0) {
                json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            }
        }

        String token() {
            return headers.get("xauthtoken");
        }

        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        /** A parameter that must be there; else the request is refused with the message. */
        String need(String name, String message) {
            String value = get(name);
            if (StubState.empty(value)) throw new Refusal(message);
            return value.trim();
        }

        int integer(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String var(int index) {
            return vars.get(index);
        }

        private void parseForm(String text) throws IOException {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String marker = "--" + boundary;
            int at = text.indexOf(marker);
            while (at >= 0) {
                int start = at + marker.length();
                if (text.startsWith("--", start)) break;
                int headerEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + marker, headerEnd);
                if (headerEnd < 0 || next < 0) break;
                String head = text.substring(start, headerEnd);
                Upload part = new Upload();
                part.name = attribute(head, "name");
                part.fileName = attribute(head, "filename");
                for (String h : head.split("\r\n")) {
                    if (h.toLowerCase().startsWith("content-type:")) part.contentType = h.substring(h.indexOf(':') + 1).trim();
                }
                part.bytes = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (part.fileName != null) {
                    uploads.add(part);
                } else if (part.name != null) {
                    params.computeIfAbsent(part.name, k -> new ArrayList<>()).add(new String(part.bytes, StandardCharsets.UTF_8));
                }
                at = next + 2;
            }
        }

        private static String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            if (at < 0) at = head.indexOf(";" + name + "=\"");
            if (at < 0) return null;
            int from = at + name.length() + 3;
            return head.substring(from, head.indexOf('"', from));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Action {
        Object answer(Request r) throws IOException;
    }

    private interface UserAction {
        Object answer(int user, Request r) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final UserAction action;
        final Action open;

        Route(String method, String path, UserAction action, Action open) {
            this.method = method;
            this.segments = path.split("/");
            this.action = action;
            this.open = open;
        }

        /** Literal segments must be equal; each {} takes one segment into vars. */
        boolean matches(String requestMethod, String path, List<String> vars) {
            String[] given = path.split("/");
            if (!method.equals(requestMethod) || given.length != segments.length) return false;
            vars.clear();
            for (int i = 0; i < given.length; i++) {
                if (segments[i].equals("{}")) vars.add(given[i]);
                else if (!segments[i].equals(given[i])) return false;
            }
            return true;
        }
    }
}
