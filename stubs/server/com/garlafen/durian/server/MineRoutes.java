// Stands in for the app's backend API: wallets and their logs, counsel records, feedback,
// invitations with their rewards and poster, and red-packet withdrawal to WeChat.
package com.garlafen.durian.server;

import com.google.gson.JsonObject;
import com.garlafen.durian.server.State.Reward;
import com.garlafen.durian.server.State.User;
import com.garlafen.durian.server.State.Wallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.garlafen.durian.server.Req.no;
import static com.garlafen.durian.server.Req.o;
import static com.garlafen.durian.server.Req.str;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.get("user/{userId}/wallets", r -> {
            User u = r.user("userId");
            return o("userId", u.id, "helpAccount", wallet(st, u, State.HELP, true), "redPackageAccount",
                    wallet(st, u, State.RED, true), "ticketAccount", wallet(st, u, State.TICKET, true),
                    "freeCouponAccount", wallet(st, u, State.FREE, true));
        });
        s.get("user/{userId}/{type}/wallet", r -> wallet(st, r.user("userId"), type(r), false));
        s.get("user/{userId}/{type}/wallet/logs", r -> st.wallet(r.user("userId"), type(r)).logs);

        s.post("counsel/list", r -> {
            User u = r.user("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (int k = st.counsels.size() - 1; k >= 0; k--) {
                State.Counsel c = st.counsels.get(k);
                if (c.userId == u.id) rows.add(o("counselId", c.id, "counselContent", c.content, "counselTime", c.time,
                        "trackStatusChanged", c.changed, "userId", u.id, "nickName", u.nick(), "avatarUrl",
                        str(u.profile, "avatarUrl")));
            }
            return r.page(rows, 10);
        });
        s.get("counsel/detail", r -> {
            for (State.Counsel c : st.counsels) {
                if (c.id != r.i("counselId")) continue;
                c.changed = 1;
                State.Teacher t = LoveRoutes.teacher(st, c.trackUserId);
                return o("counselId", c.id, "counselContent", c.content, "counselTime", c.time, "effective", c.effective,
                        "trackState", c.trackState, "visit", c.visit, "trackUser", t == null ? null
                                : o("userId", t.userId, "userName", t.userName, "contactNumber", t.contactNumber));
            }
            throw no("咨询记录不存在");
        });
        s.post("feedback/app", r -> {
            User u = r.user("userId");
            if (r.s("desc").trim().isEmpty()) throw no("请输入您的问题");
            st.feedbacks.add(o("userId", u.id, "platForm", r.s("platForm"), "desc", r.s("desc").trim(), "time", Req.now()));
            return "提交成功";
        });

        s.get("invitation/user/detail", r -> {
            User u = r.user("userId");
            BigDecimal[] got = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            List<JsonObject> rewards = new ArrayList<>();
            for (Reward w : u.rewards) {
                if (w.received) got[w.rewardType] = got[w.rewardType].add(new BigDecimal(w.rewardCount));
                if (w.inviterWay == 1) rewards.add(o("id", w.id, "inviterId", u.id, "inviterWay", w.inviterWay,
                        "inviterCount", w.inviterCount, "rewardType", w.rewardType, "rewardCount", w.rewardCount,
                        "logoUrl", w.logoUrl, "receiveState", receiveState(u, w)));
            }
            return o("userId", u.id, "nickName", u.nick(), "avatarUrl", str(u.profile, "avatarUrl"), "rewards", rewards,
                    "helpCount", got[1].intValue(), "redAmount", got[2].setScale(2).toPlainString(),
                    "ticketCount", got[3].intValue(), "freeCouponCount", got[4].intValue());
        });
        s.post("invitation/user/list", r -> {
            User u = r.user("inviterId");
            int way = r.i("inviterWay", 1);
            if (way == 2) {
                for (Reward w : u.rewards)
                    if (w.inviterWay == 2) return o("id", w.id, "invitationCount", invitees(u, 2),
                            "receiveState", receiveState(u, w), "redPackageAmount", w.rewardCount);
                return o("id", 0, "invitationCount", invitees(u, 2), "receiveState", 3, "redPackageAmount", "0.00");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (State.Invitee i : u.invited) {
                if (i.way != 1) continue;
                User v = st.user(i.inviteeId);
                rows.add(o("id", i.inviteeId, "inviteeId", i.inviteeId, "time", i.time,
                        "nickName", v == null ? i.nickName : v.nick(),
                        "avatarUrl", v == null ? i.avatarUrl : str(v.profile, "avatarUrl")));
            }
            return o("invitationCount", rows.size(), "userInvitations", rows);
        });
        s.get("invitation/reward/receive", r -> {
            for (User u : st.users)
                for (Reward w : u.rewards) {
                    if (w.id != r.i("id") || u.cancelled) continue;
                    int state = receiveState(u, w);
                    if (state == 2) throw no("该奖励已领取");
                    if (state != 1) throw no("邀请人数未达到，暂不能领取");
                    w.received = true;
                    st.trade(u, String.valueOf(w.rewardType), new BigDecimal(w.rewardCount), "邀请奖励");
                    return "领取成功";
                }
            throw no("奖励不存在");
        });
        s.get("invitation/user/poster", r -> {
            User u = r.user("userId");
            String seed = "durian-invite-" + u.id;
            byte[] qr = BackendServer.png(174, 174, (x, y) -> {
                int mx = x / 6 - 2, my = y / 6 - 2;
                if (mx < 0 || my < 0 || mx >= 25 || my >= 25) return 0xffffff;
                int fx = mx >= 18 ? mx - 18 : mx, fy = my >= 18 ? my - 18 : my;
                boolean finder = fx < 7 && fy < 7 && !(mx >= 18 && my >= 18);
                boolean on = finder ? fx == 0 || fy == 0 || fx == 6 || fy == 6 || (fx > 1 && fx < 5 && fy > 1 && fy < 5)
                        : ((seed + (mx * 31 + my)).hashCode() & 8) != 0;
                return on ? 0 : 0xffffff;
            });
            return o("userId", u.id, "nickName", u.nick(), "avatarUrl", str(u.profile, "avatarUrl"),
                    "bgUrl", st.base + "img/poster.png", "desc", "扫码加入榴莲，和" + u.nick() + "一起脱单",
                    "qrCode", Base64.getEncoder().encodeToString(qr));
        });

        s.get("draw/cash/amount/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String a : st.cashAmounts) rows.add(o("amount", a, "cid", rows.size() + 1, "delFlag", 0, "sort", rows.size()));
            return rows;
        });
        s.post("draw/cash/can/wx", r -> r.user("userId").wxAccount != null);
        s.post("draw/cash/wx/confirm", r -> {
            User u = r.user("userId");
            String account = CoreRoutes.wxAccount(r.s("code"));
            if (account == null) throw no("微信授权失败，请重试");
            User other = st.userBy(null, account);
            if (other != null && other != u) throw no("该微信已绑定其他账号");
            u.wxAccount = account;
            return "绑定成功";
        });
        s.post("draw/cash/apply", r -> {
            User u = r.user("userId");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.s("amount"));
            } catch (NumberFormatException e) {
                throw no("请选择提现金额");
            }
            if (amount.signum() <= 0) throw no("请选择提现金额");
            if (u.wxAccount == null) throw no("请先绑定微信");
            if (amount.compareTo(new BigDecimal(st.wallet(u, State.RED).balance)) > 0) throw no("红包余额不足");
            st.trade(u, State.RED, amount.negate(), "提现到微信");
            JsonObject order = o("id", st.nextId(), "orderNo", "CASH" + System.currentTimeMillis(), "userId", u.id,
                    "cashAmount", amount.setScale(2).toPlainString(), "state", 1);
            st.cashOrders.add(order);
            return o("id", order.get("id"), "orderNo", order.get("orderNo"), "cashAmount", order.get("cashAmount"));
        });
        s.get("draw/cash/wx", r -> {
            for (JsonObject order : st.cashOrders) {
                if (!str(order, "orderNo").equals(r.s("orderNo"))) continue;
                if (Req.num(order, "state") == 2) throw no("该提现已到账");
                order.addProperty("state", 2);
                return "提现成功，已转入微信零钱";
            }
            throw no("提现订单不存在");
        });
    }

    /** 1 claimable, 2 claimed, 3 not reached yet. */
    static int receiveState(User u, Reward w) {
        return w.received ? 2 : invitees(u, w.inviterWay) >= w.inviterCount ? 1 : 3;
    }

    private static int invitees(User u, int way) {
        int n = 0;
        for (State.Invitee i : u.invited) if (i.way == way) n++;
        return n;
    }

    private static String type(Req r) {
        if (!r.s("type").matches("[1-4]")) throw no("钱包类型错误");
        return r.s("type");
    }

    /** WalletResp; for WealthBean every value as text (the app reads a Map of Strings). */
    private static JsonObject wallet(State st, User u, String type, boolean text) {
        Wallet w = st.wallet(u, type);
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
        int ins = 0, outs = 0;
        for (JsonObject l : w.logs) {
            BigDecimal n = new BigDecimal(str(l, "tradeCount"));
            if (Req.num(l, "actionType") == 2) {
                in = in.add(n);
                ins++;
            } else {
                out = out.add(n);
                outs++;
            }
        }
        Object[] kv = {"id", w.id, "walletId", w.id, "availableCount", w.availableCount, "balance", w.balance,
                "cashLimit", w.cashLimit, "totalIncome", in.toPlainString(), "totalOutcome", out.toPlainString(),
                "incomeCount", ins, "outcomeCount", outs};
        if (text) for (int k = 1; k < kv.length; k += 2) kv[k] = String.valueOf(kv[k]);
        return o(kv);
    }
}
