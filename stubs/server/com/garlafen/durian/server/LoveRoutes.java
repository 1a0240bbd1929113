// Stands in for the app's backend API: love Q&A search, emotional teachers, mate criteria, speed
// matching (pairs whose profiles meet each other's criteria), the pairs' states 1–4, the consult
// orders (the first consult free once per user) and the match ticker.
package com.garlafen.durian.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garlafen.durian.server.State.Dating;
import com.garlafen.durian.server.State.Order;
import com.garlafen.durian.server.State.User;

import java.util.ArrayList;
import java.util.List;

import static com.garlafen.durian.server.Req.no;
import static com.garlafen.durian.server.Req.num;
import static com.garlafen.durian.server.Req.o;
import static com.garlafen.durian.server.Req.str;

final class LoveRoutes {
    private static final String[] STATES = {"", "待咨询", "红娘跟进中", "对方已拒绝", "对方已同意"};
    private static final String[] MATE = {"curArea", "curCity", "curProvince", "education", "maxAnnualIncome",
            "maxHeight", "maxWeight", "minAnnualIncome", "mixHeight", "mixWeight", "otherDesc", "subEducation"};

    private LoveRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.post("love/content/top/list", r -> love(st, r, true));
        s.post("love/content/list", r -> love(st, r, false));
        s.get("match/maintain/users", r -> {
            if (!r.s("roleKey").equals("emotional_teacher")) throw no("角色不存在");
            return st.teachers;
        });
        s.get("user/mate/info", r -> mate(r.user("userId")));
        s.post("user/edit/mate", r -> {
            User u = r.user("userId");
            JsonObject b = r.body.getAsJsonObject(), m = mate(u);
            for (String k : MATE) if (b.has(k) && !b.get(k).isJsonNull()) m.addProperty(k, b.get(k).getAsString());
            m.addProperty("mixAge", num(b, "mixAge"));
            m.addProperty("maxAge", num(b, "maxAge"));
            u.mate = m;
            return "保存成功";
        });

