// Stands in for the app's backend API: notices, the activity list and details (1 party, 2 space,
// 3 quiz, 4 Q&A contest), sign-ups, orders and WeChat prepay answers, coupon and ticket payments,
// the contest's questions and answers, results and my activities.
package com.garlafen.durian.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garlafen.durian.server.State.Activity;
import com.garlafen.durian.server.State.Order;
import com.garlafen.durian.server.State.Question;
import com.garlafen.durian.server.State.Sign;
import com.garlafen.durian.server.State.User;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.garlafen.durian.server.Req.no;
import static com.garlafen.durian.server.Req.o;
import static com.garlafen.durian.server.Req.str;

final class ActivityRoutes {
    private static final String[] TYPES = {"", "派对", "场地", "竞猜", "答题"};

    private ActivityRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.get("sys/notice/list", r -> r.page(st.notices, 10));
        s.get("act/list", r -> {
            User u = r.guest("userId");
            List<Activity> all = new ArrayList<>(st.activities);
            all.sort(Comparator.comparingInt((Activity a) -> -a.isTop).thenComparingInt(a -> a.sortNo));
            List<JsonObject> page = new ArrayList<>();
            for (Activity a : r.page(all, 10))
                page.add(o("id", a.id, "type", a.type, "typeDesc", TYPES[a.type], "name", a.name, "bgUrl", a.bgUrl,
                        "actDesc", a.remark, "isHot", a.isHot, "isTop", a.isTop, "sortNo", a.sortNo, "ext", ext(st, a),
                        "browsed", u != null && a.browsedBy.contains(u.id)));
            return page;
        });
        s.get("act/{actId}/details", r -> {
            User u = r.token == null || r.token.isEmpty() ? null : r.user();
            Activity a = act(st, r.i("actId"), 0);
            if (u != null && !a.browsedBy.contains(u.id)) a.browsedBy.add(u.id);
            List<Sign> mine = u == null ? new ArrayList<>() : signs(st, u, a);
            boolean paid = false;
            for (Sign g : mine) paid |= g.payState == 1;
            JsonObject d = o("actId", a.id, "extId", a.id, "name", a.name, "bgUrl", a.bgUrl, "content", a.content,
                    "fee", new BigDecimal(a.fee), "place", a.place, "startTime", a.startTime);
            if (a.type == 1) {
                d = merge(d, o("maleFee", new BigDecimal(or(a.maleFee, a.fee)), "femaleFee",
                        new BigDecimal(or(a.femaleFee, a.fee)), "maleNumber", count(st, a, 0), "femaleNumber",
                        count(st, a, 1), "flows", a.flows, "hasSign", !mine.isEmpty(),
                        "needImproveInfo", u == null || !u.dossier));
            } else if (a.type == 2) {
                d = merge(d, o("extContent", a.extContent, "participants", participants(st, a), "walls", a.walls,
                        "hasSign", !mine.isEmpty()));
            } else if (a.type == 3) {
                Sign g = mine.isEmpty() ? null : mine.get(mine.size() - 1);
                int drawn = g == null || !paid ? 0 : a.drawnOption.isEmpty() ? 6
                        : a.drawnOption.equals(optionName(a, g.optionId)) ? 2 : 1;
                d = merge(d, o("explainContent", a.explainContent, "options", a.options, "topic", a.topic,
                        "hasSign", paid, "expire", a.expire(), "userOption", g == null ? 0 : g.optionId,
                        "drawnState", drawn, "drawnOption", a.drawnOption, "noticeStartTime", a.noticeStartTime,
                        "noticeEndTime", a.noticeEndTime));
            } else {
                int tries = 0;
                for (Sign g : mine) tries += g.payState;
                d = merge(d, o("firstPrize", new BigDecimal(a.firstPrize), "secondPrize", new BigDecimal(a.secondPrize),
                        "thirdPrize", new BigDecimal(a.thirdPrize), "ruleContent", a.ruleContent, "expire", a.expire(),
                        "hasSign", tries >= 3, "noticeStartTime", a.noticeStartTime, "noticeEndTime", a.noticeEndTime));
            }
            return d;
        });

