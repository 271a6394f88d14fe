// Stand-in for the app's backend server (backend.example:6004 and api.example:6004): in-memory state, no SMS and no payment service.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ir.melverex.nitro.util.AesCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * One JDK HTTP server answers every endpoint the app calls, on both host names, from state kept in memory (guarded by
 * this object's lock). Sign codes are printed on the console where an SMS would go. Payments answer unpaid: purchases,
 * gift and discount codes and staff rank enter the state only through the public methods a test calls.
 */
public final class Backend implements HttpHandler {

    public static final int PORT = 6004;
    static final int PAGE = 10;
    static final String DONE = "انجام شد", LOGIN = "ابتدا وارد شوید", NOT_FOUND = "یافت نشد",
            DENIED = "اجازه این کار را ندارید", BAD_CODE = "کد نامعتبر است";
    static final List<String> KINDS = Arrays.asList("LIKE", "LIKE_COMMENT", "COMMENT", "REPLY_COMMENT", "FOLLOW");
    static final String[] COUNTERS = {"NEW_LIKE_COUNT", "NEW_LIKE_COMMENT_COUNT", "NEW_COMMENT_COUNT", "NEW_COMMENT_REPLY_COUNT",
            "NEW_FOLLOWER_COUNT"};
    static final String[] DEVICE = {"Theme", "Brand", "Model", "Os", "OsVersion", "OsVersionName", "AppVersion", "AppVersionName",
            "CpuModel", "DisplayWidth", "DisplayHeight"};
    static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
    static final String PAY_PAGE = "<html><body><h3>No payment service is here.</h3><p>Nothing was paid and nothing was recorded.</p>"
            + "</body></html>";

    static final class User {
        String id, phone, secret, name = "", username = "", email = "", bio = "", perm = "NORMAL", cover = "";
        int number, reagent, invites, subTime, subAmount;
        boolean banned;
        final List<String> photos = new ArrayList<>();
        final Set<String> following = new LinkedHashSet<>(), blocks = new HashSet<>();
        final int[] unread = new int[5];
        final Map<String, String> device = new TreeMap<>();
    }

    static final class Post {
        String id, author, text = "", border = "";
        int number, time, selTime, popTime, rx = 1, ry = 1;
        boolean selected;
        List<String> images = new ArrayList<>(), tags = new ArrayList<>();
        final Set<String> likes = new HashSet<>();
    }

    static final class Comment {
        String id, post, author, text, type = "COMMENT", replyUser = "", replyText = "", replyId = "";
        int number, time;
        boolean deletedByAdmin;
        final Set<String> likes = new HashSet<>();
    }

    static final class Note {
        String id, to, from, type, post = "", comment = "", text = "";
        int time;
    }

    static final class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** A request's parameters (form, multipart or in-process), its files and the caller, if signed in. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        boolean plain;
        User me;

        String str(String k) {
            return params.getOrDefault(k, "");
        }