        s.get("speed/dating/notice/user/list", r -> {
            List<String> names = new ArrayList<>();
            for (int k = st.datings.size() - 1; k >= 0 && names.size() < 10; k--) {
                User u = st.user(st.datings.get(k).fromUserId);
                if (u != null) names.add(u.nick());
            }
            return names;
        });
        s.get("speed/dating/notice/user/count", r -> st.datings.size());
        s.get("speed/dating/match", r -> {
            User u = r.user("userId");
            for (User v : st.users) {
                if (v == u || v.cancelled || v.auditStatus == 2 || num(v.profile, "age") == 0) continue;
                if (num(v.profile, "gender") == num(u.profile, "gender") || dating(st, u, v) != null) continue;
                if (!meets(st, v, u.mate) || !meets(st, u, v.mate)) continue;
                String photo = v.photos.isEmpty() ? str(v.profile, "avatarUrl") : v.photos.get(0).url;
                return o("id", v.id, "avatarUrl", str(v.profile, "avatarUrl"), "displayPhoto", photo, "nickName", v.nick(),
                        "curCity", str(v.profile, "curCity"), "age", num(v.profile, "age"), "height",
                        str(v.profile, "height"), "weight", str(v.profile, "weight"), "subEducation",
                        str(v.profile, "subEducation"), "minAnnualIncome", str(v.profile, "minAnnualIncome"),
                        "maxAnnualIncome", str(v.profile, "maxAnnualIncome"));
            }
            return "暂无匹配";
        });
        s.post("speed/dating/match/submit", r -> {
            User u = r.user("userId"), v = r.user("matchUserId");
            if (u == v) throw no("不能与自己匹配");
            Dating d = dating(st, u, v);
            if (d == null) {
                d = new Dating();
                d.id = st.nextId();
                d.fromUserId = u.id;
                d.toUserId = v.id;
                d.time = Req.now();
                st.datings.add(d);
            }
            return d.id;
        });
        s.post("speed/dating/match/user/list", r -> {
            User u = r.user("userId");
            boolean active = r.s("active").equals("true");
            List<JsonObject> rows = new ArrayList<>();
            for (int k = st.datings.size() - 1; k >= 0; k--) {
                Dating d = st.datings.get(k);
                User from = st.user(d.fromUserId), to = st.user(d.toUserId);
                if (from == null || to == null || (active ? from : to) != u) continue;
                JsonObject row = o("id", d.id, "payState", d.payState, "seeState", d.seeState, "speedDatingTime", d.time);
                side(row, "fromUser", from);
                side(row, "toUser", to);
                rows.add(row);
            }
            return r.page(rows, 10);
        });
        s.post("speed/dating/match/user/detail", r -> {
            Dating d = dating(st, r.i("speedDatingId"));
            boolean active = r.s("active").equals("true");
            if (!active) d.seeState = 2;
            User v = st.user(active ? d.toUserId : d.fromUserId);
            List<JsonObject> photos = new ArrayList<>();
            for (State.Photo p : v.photos) photos.add(o("id", p.id, "url", p.url));
            Object teacher = teacher(st, d.teacherId);
            JsonObject out = o("active", active, "speedDatingId", d.id, "speedDatingState", d.state,
                    "speedDatingStateDesc", STATES[d.state], "speedDatingTime", d.time, "userId", v.id, "imagePhotos",
                    photos, "trackUser", teacher == null ? o("userId", 0, "userName", "", "remark", "", "avatar", "",
                            "contactNumber", "") : teacher);
            for (String k : new String[]{"age", "gender"}) out.addProperty(k, num(v.profile, k));
            for (String k : new String[]{"avatarUrl", "curArea", "curCity", "curProvince", "education", "height",
                    "maxAnnualIncome", "minAnnualIncome", "name", "nickName", "subEducation", "weight"})
                out.addProperty(k, str(v.profile, k));
            return out;
        });
        s.post("speed/dating/match/user/more", r -> {
            Dating d = dating(st, r.i("speedDatingId"));
            boolean active = r.s("active").equals("true");
            User v = st.user(active ? d.toUserId : d.fromUserId);
            JsonObject out = o("active", active, "speedDatingId", d.id, "userId", v.id, "contactNumber", v.phone,
                    "licensePlateNo", str(v.profile, "licensePlateAddress"));
            for (String k : new String[]{"age", "gender"}) out.addProperty(k, num(v.profile, k));
            for (String k : new String[]{"avatarUrl", "company", "haveCar", "hobby", "houseAddress", "job", "jobNature",
                    "maritalStatus", "name", "nickName", "originArea", "originCity", "originProvince", "purchaseHouse"})
                out.addProperty(k, str(v.profile, k));
            return out;
        });
        s.get("speed/dating/first/pay", r -> !r.user("userId").freeConsultUsed);
        s.get("speed/dating/first/order", r -> {
            Dating d = dating(st, r.i("speedDatingId"));
            User u = st.user(d.fromUserId);
            if (u.freeConsultUsed) throw no("首次免费咨询已使用");
            u.freeConsultUsed = true;
            Order o = st.order(u, State.CONSULT, d.id, "0.00");
            o.status = 4;
            d.payState = 1;
            return ActivityRoutes.orderJson(o);
        });
        s.get("speed/dating/prepay/order", r -> {
            Dating d = dating(st, r.i("speedDatingId"));
            if (d.payState == 1) throw no("咨询费已支付");
            return ActivityRoutes.orderJson(st.order(st.user(d.fromUserId), State.CONSULT, d.id, price(st)));
        });
        s.get("speed/dating/wx/prepay", r -> st.wxPay(st.order(r.s("orderNo"))));
        s.get("speed/dating/match/user/allocate/track", r -> {
            Dating d = dating(st, r.i("speedDatingId"));
            if (d.payState != 1) throw no("咨询费未支付");
            if (st.teachers.isEmpty()) throw no("暂无可分配的老师");
            if (teacher(st, d.teacherId) == null) d.teacherId = st.teachers.get(d.id % st.teachers.size()).userId;
            if (d.state == 1) d.state = 2;
            return teacher(st, d.teacherId);
        });
        s.post("speed/dating/matched/user/confirm", r -> {
            Dating d = dating(st, r.i("speedDatingId"));
            if (d.toUserId != r.user("userId").id) throw no("只有被匹配方可以确认");
            int state = r.i("speedDatingState");
            if (state != 3 && state != 4) throw no("状态错误");
            d.state = state;
            return STATES[state];
        });
    }

    static State.Teacher teacher(State st, int id) {
        for (State.Teacher t : st.teachers) if (t.userId == id) return t;
        return null;
    }

    private static Dating dating(State st, User from, User to) {
        for (Dating d : st.datings) if (d.fromUserId == from.id && d.toUserId == to.id) return d;
        return null;
    }

    private static Dating dating(State st, int id) {
        for (Dating d : st.datings)
            if (d.id == id && st.user(d.fromUserId) != null && st.user(d.toUserId) != null) return d;
        throw no("匹配记录不存在");
    }

    private static String price(State st) {
        JsonObject c = st.constants.get("sys_default_price");
        if (c != null) for (JsonElement e : c.getAsJsonArray("child"))
            if (str(e.getAsJsonObject(), "typeDesc").equals("consult.price")) return str(e.getAsJsonObject(), "value");
        return "68";
    }

    private static JsonObject mate(User u) {
        JsonObject m = o("id", u.id, "userId", u.id, "mixAge", 0, "maxAge", 0);
        for (String k : MATE) m.addProperty(k, "");
        if (u.mate != null) for (String k : u.mate.keySet()) m.add(k, u.mate.get(k));
        return m;
    }

    private static void side(JsonObject row, String prefix, User u) {
        row.addProperty(prefix + "Id", u.id);
        row.addProperty(prefix + "Age", num(u.profile, "age"));
        row.addProperty(prefix + "Gender", num(u.profile, "gender"));
        for (String k : new String[]{"avatarUrl", "curArea", "curCity", "curProvince", "education", "maxAnnualIncome",
                "minAnnualIncome", "name", "nickName", "subEducation"})
            row.addProperty(prefix + Character.toUpperCase(k.charAt(0)) + k.substring(1), str(u.profile, k));
    }

    /** Whether the user's profile meets mate criteria ("" or 0 is no limit). */
    private static boolean meets(State st, User u, JsonObject mate) {
        if (mate == null) return true;
        JsonObject p = u.profile;
        return within(num(p, "age"), str(mate, "mixAge"), str(mate, "maxAge"))
                && within(number(str(p, "height")), str(mate, "mixHeight"), str(mate, "maxHeight"))
                && within(number(str(p, "weight")), str(mate, "mixWeight"), str(mate, "maxWeight"))
                && within(income(str(p, "maxAnnualIncome")), str(mate, "minAnnualIncome"), "")
                && same(str(mate, "curProvince"), str(p, "curProvince")) && same(str(mate, "curCity"), str(p, "curCity"))
                && rank(st, str(p, "education")) >= rank(st, str(mate, "education"));
    }

    private static boolean within(double v, String min, String max) {
        double lo = number(min), hi = number(max);
        return (lo <= 0 || v >= lo) && (hi <= 0 || v <= hi);
    }

    private static boolean same(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals("不限") || wanted.equals(value);
    }

    private static double income(String v) {
        return v.endsWith("+") || v.equals("无穷大") ? Double.MAX_VALUE : number(v);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.replace("+", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The position of an education in the education constant; 0 when none or "不限". */
    private static int rank(State st, String education) {
        JsonObject c = st.constants.get("education");
        if (c == null || education.isEmpty()) return 0;
        int k = 0;
        for (JsonElement e : c.getAsJsonArray("child")) {
            k++;
            JsonObject o = e.getAsJsonObject();
            if (education.equals(str(o, "value")) || education.equals(str(o, "typeDesc"))) return str(o, "value").equals("不限") ? 0 : k;
        }
        return 0;
    }

    private static List<JsonObject> love(State st, Req r, boolean hot) {
        String q = r.s("content").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : st.loveQa)
            if ((e.get("keys") + str(e, "replayContent")).contains(q)) found.add(e);
        if (hot) found.sort((a, b) -> num(b, "hot") - num(a, "hot"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject e : r.page(found, 20)) page.add(o("keys", e.get("keys"), "replayContent", e.get("replayContent")));
        return page;
    }
}