        s.post("act/party/sign", r -> {
            User u = r.user();
            Activity a = open(act(st, r.i("activityId"), 1));
            JsonObject form = r.body.getAsJsonObject();
            boolean full = !str(form, "userName").isEmpty();
            if (!full && !u.dossier) throw no("请先填写报名资料");
            Sign g = sign(st, u, a, false);
            if (full) {
                g.form = form;
                u.dossier = true;
            }
            return o("actId", a.id, "actSignId", g.id, "channel", "app", "status", g.payState, "userId", u.id);
        });
        s.get("act/party/pay/detail", r -> {
            User u = r.user();
            Activity a = act(st, r.i("actId"), 1);
            return o("actId", a.id, "day", day(a.startTime), "startTime", a.startTime, "endTime", a.endTime,
                    "fee", partyFee(a, u), "place", a.place, "remark", a.remark);
        });
        s.get("party/prepay/order", r -> {
            Sign g = unpaid(st, r.i("actSignId"), 1);
            return orderJson(st.order(st.user(g.userId), State.PARTY, g.id, partyFee(st.activity(g.actId), st.user(g.userId))));
        });
        s.get("party/wx/prepay", r -> st.wxPay(st.order(r.s("orderNo"))));

        s.post("act/space/subscribe", r -> {
            User u = r.user("userId");
            Activity a = open(act(st, r.i("activityId"), 2));
            Sign g = sign(st, u, a, false);
            g.payState = 1;
            g.remark = r.s("remark");
            List<JsonObject> users = new ArrayList<>();
            for (Sign x : signs(st, null, a)) {
                User v = st.user(x.userId);
                if (v != null) users.add(o("userId", v.id, "avatarUrl", str(v.profile, "avatarUrl"), "name",
                        str(v.profile, "name"), "nickName", v.nick()));
            }
            return o("id", g.id, "state", 1, "subscribeUsers", users);
        });

        s.post("act/guess/sign", r -> {
            User u = r.user("userId");
            Activity a = open(act(st, r.i("activityId"), 3));
            if (optionName(a, r.i("optionId")) == null) throw no("请选择竞猜选项");
            for (Sign g : signs(st, u, a)) if (g.payState == 1) throw no("您已参与本次竞猜");
            Sign g = sign(st, u, a, true);
            g.optionId = r.i("optionId");
            return o("actId", a.id, "actSignId", g.id, "drawnState", 0, "optionId", g.optionId, "payMode", g.payMode,
                    "payState", g.payState, "userId", u.id);
        });
        s.get("guess/prepay/order", r -> {
            Sign g = unpaid(st, r.i("actSignId"), 3);
            return orderJson(st.order(st.user(g.userId), State.QUIZ, g.id, st.activity(g.actId).fee));
        });
        s.get("guess/wx/prepay", r -> st.wxPay(st.order(r.s("orderNo"))));
        s.post("guess/help/coupon/pay", r -> {
            Sign g = unpaid(st, r.i("actSignId"), 3);
            User u = r.user("userId");
            if (g.userId != u.id) throw no("报名信息不存在");
            if (st.wallet(u, State.HELP).availableCount < 1) throw new Req.Refuse("9999", "竞猜券不足，邀请好友可获得竞猜券");
            st.trade(u, State.HELP, BigDecimal.ONE.negate(), "竞猜报名");
            g.payState = 1;
            g.payMode = 2;
            return "支付成功";
        });

        s.post("act/answer/sign", r -> {
            User u = r.user("userId");
            Activity a = open(act(st, r.i("activityId"), 4));
            int tries = 0;
            for (Sign g : signs(st, u, a)) tries += g.payState;
            if (tries >= 3) throw no("您已报名超过3次");
            Sign g = sign(st, u, a, true);
            return o("actId", a.id, "actSignId", g.id, "fee", a.fee, "payMode", g.payMode, "payState", g.payState,
                    "userId", u.id);
        });
        s.post("answer/ticket/pay", r -> {
            Sign g = unpaid(st, r.i("actSignId"), 4);
            User u = r.user("userId");
            if (g.userId != u.id) throw no("报名信息不存在");
            if (st.wallet(u, State.TICKET).availableCount < 1) throw no("门票不足，请先购买门票");
            st.trade(u, State.TICKET, BigDecimal.ONE.negate(), "答题门票");
            g.payState = 1;
            g.payMode = 3;
            return "支付成功";
        });
        s.get("answer/prepay/order", r -> {
            Sign g = unpaid(st, r.i("actSignId"), 4);
            return orderJson(st.order(st.user(g.userId), State.ANSWER, g.id, st.activity(g.actId).fee));
        });
        s.get("answer/wx/prepay", r -> st.wxPay(st.order(r.s("orderNo"))));
        s.get("buy/ticket/prepay/order", r -> orderJson(st.order(r.user("userId"), State.BUY_TICKET, 0, st.ticketPrice)));
        s.get("buy/ticket/wx/prepay", r -> st.wxPay(st.order(r.s("orderNo"))));

