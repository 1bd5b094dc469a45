/*
 * Stand-in, part of the stub server (see StubServer): the state and the rules of the app's server,
 * which can't be had here. It is seeded from stubs/stub-data.json and kept in memory; every answer
 * is worked out from the request and this state. There is no payment: nothing marks an order paid
 * except a zero amount due.
 */
package com.sydaria.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StubState {

    static final String PENDING = "pending_payment";
    static final String PAID = "already_paid";
    static final String CANCELED = "canceled";
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    final JSONObject version;
    /**
     * The same PDF is answered for every PDF item of every course. It is read once at start from
     * the file the seed's pdfFile names, and an item's own fileUrl is never read.
     */
    final byte[] pdf;
    private final JSONObject imageColors;
    private final Set<String> images = new HashSet<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    /**
     * Uploaded images are kept only in memory, keyed by the generated "upload/header/..." path,
     * and are lost when the server restarts.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> courses = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> experts = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> exams = new LinkedHashMap<>();
    private final List<JSONObject> categories, couponActivities, redeemCodes, coupons, notices, information, feedback;
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> creditRecords = new ArrayList<>();
    private final List<JSONObject> attempts = new ArrayList<>();
    /** "user:course" of each course whose credit was applied for, with the application's time. */
    private final Map<String, Long> appliedCredits = new LinkedHashMap<>();
    private final Set<String> likes = new HashSet<>(), collects = new HashSet<>(), follows = new HashSet<>();
    private final Set<String> readNotices = new HashSet<>();
    private final Set<String> usedCodes = new HashSet<>();
    /**
     * Login tokens are kept only in this map and have no expiry. Each login adds a new token, and
     * earlier tokens keep working until the server stops.
     */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, JSONObject> resetTokens = new HashMap<>();
    private final Map<Integer, JSONObject> smsCodes = new HashMap<>();
    /** "user:course" -> file item id -> seconds studied. */
    private final Map<String, Map<Integer, Long>> progress = new HashMap<>();
    private final Map<String, Integer> lastStudied = new HashMap<>();
    private final List<String> collectOrder = new ArrayList<>();
    private final List<String> followOrder = new ArrayList<>();
    /**
     * Both counters restart at these values on every start, so coupon, attempt, notice, feedback
     * and order ids repeat from one run to the next.
     */
    private int nextId = 1000;
    private int nextOrder = 100001;

    StubState(File dir) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "stub-data.json").toPath()), StandardCharsets.UTF_8));
        collectImages(data);
        version = data.getJSONObject("version");
        pdf = Files.readAllBytes(new File(dir, data.getString("pdfFile")).toPath());
        imageColors = data.getJSONObject("imageColors");
        byId(data.getJSONArray("users"), users);
        byId(data.getJSONArray("courses"), courses);
        byId(data.getJSONArray("experts"), experts);
        byId(data.getJSONArray("exams"), exams);
        categories = list(data, "categories");
        couponActivities = list(data, "couponActivities");
        redeemCodes = list(data, "redeemCodes");
        coupons = list(data, "coupons");
        notices = list(data, "notices");
        information = list(data, "information");
        feedback = list(data, "feedback");
        for (JSONObject course : courses.values()) {
            course.put("createDate", time(course.get("createDate")));
            if (course.containsKey("examId")) exam(course.getIntValue("examId")).put("courseId", course.getIntValue("id"));
        }
        for (JSONObject exam : exams.values()) {
            exam.put("beginOpenTime", time(exam.get("beginOpenTime")));
            exam.put("endOpenTime", time(exam.get("endOpenTime")));
        }
        for (JSONObject o : coupons) {
            o.put("createTime", time(o.get("createTime")));
            o.put("expirationTime", time(o.get("expirationTime")));
        }
        for (JSONObject o : list(data, "orders")) {
            o.put("createTime", time(o.get("createTime")));
            orders.add(o);
        }
        for (JSONObject o : notices) o.put("createDate", time(o.get("createDate")));
        for (JSONObject o : information) o.put("createDate", time(o.get("createDate")));
        for (JSONObject o : feedback) {
            o.put("createTime", time(o.get("createTime")));
            o.put("replyTime", time(o.get("replyTime")));
        }
    }

    // ---------------------------------------------------------------- accounts

    Integer userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    JSONObject login(StubServer.Request r) {
        String account = r.need("account", "请输入账号");
        String password = r.need("password", "请输入密码");
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (account.equals(u.getString("account")) || account.equals(u.getString("mobileNumber"))) user = u;
        }
        if (user == null || !password.equals(user.getString("password"))) throw new StubServer.Refusal("账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getInteger("id"));
        JSONObject info = pick(user, "account", "realName", "headImage", "mobileNumber");
        info.put("bindPhone", !empty(user.getString("mobileNumber")));
        JSONObject entity = new JSONObject();
        entity.put("xauthToken", token);
        entity.put("user", info);
        return entity;
    }

    JSONObject memberInfo(int u) {
        return pick(users.get(u), "account", "realName", "mobileNumber", "memberUnitName", "educationName", "job", "title",
                "nsJob", "politicalStatusName", "specialtyDepartment", "headImage");
    }

    String updateMember(int u, StubServer.Request r) {
        if (r.json == null) throw new StubServer.Refusal("请求内容为空");
        JSONObject user = users.get(u);
        String head = r.json.getString("headImage");
        if (!empty(head) && !uploads.containsKey(head) && !images.contains(head)) throw new StubServer.Refusal("头像不存在，请重新上传");
        int changed = 0;
        for (String key : new String[]{"realName", "memberUnitName", "educationName", "job", "title", "nsJob",
                "politicalStatusName", "specialtyDepartment", "headImage"}) {
            if (r.json.containsKey(key)) {
                user.put(key, r.json.getString(key));
                changed++;
            }
        }
        if (changed == 0) throw new StubServer.Refusal("没有可修改的信息");
        return "修改成功";
    }

    String uploadImage(StubServer.Upload upload) {
        if (upload == null || upload.bytes.length == 0) throw new StubServer.Refusal("未收到图片");
        String name = upload.fileName == null ? "" : upload.fileName.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : "image/png".equals(upload.contentType) ? ".png" : ".jpg";
        String path = "upload/header/" + UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(path, upload.bytes);
        return path;
    }

    String changePassword(int u, StubServer.Request r) {
        JSONObject user = users.get(u);
        if (!user.getString("password").equals(r.get("oldPassword"))) throw new StubServer.Refusal("原密码错误");
        user.put("password", r.need("newPassword", "请输入新密码"));
        return "密码修改成功";
    }

    /** SMS for a password reset: answers a temporary token that the reset call must carry. */
    JSONObject sendResetCode(String mobile) {
        JSONObject user = null;
        for (JSONObject u : users.values()) if (mobile.equals(u.getString("mobileNumber"))) user = u;
        if (user == null) throw new StubServer.Refusal("该手机号未绑定账号");
        String temp = UUID.randomUUID().toString().replace("-", "");
        resetTokens.put(temp, code(user.getIntValue("id"), "reset", mobile));
        JSONObject entity = new JSONObject();
        entity.put("xauthToken", temp);
        return entity;
    }

    String resetPassword(StubServer.Request r) {
        JSONObject pending = resetTokens.get(r.token());
        if (pending == null) throw new StubServer.Refusal("请先获取验证码");
        check(pending, r.get("verifyCode"));
        users.get(pending.getIntValue("userId")).put("password", r.need("newPassword", "请输入新密码"));
        resetTokens.remove(r.token());
        return "密码重置成功，请使用新密码登录";
    }

    String sendBindCode(int u, String mobile) {
        if (!empty(users.get(u).getString("mobileNumber"))) throw new StubServer.Refusal("已绑定手机号，请先解绑");
        if (!mobile.matches("\\d{11}")) throw new StubServer.Refusal("手机号格式不正确");
        for (JSONObject other : users.values()) {
            if (mobile.equals(other.getString("mobileNumber"))) throw new StubServer.Refusal("该手机号已被其他账号绑定");
        }
        // A new bind code replaces any code the user has pending in smsCodes, including a pending
        // unbind code. Reset codes are kept apart in resetTokens.
        smsCodes.put(u, code(u, "bind", mobile));
        return "验证码已发送";
    }

    String confirmBind(int u, String verifyCode) {
        JSONObject pending = smsCodes.get(u);
        if (pending == null || !"bind".equals(pending.getString("purpose"))) throw new StubServer.Refusal("请先获取验证码");
        check(pending, verifyCode);
        smsCodes.remove(u);
        users.get(u).put("mobileNumber", pending.getString("mobile"));
        return "手机绑定成功";
    }

    String sendUnbindCode(int u) {
        String mobile = users.get(u).getString("mobileNumber");
        if (empty(mobile)) throw new StubServer.Refusal("尚未绑定手机号");
        smsCodes.put(u, code(u, "unbind", mobile));
        return "验证码已发送";
    }

    String confirmUnbind(int u, String verifyCode) {
        JSONObject pending = smsCodes.get(u);
        if (pending == null || !"unbind".equals(pending.getString("purpose"))) throw new StubServer.Refusal("请先获取验证码");
        check(pending, verifyCode);
        smsCodes.remove(u);
        users.get(u).put("mobileNumber", "");
        return "手机解绑成功";
    }

    /** Makes a code and hands it to the log, where the SMS gateway would send it. */
    private JSONObject code(int u, String purpose, String mobile) {
        // Codes are six digits padded with leading zeros, so a draw of 4821 gives "004821". They
        // expire ten minutes after they are made.
        String code = String.format("%06d", random.nextInt(1000000));
        StubServer.sms(mobile, code, purpose);
        JSONObject pending = new JSONObject();
        pending.put("userId", u);
        pending.put("purpose", purpose);
        pending.put("mobile", mobile);
        pending.put("code", code);
        pending.put("expires", System.currentTimeMillis() + CODE_LIFETIME);
        return pending;
    }

    private static void check(JSONObject pending, String code) {
        if (System.currentTimeMillis() > pending.getLongValue("expires")) throw new StubServer.Refusal("验证码已过期，请重新获取");
        if (!pending.getString("code").equals(code == null ? null : code.trim())) throw new StubServer.Refusal("验证码错误");
    }

    // ---------------------------------------------------------------- courses

    List<JSONObject> categories() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : categories) list.add(pick(c, "id", "name", "imagUrl"));
        return list;
    }

    JSONObject courseList(int u, StubServer.Request r) {
        String name = trim(r.get("courseName")), credit = trim(r.get("credit")), category = trim(r.get("classificationId"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.values()) {
            if (!empty(name) && !c.getString("courseName").contains(name)) continue;
            if (!empty(credit) && !credit.equals(c.getString("creditName"))) continue;
            if (!empty(category) && !"0".equals(category) && !category.equals(c.getString("classificationId"))) continue;
            list.add(searchEntity(u, c));
        }
        switch (trim(r.get("orderType"))) {
            case "1": // most studied first
                list.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("studyNumber")).thenComparingInt(o -> -o.getIntValue("viewNum")));
                break;
            case "2": // newest first
                list.sort(Comparator.comparingLong((JSONObject o) -> -courses.get(o.getIntValue("id")).getLongValue("createDate")));
                break;
            default: // 0 and none: catalogue order
        }
        return page(list, r);
    }

    JSONObject courseDetail(int u, String courseId) {
        JSONObject c = course(courseId);
        int id = c.getIntValue("id");
        c.put("viewNum", c.getIntValue("viewNum") + 1);
        JSONObject d = pick(c, "id", "courseName", "creditName", "credit", "courseImage", "lecturerId", "courseAbstract", "suitableCrowd");
        d.put("coursePrice", money(c.get("coursePrice")));
        d.put("isLike", likes.contains(u + ":" + id) ? 1 : 0);
        d.put("isCollect", collects.contains(u + ":" + id) ? 1 : 0);
        d.put("likeNumber", countEndingWith(likes, ":" + id));
        d.put("collectNumber", countEndingWith(collects, ":" + id));
        d.put("courseScoreAvg", averageScore(id));
        JSONObject mine = comment(u, id);
        d.put("courseScore", mine == null ? 0 : mine.getIntValue("courseScore"));
        d.put("commentNumber", courseComments(id).size());
        d.put("studyNumber", studyNumber(id));
        d.put("status", status(u, id));
        Integer last = lastStudied.get(u + ":" + id);
        JSONObject item = last == null ? null : item(c, last);
        d.put("subCourseId", item == null ? 0 : item.getIntValue("id"));
        d.put("subFileName", item == null ? "" : item.getString("fileName"));
        d.put("subFileUrl", item == null ? "" : item.getString("fileUrl"));
        d.put("subType", item == null ? 0 : item.getIntValue("type"));
        JSONObject lecturer = experts.get(c.getIntValue("lecturerId"));
        if (lecturer != null) {
            d.put("lecturerName", lecturer.getString("lecturerName"));
            d.put("lecturerIntroduce", lecturer.getString("introduce"));
            d.put("lecturerImageUrl", lecturer.getString("imageUrl"));
        }
        return d;
    }

    JSONObject coursePackage(String courseId) {
        JSONObject c = course(courseId);
        List<JSONObject> files = new ArrayList<>();
        for (JSONObject f : items(c)) files.add(pick(f, "id", "type", "look", "fileName", "fileUrl"));
        JSONObject p = new JSONObject();
        p.put("courseFileInfo", files);
        if (c.containsKey("examId")) p.put("examInfo", pick(exam(c.getIntValue("examId")), "id", "title"));
        return p;
    }

    String toggle(Set<String> set, List<String> order, String key, String flag, String on, String off) {
        boolean now = empty(flag) ? set.contains(key) : "1".equals(flag.trim());
        if (now) {
            set.remove(key);
            if (order != null) order.remove(key);
            return off;
        }
        set.add(key);
        if (order != null) order.add(0, key);
        return on;
    }

    String like(int u, StubServer.Request r) {
        int c = course(r.need("courseId", "课程错误")).getIntValue("id");
        return toggle(likes, null, u + ":" + c, r.get("isLike"), "点赞成功", "已取消点赞");
    }

    String collect(int u, StubServer.Request r) {
        int c = course(r.need("courseId", "课程错误")).getIntValue("id");
        return toggle(collects, collectOrder, u + ":" + c, r.get("isCollect"), "收藏成功", "已取消收藏");
    }

    JSONObject collections(int u, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (String key : collectOrder) {
            if (key.startsWith(u + ":")) list.add(searchEntity(u, courses.get(Integer.parseInt(key.substring(key.indexOf(':') + 1)))));
        }
        return page(list, r);
    }

    JSONObject myCourses(int u, String statusType, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.values()) {
            int id = c.getIntValue("id");
            if (!joined(u, id)) continue;
            boolean done = completed(u, id);
            if ("1".equals(statusType) == done) list.add(searchEntity(u, c));
        }
        return page(list, r);
    }

    String progress(int u, StubServer.Request r) {
        JSONObject c = course(r.need("courseId", "课程错误"));
        int id = c.getIntValue("id");
        if (!joined(u, id)) throw new StubServer.Refusal("未参加该课程，学习记录未保存");
        JSONObject item = item(c, number(r.need("subcourseId", "课程错误")));
        if (item == null) throw new StubServer.Refusal("课程内容不存在");
        long seconds = Math.max(0, number(r.get("progress") == null ? "0" : r.get("progress")));
        boolean wasCompleted = completed(u, id);
        Map<Integer, Long> studied = progress.computeIfAbsent(u + ":" + id, k -> new HashMap<>());
        studied.merge(item.getIntValue("id"), seconds, Long::sum);
        lastStudied.put(u + ":" + id, item.getIntValue("id"));
        if (!wasCompleted && completed(u, id)) push(u, "课程学习完成", "您已完成《" + c.getString("courseName") + "》的学习。");
        return "学习记录已保存，本次学习" + seconds + "秒";
    }

    /** The PDF of a file item, for a user who joined the course or for a preview item; null when not allowed. */
    byte[] readFile(int u, String fileId) {
        for (JSONObject c : courses.values()) {
            JSONObject item = item(c, number(fileId));
            if (item == null || item.getIntValue("type") != 2) continue;
            if (!item.getBooleanValue("look") && !joined(u, c.getIntValue("id"))) return null;
            return pdf;
        }
        throw new StubServer.Refusal("文件不存在");
    }

    JSONObject comments(String courseId, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : courseComments(course(courseId).getIntValue("id"))) {
            JSONObject user = users.get(o.getIntValue("userId"));
            JSONObject v = pick(o, "courseComment", "courseScore", "updateDate");
            v.put("realName", user.getString("realName"));
            v.put("headImage", user.getString("headImage"));
            list.add(v);
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("updateDate")));
        return page(list, r);
    }

    String comment(int u, StubServer.Request r) {
        int c = course(r.need("courseId", "课程错误无法操作")).getIntValue("id");
        if (!completed(u, c)) throw new StubServer.Refusal("您还未完成此课程学习，无法评分！");
        int score = number(r.need("score", "请评分"));
        if (score < 0 || score > 10) throw new StubServer.Refusal("评分应在0到10之间");
        JSONObject o = comment(u, c);
        if (o == null) {
            o = new JSONObject();
            o.put("userId", u);
            o.put("courseId", c);
            comments.add(o);
        }
        o.put("courseScore", score);
        o.put("courseComment", r.get("commentContent") == null ? "" : r.get("commentContent"));
        o.put("updateDate", System.currentTimeMillis());
        return "评价成功";
    }

    // ---------------------------------------------------------------- experts

    JSONObject expert(int u, String expertId) {
        JSONObject e = experts.get(number(expertId));
        if (e == null) throw new StubServer.Refusal("专家不存在");
        JSONObject v = pick(e, "lecturerName", "unitName", "introduce", "imageUrl");
        v.put("isFollow", follows.contains(u + ":" + e.getIntValue("id")) ? 1 : 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.values()) if (c.getIntValue("lecturerId") == e.getIntValue("id")) list.add(searchEntity(u, c));
        v.put("courseInfoVOList", list);
        return v;
    }

    String follow(int u, StubServer.Request r) {
        JSONObject e = experts.get(number(r.need("lecturerId", "专家不存在")));
        if (e == null) throw new StubServer.Refusal("专家不存在");
        return toggle(follows, followOrder, u + ":" + e.getIntValue("id"), r.get("isFollow"), "关注成功", "已取消关注");
    }

    JSONObject myExperts(int u, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (String key : followOrder) {
            if (!key.startsWith(u + ":")) continue;
            JSONObject e = experts.get(Integer.parseInt(key.substring(key.indexOf(':') + 1)));
            JSONObject v = pick(e, "id", "lecturerName", "unitName", "imageUrl");
            int count = 0;
            for (JSONObject c : courses.values()) if (c.getIntValue("lecturerId") == e.getIntValue("id")) count++;
            v.put("courseNumber", count);
            list.add(v);
        }
        return page(list, r);
    }

    // ---------------------------------------------------------------- orders and coupons

    String join(int u, String courseId) {
        JSONObject c = course(courseId);
        int id = c.getIntValue("id");
        if (joined(u, id)) throw new StubServer.Refusal("您已参加此课程");
        for (JSONObject o : orders) {
            if (o.getIntValue("userId") == u && o.getIntValue("courseId") == id && PENDING.equals(o.getString("status"))) return o.getString("id");
        }
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(nextOrder++));
        o.put("userId", u);
        o.put("courseId", id);
        o.put("amountDue", money(c.get("coursePrice")));
        o.put("amountPay", money(0));
        o.put("status", PENDING);
        o.put("createTime", System.currentTimeMillis());
        orders.add(o);
        if (o.getBigDecimal("amountDue").signum() == 0) complete(o, null, money(0));
        return o.getString("id");
    }

    JSONObject orderConfirm(int u, String orderId) {
        JSONObject o = order(u, orderId);
        JSONObject v = new JSONObject();
        v.put("order", orderEntity(o));
        if (PENDING.equals(o.getString("status"))) {
            List<JSONObject> usable = new ArrayList<>();
            for (JSONObject coupon : coupons) if (coupon.getIntValue("userId") == u && usable(coupon)) usable.add(couponEntity(coupon));
            v.put("couponList", usable);
        }
        return v;
    }

    JSONObject couponPrice(int u, StubServer.Request r) {
        JSONObject o = pendingOrder(u, r.need("orderId", "订单不存在"));
        BigDecimal due = o.getBigDecimal("amountDue");
        BigDecimal pay = afterCoupon(due, usableCoupon(u, r.need("couponId", "优惠券出错")));
        JSONObject v = new JSONObject();
        v.put("discountedPrice", due.subtract(pay));
        v.put("postpaymentAmount", pay);
        return v;
    }

    String submit(int u, StubServer.Request r) {
        JSONObject o = pendingOrder(u, r.need("orderId", "订单不存在"));
        JSONObject coupon = empty(r.get("couponId")) ? null : usableCoupon(u, r.get("couponId"));
        BigDecimal pay = afterCoupon(o.getBigDecimal("amountDue"), coupon);
        if (!empty(r.get("postpaymentAmount")) && new BigDecimal(r.get("postpaymentAmount").trim()).compareTo(pay) != 0) {
            throw new StubServer.Refusal("订单金额已变化，请重新确认");
        }
        release(o);
        if (pay.signum() == 0) {
            complete(o, coupon, pay);
            return "订单提交成功";
        }
        if (coupon != null) {
            coupon.put("status", "freeze");
            o.put("couponId", coupon.getIntValue("id"));
        }
        // An order that still has money to pay stays pending, holding its coupon as "freeze". No
        // call in this class moves it to paid; only cancel or a later submit releases the coupon.
        return "订单已提交，待支付¥" + pay;
    }

    JSONObject payInfo(int u, String orderId) {
        JSONObject o = order(u, orderId);
        if (CANCELED.equals(o.getString("status"))) throw new StubServer.Refusal("订单已取消");
        JSONObject v = new JSONObject();
        // A pending order answers "pay" and a paid one answers "paid". Nothing here pays a pending
        // order, so such an order answers "pay" until it is canceled.
        v.put("status", PENDING.equals(o.getString("status")) ? "pay" : "paid");
        return v;
    }

    String cancel(int u, String orderId) {
        JSONObject o = order(u, orderId);
        if (!PENDING.equals(o.getString("status"))) throw new StubServer.Refusal("该订单无法取消");
        release(o);
        o.put("status", CANCELED);
        return "订单已取消";
    }

    JSONObject myOrders(int u, StubServer.Request r) {
        String status = trim(r.get("status"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getIntValue("userId") == u && (empty(status) || status.equals(o.getString("status")))) list.add(orderEntity(o));
        }
        return page(list, r);
    }

    String redeem(int u, String cdkey) {
        JSONObject code = null;
        for (JSONObject c : redeemCodes) if (c.getString("code").equalsIgnoreCase(cdkey.trim())) code = c;
        if (code == null) throw new StubServer.Refusal("兑换码无效");
        if (!usedCodes.add(code.getString("code"))) throw new StubServer.Refusal("兑换码已被使用");
        addCoupon(u, code, null);
        return "兑换成功";
    }

    String joinActivity(int u, String activityId) {
        JSONObject activity = null;
        for (JSONObject a : couponActivities) if (a.getString("id").equals(activityId)) activity = a;
        if (activity == null) throw new StubServer.Refusal("活动不存在");
        for (JSONObject c : coupons) {
            if (c.getIntValue("userId") == u && activityId.equals(c.getString("activityId"))) throw new StubServer.Refusal("您已经参加过该活动");
        }
        addCoupon(u, activity, activityId);
        return "领取成功，优惠券已放入我的优惠券";
    }

    JSONObject myCoupons(int u, StubServer.Request r) {
        String status = trim(r.get("status"));
        boolean expired = "true".equals(trim(r.get("isExpired")));
        List<JSONObject> list = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            JSONObject c = coupons.get(i);
            if (c.getIntValue("userId") != u || expired(c) != expired) continue;
            if (empty(status) || status.equals(c.getString("status"))) list.add(couponEntity(c));
        }
        return page(list, r);
    }

    private void addCoupon(int u, JSONObject source, String activityId) {
        long now = System.currentTimeMillis();
        int days = source.getIntValue("validDays");
        JSONObject c = new JSONObject();
        c.put("id", nextId++);
        c.put("userId", u);
        c.put("type", source.getString("type"));
        c.put("value", source.get("value"));
        c.put("status", "unused");
        c.put("createTime", now);
        c.put("expirationTime", days > 0 ? now + days * DAY : 0L);
        if (activityId != null) c.put("activityId", activityId);
        coupons.add(c);
    }

    private JSONObject couponEntity(JSONObject c) {
        JSONObject v = new JSONObject();
        JSONObject activity = null;
        for (JSONObject a : couponActivities) if (a.getString("id").equals(c.getString("activityId"))) activity = a;
        if (activity != null) v.put("couponActivityIntro", pick(activity, "title"));
        v.put("couponMember", pick(c, "id", "type", "value", "status", "createTime", "expirationTime"));
        return v;
    }

    private boolean expired(JSONObject coupon) {
        long end = coupon.getLongValue("expirationTime");
        return end != 0 && end < System.currentTimeMillis();
    }

    private boolean usable(JSONObject coupon) {
        return "unused".equals(coupon.getString("status")) && !expired(coupon);
    }

    private JSONObject usableCoupon(int u, String couponId) {
        for (JSONObject c : coupons) {
            if (c.getIntValue("userId") == u && c.getString("id").equals(couponId.trim())) {
                if (!usable(c)) throw new StubServer.Refusal("该优惠券不可用");
                return c;
            }
        }
        throw new StubServer.Refusal("优惠券不存在");
    }

    /** Amount left to pay: "free" covers all, "cash" takes its value off, "discount" multiplies by its rate. */
    private static BigDecimal afterCoupon(BigDecimal due, JSONObject coupon) {
        if (coupon == null) return due;
        BigDecimal value = coupon.getBigDecimal("value") == null ? BigDecimal.ZERO : coupon.getBigDecimal("value");
        BigDecimal pay;
        switch (coupon.getString("type")) {
            case "free":
                pay = BigDecimal.ZERO;
                break;
            case "discount":
                pay = due.multiply(value);
                break;
            default:
                pay = due.subtract(value).max(BigDecimal.ZERO);
        }
        return pay.setScale(2, RoundingMode.HALF_UP);
    }

    private void complete(JSONObject o, JSONObject coupon, BigDecimal paid) {
        o.put("status", PAID);
        o.put("amountPay", paid);
        if (coupon != null) {
            coupon.put("status", "used");
            o.put("couponId", coupon.getIntValue("id"));
        }
        JSONObject c = courses.get(o.getIntValue("courseId"));
        push(o.getIntValue("userId"), "课程参加成功", "您已成功参加《" + c.getString("courseName") + "》，订单号" + o.getString("id") + "。");
    }

    /** Gives back the coupon a pending order holds. */
    private void release(JSONObject o) {
        if (!o.containsKey("couponId")) return;
        for (JSONObject c : coupons) if (c.getIntValue("id") == o.getIntValue("couponId") && "freeze".equals(c.getString("status"))) c.put("status", "unused");
        o.remove("couponId");
    }

    private JSONObject order(int u, String orderId) {
        for (JSONObject o : orders) if (o.getString("id").equals(orderId) && o.getIntValue("userId") == u) return o;
        throw new StubServer.Refusal("订单不存在");
    }

    private JSONObject pendingOrder(int u, String orderId) {
        JSONObject o = order(u, orderId);
        if (!PENDING.equals(o.getString("status"))) throw new StubServer.Refusal("订单状态已改变，无法操作");
        return o;
    }

    private JSONObject orderEntity(JSONObject o) {
        JSONObject c = courses.get(o.getIntValue("courseId"));
        JSONObject v = pick(o, "id", "amountDue", "amountPay", "createTime", "status");
        v.put("courseName", c.getString("courseName"));
        v.put("courseImage", c.getString("courseImage"));
        v.put("statusDesc", PENDING.equals(o.getString("status")) ? "待支付" : PAID.equals(o.getString("status")) ? "已完成" : "已取消");
        v.put("invoiced", o.getBooleanValue("invoiced"));
        return v;
    }

    // ---------------------------------------------------------------- exams

    String examStatus(int u, String courseId) {
        int c = course(courseId).getIntValue("id");
        if (!joined(u, c)) return "0";
        JSONObject exam = courseExam(c);
        if (exam != null && passed(u, exam.getIntValue("id"))) return "3";
        if (!studiedEnough(u, c)) return "1";
        return exam == null ? "3" : "2";
    }

    JSONObject examDetail(int u, String examId) {
        return examEntity(u, exam(number(examId)));
    }

    /** Starts an attempt: it counts against the exam's total at once. Answers the page's path. */
    String startExam(int u, String examId) {
        JSONObject exam = exam(number(examId));
        switch (examStatus(u, String.valueOf(exam.getIntValue("courseId")))) {
            case "0":
                throw new StubServer.Refusal("该课程未参加");
            case "1":
                throw new StubServer.Refusal("该课程学习中,学时不够");
            case "3":
                throw new StubServer.Refusal("该课程考试已通过");
            default:
        }
        long now = System.currentTimeMillis();
        if (now < exam.getLongValue("beginOpenTime") || now > exam.getLongValue("endOpenTime")) throw new StubServer.Refusal("不在考试开放时间内");
        if (attemptsOf(u, exam.getIntValue("id")).size() >= exam.getIntValue("totalcount")) throw new StubServer.Refusal("考试次数已用完");
        JSONObject attempt = new JSONObject();
        attempt.put("id", nextId++);
        attempt.put("key", UUID.randomUUID().toString().replace("-", ""));
        attempt.put("userId", u);
        attempt.put("examId", exam.getIntValue("id"));
        attempt.put("startTime", now);
        attempts.add(attempt);
        return "/exam/page/" + attempt.getString("key");
    }

    JSONObject myExams(int u, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject exam : exams.values()) if (joined(u, exam.getIntValue("courseId"))) list.add(examEntity(u, exam));
        return page(list, r);
    }

    JSONObject examRecords(int u, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = attempts.size() - 1; i >= 0; i--) {
            JSONObject a = attempts.get(i);
            if (a.getIntValue("userId") != u || !a.containsKey("score")) continue;
            JSONObject exam = exams.get(a.getIntValue("examId"));
            JSONObject v = pick(exam, "title", "titlePageUrl", "fullMarks", "passScore", "totalcount");
            v.put("id", a.getIntValue("id"));
            v.put("score", a.getIntValue("score"));
            v.put("type", a.getBooleanValue("passed") ? 1 : 2);
            v.put("createTime", a.getLongValue("submitTime"));
            list.add(v);
        }
        return page(list, r);
    }

    JSONObject attempt(String key) {
        for (JSONObject a : attempts) if (a.getString("key").equals(key)) return a;
        return null;
    }

    JSONObject attemptById(String id) {
        for (JSONObject a : attempts) if (a.getString("id").equals(id) && a.containsKey("score")) return a;
        return null;
    }

    JSONObject examOf(JSONObject attempt) {
        return exams.get(attempt.getIntValue("examId"));
    }

    /** Marks the answers ("q0", "q1", ... = option index) and keeps them with the attempt. */
    void submitExam(JSONObject attempt, StubServer.Request r) {
        if (attempt.containsKey("score")) return;
        JSONObject exam = examOf(attempt);
        JSONArray questions = exam.getJSONArray("questions");
        JSONArray answers = new JSONArray();
        int right = 0;
        for (int i = 0; i < questions.size(); i++) {
            String given = r.get("q" + i);
            answers.add(given == null ? -1 : number(given));
            if (answers.getIntValue(i) == questions.getJSONObject(i).getIntValue("answer")) right++;
        }
        int score = questions.isEmpty() ? 0 : Math.round(exam.getIntValue("fullMarks") * right / (float) questions.size());
        attempt.put("answers", answers);
        attempt.put("score", score);
        attempt.put("passed", score >= exam.getIntValue("passScore"));
        attempt.put("submitTime", System.currentTimeMillis());
        if (attempt.getBooleanValue("passed")) {
            JSONObject c = courses.get(exam.getIntValue("courseId"));
            push(attempt.getIntValue("userId"), "考试通过", "您已通过《" + exam.getString("title") + "》，课程《" + c.getString("courseName") + "》已完成。");
        }
    }

    private JSONObject examEntity(int u, JSONObject exam) {
        JSONObject v = pick(exam, "id", "title", "totalcount", "fullMarks", "lengthOfEaxm", "buildQuestionType", "passScore", "type",
                "titlePageUrl", "beginOpenTime", "endOpenTime");
        v.put("totalQuestions", exam.getJSONArray("questions").size());
        List<JSONObject> mine = attemptsOf(u, exam.getIntValue("id"));
        v.put("useExamCount", mine.size());
        int best = 0;
        boolean marked = false, passed = false;
        long last = 0;
        for (JSONObject a : mine) {
            last = Math.max(last, a.getLongValue("startTime"));
            if (!a.containsKey("score")) continue;
            marked = true;
            best = Math.max(best, a.getIntValue("score"));
            passed |= a.getBooleanValue("passed");
        }
        v.put("score", best);
        v.put("createTime", last);
        v.put("passStatus", passed ? 1 : marked ? 2 : 0);
        return v;
    }

    private List<JSONObject> attemptsOf(int u, int examId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : attempts) if (a.getIntValue("userId") == u && a.getIntValue("examId") == examId) list.add(a);
        return list;
    }

    private boolean passed(int u, int examId) {
        for (JSONObject a : attemptsOf(u, examId)) if (a.getBooleanValue("passed")) return true;
        return false;
    }

    private JSONObject courseExam(int courseId) {
        JSONObject c = courses.get(courseId);
        return c.containsKey("examId") ? exam(c.getIntValue("examId")) : null;
    }

    private JSONObject exam(int id) {
        JSONObject exam = exams.get(id);
        if (exam == null) throw new StubServer.Refusal("考试不存在");
        return exam;
    }

    // ---------------------------------------------------------------- credits

    JSONObject mayApply(int u, StubServer.Request r) {
        String creditName = trim(r.get("creditName"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : courses.values()) {
            int id = c.getIntValue("id");
            if (completed(u, id) && !appliedCredits.containsKey(u + ":" + id) && (empty(creditName) || creditName.equals(c.getString("creditName")))) {
                list.add(searchEntity(u, c));
            }
        }
        return page(list, r);
    }

    String applyCredit(int u, StubServer.Request r) {
        String type = trim(r.get("creditType"));
        List<String> ids = r.all("courseId");
        if (ids.isEmpty()) throw new StubServer.Refusal("请选择可以申请学分的课程");
        List<JSONObject> chosen = new ArrayList<>();
        for (String id : ids) {
            JSONObject c = course(id);
            int cid = c.getIntValue("id");
            if (!completed(u, cid) || appliedCredits.containsKey(u + ":" + cid) || (!empty(type) && !type.equals(c.getString("creditName")))
                    || chosen.contains(c)) {
                throw new StubServer.Refusal("《" + c.getString("courseName") + "》不能申请学分");
            }
            chosen.add(c);
        }
        long now = System.currentTimeMillis();
        double total = 0;
        for (JSONObject c : chosen) {
            appliedCredits.put(u + ":" + c.getIntValue("id"), now);
            total += c.getDoubleValue("credit");
        }
        // The certificate number is "XF", then the day as yyyyMMdd, then the shared counter padded
        // to four digits, such as "1003". Its image name is added to images, so the certificate
        // file served later is a flat placeholder picture.
        String number = "XF" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", nextId++);
        String image = "images/certificate/" + number + ".png";
        images.add(image);
        JSONObject record = new JSONObject();
        record.put("userId", u);
        record.put("realName", users.get(u).getString("realName"));
        record.put("certificateNumber", number);
        record.put("fileSrc", "http://files.example/mobile/" + image);
        record.put("requestDate", now);
        creditRecords.add(0, record);
        push(u, "学分申请成功", "您申请的" + chosen.size() + "门课程共" + plain(total) + "学分已记入，证书编号" + number + "。");
        return "申请成功，共" + chosen.size() + "门课程" + plain(total) + "学分";
    }

    JSONObject credits(int u, StubServer.Request r) {
        String creditName = trim(r.get("creditName"));
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : appliedCredits.entrySet()) {
            JSONObject c = appliedCourse(u, e.getKey());
            if (c == null || (!empty(creditName) && !creditName.equals(c.getString("creditName")))) continue;
            JSONObject v = new JSONObject();
            v.put("courseName", c.getString("courseName"));
            v.put("score", (int) Math.round(c.getDoubleValue("credit")));
            list.add(0, v);
        }
        return page(list, r);
    }

    double creditSum(int u, String scoreType) {
        double sum = 0;
        for (String key : appliedCredits.keySet()) {
            JSONObject c = appliedCourse(u, key);
            if (c != null && (empty(scoreType) || scoreType.trim().equals(c.getString("creditName")))) sum += c.getDoubleValue("credit");
        }
        return sum;
    }

    JSONObject creditRequests(int u, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : creditRecords) if (o.getIntValue("userId") == u) list.add(pick(o, "realName", "certificateNumber", "fileSrc", "requestDate"));
        return page(list, r);
    }

    JSONObject creditYears(int u, StubServer.Request r) {
        Map<Integer, double[]> years = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        Calendar calendar = Calendar.getInstance();
        for (Map.Entry<String, Long> e : appliedCredits.entrySet()) {
            JSONObject c = appliedCourse(u, e.getKey());
            if (c == null) continue;
            calendar.setTimeInMillis(e.getValue());
            double[] sums = years.computeIfAbsent(calendar.get(Calendar.YEAR), k -> new double[2]);
            sums["二类".equals(c.getString("creditName")) ? 1 : 0] += c.getDoubleValue("credit");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : years.entrySet()) {
            JSONObject v = new JSONObject();
            v.put("date", String.valueOf(e.getKey()));
            v.put("oneClass", plain(e.getValue()[0]));
            v.put("twoClass", plain(e.getValue()[1]));
            list.add(v);
        }
        return page(list, r);
    }

    private JSONObject appliedCourse(int u, String key) {
        return key.startsWith(u + ":") ? courses.get(Integer.parseInt(key.substring(key.indexOf(':') + 1))) : null;
    }

    // ---------------------------------------------------------------- notices, information, feedback

    private void push(int u, String title, String content) {
        JSONObject n = new JSONObject();
        n.put("id", nextId++);
        n.put("notifName", title);
        n.put("notifContent", content);
        n.put("createDate", System.currentTimeMillis());
        JSONArray to = new JSONArray();
        to.add(u);
        n.put("userIds", to);
        notices.add(n);
    }

    private List<JSONObject> noticesOf(int u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : notices) {
            JSONArray to = n.getJSONArray("userIds");
            if (to == null || to.contains(u)) list.add(n);
        }
        list.sort(Comparator.comparingLong((JSONObject n) -> -n.getLongValue("createDate")));
        return list;
    }

    JSONObject notices(int u, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : noticesOf(u)) {
            JSONObject v = pick(n, "notifName", "notifContent", "createDate");
            v.put("pushId", n.getIntValue("id"));
            v.put("isRead", readNotices.contains(u + ":" + n.getIntValue("id")) ? 1 : 0);
            list.add(v);
        }
        return page(list, r);
    }

    String markRead(int u, String id) {
        for (JSONObject n : noticesOf(u)) {
            if (n.getString("id").equals(id)) {
                readNotices.add(u + ":" + id);
                return "已读";
            }
        }
        throw new StubServer.Refusal("消息不存在");
    }

    int unread(int u) {
        int count = 0;
        for (JSONObject n : noticesOf(u)) if (!readNotices.contains(u + ":" + n.getIntValue("id"))) count++;
        return count;
    }

    JSONObject notice(String id) {
        for (JSONObject n : notices) if (n.getString("id").equals(id)) return n;
        return null;
    }

    JSONObject informationList(StubServer.Request r) {
        String type = r.get("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : information) {
            if (empty(type) || type.equals(o.getString("type"))) list.add(pick(o, "id", "subjectName", "remark", "createDate", "viewNum", "bigUrlImg"));
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("createDate")));
        return page(list, r);
    }

    /** An information item as its page is opened, which counts one more view. */
    JSONObject readInformation(String id) {
        for (JSONObject o : information) {
            if (o.getString("id").equals(id)) {
                o.put("viewNum", o.getIntValue("viewNum") + 1);
                return o;
            }
        }
        return null;
    }

    String submitFeedback(int u, StubServer.Request r) {
        JSONObject o = new JSONObject();
        o.put("id", nextId++);
        o.put("userId", u);
        o.put("content", r.need("content", "意见内容为空，无法提交"));
        o.put("createTime", System.currentTimeMillis());
        o.put("replyTime", 0L);
        feedback.add(o);
        return "提交成功，感谢您的反馈";
    }

    JSONObject feedbackList(int u, StubServer.Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = feedback.size() - 1; i >= 0; i--) {
            JSONObject o = feedback.get(i);
            if (o.getIntValue("userId") == u) list.add(pick(o, "id", "content", "createTime", "replyContent", "replyTime"));
        }
        return page(list, r);
    }

    String deleteFeedback(int u, String id) {
        for (Iterator<JSONObject> it = feedback.iterator(); it.hasNext(); ) {
            JSONObject o = it.next();
            if (o.getIntValue("userId") == u && o.getString("id").equals(id)) {
                it.remove();
                return "删除成功";
            }
        }
        throw new StubServer.Refusal("反馈不存在");
    }

    // ---------------------------------------------------------------- files

    /** A stand-in update package (a zip named .apk) for the version record. */
    byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stub update package for version " + version.getString("lastest") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** An uploaded file, or a plain picture in its folder's colour for an image the data names. */
    byte[] image(String path) throws IOException {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (!images.contains(path)) return null;
        byte[] bytes = pictures.get(path);
        if (bytes == null) {
            // The colour depends on the second path segment: "images/course/a.jpg" uses
            // imageColors["course"], or "#CCCCCC" when that folder has no entry. Each picture is a
            // 160x120 PNG, made on first request and then cached in pictures.
            String folder = path.split("/")[1];
            BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = picture.createGraphics();
            g.setColor(Color.decode(imageColors.containsKey(folder) ? imageColors.getString(folder) : "#CCCCCC"));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            bytes = out.toByteArray();
            pictures.put(path, bytes);
        }
        return bytes;
    }

    private void collectImages(Object value) {
        if (value instanceof Map) {
            for (Object v : ((Map<?, ?>) value).values()) collectImages(v);
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) collectImages(v);
        } else if (value instanceof String) {
            String s = (String) value;
            int at = s.indexOf("images/");
            // A seed string counts as an image when "images/" starts it or directly follows a
            // slash, so "x/images/c/1.jpg" adds "images/c/1.jpg". Only the first "images/" in a
            // string is checked, so a string whose first one follows another character adds
            // nothing.
            if (at == 0 || (at > 0 && s.charAt(at - 1) == '/')) images.add(s.substring(at));
        }
    }

    // ---------------------------------------------------------------- course rules

    boolean joined(int u, int courseId) {
        for (JSONObject o : orders) {
            if (o.getIntValue("userId") == u && o.getIntValue("courseId") == courseId && PAID.equals(o.getString("status"))) return true;
        }
        return false;
    }

    /** Every file item has had its study time. */
    private boolean studiedEnough(int u, int courseId) {
        Map<Integer, Long> studied = progress.get(u + ":" + courseId);
        for (JSONObject item : items(courses.get(courseId))) {
            Long seconds = studied == null ? null : studied.get(item.getIntValue("id"));
            if (seconds == null || seconds < item.getLongValue("duration")) return false;
        }
        return true;
    }

    /** Joined, studied enough, and the exam passed where the course has one. */
    private boolean completed(int u, int courseId) {
        if (!joined(u, courseId) || !studiedEnough(u, courseId)) return false;
        JSONObject exam = courseExam(courseId);
        return exam == null || passed(u, exam.getIntValue("id"));
    }

    private String status(int u, int courseId) {
        return !joined(u, courseId) ? "未参加" : completed(u, courseId) ? "已完成" : "学习中";
    }

    private int studyNumber(int courseId) {
        Set<Integer> learners = new HashSet<>();
        for (JSONObject o : orders) if (o.getIntValue("courseId") == courseId && PAID.equals(o.getString("status"))) learners.add(o.getIntValue("userId"));
        return learners.size();
    }

    private List<JSONObject> courseComments(int courseId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : comments) if (o.getIntValue("courseId") == courseId) list.add(o);
        return list;
    }

    private JSONObject comment(int u, int courseId) {
        for (JSONObject o : courseComments(courseId)) if (o.getIntValue("userId") == u) return o;
        return null;
    }

    private int averageScore(int courseId) {
        List<JSONObject> list = courseComments(courseId);
        if (list.isEmpty()) return 0;
        int sum = 0;
        for (JSONObject o : list) sum += o.getIntValue("courseScore");
        return Math.round(sum / (float) list.size());
    }

    private JSONObject searchEntity(int u, JSONObject c) {
        int id = c.getIntValue("id");
        JSONObject v = pick(c, "id", "thumbUrl", "courseImage", "courseName", "creditName", "credit", "viewNum");
        v.put("coursePrice", money(c.get("coursePrice")));
        v.put("studyNumber", studyNumber(id));
        v.put("avgScore", averageScore(id));
        v.put("isCredit", appliedCredits.containsKey(u + ":" + id) ? 1 : 0);
        return v;
    }

    private JSONObject course(String id) {
        JSONObject c = courses.get(number(id));
        if (c == null) throw new StubServer.Refusal("课程不存在");
        return c;
    }

    private static List<JSONObject> items(JSONObject course) {
        return objects(course.getJSONArray("files"));
    }

    private static JSONObject item(JSONObject course, int itemId) {
        for (JSONObject f : items(course)) if (f.getIntValue("id") == itemId) return f;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject page(List<JSONObject> all, StubServer.Request r) {
        int page = Math.max(1, r.integer("page", 1));
        int rows = Math.max(1, r.integer("rows", 10));
        int from = Math.min(all.size(), (page - 1) * rows);
        JSONObject p = new JSONObject();
        p.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
        p.put("total", all.size());
        return p;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject v = new JSONObject(true);
        for (String key : keys) if (from.containsKey(key)) v.put(key, from.get(key));
        return v;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new StubServer.Refusal("参数错误：" + s);
        }
    }

    private static BigDecimal money(Object v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    private static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static int countEndingWith(Set<String> set, String suffix) {
        int n = 0;
        for (String s : set) if (s.endsWith(suffix)) n++;
        return n;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Seed times are either epoch milliseconds or "yyyy-MM-dd HH:mm" read in the JVM's default
     * time zone. A missing time becomes 0.
     */
    private static long time(Object v) {
        if (v == null) return 0L;
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((String) v).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time in stub-data.json: " + v, e);
        }
    }

    private static List<JSONObject> list(JSONObject data, String key) {
        return objects(data.getJSONArray(key));
    }

    private static void byId(JSONArray array, Map<Integer, JSONObject> into) {
        for (JSONObject o : objects(array)) into.put(o.getInteger("id"), o);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) list.add(array.getJSONObject(i));
        return list;
    }
}