        int num(String k) {
            try {
                return Integer.parseInt(str(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean bool(String k) {
            return Boolean.parseBoolean(str(k).trim());
        }

        /** An AES field as NitroBase.encrypt sends it; one that does not decrypt counts as absent. */
        String decrypted(String k) {
            if (plain || str(k).isEmpty()) return str(k);
            try {
                return new AesCipher().decrypt(str(k), AesCipher.KEY, AesCipher.IV);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** A refusal: the reply is Status false with this Message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    interface Endpoint {
        JSONObject answer(Req r) throws Exception;
    }

    final String base;
    HttpServer server;
    ExecutorService pool;
    final Random random = new Random();
    final Map<String, Endpoint> routes = new HashMap<>();
    final Map<String, String> listKeys = new HashMap<>();
    int seq;
    final Map<String, String> codes = new HashMap<>(), tagIds = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final List<String[]> unfollows = new ArrayList<>(), adClicks = new ArrayList<>();
    final Map<String, Set<String>> reports = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JSONObject> products = new ArrayList<>(), ads = new ArrayList<>();
    final Map<String, Integer> adShows = new HashMap<>(), gifts = new HashMap<>();
    final Map<String, JSONObject> discounts = new HashMap<>();
    final Map<String, List<JSONObject>> purchases = new HashMap<>();
    final List<String> errors = new ArrayList<>();
    JSONObject release;
    boolean releaseForced;

    Backend(String base) {
        this.base = base;
        products.add(json("_id", id("s"), "PORTAL", "ZARIN_PAL", "PORTAL_SKU", "sub30", "PRODUCT_ID", "sub30", "SUBSCRIPTION_AMOUNT",
                "" + 30 * 86400, "PRICE", "20000", "TITLE", "اشتراک یک ماهه", "LITTLE_DESCRIPTION", "۲۰٬۰۰۰ تومان",
                "DESCRIPTION", "رنگ قاب، عکس کاور، لیست آنفالوها و تم‌های ویژه", "PRODUCT_TYPE", "SUBSCRIPTION"));
        products.add(json("_id", id("s"), "PORTAL", "ZARIN_PAL", "PORTAL_SKU", "sub90", "PRODUCT_ID", "sub90", "SUBSCRIPTION_AMOUNT",
                "" + 90 * 86400, "PRICE", "50000", "TITLE", "اشتراک سه ماهه", "LITTLE_DESCRIPTION", "۵۰٬۰۰۰ تومان",
                "DESCRIPTION", "رنگ قاب، عکس کاور، لیست آنفالوها و تم‌های ویژه", "PRODUCT_TYPE", "SUBSCRIPTION"));
        routes();
    }

    // ---- start, stop, main ----

    public static Backend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Backend b = new Backend("http://backend.example:" + server.getAddress().getPort());
            b.server = server;
            b.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            server.createContext("/", b);
            server.setExecutor(b.pool);
            server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Backend stand-in for backend.example and api.example on 127.0.0.1:" + b.server.getAddress().getPort()
                + " (sign codes are printed here)");
    }

    // ---- public calls for tests ----

    /** Base URL of served uploads, e.g. http://backend.example:6004. */
    public String base() {
        return base;
    }

    /** The pending sign code of a phone number (any of 0912..., 912..., +98912...), or null. */
    public synchronized String signCodeOf(String phone) {
        return codes.get(phone(phone));
    }

    /** A signed-up user with a completed profile; returns its _id. */
    public synchronized String addUser(String phone, String name, String username) {
        User u = newUser(phone(phone));
        u.name = name;
        u.username = username;
        return u.id;
    }

    public synchronized String userIdOf(String phone) {
        User u = byPhone(phone(phone));
        return u == null ? null : u.id;
    }

    public synchronized String secretOf(String userId) {
        return user(userId).secret;
    }

    /** NORMAL, OBSERVER or ADMIN. */
    public synchronized void setRank(String userId, String permission) {
        user(userId).perm = permission;
    }

    /** A paid purchase of a subscription of this many seconds; returns its TOKEN. */
    public synchronized String grantSubscription(String userId, int seconds) {
        User u = user(userId);
        extend(u, seconds);
        String token = UUID.randomUUID().toString();
        purchases.computeIfAbsent(u.id, k -> new ArrayList<>()).add(json("_id", id("b"), "SUBSCRIPTION_AMOUNT", "" + seconds,
                "PURCHASE_TIME", "" + now(), "TOKEN", token));
        return token;
    }

    /** A single-use gift code that adds this many seconds of subscription. */
    public synchronized void addGiftCode(String code, int seconds) {
        gifts.put(code, seconds);
    }

    /** A discount code for the ZARIN_PAL portal; returns the _id the app pays with. */
    public synchronized String addDiscountCode(String code, String description) {
        String id = id("d");
        discounts.put(code, json("_id", id, "DESCRIPTION", description, "PORTAL", "ZARIN_PAL"));
        return id;
    }

    public synchronized String addPost(String userId, String text, String... hashtags) {
        Post p = new Post();
        p.text = text;
        p.tags = tags(new JSONArray(Arrays.asList(hashtags)));
        return newPost(user(userId), p).id;
    }

    /** A banner ad (no images); returns its _id. */
    public synchronized String addAd(String title, String buttonText, String link) {
        String id = id("a");
        ads.add(json("_id", id, "TITLE", title, "LITTLE_DESCRIPTION", "", "DESCRIPTION_TITLE", "", "DESCRIPTION", "", "IMAGES",
                new JSONArray(), "ICON", "", "ICON_TYPE", "SQUARE", "BUTTON_TEXT", buttonText, "LINK", link));
        return id;
    }

    public synchronized void setLatestRelease(int versionCode, String versionName, String features, String link, boolean force) {
        release = json("VERSION_CODE", "" + versionCode, "VERSION_NAME", versionName, "FEATURES", features, "DOWNLOAD_BAZAR", link,
                "DOWNLOAD_GOOGLE_PLAY", link, "DOWNLOAD_LINK", link);
        releaseForced = force;
    }

    /** Any endpoint, answered as for a signed-in userId (null: a guest), with plain (unencrypted) parameters. */
    public synchronized JSONObject call(String endpoint, String userId, String... params) {
        Req r = new Req();
        r.plain = true;
        for (int i = 0; i + 1 < params.length; i += 2) r.params.put(params[i], params[i + 1]);
        r.me = userId == null ? null : users.get(userId);
        return run(endpoint, r);
    }

    /** The user's own profile as MyUser carries it, plus DEVICE (what UpdateUserInfo sent). */
    public synchronized JSONObject user(String userId, boolean withDevice) {
        User u = user(userId);
        return withDevice ? with(myUser(u), "DEVICE", new JSONObject(u.device)) : myUser(u);
    }

    /** An image served back at the returned URL, as an upload is. */
    public synchronized String addImage(String fileName, byte[] data) {
        return store(new Part(fileName, data));
    }

    public synchronized int reportCount(String postId) {
        return reports.getOrDefault(postId, Collections.emptySet()).size();
    }

    public synchronized int adClickCount(String adId) {
        return (int) adClicks.stream().filter(c -> c[0].equals(adId)).count();
    }

    public synchronized List<String> errorReports() {
        return new ArrayList<>(errors);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path.substring(9));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                if (b == null) send(x, 404, "text/plain", NOT_FOUND.getBytes(UTF_8));
                else send(x, 200, type == null ? "application/octet-stream" : type, b);
                return;
            }
            if (path.startsWith("/start-pay/")) {
                send(x, 200, "text/html; charset=utf-8", PAY_PAGE.getBytes(UTF_8));
                return;
            }
            Req r = new Req();
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type, r);
            else form(new String(body, UTF_8), r);
            JSONObject out;
            synchronized (this) {
                out = route(path.substring(path.lastIndexOf('/') + 1), r);
            }
            send(x, routes.containsKey(path.substring(path.lastIndexOf('/') + 1)) ? 200 : 404,
                    "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 200, "application/json; charset=utf-8", fail(e.toString()).toString().getBytes(UTF_8));
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static void form(String body, Req r) {
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.params.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static void multipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            Matcher file = FILE.matcher(part.substring(0, h));
            String data = part.substring(h + 4);
            byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1);
            if (file.find()) r.files.put(name.group(1), new Part(file.group(1), bytes));
            else r.params.put(name.group(1), new String(bytes, UTF_8));
        }
    }

    /** The caller is whoever MyId and MySecretCode name; credentials that match no one are told Authentication false. */
    JSONObject route(String name, Req r) {
        String id = r.decrypted("MyId");
        User u = users.get(id);
        r.me = u != null && u.secret.equals(r.decrypted("MySecretCode")) ? u : null;
        if (!id.isEmpty() && r.me == null) return with(fail(LOGIN), "Authentication", false, "ShowToast", true);
        return run(name, r);
    }

    JSONObject run(String name, Req r) {
        Endpoint endpoint = routes.get(name);
        try {
            if (endpoint == null) throw new Fail("no such endpoint: " + name);
            return endpoint.answer(r);
        } catch (Fail f) {
            JSONObject j = fail(f.getMessage());
            return listKeys.containsKey(name) ? with(j, listKeys.get(name), new JSONArray()) : j;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void on(String name, Endpoint endpoint) {
        routes.put(name, endpoint);
    }

    /** A list endpoint: even a refusal carries its (empty) array. */
    void list(String name, String key, Endpoint endpoint) {
        listKeys.put(name, key);
        routes.put(name, endpoint);
    }

    // ---- endpoints ----

    void routes() {
        // sign-in and profile
        on("RequestSignCode", r -> {
            String phone = phone(r.decrypted("Phone"));
            if (phone == null) throw new Fail("شماره موبایل نامعتبر است");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            System.out.println("[backend] SMS to 0" + phone + ": sign code " + code);
            return ok("Message", "کد تایید ارسال شد");
        });
        on("CheckSignCode", r -> {
            String phone = phone(r.decrypted("Phone"));
            if (phone == null || !r.decrypted("InterCode").equals(codes.get(phone))) throw new Fail("کد وارد شده اشتباه است");
            codes.remove(phone);
            User u = byPhone(phone);
            if (u == null) u = newUser(phone);
            return ok("CompletedProfile", !u.username.isEmpty(), "MyUser", myUser(u));
        });
        on("CompleteProfileInfo", r -> {
            User me = need(r);
            String name = r.decrypted("Name").trim(), username = r.decrypted("Username").trim(), email = r.decrypted("Email").trim();
            String code = r.str("ReagentCode").trim();
            if (name.isEmpty() || !email.contains("@")) throw new Fail("اطلاعات وارد شده ناقص است");
            checkUsername(me, username);
            if (!code.isEmpty() && me.username.isEmpty()) {
                users.values().stream().filter(u -> u != me && code.equals("" + u.reagent)).findFirst()
                        .orElseThrow(() -> new Fail("کد معرف نامعتبر است")).invites++;
            }
            me.name = name;
            me.username = username;
            me.email = email;
            return ok("MyUser", myUser(me));
        });
        on("getClientInfo", r -> {
            User me = need(r);
            return ok("MyUser", myUser(me), "FollowersCount", followers(me).size(), "FollowingCount", me.following.size(),
                    "JomlakCount", postsOf(me).size(), "LikeCount", likesOf(me), "StarCount",
                    (int) postsOf(me).stream().filter(p -> p.selected).count());
        });
        on("updateProfileInfo", r -> {
            User me = need(r);
            JSONObject info = new JSONObject(r.decrypted("ProfileInfo"));
            if (info.has("Username")) checkUsername(me, info.getString("Username").trim());
            if (info.has("Name") && info.getString("Name").trim().isEmpty()) throw new Fail("نام خالی است");
            me.username = info.optString("Username", me.username).trim();
            me.name = info.optString("Name", me.name).trim();
            me.email = info.optString("Email", me.email).trim();
            me.bio = info.optString("Bio", me.bio);
            return ok("MyUser", myUser(me));
        });
        on("addProfileImage", r -> {
            User me = need(r);
            me.photos.add(0, store(r.files.get("NewProfileImage")));
            return ok("MyUser", myUser(me));
        });
        on("DeleteProfilePhoto", r -> {
            User me = need(r);
            String name = fileName(r.str("PhotoUrl"));
            if (!me.photos.removeIf(url -> fileName(url).equals(name))) throw new Fail(NOT_FOUND);
            return ok("MyUser", myUser(me));
        });
        on("addCoverImage", r -> {
            User me = need(r);
            if (!subscribed(me)) throw new Fail("نیازمند اشتراک");
            me.cover = store(r.files.get("NewCoverImage"));
            return ok("MyUser", myUser(me));
        });
        on("DeleteCover", r -> {
            User me = need(r);
            me.cover = "";
            return ok("MyUser", myUser(me));
        });
        on("UpdateUserInfo", r -> {
            User me = need(r);
            for (String k : DEVICE) me.device.put(k, r.str(k));
            return ok("MyUser", myUser(me));
        });
        on("getUserInfo", r -> {
            User u = user(r.str("UserId")), me = r.me;
            return ok("User", json("_id", u.id, "BLOCK", u.banned, "PERMISSION", u.perm, "NAME", u.name, "USERNAME", u.username,
                    "BIO", u.bio, "COVER", u.cover, "PROFILE_IMAGE", new JSONArray(u.photos)),
                    "FollowersCount", followers(u).size(), "FollowingCount", u.following.size(), "JomlakCount", postsOf(u).size(),
                    "MFollow", me != null && me.following.contains(u.id), "BlockByUser", me != null && me.blocks.contains(u.id));
        });

        // posts and feeds
        Comparator<Post> newest = Comparator.comparingInt((Post p) -> p.number).reversed();
        list("getJomlaks", "Jomlaks", r -> {
            switch (r.str("SortMode")) {
                case "NEWER":
                    return feed(r, p -> true, newest);
                case "SELECTED":
                    return feed(r, p -> p.selected, Comparator.comparingInt((Post p) -> p.selTime).reversed().thenComparing(newest));
                case "HOT":
                    return feed(r, p -> !p.likes.isEmpty(),
                            Comparator.comparingInt((Post p) -> p.likes.size()).reversed().thenComparing(newest));
                default:
                    throw new Fail("ترتیب نامعتبر است");
            }
        });
        list("getJomlaksFromFollowing", "Jomlaks", r -> {
            User me = need(r);
            return feed(r, p -> me.following.contains(p.author), newest);
        });
        list("getMoreJomlaks", "Jomlaks", r -> {
            User u = user(r.str("UserId"));
            return feed(r, p -> p.author.equals(u.id), newest);
        });
        list("getMoreMyJomlaks", "Jomlaks", r -> {
            User me = need(r);
            return feed(r, p -> p.author.equals(me.id), newest);
        });
        list("getJomlaksFromHashtag", "Jomlaks", r -> {
            String tag = tag(r.str("Hashtag"));
            return feed(r, p -> p.tags.contains(tag), newest);
        });
        list("SearchJomlak", "Jomlaks", r -> {
            String q = r.str("Search").trim().toLowerCase();
            return feed(r, p -> !q.isEmpty() && p.text.toLowerCase().contains(q), newest);
        });
        on("getJomlakDetails", r -> ok("Jomlak", postJson(post(r.str("JomlakId")), r.me)));
        on("SendJomlak", r -> {
            User me = need(r);
            Post p = new Post();
            edit(p, me, r, r.files.get("JomlakImage"), new JSONArray());
            return ok("Jomlak", postJson(newPost(me, p), me));
        });
        on("EditJomlak", r -> {
            User me = need(r);
            Post p = post(r.str("JomlakId"));
            if (!p.author.equals(me.id)) throw new Fail(DENIED);
            edit(p, me, r, r.files.get("JomlakImageFile"), new JSONArray(r.params.getOrDefault("JomlakImage", "[]")));
            return ok("Jomlak", postJson(p, me));
        });
        on("DeleteJomlak", r -> {
            User me = need(r);
            Post p = post(r.str("JomlakId"));
            if (!p.author.equals(me.id) && !moderates(me, users.get(p.author))) throw new Fail(DENIED);
            posts.remove(p.id);
            return ok();
        });
        on("ReportJomlak", r -> {
            User me = need(r);
            reports.computeIfAbsent(post(r.str("JomlakId")).id, k -> new LinkedHashSet<>()).add(me.id);
            return ok("Message", "گزارش شما ثبت شد");
        });
        on("SelectJomlak", r -> {
            User me = need(r);
            Post p = post(r.str("JomlakId"));
            if (!staff(me)) throw new Fail(DENIED);
            p.selected = r.bool("Selected");
            p.selTime = p.selected ? now() : 0;
            return ok("Selected", p.selected);
        });

        // likes and comments
        on("setLikeJomlak", r -> {
            User me = need(r);
            Post p = post(r.str("JomlakId"));
            if (toggle(p.likes, me.id, r.bool("myLike"))) notify(users.get(p.author), me, "LIKE", p, null);
            p.popTime = p.likes.isEmpty() ? 0 : p.popTime == 0 ? now() : p.popTime;
            return ok("myLike", p.likes.contains(me.id), "LikeCount", p.likes.size());
        });
        on("setLikeComment", r -> {
            User me = need(r);
            Comment c = comment(r.str("CommentId"));
            if (toggle(c.likes, me.id, r.bool("myLike"))) notify(users.get(c.author), me, "LIKE_COMMENT", posts.get(c.post), c);
            return ok("myLike", c.likes.contains(me.id), "LikeCount", c.likes.size());
        });
        list("GetComment", "Comments", r -> {
            Post p = post(r.str("JomlakId"));
            List<Comment> l = comments.values().stream().filter(c -> c.post.equals(p.id))
                    .sorted(Comparator.comparingInt((Comment c) -> c.number).reversed()).collect(Collectors.toList());
            JSONObject j = ok("Comments", arr(page(l, r), c -> commentJson(c, r.me)));
            return r.num("Page") <= 1 ? with(j, "Jomlak", postJson(p, r.me)) : j;
        });
        on("SendComment", r -> {
            User me = need(r);
            Post p = post(r.str("JomlakId"));
            Comment c = newComment(me, p, r.str("Comment"));
            notify(users.get(p.author), me, "COMMENT", p, c);
            return commentReply(c, me);
        });
        on("ReplyComment", r -> {
            User me = need(r);
            Comment target = comment(r.str("CommentId"));
            Comment c = newComment(me, post(target.post), r.str("Comment"));
            c.type = "REPLY_COMMENT";
            c.replyUser = target.author;
            c.replyText = target.text;
            c.replyId = target.id;
            notify(users.get(target.author), me, "REPLY_COMMENT", posts.get(c.post), c);
            return commentReply(c, me);
        });
        on("EditComment", r -> {
            User me = need(r);
            Comment c = comment(r.str("CommentId"));
            if (!c.author.equals(me.id)) throw new Fail(DENIED);
            if (r.str("Comment").trim().isEmpty()) throw new Fail("نظر خالی است");
            c.text = r.str("Comment").trim();
            return ok("newComment", c.text);
        });
        on("DeleteComment", r -> {
            User me = need(r);
            Comment c = comment(r.str("CommentId"));
            if (c.author.equals(me.id) || posts.get(c.post).author.equals(me.id)) comments.remove(c.id);
            else if (moderates(me, users.get(c.author))) c.deletedByAdmin = true;
            else throw new Fail(DENIED);
            return ok();
        });

        // follows, blocks, moderation
        on("setFollowUser", r -> {
            User me = need(r), u = user(r.str("UserId"));
            if (u == me) throw new Fail(DENIED);
            if (r.bool("mFollow")) {
                if (me.following.add(u.id)) notify(u, me, "FOLLOW", null, null);
            } else if (me.following.remove(u.id)) {
                unfollows.add(new String[]{me.id, u.id, "" + now()});
            }
            return ok("mFollow", me.following.contains(u.id), "FollowersCount", followers(u).size());
        });
        list("getUserFollower", "Users", r -> users("Users", r, followers(user(r.str("UserId")))));
        list("getUserFollowing", "Users", r -> users("Users", r,
                user(r.str("UserId")).following.stream().map(users::get).collect(Collectors.toList())));
        list("getClientUnfollows", "UnfollowsUser", r -> {
            User me = need(r);
            if (!subscribed(me)) throw new Fail("نیازمند اشتراک");
            List<User> l = new ArrayList<>();
            for (int i = unfollows.size() - 1; i >= 0; i--) {
                User u = users.get(unfollows.get(i)[0]);
                if (unfollows.get(i)[1].equals(me.id) && !u.following.contains(me.id) && !l.contains(u)) l.add(u);
            }
            return users("UnfollowsUser", r, l);
        });
        on("BlockUserByUser", r -> {
            User me = need(r), u = user(r.str("ClientId"));
            if (u == me) throw new Fail(DENIED);
            toggle(me.blocks, u.id, r.bool("IsBlock"));
            return ok("IsBlock", me.blocks.contains(u.id));
        });
        on("BlockUser", r -> {
            User me = need(r), u = user(r.str("ClientId"));
            if (!moderates(me, u)) throw new Fail(DENIED);
            u.banned = r.bool("IsBlock");
            return ok("IsBlock", u.banned, "IsObserver", u.perm.equals("OBSERVER"));
        });
        on("UpgradeObserver", r -> {
            User me = need(r), u = user(r.str("ClientId"));
            if (!me.perm.equals("ADMIN") || !moderates(me, u)) throw new Fail(DENIED);
            u.perm = r.bool("IsObserver") ? "OBSERVER" : "NORMAL";
            return ok("IsObserver", u.perm.equals("OBSERVER"));
        });

        // search and discovery
        list("SearchHashtags", "Hashtags", r -> {
            String q = tag(r.str("Search")).toLowerCase();
            Map<String, Integer> count = new HashMap<>();
            for (Post p : posts.values()) for (String t : p.tags) count.merge(t, 1, Integer::sum);
            List<String> l = count.keySet().stream().filter(t -> !q.isEmpty() && t.toLowerCase().contains(q))
                    .sorted(Comparator.comparing((String t) -> -count.get(t)).thenComparing(t -> t)).collect(Collectors.toList());
            return ok("Hashtags", arr(page(l, r), t -> json("_id", tagIds.get(t), "HASHTAG", t, "USE_COUNT", count.get(t))));
        });
        list("SearchUser", "Users", r -> {
            String q = r.str("Search").trim().toLowerCase();
            return users("Users", r, members().filter(u -> !q.isEmpty()
                    && (u.username.toLowerCase().contains(q) || u.name.toLowerCase().contains(q))).collect(Collectors.toList()));
        });
        list("getNewUsers", "Users", r -> ok("Users", arr(members().sorted(Comparator.comparingInt((User u) -> -u.number))
                .limit(2 * PAGE).collect(Collectors.toList()), u -> userItem(u, r.me))));
        list("getAcceptedUsers", "Users", r -> ok("Users", arr(members().filter(Backend::staff).collect(Collectors.toList()),
                u -> userItem(u, r.me))));

        // notifications
        list("getClientNotification", "Actions", r -> {
            User me = need(r);
            List<Note> l = notes.stream().filter(n -> n.to.equals(me.id)).collect(Collectors.toList());
            Collections.reverse(l);
            if (r.num("Page") <= 1) Arrays.fill(me.unread, 0);
            return ok("Actions", arr(page(l, r), this::noteJson));
        });
        on("getNewClientNotificationCount", r -> ok("MyUser", myUser(need(r))));
        on("ClearClientNotification", r -> {
            User me = need(r);
            notes.removeIf(n -> n.to.equals(me.id));
            Arrays.fill(me.unread, 0);
            return ok("MyUser", myUser(me));
        });

        // store: the catalogue, codes a test added, purchases a test made
        list("getSubscriptions", "Subscriptions", r -> ok("Subscriptions", arr(products.stream()
                .filter(j -> r.str("Portal").isEmpty() || j.optString("PORTAL").equals(r.str("Portal"))).collect(Collectors.toList()), j -> j)));
        on("checkDiscount", r -> {
            JSONObject d = discounts.get(r.str("DiscountCode").trim());
            if (d == null) throw new Fail(BAD_CODE);
            return ok("Discount", d, "_id", d.get("_id"), "DESCRIPTION", d.get("DESCRIPTION"), "PORTAL", d.get("PORTAL"));
        });
        on("checkGift", r -> {
            User me = need(r);
            Integer seconds = gifts.remove(r.str("GiftCode").trim());
            if (seconds == null) throw new Fail(BAD_CODE);
            extend(me, seconds);
            return ok("NewSubscriptionAmount", seconds, "MyUser", myUser(me));
        });
        list("getClientPurchaseRecords", "PurchaseRecords", r -> {
            List<JSONObject> l = new ArrayList<>(purchases.getOrDefault(need(r).id, Collections.emptyList()));
            Collections.reverse(l);
            return ok("PurchaseRecords", arr(page(l, r), j -> j));
        });

        // ads, update, crash reports
        on("getAds", r -> {
            if (r.me != null && subscribed(r.me) || ads.isEmpty()) throw new Fail("تبلیغی نیست");
            JSONObject ad = ads.stream().min(Comparator.comparingInt(a -> adShows.getOrDefault(a.optString("_id"), 0))).get();
            adShows.merge(ad.optString("_id"), 1, Integer::sum);
            return ok("Ad", ad);
        });
        on("setNewOnClickAd", r -> {
            String id = r.str("AdId");
            if (ads.stream().noneMatch(a -> a.optString("_id").equals(id))) throw new Fail(NOT_FOUND);
            adClicks.add(new String[]{id, r.me == null ? "" : r.me.id, "" + now()});
            return ok();
        });
        on("UpdateAppCheck", r -> {
            boolean update = release != null && r.num("AppVersion") < Integer.parseInt(release.getString("VERSION_CODE"));
            return ok("Update", update, "ForceUpdate", update && releaseForced, "UpdateInfo", update ? release : null);
        });
        on("NewError", r -> {
            Part f = r.files.get("Error");
            errors.add(f == null ? r.str("Error") : new String(f.data, UTF_8));
            return ok();
        });
    }

    // ---- state helpers ----

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    String id(String prefix) {
        return prefix + ++seq;
    }

    /** 0912..., 912..., +98912... and 0098912... all become 912...; anything but ten digits is null. */
    static String phone(String raw) {
        String d = raw == null ? "" : raw.replaceAll("\\D", "");
        if (d.startsWith("0098")) d = d.substring(4);
        else if (d.startsWith("98") && d.length() == 12) d = d.substring(2);
        if (d.startsWith("0")) d = d.substring(1);
        return d.length() == 10 ? d : null;
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User newUser(String phone) {
        if (phone == null) throw new Fail("شماره موبایل نامعتبر است");
        User u = new User();
        u.number = ++seq;
        u.id = "u" + u.number;
        u.phone = phone;
        u.secret = UUID.randomUUID().toString().replace("-", "");
        u.reagent = 1000 + u.number;
        users.put(u.id, u);
        return u;
    }

    User need(Req r) {
        if (r.me == null) throw new Fail(LOGIN);
        if (r.me.banned) throw new Fail("حساب شما مسدود شده است");
        return r.me;
    }

    User user(String id) {
        User u = users.get(id);
        if (u == null) throw new Fail(NOT_FOUND);
        return u;
    }

    Post post(String id) {
        Post p = posts.get(id);
        if (p == null) throw new Fail(NOT_FOUND);
        return p;
    }

    Comment comment(String id) {
        Comment c = comments.get(id);
        if (c == null || !posts.containsKey(c.post)) throw new Fail(NOT_FOUND);
        return c;
    }

    Stream<User> members() {
        return users.values().stream().filter(u -> !u.username.isEmpty());
    }

    void checkUsername(User me, String username) {
        if (username.length() < 3) throw new Fail("نام کاربری کوتاه است");
        if (members().anyMatch(u -> u != me && u.username.equalsIgnoreCase(username))) throw new Fail("این نام کاربری گرفته شده است");
    }

    static boolean staff(User u) {
        return u.perm.equals("ADMIN") || u.perm.equals("OBSERVER");
    }

    /** Admins act on anyone but admins, observers on normal users only, nobody on themselves. */
    static boolean moderates(User a, User t) {
        return a != t && (a.perm.equals("ADMIN") && !t.perm.equals("ADMIN") || a.perm.equals("OBSERVER") && t.perm.equals("NORMAL"));
    }

    static boolean subscribed(User u) {
        return now() < u.subTime + u.subAmount || staff(u);
    }

    static void extend(User u, int seconds) {
        if (now() < u.subTime + u.subAmount) {
            u.subAmount += seconds;
        } else {
            u.subTime = now();
            u.subAmount = seconds;
        }
    }

    static boolean toggle(Set<String> set, String id, boolean on) {
        if (on) return set.add(id);
        set.remove(id);
        return false;
    }

    List<User> followers(User u) {
        return users.values().stream().filter(x -> x.following.contains(u.id)).collect(Collectors.toList());
    }

    List<Post> postsOf(User u) {
        return posts.values().stream().filter(p -> p.author.equals(u.id)).collect(Collectors.toList());
    }

    int likesOf(User u) {
        return postsOf(u).stream().mapToInt(p -> p.likes.size()).sum();
    }

    /** A moderator-blocked author shows to staff only; a personal block hides each side from the other. */
    boolean visible(Post p, User v) {
        User a = users.get(p.author);
        return (!a.banned || v != null && staff(v)) && (v == null || !v.blocks.contains(a.id) && !a.blocks.contains(v.id));
    }

    Post newPost(User author, Post p) {
        p.number = ++seq;
        p.id = "j" + p.number;
        p.author = author.id;
        p.time = now();
        posts.put(p.id, p);
        return p;
    }

    /** Applies a SendJomlak or EditJomlak form: a new image replaces the kept ones; border colours need a subscription. */
    void edit(Post p, User me, Req r, Part image, JSONArray kept) throws JSONException {
        List<String> images = new ArrayList<>();
        if (image != null) images.add(store(image));
        else for (int i = 0; i < kept.length(); i++) if (p.images.contains(kept.getString(i))) images.add(kept.getString(i));
        String text = r.str("Jomlak").trim(), color = r.str("BorderColor");
        if (text.isEmpty() && images.isEmpty()) throw new Fail("جملک خالی است");
        p.text = text;
        p.images = images;
        p.tags = tags(new JSONArray(r.params.getOrDefault("HashTags", "[]")));
        p.border = color.equals("NotSelected") || !subscribed(me) ? "" : color;
        p.rx = Math.max(1, r.num("ImageRadioX"));
        p.ry = Math.max(1, r.num("ImageRadioY"));
    }

    static String tag(String t) {
        return t.trim().replaceAll("^#+", "");
    }

    List<String> tags(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            String t = tag(a.optString(i));
            if (t.isEmpty() || l.contains(t)) continue;
            l.add(t);
            tagIds.computeIfAbsent(t, k -> id("h"));
        }
        return l;
    }

    Comment newComment(User me, Post p, String text) {
        if (text.trim().isEmpty()) throw new Fail("نظر خالی است");
        Comment c = new Comment();
        c.number = ++seq;
        c.id = "c" + c.number;
        c.post = p.id;
        c.author = me.id;
        c.text = text.trim();
        c.time = now();
        comments.put(c.id, c);
        return c;
    }

    /** A notification and an unread count for the receiver, unless it is the actor or has blocked the actor. */
    void notify(User to, User from, String type, Post p, Comment c) {
        if (to == null || to == from || to.blocks.contains(from.id)) return;
        Note n = new Note();
        n.id = id("n");
        n.to = to.id;
        n.from = from.id;
        n.type = type;
        n.post = p == null ? "" : p.id;
        n.comment = c == null ? "" : c.id;
        n.text = c == null ? "" : c.text;
        n.time = now();
        notes.add(n);
        to.unread[KINDS.indexOf(type)]++;
    }

    String store(Part f) {
        if (f == null || f.data.length == 0) throw new Fail("تصویری ارسال نشد");
        String ext = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.') + 1).toLowerCase() : "png";
        String name = UUID.randomUUID() + "." + ext;
        files.put(name, f.data);
        return base + "/uploads/" + name;
    }

    static String fileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    // ---- replies ----

    static JSONObject with(JSONObject j, Object... kv) {
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
            return j;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject json(Object... kv) {
        return with(new JSONObject(), kv);
    }

    static JSONObject ok(Object... kv) {
        JSONObject j = json(kv);
        return with(j, "Status", true, "Message", j.optString("Message", DONE));
    }

    static JSONObject fail(String message) {
        return json("Status", false, "Message", message);
    }

    static <T> JSONArray arr(Collection<T> l, Function<T, Object> f) {
        JSONArray a = new JSONArray();
        for (T t : l) a.put(f.apply(t));
        return a;
    }

    static <T> List<T> page(List<T> l, Req r) {
        return page(l, (Math.max(1, r.num("Page")) - 1) * PAGE);
    }

    static <T> List<T> page(List<T> l, int from) {
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    /** After page 1 a feed continues after the post the app last has (LastJomlakId); one no longer listed falls back to Page. */
    JSONObject feed(Req r, Predicate<Post> f, Comparator<Post> order) {
        List<Post> l = posts.values().stream().filter(p -> visible(p, r.me) && f.test(p)).sorted(order).collect(Collectors.toList());
        int last = r.num("Page") > 1 ? l.stream().map(p -> p.id).collect(Collectors.toList()).indexOf(r.str("LastJomlakId")) : -1;
        return ok("Jomlaks", arr(last < 0 ? page(l, r) : page(l, last + 1), p -> postJson(p, r.me)));
    }

    JSONObject users(String key, Req r, List<User> l) {
        return ok(key, arr(page(l, r), u -> userItem(u, r.me)));
    }

    JSONObject myUser(User u) {
        JSONObject j = json("_id", u.id, "PHONE", u.phone, "USERNAME", u.username, "NAME", u.name, "EMAIL", u.email, "BIO", u.bio,
                "SECRET_CODE", u.secret, "PERMISSION", u.perm, "SUBSCRIPTION_AMOUNT", u.subAmount, "SUBSCRIPTION_PURCHASE_TIME",
                u.subTime, "SCORE", likesOf(u), "INVITE_COUNT", u.invites, "REAGENT_CODE", u.reagent, "PROFILE_IMAGE",
                new JSONArray(u.photos), "COVER", u.cover);
        for (int k = 0; k < COUNTERS.length; k++) with(j, COUNTERS[k], "" + u.unread[k]);
        return j;
    }

    JSONObject userItem(User u, User v) {
        return json("_id", u.id, "NAME", u.name, "USERNAME", u.username, "PERMISSION", u.perm, "PROFILE_IMAGE", new JSONArray(u.photos),
                "BLOCK", u.banned, "IsFollow", v != null && v.following.contains(u.id));
    }

    JSONObject postJson(Post p, User v) {
        User a = users.get(p.author);
        return json("_id", p.id, "CLIENT_ID", a.id, "CLIENT_NAME", a.name, "CLIENT_PROFILE", new JSONArray(a.photos),
                "CLIENT_PERMISSION", a.perm, "JOMLAK", p.text, "IMAGE", new JSONArray(p.images), "IMAGE_RADIO_X", p.rx,
                "IMAGE_RADIO_Y", p.ry, "BORDER_COLOR", p.border, "COMMENT_COUNT",
                "" + comments.values().stream().filter(c -> c.post.equals(p.id)).count(), "LIKE_COUNT", p.likes.size(),
                "ACTION_TIME", p.time, "SELECTED_TIME", p.selTime, "POPULAR_TIME", p.popTime, "SELECTED", p.selected,
                "USER_BLOCK", a.banned, "MyJomlak", v != null && v.id.equals(a.id), "MyLike", v != null && p.likes.contains(v.id));
    }

    JSONObject commentJson(Comment c, User v) {
        User a = users.get(c.author), t = users.get(c.replyUser);
        return json("_id", c.id, "COMMENT", c.deletedByAdmin ? "" : c.text, "CLIENT_ID", a.id, "CLIENT_NAME", a.name,
                "CLIENT_USERNAME", a.username, "CLIENT_PERMISSION", a.perm, "CLIENT_PROFILE", new JSONArray(a.photos),
                "ACTION_TYPE", c.type, "USER_ID", c.replyUser, "USER_REPLY_USERNAME", t == null ? "" : t.username,
                "REPLY_COMMENT", c.replyText, "REPLY_COMMENT_ID", c.replyId, "ACTION_TIME", c.time, "LIKE_COUNT", c.likes.size(),
                "MyLike", v != null && c.likes.contains(v.id), "MyJomlak", v != null && posts.get(c.post).author.equals(v.id),
                "MyComment", v != null && v.id.equals(c.author), "DELETED_BY_ADMIN", c.deletedByAdmin);
    }

    /** The new comment at the top level (the live code reads it there) and as newComment (the callbacks read it there). */
    JSONObject commentReply(Comment c, User me) {
        return with(commentJson(c, me), "Status", true, "Message", DONE, "newComment", commentJson(c, me));
    }

    JSONObject noteJson(Note n) {
        User f = users.get(n.from);
        return json("_id", n.id, "CLIENT_ID", f.id, "CLIENT_NAME", f.name, "CLIENT_PROFILE", new JSONArray(f.photos), "JOMLAK_ID", n.post,
                "COMMENT_ID", n.comment, "COMMENT", n.text, "ACTION_TIME", n.time, "ACTION_TYPE", n.type);
    }
}