        s.get("act/answer/questions", r -> {
            Sign g = answering(st, r);
            if (g.started && (g.failed || g.progress >= st.activity(g.actId).questions.size()))
                throw no("本次答题已结束");
            g.started = true;
            return "题库已生成，共" + st.activity(g.actId).questions.size() + "题";
        });
        s.get("act/answer/next/question", r -> {
            Sign g = answering(st, r);
            List<Question> qs = st.activity(g.actId).questions;
            if (!g.started) throw no("请先生成题库");
            if (g.failed) throw no("本次答题已结束");
            if (g.progress >= qs.size()) throw no("恭喜你，已答完全部题目");
            Question q = qs.get(g.progress);
            return o("no", g.progress + 1, "title", q.title, "options", q.options);
        });
        s.post("act/answer/verification", r -> {
            Sign g = answering(st, r);
            User u = st.user(g.userId);
            List<Question> qs = st.activity(g.actId).questions;
            if (!g.started || g.failed || g.progress >= qs.size()) return "本次答题已结束";
            if (r.i("no") != g.progress + 1) throw no("题号错误");
            Question q = qs.get(g.progress);
            if (r.s("useCoupon").equals("true")) {
                if (st.wallet(u, State.FREE).availableCount < 1) return "免答券不足";
                st.trade(u, State.FREE, BigDecimal.ONE.negate(), "免答券答题");
            } else if (!q.answer.equals(r.s("answer"))) {
                g.failed = true;
                g.answerTime = Req.now();
                return "回答错误，正确答案是：" + q.answer;
            }
            g.progress++;
            g.right++;
            if (g.progress == qs.size()) g.answerTime = Req.now();
            return "";
        });
        s.get("act/answer/usable/free/coupon", r -> {
            answering(st, r);
            return st.wallet(r.user("userId"), State.FREE).availableCount > 0;
        });
        s.post("act/answer/publish/results", r -> {
            User u = r.user("userId");
            Activity a = act(st, r.i("activityId"), 4);
            boolean published = !a.noticeStartTime.isEmpty() && a.noticeStartTime.compareTo(Req.now()) <= 0;
            List<JsonObject> records = new ArrayList<>();
            for (Sign g : signs(st, u, a))
                if (g.payState == 1) records.add(o("actSignId", g.id, "answerTime", g.answerTime, "contactNumber",
                        u.phone, "name", str(u.profile, "name"), "nickName", u.nick(), "rightNumber", g.right,
                        "userId", u.id));
            Map<Integer, Sign> best = new LinkedHashMap<>();
            for (Sign g : signs(st, null, a))
                if (g.payState == 1 && g.right > 0 && (!best.containsKey(g.userId) || best.get(g.userId).right < g.right))
                    best.put(g.userId, g);
            List<Sign> ranked = new ArrayList<>(best.values());
            ranked.sort(Comparator.comparingInt((Sign g) -> -g.right).thenComparing(g -> g.answerTime));
            JsonArray winners = new JsonArray();
            JsonObject mine = null;
            String[] prizes = {a.firstPrize, a.secondPrize, a.thirdPrize};
            for (int k = 0; published && k < Math.min(3, ranked.size()); k++) {
                User w = st.user(ranked.get(k).userId);
                if (w == null) continue;
                winners.add(o("userId", w.id, "nickName", w.nick(), "name", str(w.profile, "name"), "contactNumber",
                        w.phone, "level", k + 1, "fee", prizes[k], "answerNumber", ranked.get(k).right));
                if (w == u) mine = o("userId", u.id, "level", k + 1, "fee", prizes[k]);
            }
            return o("isPublish", published, "noticeBgUrl", a.noticeBgUrl, "noticeEndTime", a.noticeEndTime,
                    "userAnswerRecords", records, "prizeUsers", winners, "currentUserPrize", mine);
        });
        s.post("act/user/participated", r -> {
            User u = r.user("userId");
            Map<Integer, JsonObject> rows = new LinkedHashMap<>();
            List<Sign> all = new ArrayList<>(st.signs);
            all.sort(Comparator.comparingInt((Sign g) -> -g.id));
            for (Sign g : all) {
                Activity a = st.activity(g.actId);
                if (g.userId == u.id && a != null && !rows.containsKey(a.id))
                    rows.put(a.id, o("actId", a.id, "name", a.name, "signTime", g.time, "type", a.type, "userId", u.id));
            }
            return r.page(new ArrayList<>(rows.values()), 10);
        });
    }

    static JsonObject orderJson(Order o) {
        return o("id", o.id, "orderNo", o.orderNo, "orderAmount", o.amount, "realOrderAmount", o.amount,
                "discountAmount", "0.00", "productId", o.productId, "productType", o.productType, "status", o.status);
    }

    private static Activity act(State st, int id, int type) {
        Activity a = st.activity(id);
        if (a == null || (type != 0 && a.type != type)) throw no("活动不存在");
        return a;
    }

    private static Activity open(Activity a) {
        if (a.expire()) throw no("活动已截止报名");
        return a;
    }

    /** The user's sign-ups of an activity in order (everyone's for a null user). */
    private static List<Sign> signs(State st, User u, Activity a) {
        List<Sign> out = new ArrayList<>();
        if (a == null) return out;
        for (Sign g : st.signs) if (g.actId == a.id && (u == null ? st.user(g.userId) != null : g.userId == u.id)) out.add(g);
        return out;
    }

    /** The user's sign-up to reuse (the unpaid one when onlyUnpaid), else a new one. */
    private static Sign sign(State st, User u, Activity a, boolean onlyUnpaid) {
        for (Sign g : signs(st, u, a)) if (!onlyUnpaid || g.payState == 0) return g;
        Sign g = new Sign();
        g.id = st.nextId();
        g.actId = a.id;
        g.userId = u.id;
        g.type = a.type;
        g.time = Req.now();
        st.signs.add(g);
        return g;
    }

    private static Sign unpaid(State st, int id, int type) {
        Sign g = st.sign(id);
        if (g == null || g.type != type || st.user(g.userId) == null) throw no("报名信息不存在");
        if (g.payState == 1) throw no("该报名已支付");
        return g;
    }

    /** The paid contest sign-up named by actSignId and userId. */
    private static Sign answering(State st, Req r) {
        Sign g = st.sign(r.i("actSignId"));
        if (g == null || g.type != 4 || g.userId != r.user("userId").id) throw no("报名信息不存在");
        if (g.payState != 1) throw no("请先支付门票");
        return g;
    }

    private static int count(State st, Activity a, int gender) {
        int n = gender == 0 ? a.maleNumber : a.femaleNumber;
        for (Sign g : signs(st, null, a)) {
            JsonObject p = g.form != null ? g.form : st.user(g.userId).profile;
            if (Req.num(p, "gender") == gender) n++;
        }
        return n;
    }

    private static int participants(State st, Activity a) {
        int n = a.participants;
        Map<Integer, Boolean> seen = new HashMap<>();
        for (Sign g : signs(st, null, a)) if (g.payState == 1 && seen.put(g.userId, true) == null) n++;
        return n;
    }

    private static Map<String, String> ext(State st, Activity a) {
        Map<String, String> e = new LinkedHashMap<>();
        if (a.type == 1) {
            e.put("startTime", a.startTime);
            e.put("maleNumber", String.valueOf(count(st, a, 0)));
            e.put("femaleNumber", String.valueOf(count(st, a, 1)));
        } else if (a.type == 2) {
            e.put("startTime", a.startTime);
        } else {
            e.put("rewardFee", a.rewardFee);
            e.put("deadlineTime", a.deadlineTime);
        }
        if (a.type != 3) e.put("fee", a.fee);
        if (a.type == 2 || a.type == 3) e.put("participants", String.valueOf(participants(st, a)));
        return e;
    }

    private static String optionName(Activity a, int optionId) {
        for (JsonObject op : a.options) if (Req.num(op, "id") == optionId) return str(op, "optionName");
        return null;
    }

    private static String partyFee(Activity a, User u) {
        String f = u == null ? "" : Req.num(u.profile, "gender") == 1 ? a.femaleFee : a.maleFee;
        return or(f, a.fee);
    }

    private static String or(String v, String dflt) {
        return v == null || v.isEmpty() ? dflt : v;
    }

    private static String day(String time) {
        try {
            return new SimpleDateFormat("EEEE", Locale.CHINA).format(
                    new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return "";
        }
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (String k : b.keySet()) a.add(k, b.get(k));
        return a;
    }
}
