// Stands in for the app's backend API (with its OSS storage and SMS gateway): the in-memory data,
// read from seed.json at start and changed by the requests. Tests read and change its public
// fields directly.
package com.garlafen.durian.server;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class State {
    /** Wallet types: 1 竞猜券 (help), 2 红包 (red packets, a balance), 3 门票 (tickets), 4 免答券. */
    public static final String HELP = "1", RED = "2", TICKET = "3", FREE = "4";
    /** Order product types. */
    public static final int PARTY = 1, QUIZ = 2, ANSWER = 3, BUY_TICKET = 4, CONSULT = 5;

    public static final class User {
        public int id;
        public String phone = "", token, imUserId, imToken, wxAccount, birth = "";
        public int auditStatus, vipType;
        public boolean forbidden, cancelled, perfected, profileSaved, freeConsultUsed, dossier;
        /** The PersonalResp fields except userId, imUserId, contactNumber and imagePhotos. */
        public JsonObject profile = new JsonObject();
        /** The MateInfoBean fields, null until saved. */
        public JsonObject mate;
        public List<Photo> photos = new ArrayList<>();
        public Map<String, Wallet> wallets = new HashMap<>();
        public List<Invitee> invited = new ArrayList<>();
        public List<Reward> rewards = new ArrayList<>();
        /** Unread new replies by topic id: on my topics (push) and to me on others' topics. */
        public Map<String, Integer> pushUnread = new HashMap<>(), partUnread = new HashMap<>();

        public String nick() {
            return Req.str(profile, "nickName");
        }
    }

    public static final class Photo {
        public int id;
        public String url;
    }

    public static final class Wallet {
        public int id, availableCount;
        public String balance = "0.00", cashLimit = "1.00";
        public List<JsonObject> logs = new ArrayList<>();
    }

    public static final class Invitee {
        public int inviteeId, way = 1;
        public String nickName = "", avatarUrl = "", time = "";
    }

    public static final class Reward {
        public int id, inviterWay = 1, inviterCount, rewardType;
        public String rewardCount = "1", logoUrl = "";
        public boolean received;
    }

    public static final class Activity {
        public int id, type, isHot, isTop, sortNo, maleNumber, femaleNumber, participants;
        public String name, bgUrl = "", content = "", extContent = "", explainContent = "", ruleContent = "",
                place = "", startTime = "", endTime = "", deadlineTime = "", noticeStartTime = "", noticeEndTime = "",
                noticeBgUrl = "", topic = "", drawnOption = "", remark = "", fee = "0.00", maleFee = "", femaleFee = "",
                rewardFee = "0.00", firstPrize = "0.00", secondPrize = "0.00", thirdPrize = "0.00";
        public List<JsonObject> flows = new ArrayList<>(), walls = new ArrayList<>(), options = new ArrayList<>();
        public List<Question> questions = new ArrayList<>();
        public List<Integer> browsedBy = new ArrayList<>();

        public boolean expire() {
            return !deadlineTime.isEmpty() && deadlineTime.compareTo(Req.now()) < 0;
        }
    }

    public static final class Question {
        public String title, answer;
        public List<String> options = new ArrayList<>();
    }

    /** A sign-up of any activity type; for a space it is the reservation. */
    public static final class Sign {
        public int id, actId, userId, type, optionId, payState, payMode, progress, right;
        public boolean failed, started;
        public String time = "", answerTime = "", remark = "";
        public JsonObject form;
    }

    public static final class Order {
        public int id, userId, productType, productId, status = 1;
        public String orderNo, amount, prepayId;
    }

    public static final class Dating {
        public int id, fromUserId, toUserId, state = 1, payState, seeState = 1, teacherId;
        public String time = "";
    }

    public static final class Topic {
        public int id, userId;
        public String content = "", address = "", time = "";
        public List<String> images = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static final class Comment {
        public int id, userId;
        public Integer toUserId;
        public String content = "", time = "";
    }

    public static final class Counsel {
        public int id, userId, trackState = 1, trackUserId, changed = 1;
        public boolean effective = true, visit;
        public String content = "", phone = "", time = "";
    }

    public static final class Teacher {
        public int userId;
        public String userName, remark = "", avatar = "", contactNumber = "";
    }

    public List<User> users = new ArrayList<>();
    public List<JsonObject> banners = new ArrayList<>(), notices = new ArrayList<>(), loveQa = new ArrayList<>(),
            feedbacks = new ArrayList<>(), cashOrders = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<Sign> signs = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Dating> datings = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Counsel> counsels = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    /** ConstantBean trees by key (get/constant/{key}). */
    public Map<String, JsonObject> constants = new LinkedHashMap<>();
    public List<String> cashAmounts = new ArrayList<>();
    public String ticketPrice = "9.90";
    /** The last SMS code sent to each phone, until it is used. */
    public Map<String, String> smsCodes = new HashMap<>();
    /** OSS objects by "bucket/key". */
    public transient Map<String, byte[]> objects = new HashMap<>();
    public int seq = 20000;
    /** This server's URL, e.g. "http://127.0.0.1:PORT/". */
    public transient String base = "";

    public int nextId() {
        return ++seq;
    }

    public String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    public User user(int id) {
        for (User u : users) if (u.id == id && !u.cancelled) return u;
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token) && !u.cancelled) return u;
        return null;
    }

    public User userBy(String phone, String wxAccount) {
        for (User u : users) {
            if (u.cancelled) continue;
            if (phone != null && !phone.isEmpty() && phone.equals(u.phone)) return u;
            if (wxAccount != null && wxAccount.equals(u.wxAccount)) return u;
        }
        return null;
    }

    public Activity activity(int id) {
        for (Activity a : activities) if (a.id == id) return a;
        return null;
    }

    public Sign sign(int id) {
        for (Sign s : signs) if (s.id == id) return s;
        return null;
    }

    public Wallet wallet(User u, String type) {
        return u.wallets.computeIfAbsent(type, t -> {
            Wallet w = new Wallet();
            w.id = nextId();
            return w;
        });
    }

    /** Changes a wallet (a count, or the red-packet balance) and writes its log row. */
    public void trade(User u, String type, BigDecimal delta, String desc) {
        Wallet w = wallet(u, type);
        String after;
        if (RED.equals(type)) {
            delta = delta.setScale(2, java.math.RoundingMode.HALF_UP);
            w.balance = new BigDecimal(w.balance).add(delta).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
            after = w.balance;
        } else {
            w.availableCount += delta.intValue();
            after = String.valueOf(w.availableCount);
        }
        w.logs.add(0, Req.o("id", nextId(), "actionType", delta.signum() < 0 ? 1 : 2,
                "tradeCount", delta.abs().toPlainString(), "tradeState", 1, "tradeTypeDesc", desc,
                "tradeTime", Req.now(), "balance", after, "walletId", w.id));
    }

    public User register(String phone, String wxAccount) {
        User u = new User();
        for (User o : users) u.id = Math.max(u.id, o.id);
        u.id++;
        u.phone = phone;
        u.wxAccount = wxAccount;
        u.imUserId = "im" + u.id;
        u.imToken = UUID.randomUUID().toString();
        u.profile = Req.o("nickName", phone.isEmpty() ? "微信用户" + u.id : "用户" + phone.substring(phone.length() - 4),
                "gender", 0, "age", 0, "height", "0", "weight", "0", "minAnnualIncome", "0.00", "maxAnnualIncome", "0.00",
                "avatarUrl", base + "img/avatar" + u.id + ".png");
        users.add(u);
        return u;
    }

    /** An unpaid order for this product, the same one while it stays unpaid. */
    public Order order(User u, int productType, int productId, String amount) {
        for (Order o : orders)
            if (o.userId == u.id && o.productType == productType && o.productId == productId && o.status == 1) return o;
        Order o = new Order();
        o.id = nextId();
        o.orderNo = "DR" + System.currentTimeMillis() + o.id;
        o.userId = u.id;
        o.productType = productType;
        o.productId = productId;
        o.amount = amount;
        orders.add(o);
        return o;
    }

    public Order order(String orderNo) {
        for (Order o : orders) if (o.orderNo.equals(orderNo)) return o;
        throw Req.no("订单不存在");
    }

    /** The WeChat prepay answer for an order (WxPayResp). */
    public JsonObject wxPay(Order o) {
        if (o.status == 4) throw Req.no("订单已支付");
        // WeChat Pay issues the prepay id through its order API, but this stub makes one up
        // locally and keeps it on the order, so repeat calls for the same order reuse it.
        if (o.prepayId == null) o.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // This sign is a Java hash of the prepay id, nonce and time stamp, not WeChat Pay's
        // signature made with the merchant key, and the appid and mch_id returned below are fixed
        // values.
        String sign = Integer.toHexString(Objects.hash(o.prepayId, nonce, ts)).toUpperCase();
        return Req.o("appid", "wx_app_id", "codeUrl", "", "nonceStr", nonce, "orderId", o.orderNo,
                "package", "Sign=WXPay", "appPaySign", sign, "prepay_id", o.prepayId, "mch_id", "1600000001",
                "timeStamp", ts);
    }

    private static Method isPaid;

    /**
     * Asks WeChat's server (the stand-in in stubs/wechat, by reflection) whether unpaid orders with
     * a prepay id were paid there, and settles those: the sign-up, ticket or consult they pay for.
     */
    public void settle() {
        for (Order o : orders) {
            if (o.status != 1 || o.prepayId == null || !paidAtWeChat(o.prepayId)) continue;
            o.status = 4;
            User u = user(o.userId);
            Sign s = sign(o.productId);
            if (o.productType == BUY_TICKET && u != null) trade(u, TICKET, BigDecimal.ONE, "购买门票");
            else if (o.productType == CONSULT) {
                for (Dating d : datings) if (d.id == o.productId) d.payState = 1;
            } else if (s != null) {
                s.payState = 1;
                s.payMode = 1;
            }
        }
    }

    private static boolean paidAtWeChat(String prepayId) {
        try {
            if (isPaid == null)
                isPaid = Class.forName("com.tencent.mm.opensdk.openapi.WXServer").getMethod("isPaid", String.class);
            return (Boolean) isPaid.invoke(null, prepayId);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
