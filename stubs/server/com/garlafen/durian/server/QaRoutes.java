// Stands in for the app's backend API: Q&A topics (lists, my and participated lists, detail,
// publish, delete, posting ban), comments and replies with the new-reply counts, counsel requests.
package com.garlafen.durian.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garlafen.durian.server.State.Comment;
import com.garlafen.durian.server.State.Topic;
import com.garlafen.durian.server.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.garlafen.durian.server.Req.no;
import static com.garlafen.durian.server.Req.o;
import static com.garlafen.durian.server.Req.str;

final class QaRoutes {
    private QaRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.post("topic/list", r -> {
            List<Topic> all = live(st);
            Comparator<Topic> by = r.s("sortField").equals("commentsNumber")
                    ? Comparator.comparingInt((Topic t) -> t.comments.size()).thenComparingInt(t -> t.id)
                    : Comparator.comparingInt((Topic t) -> t.id);
            all.sort(r.s("sort").equals("asc") ? by : by.reversed());
            List<JsonObject> page = new ArrayList<>();
            for (Topic t : r.page(all, 20)) page.add(topic(st, t));
            return page;
        });
        s.post("topic/user/publish/list", r -> mine(st, r, true));
        s.post("topic/user/participated/list", r -> mine(st, r, false));
        s.get("topic/detail", r -> {
            Topic t = topic(st, r.i("topicId"));
            User u = r.guest("userId");
            if (u != null) (r.s("type").equals("1") ? u.pushUnread : u.partUnread).remove(String.valueOf(t.id));
            return topic(st, t);
        });
        s.post("topic/comment/list", r -> {
            Topic t = topic(st, r.i("topicId"));
            List<Comment> all = new ArrayList<>(t.comments);
            all.sort(Comparator.comparingInt((Comment c) -> -c.id));
            List<JsonObject> page = new ArrayList<>();
            for (Comment c : r.page(all, 10)) {
                User from = st.user(c.userId), to = c.toUserId == null ? null : st.user(c.toUserId);
                page.add(o("commentId", c.id, "commentTime", c.time, "content", c.content,
                        "fromUserId", c.userId, "fromUserAvatarUrl", avatar(from), "fromUserName", name(from),
                        "fromUserNickName", nick(from), "toUserId", c.toUserId, "toUserAvatarUrl", to == null ? null : avatar(to),
                        "toUserName", to == null ? null : name(to), "toUserNickName", to == null ? null : nick(to)));
            }
            return o("comments", page, "totalCommentNumber", t.comments.size());
        });
        s.post("topic/comment", r -> comment(st, r, null));
        s.post("topic/comment/reply", r -> {
            Topic t = topic(st, r.i("topicId"));
            for (Comment c : t.comments) if (c.id == r.i("commentId")) return comment(st, r, c);
            throw no("评论不存在");
        });
        s.get("topic/forbidden", r -> {
            if (r.user("userId").forbidden) throw no("您已被禁止发布问答");
            return "可以发布";
        });
        s.get("topic/del/{id}", r -> {
            Topic t = topic(st, r.i("id"));
            st.topics.remove(t);
            for (User u : st.users) {
                u.pushUnread.remove(String.valueOf(t.id));
                u.partUnread.remove(String.valueOf(t.id));
            }
            return "删除成功";
        });
        s.post("topic/publish", r -> {
            User u = r.user("userId");
            if (u.forbidden) throw no("您已被禁止发布问答");
            Topic t = new Topic();
            t.content = r.s("content").trim();
            JsonElement imgs = r.body.getAsJsonObject().get("imgUrls");
            if (imgs != null && imgs.isJsonArray()) for (JsonElement e : imgs.getAsJsonArray()) t.images.add(e.getAsString());
            if (t.content.isEmpty() && t.images.isEmpty()) throw no("请输入问题内容");
            t.id = st.nextId();
            t.userId = u.id;
            t.address = r.s("address");
            t.time = Req.now();
            st.topics.add(t);
            return "发布成功";
        });
        s.get("topic/new/reply/count", r -> {
            User u = r.user("userId");
            return o("pushNewReplyCount", sum(u.pushUnread), "participatedNewReplyCount", sum(u.partUnread),
                    "userId", u.id);
        });
        s.post("counsel/single", r -> {
            User u = r.user("userId");
            if (r.s("content").trim().isEmpty()) throw no("请输入您的问题");
            if (!r.s("phone").matches("1\\d{10}")) throw no("请输入正确的手机号码");
            State.Counsel c = new State.Counsel();
            c.id = st.nextId();
            c.userId = u.id;
            c.content = r.s("content").trim();
            c.phone = r.s("phone");
            c.time = Req.now();
            st.counsels.add(c);
            return "提交成功";
        });
    }

    private static List<Topic> live(State st) {
        List<Topic> all = new ArrayList<>();
        for (Topic t : st.topics) if (st.user(t.userId) != null) all.add(t);
        return all;
    }

    private static Topic topic(State st, int id) {
        for (Topic t : live(st)) if (t.id == id) return t;
        throw no("该问答已删除");
    }

    static JsonObject topic(State st, Topic t) {
        User u = st.user(t.userId);
        return o("id", t.id, "content", t.content, "images", t.images, "styleImages", t.images,
                "publishAddress", t.address, "publishTime", t.time, "publishUserId", t.userId,
                "publishUserAvatarUrl", avatar(u), "publishUserName", name(u), "publishUserNickName", nick(u),
                "commentsNumber", t.comments.size());
    }

    /** My published topics, or the others' topics I commented on, newest first. */
    private static List<JsonObject> mine(State st, Req r, boolean published) {
        User u = r.user("userId");
        List<JsonObject> rows = new ArrayList<>();
        List<Topic> all = live(st);
        all.sort(Comparator.comparingInt((Topic t) -> -t.id));
        for (Topic t : all) {
            boolean took = false;
            for (Comment c : t.comments) took |= c.userId == u.id;
            if (published ? t.userId != u.id : t.userId == u.id || !took) continue;
            Integer unread = (published ? u.pushUnread : u.partUnread).get(String.valueOf(t.id));
            User owner = st.user(t.userId);
            rows.add(o("topicId", t.id, "publishContent", t.content, "publishTime", t.time, "userId", t.userId,
                    "avatarUrl", avatar(owner), "nickName", nick(owner), "hasNewComment", unread != null && unread > 0 ? 2 : 1));
        }
        return r.page(rows, 20);
    }

    private static String comment(State st, Req r, Comment to) {
        Topic t = topic(st, r.i("topicId"));
        User u = r.user("userId");
        if (r.s("content").trim().isEmpty()) throw no("请输入评论内容");
        Comment c = new Comment();
        c.id = st.nextId();
        c.userId = u.id;
        c.content = r.s("content").trim();
        c.time = Req.now();
        t.comments.add(c);
        User owner = st.user(t.userId);
        if (owner != u) owner.pushUnread.merge(String.valueOf(t.id), 1, Integer::sum);
        if (to != null) {
            c.toUserId = to.userId;
            User target = st.user(to.userId);
            if (target != null && target != u && target != owner)
                target.partUnread.merge(String.valueOf(t.id), 1, Integer::sum);
        }
        return "评论成功";
    }

    private static int sum(Map<String, Integer> m) {
        int n = 0;
        for (int v : m.values()) n += v;
        return n;
    }

    private static String avatar(User u) {
        return u == null ? "" : str(u.profile, "avatarUrl");
    }

    private static String name(User u) {
        return u == null ? "" : str(u.profile, "name");
    }

    private static String nick(User u) {
        return u == null ? "已注销用户" : u.nick();
    }
}
