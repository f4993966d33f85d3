/*
 * Stand-in of the app's cloud: the account part (not part of the app's build; compiled with the
 * start run). Written from MineApi, FeedBackApi, MessageApi, UpgradeApi and StatSDKApi in
 * com/base/baseus/api, the beans they read and the calls of the login, register and account
 * screens. It keeps in memory each account that registers (its profile: nickname, avatar, region),
 * the codes it sends, the account's feedback and its notices, and the statistics the app reports.
 *
 * Codes: a code that the cloud sends (at registration, and when the app asks for an SMS or e-mail
 * code) is printed on this console as "[cloud] SMS to ..." or "[cloud] e-mail to ..."; a code
 * sign-in, or a password set with a code, takes only the last code printed for that account, once.
 *
 * Passwords: the app encrypts each password with the public key in UserLoginData, and the tree
 * does not hold its private key. So this stand-in cannot read or check a password and does not
 * pretend to: a password sign-in of a registered account is let in whatever the password, and a
 * password change, reset or the password given to unregister is taken as it comes. What it checks
 * is that the account is registered and that a code is the one it printed.
 */
package cloud;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class Accounts {
    static final String NOT_REGISTERED = "This account is not registered";
    static final String WRONG_CODE = "The verification code is incorrect";

    /** One registered account. */
    static final class Account {
        final long id;
        final String name;
        String nickname;
        String avatar;
        byte[] avatarImage;
        String region;
        /** The last code sent to the account and not used yet. */
        String code;
        final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();

        Account(long id, String name) {
            this.id = id;
            this.name = name;
            this.nickname = name;
        }
    }

    /** account key (its name, trimmed and in lower case) -> account */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Feedback sent while nobody was signed in. */
    static final List<Map<String, Object>> ANONYMOUS_FEEDBACK = new CopyOnWriteArrayList<>();
    /** The statistics events the app reports (request bodies). */
    static final List<String> STATS = new CopyOnWriteArrayList<>();
    static final AtomicLong IDS = new AtomicLong(1);
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    /** The signed-in account of the call; a 401 when there is none (or it was unregistered). */
    static Account account(CloudServer.Call call) throws CloudServer.Refused {
        Account account = ACCOUNTS.get(call.account());
        if (account == null) throw new CloudServer.Refused(401, "Please log in");
        return account;
    }

    private static Account registered(String name) throws CloudServer.Refused {
        Account account = ACCOUNTS.get(key(name));
        if (account == null) throw new CloudServer.Refused(1, NOT_REGISTERED);
        return account;
    }

    /** Sends a new code to the account: prints it on this console, as the SMS or e-mail it stands for. */
    private static void sendCode(Account account) {
        account.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        System.out.println("[cloud] " + (account.name.contains("@") ? "e-mail" : "SMS") + " to " + account.name + ": your verification code is " + account.code);
    }

    private static void checkCode(Account account, String code) throws CloudServer.Refused {
        if (account.code == null || !account.code.equals(code == null ? null : code.trim())) throw new CloudServer.Refused(1, WRONG_CODE);
        account.code = null;
    }

    /** The LoginBean of a sign-in: the account's profile and the token of the new session. */
    private static Map<String, Object> signIn(CloudServer cloud, Account account) {
        String token = UUID.randomUUID().toString();
        cloud.sessions.put(token, key(account.name));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("accountInfo", profile(account));
        bean.put("auth", token);
        return bean;
    }

    private static Map<String, Object> profile(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("account", account.name);
        info.put(account.name.contains("@") ? "mail" : "mobile", account.name);
        info.put("nickname", account.nickname);
        info.put("avatar", account.avatar);
        info.put("hasPassword", 1);
        info.put("region", account.region);
        return info;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static int number(CloudServer.Call call, String name, int otherwise) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** One page (from 1) of the items, newest first, in the paged bean the app reads. */
    static Map<String, Object> page(List<Map<String, Object>> items, CloudServer.Call call) {
        List<Map<String, Object>> newest = new ArrayList<>(items);
        Collections.reverse(newest);
        int page = Math.max(1, number(call, "page", 1));
        int size = Math.max(1, number(call, "size", 20));
        int from = Math.min(newest.size(), (page - 1) * size);
        return map("content", newest.subList(from, Math.min(newest.size(), from + size)), "currPage", page, "pageSize", size,
                "totalElements", newest.size(), "totalPage", (newest.size() + size - 1) / size);
    }

    private static Map<String, Object> notice(String title, String content) {
        return map("id", IDS.getAndIncrement(), "title", title, "content", content, "pic", null, "url", "",
                "createTimestamp", System.currentTimeMillis(), "read", false);
    }

    /** Feedback, from the form of /app/feedback/v2 or the parts of /app/feedback. */
    private static Object feedback(CloudServer cloud, CloudServer.Call call) throws CloudServer.Refused {
        String content = call.require("content");
        long now = System.currentTimeMillis();
        String signedIn = call.token == null ? null : cloud.sessions.get(call.token);
        Account account = signedIn == null ? null : ACCOUNTS.get(signedIn);
        (account == null ? ANONYMOUS_FEEDBACK : account.feedback).add(map("id", IDS.getAndIncrement(), "content", content,
                "createTimestamp", now, "updateTimestamp", now, "dataFrom", number(call, "dataFrom", 0),
                "pics", call.param("pics"), "state", 0, "serviceReply", null));
        return new LinkedHashMap<>();
    }

    private static boolean older(Map<String, Object> item, String clear) {
        long age = System.currentTimeMillis() - (Long) item.get("createTimestamp");
        if ("WEEK".equalsIgnoreCase(clear)) return age > 7L * 24 * 3600 * 1000;
        if ("MONTH".equalsIgnoreCase(clear)) return age > 30L * 24 * 3600 * 1000;
        return true;
    }

    /** A message category of the message centre: its type, its latest message and its unread count. */
    private static Map<String, Object> category(int type, List<Map<String, Object>> items, String text) {
        Map<String, Object> latest = items.isEmpty() ? null : items.get(items.size() - 1);
        long unread = items.stream().filter(item -> Boolean.FALSE.equals(item.get("read"))).count();
        return map("type", type, "title", null, "messageContent", latest == null ? null : latest.get(text),
                "createTimeStamp", latest == null ? null : latest.get("createTimestamp"), "unreadCount", unread);
    }

    static void register(CloudServer cloud) {
        cloud.on("/app/account/register", call -> {
            String name = call.require("account").trim();
            if (ACCOUNTS.containsKey(key(name))) throw new CloudServer.Refused(1, "This account is already registered");
            Account account = new Account(IDS.getAndIncrement(), name);
            ACCOUNTS.put(key(name), account);
            account.notices.add(notice("Welcome", "Your account " + name + " is registered."));
            sendCode(account);
            return map("message", "Your account " + name + " is registered. A verification code has been sent to " + name + ".");
        });
        cloud.on("/app/account/sendSms", call -> {
            sendCode(registered(call.require("mobile")));
            return new LinkedHashMap<>();
        });
        cloud.on("/app/account/login", call -> {
            Account account = registered(call.require("account"));
            // type 1 signs in with a code; the others carry the encrypted password, which is not checked (see the top)
            if ("1".equals(call.param("type"))) checkCode(account, call.param("password"));
            return signIn(cloud, account);
        });
        cloud.on("/app/account/loginThird", call -> {
            // WeChat and Amazon sign-in are outside services that are not rebuilt here
            throw new CloudServer.Refused(1, "Third-party sign-in is not available");
        });
        cloud.on("/app/account/checkTokenExist", call -> {
            account(call);
            return new LinkedHashMap<>();
        });
        cloud.on("/app/account/logout", call -> {
            if (call.token != null) cloud.sessions.remove(call.token);
            return new LinkedHashMap<>();
        });
        cloud.on("/app/account/unregister", call -> {
            Account account = account(call);
            ACCOUNTS.remove(key(account.name));
            cloud.sessions.values().removeIf(key(account.name)::equals);
            return new LinkedHashMap<>();
        });
        cloud.on("/app/account/updateNickname", call -> {
            account(call).nickname = call.require("nickname");
            return new LinkedHashMap<>();
        });
        cloud.on("/app/account/updateAvatar", call -> {
            Account account = account(call);
            if (call.files.isEmpty()) throw new CloudServer.Refused(1, "file is required");
            account.avatarImage = call.files.values().iterator().next();
            // a new address each time, so that an image cache shows the new one
            account.avatar = cloud.url + "/app/account/avatar/" + account.id + "/" + IDS.getAndIncrement();
            return map("avatar", account.avatar);
        });
        cloud.on("/app/account/avatar/{id}/{version}", call -> {
            String id = call.path.split("/")[4];
            for (Account account : ACCOUNTS.values()) {
                if (String.valueOf(account.id).equals(id) && account.avatarImage != null) return account.avatarImage;
            }
            throw new CloudServer.Refused(404, "No such avatar");
        });
        cloud.on("/app/account/updateAvatar1", call -> {
            Account account = account(call);
            account.avatar = call.require("url");
            account.avatarImage = null;
            return map("avatar", account.avatar);
        });
        cloud.on("/app/account/initRegion", call -> {
            account(call).region = call.param("region");
            return new LinkedHashMap<>();
        });
        cloud.on("/app/account/updatePassword", call -> {
            account(call);
            return new LinkedHashMap<>();
        });
        cloud.on("/app/account/forgetPassword", call -> {
            Account account = registered(call.require("account"));
            if (call.param("verifyCode") != null) {
                // a signed-in account sets its password with the code it was sent
                checkCode(account, call.param("verifyCode"));
                return new LinkedHashMap<>();
            }
            System.out.println("[cloud] e-mail to " + account.name + ": your password has been reset");
            return map("message", "The password of " + account.name + " has been reset. Sign in with the new password.", "highlight", account.name);
        });

        cloud.on("/app/feedback", call -> "GET".equals(call.method) ? page(account(call).feedback, call) : feedback(cloud, call));
        cloud.on("/app/feedback/v2", call -> feedback(cloud, call));

        cloud.on("/app/appMessageTip/messageType", call -> {
            Account account = account(call);
            List<Map<String, Object>> none = Collections.emptyList();
            return Arrays.asList(category(1, account.notices, "content"), category(2, none, "content"),
                    category(3, account.feedback, "content"), category(4, none, "content"), category(5, none, "content"));
        });
        cloud.on("/app/appMessageTip", call -> {
            Account account = account(call);
            if ("DELETE".equals(call.method)) {
                // the detail screen's types: 1 system notices, 3 personal (feedback)
                List<Map<String, Object>> items = "3".equals(call.param("type")) ? account.feedback : account.notices;
                items.removeIf(item -> older(item, call.param("deleteState")));
                return new LinkedHashMap<>();
            }
            return page(account.notices, call);
        });
        cloud.on("/app/appMessageTip/messageStatusEcho", call -> {
            Account account = account(call);
            List<String> ids = new ArrayList<>();
            for (String pair : call.body.split("&")) {
                if (pair.startsWith("ids=")) ids.add(URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8));
            }
            for (Map<String, Object> item : account.notices) if (ids.contains(String.valueOf(item.get("id")))) item.put("read", true);
            return new LinkedHashMap<>();
        });
        // the cloud keeps no pop-up notices, device reports, coupon or delivery messages for an account
        for (String path : new String[]{"/app/appMessageTip/queryInSiteMessagePopupList", "/app/appDeviceReport",
                "/app/appMessageTip/coupon", "/app/appMessageTip/logistics"}) {
            cloud.on(path, call -> page(Collections.emptyList(), call));
        }

        // the cloud holds no app builds, so there is never a newer version (versionCode 0)
        cloud.on("/app/homepage/checkVersion", call -> new LinkedHashMap<>());
        for (String path : new String[]{"/app/statsdk", "/app/statsdk/v2", "/app/statsdk/device"}) {
            cloud.on(path, call -> {
                STATS.add(call.body);
                return new LinkedHashMap<>();
            });
        }
    }
}
