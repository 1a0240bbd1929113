// Stands in for the app's backend API (with its OSS storage and SMS gateway): banners, marks,
// constants, the logins (SMS code, WeChat, carrier), account cancel, phone binding, the profile and
// photos, and the OSS credentials and access URLs.
package com.garlafen.durian.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.garlafen.durian.server.State.User;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.garlafen.durian.server.Req.no;
import static com.garlafen.durian.server.Req.o;
import static com.garlafen.durian.server.Req.str;

final class CoreRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** PersonalResp fields a user may edit (user/edit/personal). */
    static final String[] PROFILE = {"education", "gender", "subEducation", "idCard", "jobNature", "purchaseHouse",
            "licensePlateAddress", "originCity", "company", "curCity", "originProvince", "height", "avatarUrl",
            "nickName", "curProvince", "weight", "haveCar", "curArea", "name", "originArea", "maxAnnualIncome", "job",
            "minAnnualIncome", "age", "maritalStatus", "houseAddress", "hobby"};

    private CoreRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.get("ad/banner/list", r -> st.banners);
        s.get("user/modular/message/mark", r -> {
            User u = r.guest("userId");
            boolean me = false, welfare = false;
            if (u != null) {
                for (int n : u.pushUnread.values()) me |= n > 0;
                for (int n : u.partUnread.values()) me |= n > 0;
                for (State.Counsel c : st.counsels) me |= c.userId == u.id && c.changed == 2;
                for (State.Reward w : u.rewards) welfare |= MineRoutes.receiveState(u, w) == 1;
            }
            return o("meModularMark", me, "welfareModularMark", welfare);
        });
        s.get("get/constant/{key}", r -> {
            JsonObject c = st.constants.get(r.s("key"));
            if (c == null) throw no("没有该配置：" + r.s("key"));
            return c;
        });

        s.get("login/verification/code/{phone}", r -> sms(st, r.s("phone")));
        s.get("user/bind/phone/code", r -> {
            if (st.userBy(r.s("phone"), null) != null) throw no("该手机号已被绑定");
            return sms(st, r.s("phone"));
        });
        s.post("login/phone/code", r -> {
            String phone = r.s("phone");
            useCode(st, phone, r.s("verificationCode"));
            User u = st.userBy(phone, null);
            boolean fresh = u == null;
            return login(fresh ? st.register(phone, null) : u, fresh);
        });
        s.post("login/wx/login", r -> {
            String account = wxAccount(r.s("code"));
            if (account == null) throw no("微信授权失败，请重试");
            User u = st.userBy(null, account);
            boolean fresh = u == null;
            return login(fresh ? st.register("", account) : u, fresh);
        });
        s.post("login/carrier", r -> {
            User u = st.userByToken(r.s("carrierToken"));
            if (u == null) throw no("一键登录失败，请使用其他方式登录");
            return login(u, false);
        });
        s.get("login/cancel/{userId}", r -> {
            User u = r.user("userId");
            u.token = null;
            u.cancelled = true;
            return "注销成功";
        });
        s.post("user/bind/phone", r -> {
            User u = r.user("userId");
            User other = st.userBy(r.s("phone"), null);
            if (other != null && other != u) throw no("该手机号已绑定其他账号");
            useCode(st, r.s("phone"), r.s("code"));
            u.phone = r.s("phone");
            return login(u, false);
        });
        s.post("user/perfect/info", r -> {
            User u = r.user();
            u.profile.addProperty("nickName", r.s("nickName"));
            u.profile.addProperty("gender", r.i("gender"));
            u.profile.addProperty("avatarUrl", r.s("avatarUrl"));
            u.birth = r.s("birth");
            u.profile.addProperty("age", age(u.birth));
            u.perfected = true;
            return "保存成功";
        });

        s.get("user/profile/info", r -> {
            User u = r.user("userId");
            return o("avatarUrl", str(u.profile, "avatarUrl"), "expired", false, "nickName", u.nick(), "userId", u.id,
                    "vipType", u.vipType);
        });
        s.get("user/personal/info", r -> {
            User caller = r.user();
            return personal(r.s("userId").isEmpty() ? caller : r.user("userId"));
        });
        s.post("user/edit/personal", r -> {
            User u = r.user();
            JsonObject b = r.body.getAsJsonObject();
            for (String k : PROFILE) {
                JsonElement v = b.get(k);
                if (v != null && !v.isJsonNull()) u.profile.add(k, v);
            }
            u.profileSaved = true;
            return "保存成功";
        });
        s.post("user/edit/image/photos", r -> {
            User u = r.token != null && !r.token.isEmpty() ? r.user() : r.user("userId");
            JsonArray done = new JsonArray();
            for (JsonElement e : r.body.getAsJsonObject().getAsJsonArray("photos")) {
                JsonObject p = e.getAsJsonObject();
                if (Req.num(p, "action") == 3) {
                    State.Photo gone = null;
                    for (State.Photo ph : u.photos)
                        if (ph.id == Req.num(p, "imageId") || ph.url.equals(str(p, "imageUrl"))) gone = ph;
                    if (gone == null) throw no("照片不存在");
                    u.photos.remove(gone);
                    done.add(o("imageId", gone.id, "imageName", str(p, "imageName"), "imageUrl", gone.url, "action", 3));
                } else {
                    State.Photo ph = new State.Photo();
                    ph.id = st.nextId();
                    ph.url = str(p, "imageUrl");
                    if (ph.url.isEmpty()) throw no("照片地址为空");
                    u.photos.add(ph);
                    done.add(o("imageId", ph.id, "imageName", str(p, "imageName"), "imageUrl", ph.url, "action", 1));
                }
            }
            return done;
        });

        s.get("upload/ali/oss/token", r -> o("accessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8),
                "accessKeySecret", UUID.randomUUID().toString(), "securityToken", UUID.randomUUID().toString(),
                "expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                        .format(new Date(System.currentTimeMillis() + 3_600_000))));
        s.post("upload/ali/oss/access/urls", r -> {
            JsonArray urls = new JsonArray();
            for (JsonElement e : r.body.getAsJsonObject().getAsJsonArray("files")) {
                String tail = "/" + str(e.getAsJsonObject(), "folderName") + "/" + str(e.getAsJsonObject(), "fileName");
                String found = null;
                for (String path : st.objects.keySet()) if (path.endsWith(tail)) found = path;
                if (found == null) throw no("文件不存在：" + tail.substring(1));
                urls.add(o("key", found.substring(found.indexOf('/') + 1), "url", st.base + found));
            }
            return urls;
        });
        s.post("ali/oss/upload", r -> upload(r));
    }

    private static String sms(State st, String phone) {
        if (!phone.matches("1\\d{10}")) throw no("请输入正确的手机号码");
        // The code is printed to standard output and kept in state.smsCodes; no text message is
        // sent to the phone.
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        st.smsCodes.put(phone, code);
        System.out.println("[短信] 发送至 " + phone + "：您的验证码是 " + code);
        return "验证码已发送";
    }

    private static void useCode(State st, String phone, String code) {
        if (code.isEmpty() || !code.equals(st.smsCodes.get(phone))) throw no("验证码错误或已失效");
        st.smsCodes.remove(phone);
    }

    /** The WeChat account of a login code, from WeChat's server (stubs/wechat, by reflection). */
    static String wxAccount(String code) {
        try {
            return (String) Class.forName("com.tencent.mm.opensdk.openapi.WXServer")
                    .getMethod("exchangeCode", String.class).invoke(null, code);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static int age(String birth) {
        if (!birth.matches("\\d{8}")) return 0;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
        return today.substring(4).compareTo(birth.substring(4)) < 0 ? years - 1 : years;
    }

    static boolean needPhotos(User u) {
        return !u.perfected && !(u.profileSaved && !u.photos.isEmpty());
    }

    static JsonObject login(User u, boolean fresh) {
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject p = u.profile;
        boolean wx = u.wxAccount != null;
        return o("id", u.id, "token", u.token, "phone", u.phone, "nickName", u.nick(), "avatarUrl", str(p, "avatarUrl"),
                "gender", Req.num(p, "gender"), "birth", u.birth, "age", Req.num(p, "age"), "name", str(p, "name"),
                "vipLevel", String.valueOf(u.vipType), "thirdId", wx ? u.wxAccount : "", "thirdType", wx ? "wx" : "",
                "wxBindPhone", wx ? u.phone : "", "auditStatus", u.auditStatus, "register", fresh,
                "needUploadPhotos", needPhotos(u), "imUserId", u.imUserId, "imToken", u.imToken);
    }

    static JsonObject personal(User u) {
        JsonObject p = o("userId", String.valueOf(u.id), "imUserId", u.imUserId,
                "contactNumber", u.phone.isEmpty() ? null : u.phone);
        for (String k : PROFILE) p.add(k, u.profile.has(k) ? u.profile.get(k) : new JsonPrimitive(""));
        List<JsonObject> photos = new ArrayList<>();
        for (State.Photo ph : u.photos) photos.add(o("id", ph.id, "url", ph.url));
        p.add("imagePhotos", Req.GSON.toJsonTree(photos));
        return p;
    }

    /** The multipart upload (folderName, fileNames, files): stores each file, answers their URLs. */
    private static Object upload(Req r) {
        r.user();
        String text = new String(r.raw, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        String folder = "";
        List<String> urls = new ArrayList<>();
        for (String part : text.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), data = part.substring(split + 4, part.length() - 2);
            if (head.contains("name=\"folderName\"")) folder = new String(data.getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (f < 0) continue;
            String key = "example-bucket/indulge/" + folder + "/" + head.substring(f + 10, head.indexOf('"', f + 10));
            r.st.objects.put(key, data.getBytes(StandardCharsets.ISO_8859_1));
            urls.add(r.st.base + key);
        }
        if (urls.isEmpty()) throw no("没有上传的文件");
        return urls;
    }
}
