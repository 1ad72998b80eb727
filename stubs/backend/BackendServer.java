// Stands in for the app's backend server, which can't be had: a local HTTP server on 127.0.0.1
// that answers the app's JSON POSTs from an in-memory store, seeded from /backend/seed.json and
// changed by what the app sends.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {
    private static final int PAGE_SIZE = 10;
    private static final String[] SETTING_FLAGS = {"notify_on_follow", "notify_on_mention", "notify_on_comment",
            "genie_alert", "hotdealalert", "hpoalert"};
    private final long startMillis = System.currentTimeMillis();
    private final HttpServer server;
    private final JSONObject seed;
    private final JSONArray users;
    private final Map<String, JSONObject> signUps = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, JSONObject> phoneChecks = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId;
    private int nextTempId = 1;
    private int requests;

    private BackendServer() throws IOException, JSONException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            nextUserId = Math.max(nextUserId, Integer.parseInt(users.getJSONObject(i).getString("id")) + 1);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad /backend/seed.json", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last OTP "sent by SMS" to this phone, or null. */
    public synchronized String otpFor(String phone) {
        return otps.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out = new byte[0];
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(body));
            if (reply == null) {
                code = 404;
            } else {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 400;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A copy of one of the store's lists, e.g. "claims", "reports", "goals", "reviews", "comments", "uploads". */
    public synchronized JSONArray records(String name) {
        try {
            return new JSONArray(list(name).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many requests have reached the server. */
    public synchronized int requestCount() {
        return requests;
    }

    private synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        requests++;
        switch (path) {
            case "livefeed-category": return liveFeedCategory();
            case "fkmcbvedio": return cashbackVideo();
            case "login": return login(in);
            case "register": return register(in);
            case "verify_otp": return verifyOtp(in);
            case "new_register": return newRegister(in);
            case "forgot": return forgot(in);
            case "dealdetail": return dealDetail(in);
            case "discussDetail": return discussDetail(in);
            case "likeAction": return likeAction(in);
            case "saveAction": return saveAction(in);
            case "report": return report(in);
            case "comment": return comment(in);
            case "reply": return reply(in);
            case "updateComment": return updateComment(in);
            case "deleteComment": return deleteComment(in);
            case "goal": return goal(in);
            case "follow": return follow(in);
            case "customformstore": return customFormStore(in);
            case "publicprofile": return publicProfile(in);
            case "allUsers": return allUsers(in);
            case "leader": return leader(in);
            case "storedetails": return storeDetails(in);
            case "likeoffer": return likeOffer(in);
            case "writereview": return writeReview(in);
            case "coupondetail": return couponDetail(in);
            case "allbrand": return allBrand(in);
            case "branddetails": return brandDetails(in);
            case "setting": return setting(in);
            case "savesetting": return saveSetting(in);
            case "uploadImage": return uploadImage(in);
            case "updateUserPhone": return updateUserPhone(in);
            case "delete": return delete(in);
            case "geanydeals": return anyDeals(in);
            case "hotdeals": return hotDeals(in);
            case "homepageoption/slider": return homeSlider();
            case "livefeed": return liveFeed(in);
            case "store_related": return storeRelated(in);
            case "trending": return trending(in);
            case "saveddeals": return savedDeals(in);
            case "cashback-deals": return cashbackDeals(in);
            default: return null;
        }
    }

    private JSONObject liveFeedCategory() throws JSONException {
        return status("1", "")
                .put("livefeedcat_data", categories("livefeed_categories", "cat_slug", "cat_name"))
                .put("offercat_data", categories("offer_categories", "category_slug", "category_name"));
    }

    private JSONObject cashbackVideo() throws JSONException {
        return status("1", "")
                .put("fkmcbvedio_english", seed.getString("cashback_video_english"))
                .put("fkmcbvedio_hindi", seed.getString("cashback_video_hindi"));
    }

    private JSONObject login(JSONObject in) throws JSONException {
        String type = in.optString("login_type");
        String email = in.optString("email");
        JSONObject user;
        if (type.equals("2")) {
            user = findUser("fb_token", in.optString("token"));
            if (user == null) {
                return status("0", "No account is linked to this Facebook login");
            }
        } else if (type.equals("3")) {
            user = findUser("email", email);
            if (user == null) {
                user = newUser(in.optString("fullname"), email, "", "")
                        .put("gender", in.optString("gender"))
                        .put("img_url", in.optString("img_url"))
                        .put("guid", in.optString("guid"));
            }
        } else {
            user = findUser("email", email);
            if (user == null) {
                user = findUser("mob", email);
            }
            String pass = in.optString("pass");
            if (user == null || pass.isEmpty() || !pass.equals(user.optString("pass"))) {
                return status("0", "Invalid email or password");
            }
        }
        if (!user.has("key")) {
            user.put("key", newKey());
        }
        JSONObject reply = status("1", "Login successful");
        for (String field : new String[] {"id", "key", "name", "email", "gender", "mob", "img_url",
                "title", "rank", "points", "is_gold"}) {
            reply.put(field, user.optString(field));
        }
        return reply;
    }

    private JSONObject register(JSONObject in) throws JSONException {
        JSONObject signUp;
        if (in.optString("type").equals("resend")) {
            signUp = signUps.remove(in.optString("temp_user_id"));
            if (signUp == null || !signUp.getString("user_key").equals(in.optString("user_key"))) {
                return status("0", "Sign-up not found. Please register again.");
            }
        } else {
            if (findUser("email", in.optString("email")) != null) {
                return status("0", "This email is already registered");
            }
            if (findUser("mob", in.optString("phone")) != null) {
                return status("0", "This mobile number is already registered");
            }
            signUp = new JSONObject();
            for (String field : new String[] {"name", "email", "pass", "phone"}) {
                signUp.put(field, in.optString(field));
            }
        }
        String tempUserId = String.valueOf(nextTempId++);
        String otp = String.valueOf(1000 + random.nextInt(9000));
        signUp.put("temp_user_id", tempUserId).put("user_key", newKey())
                .put("otp", otp).put("verified", false);
        signUps.put(tempUserId, signUp);
        otps.put(signUp.getString("phone"), otp);
        return status("2", "OTP sent to " + signUp.getString("phone"))
                .put("temp_user_id", tempUserId)
                .put("user_key", signUp.getString("user_key"));
    }

    private JSONObject verifyOtp(JSONObject in) throws JSONException {
        JSONObject signUp = findSignUp(in);
        if (signUp == null || !signUp.getString("phone").equals(in.optString("phone"))
                || !signUp.getString("otp").equals(in.optString("phonecode"))) {
            return status("0", "Invalid OTP");
        }
        signUp.put("verified", true);
        return status("2", "Your mobile number is verified. Tap Okay to finish signing up.");
    }

    private JSONObject newRegister(JSONObject in) throws JSONException {
        JSONObject signUp = findSignUp(in);
        if (signUp == null || !signUp.getBoolean("verified")) {
            return status("0", "Please verify your mobile number first");
        }
        if (findUser("email", signUp.getString("email")) != null
                || findUser("mob", signUp.getString("phone")) != null) {
            return status("0", "This email or mobile number is already registered");
        }
        signUps.remove(signUp.getString("temp_user_id"));
        newUser(signUp.getString("name"), signUp.getString("email"), signUp.getString("pass"),
                signUp.getString("phone"));
        return status("2", "Registration successful. Please log in.");
    }

    private JSONObject forgot(JSONObject in) throws JSONException {
        String email = in.optString("email");
        if (findUser("email", email) == null) {
            return status("0", "No account is registered with this email");
        }
        return status("1", "A link to reset your password has been sent to " + email);
    }

    private JSONObject dealDetail(JSONObject in) throws JSONException {
        JSONObject deal = findAny(list("deals"), in.optString("deal_slug"), "slug");
        if (deal == null) {
            return status("0", "This deal is no longer available");
        }
        deal.put("views", deal.optInt("views") + 1);
        JSONObject viewer = viewer(in);
        JSONObject store = storeOf(deal);
        JSONArray deals = list("deals");
        JSONArray storeDeals = new JSONArray();
        String prev = "";
        String next = "";
        boolean passed = false;
        for (int i = 0; i < deals.length(); i++) {
            JSONObject other = deals.getJSONObject(i);
            if (other == deal) {
                passed = true;
            } else if (other.optString("type").equals(deal.optString("type"))) {
                if (other.optString("store").equals(deal.optString("store"))) {
                    storeDeals.put(storeDealRow(other));
                }
                if (!passed) {
                    prev = other.getString("slug");
                } else if (next.isEmpty()) {
                    next = other.getString("slug");
                }
            }
        }
        JSONArray storeCoupons = new JSONArray();
        JSONArray coupons = list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).optString("store").equals(store.optString("slug"))) {
                storeCoupons.put(couponRow(coupons.getJSONObject(i)));
            }
        }
        JSONArray rates = store.optJSONArray("cashbackrate");
        return status("1", "").put("deal", dealJson(deal, viewer))
                .put("deal_live_count", deal.optInt("views") + " people viewed this deal")
                .put("storedeals", storeDeals).put("storecoupons", storeCoupons)
                .put("cashbackrate", rates == null ? new JSONArray() : rates)
                .put("comment", comments(deal, viewer)).put("next_deal", next).put("prev_deal", prev);
    }

    private JSONObject discussDetail(JSONObject in) throws JSONException {
        JSONObject deal = findAny(list("deals"), in.optString("deal_slug"), "slug");
        if (deal == null) {
            return status("0", "This discussion is no longer available");
        }
        deal.put("views", deal.optInt("views") + 1);
        JSONObject viewer = viewer(in);
        return status("1", "").put("deal", dealJson(deal, viewer)).put("comment", comments(deal, viewer));
    }

    private JSONObject likeAction(JSONObject in) throws JSONException {
        return mark(in, "liked_by", "You liked this post", "You have already liked this post");
    }

    private JSONObject saveAction(JSONObject in) throws JSONException {
        return mark(in, "saved_by", "Saved. Find it in your saved deals.", "You have already saved this post");
    }

    private JSONObject report(JSONObject in) throws JSONException {
        if (findAny(list("deals"), in.optString("deal_link"), "slug") == null) {
            return status("0", "This deal is no longer available");
        }
        JSONObject report = new JSONObject();
        for (String field : new String[] {"id", "deal_title", "deal_image", "deal_link", "type"}) {
            report.put(field, in.optString(field));
        }
        list("reports").put(report.put("at_min", minutesNow()));
        return status("1", "Thanks for reporting. Our team will check this deal.");
    }

    private JSONObject comment(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject deal = findAny(list("deals"), in.optString("deal_slug"), "slug");
        String text = in.optString("comment_text").trim();
        if (user == null) {
            return status("0", "Please log in to comment");
        }
        if (deal == null || text.isEmpty()) {
            return status("0", deal == null ? "This deal is no longer available" : "Please enter your comment.");
        }
        String id = nextId(list("comments"));
        list("comments").put(new JSONObject().put("id", id).put("deal", deal.getString("slug"))
                .put("user", user.getString("id")).put("parent", "").put("text", text).put("at_min", minutesNow()));
        return status("1", "Comment posted").put("comment_id", id);
    }

    private JSONObject reply(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject to = findAny(list("comments"), in.optString("comment_id"), "id");
        String text = in.optString("comment_text").trim();
        if (user == null || to == null || text.isEmpty()) {
            return status("0", user == null ? "Please log in to reply" : to == null
                    ? "This comment was deleted" : "Please enter your reply before send..");
        }
        String parent = to.optString("parent").isEmpty() ? to.getString("id") : to.getString("parent");
        String id = nextId(list("comments"));
        list("comments").put(new JSONObject().put("id", id).put("deal", to.getString("deal"))
                .put("user", user.getString("id")).put("parent", parent).put("text", text).put("at_min", minutesNow()));
        return status("1", "Reply posted").put("comment_id", id);
    }

    private JSONObject updateComment(JSONObject in) throws JSONException {
        JSONObject comment = ownComment(in);
        String text = in.optString("text").trim();
        if (comment == null || text.isEmpty()) {
            return status("0", comment == null ? "You can only edit your own comments" : "Please enter your comment.");
        }
        comment.put("text", text);
        return status("1", "Comment updated");
    }

    private JSONObject deleteComment(JSONObject in) throws JSONException {
        JSONObject comment = ownComment(in);
        if (comment == null) {
            return status("0", "You can only delete your own comments");
        }
        JSONArray comments = list("comments");
        for (int i = comments.length() - 1; i >= 0; i--) {
            JSONObject other = comments.getJSONObject(i);
            if (other == comment || other.optString("parent").equals(comment.getString("id"))) {
                comments.remove(i);
            }
        }
        return status("1", "Comment deleted");
    }

    private JSONObject goal(JSONObject in) throws JSONException {
        if (in.optString("goal").isEmpty()) {
            return status("0", "No goal given");
        }
        list("goals").put(new JSONObject().put("androidid", in.optString("androidid"))
                .put("imei_number", in.optString("imei_number")).put("goal", in.optString("goal"))
                .put("at_min", minutesNow()));
        return status("1", "Goal recorded");
    }

    /** type "1" user, "2" store, "3" category (BrandDetails also sends its brand with "3"), "4" brand. */
    private JSONObject follow(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in to follow");
        }
        String type = in.optString("type");
        String followed = in.optString("followed");
        String target = type.equals("1") ? key("users", findAny(users, followed, "id", "username", "name"), "id")
                : type.equals("2") ? key("stores", findAny(list("stores"), followed, "slug", "name"), "slug")
                : type.equals("3") ? key("offer_categories", findAny(list("offer_categories"), followed, "slug", "name"), "slug")
                : null;
        if (target == null && (type.equals("3") || type.equals("4"))) {
            target = key("brands", findAny(list("brands"), followed, "slug", "name"), "slug");
        }
        if (target == null || target.equals("users:" + user.getString("id"))) {
            return status("0", target == null ? "Nothing to follow by that name" : "You can't follow yourself");
        }
        boolean unfollow = in.optString("follow_type").equals("1");
        JSONArray follows = list("follows");
        for (int i = follows.length() - 1; i >= 0; i--) {
            JSONObject f = follows.getJSONObject(i);
            if (f.getString("user").equals(user.getString("id")) && f.getString("target").equals(target)) {
                follows.remove(i);
            }
        }
        if (!unfollow) {
            follows.put(new JSONObject().put("user", user.getString("id")).put("target", target));
        }
        return status("1", unfollow ? "Unfollowed" : "Followed")
                .put("follow_status", unfollow ? "0" : "1");
    }

    /** type "store": stores that take claims; "form": the claim form with the user's visits; "saveclaimform": the claim. */
    private JSONObject customFormStore(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        String type = in.optString("type");
        JSONArray stores = list("stores");
        if (type.equals("store")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < stores.length(); i++) {
                if (stores.getJSONObject(i).optString("is_claim").equals("1")) {
                    list.put(new JSONObject().put("name", stores.getJSONObject(i).getString("name"))
                            .put("store_id", stores.getJSONObject(i).getString("store_id")));
                }
            }
            return status("1", "").put("store", list);
        }
        JSONObject store = findAny(stores, in.optString("store_id"), "store_id");
        if (store == null || !store.optString("is_claim").equals("1")) {
            return status("0", "This store does not accept missing cashback claims.");
        }
        JSONArray visits = new JSONArray();
        JSONArray clicks = list("clicks");
        for (int i = 0; i < clicks.length(); i++) {
            JSONObject click = clicks.getJSONObject(i);
            if (click.getString("user").equals(user.getString("id"))
                    && click.getString("store_id").equals(store.getString("store_id"))) {
                visits.put(new JSONObject().put("id", click.getString("id"))
                        .put("clickdate", click.getString("clickdate")).put("created_time", click.getString("created_time")));
            }
        }
        JSONObject form = seed.getJSONObject("claim_form");
        if (type.equals("form")) {
            if (visits.length() == 0) {
                return status("0", "We found no visit to " + store.getString("name")
                        + " through the app. Claims can only be made for tracked visits.");
            }
            return status("1", "").put("form_desc", form.getJSONObject("form_desc")).put("user_clicks", visits)
                    .put("form", form.getJSONArray("form"));
        }
        if (!type.equals("saveclaimform")) {
            return status("0", "Unknown request");
        }
        JSONObject click = findAny(visits, in.optString("clickid"), "id");
        if (click == null) {
            return status("0", "Please select the visit (click id) of your order");
        }
        JSONArray claims = list("claims");
        if (findAny(claims, click.getString("id"), "clickid") != null) {
            return status("0", "A claim for this visit is already under review");
        }
        JSONObject claim = new JSONObject().put("id", nextId(claims)).put("user", user.getString("id"))
                .put("store_id", store.getString("store_id")).put("clickid", click.getString("id"))
                .put("clickdate", click.getString("clickdate")).put("status", "pending");
        JSONArray fields = form.getJSONArray("form");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            String value = in.optString(field.getString("field_name")).trim();
            if (field.getString("type").equals("file") && !value.isEmpty() && decodeBase64(value) == null) {
                value = "";
            }
            if (value.isEmpty() && field.optString("is_mandatory").equals("1")) {
                return status("0", "Please fill in " + field.getString("title"));
            }
            claim.put(field.getString("field_name"), value);
        }
        claims.put(claim);
        return status("1", "Your claim #" + claim.getString("id") + " for " + store.getString("name")
                + " has been submitted. We will update you within 7 working days.");
    }

    private JSONObject publicProfile(JSONObject in) throws JSONException {
        JSONObject user = findAny(users, in.optString("user_slug"), "id", "username", "name");
        if (user == null) {
            return status("0", "This user does not exist");
        }
        JSONObject viewer = viewer(in);
        String id = user.getString("id");
        JSONArray deals = new JSONArray();
        JSONArray discussions = new JSONArray();
        JSONArray saved = new JSONArray();
        JSONArray all = list("deals");
        for (int i = 0; i < all.length(); i++) {
            JSONObject deal = all.getJSONObject(i);
            if (deal.optString("user").equals(id)) {
                (deal.optString("type").equals("2") ? discussions : deals).put(dealRow(deal, viewer));
            }
            if (contains(deal.optJSONArray("saved_by"), id)) {
                saved.put(dealRow(deal, viewer));
            }
        }
        JSONArray stores = new JSONArray();
        for (int i = 0; i < list("stores").length(); i++) {
            JSONObject store = list("stores").getJSONObject(i);
            if (follows(user, "stores:" + store.getString("slug")).equals("1")) {
                stores.put(storeRow(store, viewer));
            }
        }
        JSONArray brands = new JSONArray();
        for (int i = 0; i < list("brands").length(); i++) {
            JSONObject brand = list("brands").getJSONObject(i);
            if (follows(user, "brands:" + brand.getString("slug")).equals("1")) {
                brands.put(brandRow(brand, viewer));
            }
        }
        JSONObject profile = new JSONObject().put("user_title", user.getString("name"))
                .put("deal_count", String.valueOf(deals.length())).put("dis_count", String.valueOf(discussions.length()))
                .put("saved_count", String.valueOf(saved.length())).put("store_count", String.valueOf(stores.length()))
                .put("brand_count", String.valueOf(brands.length()))
                .put("following_count", String.valueOf(following(id, "users:").size()))
                .put("follower_count", followers("users:" + id)).put("follow_status", follows(viewer, "users:" + id))
                .put("user_points", user.optString("points", "0")).put("user_rank", String.valueOf(rank(user)))
                .put("user_batch", "https://img.example/badges/" + (user.optString("is_gold").equals("1") ? "gold" : "member") + ".png")
                .put("user_img_url", userImg(user)).put("last_active", ago(user.optInt("seen_at", minutesNow())));
        String page = in.optString("page");
        return status("1", "").put("data", new JSONObject().put("user_profile", profile)
                .put("user_deals", page(deals, page)).put("user_discussions", page(discussions, page))
                .put("user_saved_deals", page(saved, page)).put("user_stores", page(stores, page))
                .put("user_brands", page(brands, page)));
    }

    /** type "1": whom the user follows; otherwise the user's followers. */
    private JSONObject allUsers(JSONObject in) throws JSONException {
        JSONObject user = findAny(users, in.optString("username"), "id", "username", "name");
        if (user == null) {
            return status("0", "This user does not exist");
        }
        JSONObject viewer = viewer(in);
        List<String> ids = new ArrayList<>();
        if (in.optString("type").equals("1")) {
            for (String target : following(user.getString("id"), "users:")) {
                ids.add(target.substring("users:".length()));
            }
        } else {
            JSONArray follows = list("follows");
            for (int i = 0; i < follows.length(); i++) {
                if (follows.getJSONObject(i).getString("target").equals("users:" + user.getString("id"))) {
                    ids.add(follows.getJSONObject(i).getString("user"));
                }
            }
        }
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            JSONObject other = findUser("id", id);
            if (other != null) {
                rows.put(new JSONObject().put("username", username(other)).put("user_img", userImg(other))
                        .put("deal_count", String.valueOf(postCount(id)))
                        .put("follower_count", followers("users:" + id)).put("follower_status", follows(viewer, "users:" + id)));
            }
        }
        return status("1", "").put("data", page(rows, in.optString("page")));
    }

    /** type "0" all time (the users' points), "1" today, "2" this week, "3" this month (points earned in it). */
    private JSONObject leader(JSONObject in) throws JSONException {
        String type = in.optString("type");
        int window = type.equals("1") ? 1440 : type.equals("2") ? 7 * 1440 : type.equals("3") ? 30 * 1440 : -1;
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            int points = window < 0 ? toInt(user.optString("points"), 0) : 0;
            JSONArray log = list("points_log");
            for (int j = 0; j < log.length() && window >= 0; j++) {
                JSONObject entry = log.getJSONObject(j);
                if (entry.getString("user").equals(user.getString("id")) && minutesNow() - entry.getInt("at_min") <= window) {
                    points += entry.getInt("points");
                }
            }
            if (window < 0 || points > 0) {
                rows.add(new JSONObject().put("user_image", userImg(user)).put("username", username(user))
                        .put("user_points", String.valueOf(points)));
            }
        }
        rows.sort((a, b) -> Integer.compare(toInt(b.optString("user_points"), 0), toInt(a.optString("user_points"), 0)));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            list.put(row.put("user_rank", String.valueOf(list.length() + 1)));
        }
        return status("1", "").put("data", new JSONObject().put("list", list));
    }

    private JSONObject storeDetails(JSONObject in) throws JSONException {
        JSONObject store = findAny(list("stores"), in.optString("storename"), "slug", "name");
        if (store == null) {
            return status("0", "Store not found");
        }
        JSONObject viewer = viewer(in);
        JSONObject details = copy(store, new JSONObject(), "app_internal_open", "cashback_amount", "cb_amount", "toc",
                "description", "is_cashback", "is_claim", "is_missing", "confirmation", "speed", "claim_form_link")
                .put("store_name", store.getString("name")).put("storeimg", store.getString("img_url"))
                .put("store_landing_url", store.getString("landing_url"))
                .put("follower_count", followers("stores:" + store.getString("slug")))
                .put("follow_status", follows(viewer, "stores:" + store.getString("slug")))
                .put("rating", rating(store)).put("reviews_count", String.valueOf(storeReviews(store).length()));
        JSONArray deals = new JSONArray();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (deal.optString("type").equals("1") && deal.optString("store").equals(store.getString("slug"))) {
                deals.put(storeDealRow(deal));
            }
        }
        JSONArray coupons = new JSONArray();
        for (int i = 0; i < list("coupons").length(); i++) {
            if (list("coupons").getJSONObject(i).optString("store").equals(store.getString("slug"))) {
                coupons.put(couponRow(list("coupons").getJSONObject(i)));
            }
        }
        String page = in.optString("page");
        JSONArray rates = store.optJSONArray("cashbackrate");
        return status("1", "").put("store_details", details).put("cashbackrate", rates == null ? new JSONArray() : rates)
                .put("storedeals", page(deals, page)).put("coupons", page(coupons, page))
                .put("reviews", storeReviews(store));
    }

    private JSONObject likeOffer(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject coupon = findAny(list("coupons"), in.optString("coup_id"), "id");
        if (user == null || coupon == null) {
            return status("0", user == null ? "Please log in to like coupons" : "This coupon has expired");
        }
        if (contains(coupon.getJSONArray("liked_by"), user.getString("id"))) {
            return status("0", "You have already liked this coupon");
        }
        coupon.getJSONArray("liked_by").put(user.getString("id"));
        return status("1", "Thanks! Glad the coupon worked.");
    }

    private JSONObject writeReview(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject store = findAny(list("stores"), in.optString("store_slug"), "slug", "name");
        double rating = toDouble(in.optString("rating_count"));
        if (user == null || store == null) {
            return status("0", user == null ? "Please log in to write a review" : "Store not found");
        }
        if (rating < 0.5 || rating > 5 || in.optString("rev_title").isEmpty() || in.optString("review").isEmpty()) {
            return status("0", "Please give a rating, a title and your review");
        }
        JSONArray reviews = list("reviews");
        for (int i = reviews.length() - 1; i >= 0; i--) {
            if (reviews.getJSONObject(i).getString("store").equals(store.getString("slug"))
                    && reviews.getJSONObject(i).getString("user").equals(user.getString("id"))) {
                reviews.remove(i);
            }
        }
        reviews.put(new JSONObject().put("id", nextId(reviews)).put("store", store.getString("slug"))
                .put("user", user.getString("id")).put("rating", String.format(Locale.US, "%.1f", rating))
                .put("title", in.optString("rev_title")).put("review", in.optString("review")).put("at_min", minutesNow()));
        return status("1", "Thanks! Your review of " + store.getString("name") + " is posted.");
    }

    /** coupon_id is a coupon id, or a deal slug when the screen shows a deal card. */
    private JSONObject couponDetail(JSONObject in) throws JSONException {
        JSONObject coupon = findAny(list("coupons"), in.optString("coupon_id"), "id");
        JSONObject deal = coupon == null ? findAny(list("deals"), in.optString("coupon_id"), "slug") : null;
        if (coupon == null && deal == null) {
            return status("0", "This offer has expired");
        }
        JSONObject store = storeOf(coupon != null ? coupon : deal);
        String code = coupon != null ? coupon.optString("code") : deal.optString("coupon_code");
        JSONObject data = copy(store, new JSONObject(), "is_cashback", "cb_amount", "app_internal_open", "cashback_amount")
                .put("store_name", store.optString("name")).put("store_img_url", store.optString("img_url"))
                .put("coupon_code", code.equalsIgnoreCase("no") ? "" : code).put("rating", rating(store))
                .put("short_description", coupon != null ? coupon.getString("title") : deal.getString("title"))
                .put("full_description", coupon != null ? coupon.optString("full_description") : deal.optString("description"))
                .put("shop_url", coupon != null ? coupon.optString("url") : deal.optString("shop_url"));
        return status("1", "").put("data", data);
    }

    private JSONObject allBrand(JSONObject in) throws JSONException {
        JSONObject viewer = viewer(in);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list("brands").length(); i++) {
            rows.put(brandRow(list("brands").getJSONObject(i), viewer));
        }
        return status("1", "").put("data", rows);
    }

    private JSONObject brandDetails(JSONObject in) throws JSONException {
        JSONObject brand = findAny(list("brands"), in.optString("brand_slug"), "slug", "name");
        if (brand == null) {
            return status("0", "Brand not found");
        }
        JSONObject viewer = viewer(in);
        JSONArray deals = new JSONArray();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (deal.optString("type").equals("1") && deal.optString("brand").equals(brand.getString("slug"))) {
                deals.put(dealRow(deal, viewer));
            }
        }
        return status("1", "").put("data", new JSONObject().put("info", brandRow(brand, viewer))
                .put("deals", page(deals, in.optString("page"))));
    }

    private JSONObject setting(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONObject data = new JSONObject().put("name", user.optString("name")).put("email", user.optString("email"))
                .put("username", user.optString("username")).put("mobile", user.optString("mob"))
                .put("user_intro", user.optString("user_intro")).put("user_img_url", userImg(user))
                .put("gender", user.optString("gender"));
        for (String flag : SETTING_FLAGS) {
            data.put(flag, user.optString(flag, "1"));
        }
        return status("1", "").put("data", data);
    }

    private JSONObject saveSetting(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        String email = in.optString("email").trim();
        JSONObject sameEmail = findUser("email", email);
        JSONObject sameName = findAny(users, in.optString("username").trim(), "username");
        if (in.optString("name").trim().isEmpty() || !email.contains("@")) {
            return status("0", "Please enter your name and a valid email");
        }
        if ((sameEmail != null && sameEmail != user) || (sameName != null && sameName != user)) {
            return status("0", sameName != null && sameName != user ? "This username is taken" : "This email is already registered");
        }
        if (!in.optString("mobile").trim().equals(user.optString("mob"))) {
            return status("0", "Please verify the new mobile number with OTP first");
        }
        user.put("name", in.optString("name").trim()).put("email", email).put("username", in.optString("username").trim())
                .put("user_intro", in.optString("user_intro").trim()).put("gender", in.optString("gender"));
        for (String flag : SETTING_FLAGS) {
            user.put(flag, in.optString(flag, user.optString(flag, "1")));
        }
        return status("1", "Your settings have been saved");
    }

    private JSONObject uploadImage(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        if (decodeBase64(in.optString("img_bytes")) == null) {
            return status("0", "Could not read the image. Please pick another one.");
        }
        JSONArray uploads = list("uploads");
        String url = "https://img.example/users/" + user.getString("id") + "-" + nextId(uploads) + ".jpg";
        uploads.put(new JSONObject().put("id", nextId(uploads)).put("user", user.getString("id")).put("url", url)
                .put("img_bytes", in.optString("img_bytes")));
        user.put("img_url", url);
        return status("1", "Profile picture updated").put("user_img_url", url);
    }

    /** sent_type "old" (OTP to the current number), "checkold", "new" (OTP to the new number), "checknew". */
    private JSONObject updateUserPhone(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        String type = in.optString("sent_type");
        String phone = in.optString("phone").trim();
        JSONObject check = phoneChecks.get(in.optString("verification_id"));
        if (check != null && !check.getString("user").equals(user.getString("id"))) {
            check = null;
        }
        if (type.equals("old") || type.equals("new")) {
            if (type.equals("old") && (phone.isEmpty() || !phone.equals(user.optString("mob")))) {
                return status("0", "This is not your registered mobile number");
            }
            if (type.equals("new") && (check == null || !check.getString("step").equals("oldok")
                    || !check.getString("match_code").equals(in.optString("verification_code")))) {
                return status("0", "Please verify your current mobile number first");
            }
            if (type.equals("new") && (!phone.matches("[0-9]{10}") || findUser("mob", phone) != null)) {
                return status("0", findUser("mob", phone) != null ? "This mobile number is already registered"
                        : "Please enter a 10 digit mobile number");
            }
            String otp = String.valueOf(1000 + random.nextInt(9000));
            check = new JSONObject().put("id", newKey().substring(0, 12)).put("user", user.getString("id"))
                    .put("step", type).put("phone", phone).put("otp", otp).put("match_code", "");
            phoneChecks.put(check.getString("id"), check);
            otps.put(phone, otp);
            return status("1", "OTP sent to " + phone).put("verification_id", check.getString("id")).put("match_code", "");
        }
        String step = type.equals("checkold") ? "old" : type.equals("checknew") ? "new" : "";
        if (check == null || !check.getString("step").equals(step) || !check.getString("phone").equals(phone)
                || !check.getString("otp").equals(in.optString("verification_code"))) {
            return status("0", "Invalid OTP");
        }
        check.put("step", step + "ok").put("match_code", newKey().substring(0, 8));
        if (step.equals("new")) {
            user.put("mob", phone);
        }
        return status("1", step.equals("new") ? "Your mobile number is updated" : "OTP verified")
                .put("verification_id", check.getString("id")).put("match_code", check.getString("match_code"));
    }

    /** uoption "1" deactivates (the session ends), "2" deletes the account. The screen reads "info". */
    private JSONObject delete(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        String info;
        if (user == null || !user.optString("email").equalsIgnoreCase(in.optString("delemail"))) {
            info = "Please log in again";
        } else if (in.optString("uoption").equals("1")) {
            user.remove("key");
            return status("1", "").put("info", "Your account is deactivated. Log in again to reactivate it.");
        } else if (in.optString("uoption").equals("2")) {
            String id = user.getString("id");
            for (int i = users.length() - 1; i >= 0; i--) {
                if (users.getJSONObject(i) == user) {
                    users.remove(i);
                }
            }
            JSONArray follows = list("follows");
            for (int i = follows.length() - 1; i >= 0; i--) {
                if (follows.getJSONObject(i).getString("user").equals(id)
                        || follows.getJSONObject(i).getString("target").equals("users:" + id)) {
                    follows.remove(i);
                }
            }
            return status("1", "").put("info", "Your account is deleted.");
        } else {
            info = "Please choose deactivate or delete";
        }
        return status("0", info).put("info", info);
    }

    /** The coupons (item_type "1") and deals (item_type "2") of the store whose app is package_name. */
    private JSONObject anyDeals(JSONObject in) throws JSONException {
        JSONObject store = findAny(list("stores"), in.optString("package_name"), "app_package");
        if (store == null) {
            return status("0", "No offers for this app");
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list("coupons").length(); i++) {
            JSONObject coupon = list("coupons").getJSONObject(i);
            if (coupon.optString("store").equals(store.getString("slug"))) {
                rows.put(new JSONObject().put("id", coupon.getString("id")).put("short_title", coupon.getString("title"))
                        .put("desc1", coupon.optString("description")).put("expire_in", "Valid till " + coupon.optString("expiry"))
                        .put("shop_url", coupon.optString("url")).put("item_type", "1"));
            }
        }
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (deal.optString("type").equals("1") && deal.optString("store").equals(store.getString("slug"))) {
                rows.put(new JSONObject().put("id", deal.getString("slug")).put("short_title", deal.getString("title"))
                        .put("desc1", "Rs." + deal.optString("offer_price") + " (was Rs." + deal.optString("price") + ")")
                        .put("expire_in", "Posted " + ago(deal.optInt("at_min"))).put("shop_url", deal.optString("shop_url"))
                        .put("item_type", "2"));
            }
        }
        return status("1", "").put("data", new JSONObject().put("coupons", rows));
    }

    /**
     * The home feed: a page of deals, newest first, with the sections (coupons, cashback deals and
     * stores, featured stores, categories) and the viewer's drawer header (gold, cashback, unread counts).
     */
    private JSONObject hotDeals(JSONObject in) throws JSONException {
        JSONObject viewer = viewer(in);
        JSONArray rows = new JSONArray();
        JSONArray cashbackDeals = new JSONArray();
        int fresh = 0;
        for (JSONObject deal : newest("1")) {
            JSONObject store = storeOf(deal);
            rows.put(dealRow(deal, viewer));
            fresh += viewer != null && deal.optInt("at_min") > viewer.optInt("seen_at") ? 1 : 0;
            if (deal.optString("is_cashback").equals("1")) {
                cashbackDeals.put(new JSONObject().put("title", deal.getString("title")).put("price", deal.optString("price"))
                        .put("offer_price", deal.optString("offer_price")).put("slug_url", deal.getString("slug"))
                        .put("deal_image", deal.optString("img")).put("store_img_url", store.optString("img_url"))
                        .put("cashback_amount", store.optString("cashback_amount")));
            }
        }
        List<JSONObject> coupons = new ArrayList<>();
        JSONArray latest = new JSONArray();
        for (int i = list("coupons").length() - 1; i >= 0; i--) {
            coupons.add(list("coupons").getJSONObject(i));
            latest.put(homeCoupon(list("coupons").getJSONObject(i)));
        }
        coupons.sort((a, b) -> Integer.compare(b.optJSONArray("liked_by").length(), a.optJSONArray("liked_by").length()));
        JSONArray trendingCoupons = new JSONArray();
        for (JSONObject coupon : coupons) {
            trendingCoupons.put(homeCoupon(coupon));
        }
        JSONArray cashbackStores = new JSONArray();
        JSONArray featuredStores = new JSONArray();
        for (int i = 0; i < list("stores").length(); i++) {
            JSONObject store = list("stores").getJSONObject(i);
            int couponCount = 0;
            for (int j = 0; j < list("coupons").length(); j++) {
                couponCount += list("coupons").getJSONObject(j).optString("store").equals(store.getString("slug")) ? 1 : 0;
            }
            if (store.optString("is_cashback").equals("1")) {
                cashbackStores.put(new JSONObject().put("img_url", store.optString("img_url")).put("page_title", store.getString("name"))
                        .put("cashback_amount", store.optString("cb_amount")).put("store_slug", store.getString("slug"))
                        .put("is_main_cb", "0").put("rate_type", store.optString("rate_type")));
            }
            featuredStores.put(new JSONObject().put("store_slug_url", store.getString("slug")).put("name", store.getString("name"))
                    .put("img_url", store.optString("img_url")).put("coupon_count", String.valueOf(couponCount))
                    .put("offer_count", storeRow(store, viewer).getString("deal_count")));
        }
        JSONArray categories = new JSONArray();
        for (int i = 0; i < list("offer_categories").length(); i++) {
            JSONObject category = list("offer_categories").getJSONObject(i);
            JSONArray deals = new JSONArray();
            for (JSONObject deal : newest("1")) {
                if (deal.optString("category").equals(category.getString("slug"))) {
                    deals.put(new JSONObject().put("deal_title", deal.getString("title")).put("deal_slug_url", deal.getString("slug"))
                            .put("store_img_url", storeOf(deal).optString("img_url")).put("store_name", storeOf(deal).optString("name"))
                            .put("deal_time", ago(deal.optInt("at_min"))));
                }
            }
            categories.put(new JSONObject().put("cate_slug", category.getString("slug")).put("name", category.getString("name"))
                    .put("img_url", "https://img.example/categories/" + category.getString("slug") + ".png").put("deals", deals));
        }
        String id = viewer == null ? "" : viewer.getString("id");
        int notifications = 0;
        for (int i = 0; i < list("notifications").length(); i++) {
            JSONObject notification = list("notifications").getJSONObject(i);
            notifications += notification.optString("user").equals(id) && notification.optString("is_read").equals("0") ? 1 : 0;
        }
        int messages = 0;
        for (int i = 0; i < list("messages").length(); i++) {
            JSONObject message = list("messages").getJSONObject(i);
            messages += message.optString("to").equals(id) && message.optString("read_flag").equals("0") ? 1 : 0;
        }
        JSONObject data = new JSONObject().put("hotdeals", page(rows, in.optString("page")))
                .put("latest_coupons", latest).put("trending_coupons", trendingCoupons).put("cashbackdeals", cashbackDeals)
                .put("cashback_store", cashbackStores).put("featured_store", featuredStores).put("article", new JSONArray())
                .put("featured_category", categories).put("is_gold", viewer == null ? "0" : viewer.optString("is_gold", "0"))
                .put("available_cash", viewer == null ? "0" : viewer.optString("available_cash", "0"))
                .put("pending_cash", viewer == null ? "0" : viewer.optString("pending_cash", "0"))
                .put("notif_count", String.valueOf(notifications)).put("msg_count", String.valueOf(messages));
        return status("1", "").put("new_deal_count", String.valueOf(fresh))
                .put("register_date", viewer == null ? "" : viewer.optString("register_date")).put("data", data);
    }

    /** The slider (hot deals), flash deals (deals with a coupon code, for 48 hours after posting) and live deals (most viewed). */
    private JSONObject homeSlider() throws JSONException {
        JSONArray slider = new JSONArray();
        JSONArray flash = new JSONArray();
        List<JSONObject> deals = newest("1");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        for (JSONObject deal : deals) {
            if (deal.optString("hot").equals("1")) {
                slider.put(new JSONObject().put("post_id", deal.getString("slug")).put("slug_url", deal.getString("slug"))
                        .put("slide_img_url", deal.optString("img")).put("slider_postion", String.valueOf(slider.length() + 1))
                        .put("is_external", "0"));
            }
            String code = deal.optString("coupon_code");
            int ends = deal.optInt("at_min") + 48 * 60;
            if (!code.isEmpty() && !code.equalsIgnoreCase("no") && ends > minutesNow()) {
                flash.put(new JSONObject().put("id", deal.getString("slug")).put("deal_slug", deal.getString("slug"))
                        .put("image", deal.optString("img")).put("end_time", format.format(new Date(startMillis + ends * 60000L))));
            }
        }
        deals.sort((a, b) -> Integer.compare(b.optInt("views"), a.optInt("views")));
        JSONArray live = new JSONArray();
        for (int i = 0; i < deals.size() && i < 5; i++) {
            JSONObject deal = deals.get(i);
            JSONObject store = storeOf(deal);
            live.put(new JSONObject().put("title", deal.getString("title")).put("price", deal.optString("price"))
                    .put("offer_price", deal.optString("offer_price")).put("slug_url", deal.getString("slug"))
                    .put("img_hp_url", deal.optString("img")).put("store_image", store.optString("img_url"))
                    .put("views", String.valueOf(deal.optInt("views"))).put("store_name", store.optString("name")));
        }
        return status("1", "").put("data", new JSONObject().put("slider", slider).put("flashdeals", flash).put("live_deals", live));
    }

    /**
     * {"livefeedbar": ...}: the home screen's bar pointing at the first live feed category;
     * otherwise the live feed of category cat_slug (the latest deals).
     */
    private JSONObject liveFeed(JSONObject in) throws JSONException {
        if (in.has("livefeedbar")) {
            JSONObject category = list("livefeed_categories").getJSONObject(0);
            return status("1", "").put("livefeedbar", new JSONObject().put("status", "1")
                    .put("bar_text", "Live now: " + category.getString("name") + " deals going fast")
                    .put("bar_color", "#C62828").put("btn_back_color", "#FFFFFF").put("btn_text", "See live")
                    .put("btn_text_color", "#C62828").put("is_internal", "1").put("link", category.getString("slug")));
        }
        JSONObject category = findAny(list("livefeed_categories"), in.optString("cat_slug"), "slug");
        if (category == null) {
            return status("0", "This live feed has ended");
        }
        JSONArray feed = new JSONArray();
        JSONArray stores = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject deal : newest("1")) {
            JSONObject store = storeOf(deal);
            feed.put(new JSONObject().put("id", deal.getString("slug")).put("slug", deal.getString("slug"))
                    .put("title", deal.getString("title")).put("image_url", deal.optString("img"))
                    .put("added_time", ago(deal.optInt("at_min"))).put("landing_url", deal.optString("shop_url")));
            if (!seen.contains(store.optString("slug"))) {
                seen.add(store.optString("slug"));
                stores.put(new JSONObject().put("store_image", store.optString("img_url")).put("store_slug", store.optString("slug")));
            }
        }
        JSONArray page = page(feed, in.optString("page"));
        return status("1", "").put("cat_data", new JSONObject().put("meta_title", "Live: " + category.getString("name"))
                .put("is_banner", "0").put("top_desc", "Deals as they are posted").put("image", "https://img.example/live/"
                        + category.getString("slug") + ".jpg"))
                .put("stores_data", page.length() == 0 ? new JSONArray() : stores).put("cat_feed_data", page);
    }

    /** The deals of a store, by slug or name (the home feed's "similar" button sends the name). */
    private JSONObject storeRelated(JSONObject in) throws JSONException {
        JSONObject store = findAny(list("stores"), in.optString("store_slug"), "slug", "name");
        if (store == null) {
            return status("0", "Store not found");
        }
        JSONArray deals = new JSONArray();
        for (JSONObject deal : newest("1")) {
            if (deal.optString("store").equals(store.getString("slug"))) {
                deals.put(new JSONObject().put("title", deal.getString("title")).put("price", deal.optString("price"))
                        .put("offer_price", deal.optString("offer_price")).put("slug_url", deal.getString("slug"))
                        .put("deal_image", deal.optString("img")).put("shop_url", deal.optString("shop_url")));
            }
        }
        return status("1", "").put("data", new JSONObject().put("deals", deals));
    }

    /** type "D", "W" or "M": the deals posted in the last day, 7 days or 30 days, most viewed first. */
    private JSONObject trending(JSONObject in) throws JSONException {
        String type = in.optString("type");
        int window = type.equals("D") ? 1440 : type.equals("W") ? 7 * 1440 : type.equals("M") ? 30 * 1440 : -1;
        if (window < 0) {
            return status("0", "Unknown period");
        }
        List<JSONObject> deals = new ArrayList<>();
        for (JSONObject deal : newest("1")) {
            if (minutesNow() - deal.optInt("at_min") <= window) {
                deals.add(deal);
            }
        }
        deals.sort((a, b) -> Integer.compare(b.optInt("views"), a.optInt("views")));
        JSONArray rows = new JSONArray();
        for (JSONObject deal : deals) {
            rows.put(dealRow(deal, viewer(in)));
        }
        String name = type.equals("D") ? "Trending Today" : type.equals("W") ? "Trending This Week" : "Trending This Month";
        return status("1", "").put("data", new JSONObject().put("trend_info", new JSONObject().put("name", name)
                .put("description", "The most viewed deals posted " + (type.equals("D") ? "today" : "in the last "
                        + (window / 1440) + " days")).put("banner_img", "https://img.example/trending/" + type + ".jpg"))
                .put("deals", page(rows, in.optString("page"))));
    }

    /** The deals the user saved (saveAction), in the store's order. */
    private JSONObject savedDeals(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (contains(deal.getJSONArray("saved_by"), user.getString("id"))) {
                rows.put(dealRow(deal, user));
            }
        }
        return status("1", "").put("data", page(rows, in.optString("page")));
    }

    /** The cashback deals, newest first. */
    private JSONObject cashbackDeals(JSONObject in) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject deal : newest("1")) {
            if (deal.optString("is_cashback").equals("1")) {
                rows.put(dealRow(deal, null));
            }
        }
        return status("1", "").put("cashbackdeals", page(rows, in.optString("page")));
    }

    /** The deals of a type ("1" deals, "2" discussions), newest first. */
    private List<JSONObject> newest(String type) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list("deals").length(); i++) {
            if (list("deals").getJSONObject(i).optString("type").equals(type)) {
                out.add(list("deals").getJSONObject(i));
            }
        }
        out.sort((a, b) -> Integer.compare(b.optInt("at_min"), a.optInt("at_min")));
        return out;
    }

    /** A coupon in the home feed's coupon sections. */
    private JSONObject homeCoupon(JSONObject coupon) throws JSONException {
        JSONObject store = storeOf(coupon);
        return new JSONObject().put("description", coupon.optString("description")).put("expiry", coupon.optString("expiry"))
                .put("coupon_code", coupon.optString("code")).put("coupon_id", coupon.getString("id"))
                .put("store_img_url", store.optString("img_url")).put("shop_url", coupon.optString("url"))
                .put("store_name", store.optString("name"));
    }

    private JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private JSONArray categories(String seedKey, String slugKey, String nameKey) throws JSONException {
        JSONArray from = seed.getJSONArray(seedKey);
        JSONArray list = new JSONArray();
        for (int i = 0; i < from.length(); i++) {
            JSONObject category = from.getJSONObject(i);
            list.put(new JSONObject().put(slugKey, category.getString("slug"))
                    .put(nameKey, category.getString("name")));
        }
        return list;
    }

    /** The user whose field equals value (emails ignoring case); null for an empty value. */
    private JSONObject findUser(String field, String value) throws JSONException {
        for (int i = 0; i < users.length() && !value.isEmpty(); i++) {
            String own = users.getJSONObject(i).optString(field);
            if (field.equals("email") ? own.equalsIgnoreCase(value) : own.equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findSignUp(JSONObject in) throws JSONException {
        JSONObject signUp = signUps.get(in.optString("temp_user_id"));
        boolean keyMatches = signUp != null && signUp.getString("user_key").equals(in.optString("user_key"));
        return keyMatches ? signUp : null;
    }

    private JSONObject newUser(String name, String email, String pass, String mob) throws JSONException {
        JSONObject user = new JSONObject().put("id", String.valueOf(nextUserId++)).put("name", name)
                .put("email", email).put("pass", pass).put("gender", "").put("mob", mob).put("img_url", "")
                .put("title", "Member").put("rank", "0").put("points", "0").put("is_gold", "0");
        users.put(user);
        return user;
    }

    private String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JSONArray list(String name) throws JSONException {
        if (!seed.has(name)) {
            seed.put(name, new JSONArray());
        }
        return seed.getJSONArray(name);
    }

    /** The first item one of whose fields equals value, ignoring case; null for an empty value. */
    private JSONObject findAny(JSONArray items, String value, String... fields) throws JSONException {
        for (int i = 0; i < items.length() && !value.trim().isEmpty(); i++) {
            for (String field : fields) {
                if (items.getJSONObject(i).optString(field).equalsIgnoreCase(value.trim())) {
                    return items.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The user named by "user_id" or "id"; null when logged out ("0"). */
    private JSONObject viewer(JSONObject in) throws JSONException {
        return findUser("id", in.has("user_id") ? in.optString("user_id") : in.optString("id"));
    }

    /** The viewer when the request's key is the one login gave; null otherwise. */
    private JSONObject authed(JSONObject in) throws JSONException {
        JSONObject user = viewer(in);
        if (user == null || in.optString("key").isEmpty() || !in.optString("key").equals(user.optString("key"))) {
            return null;
        }
        return user.put("seen_at", minutesNow());
    }

    /** Adds the user to the deal's liked_by or saved_by list, once. */
    private JSONObject mark(JSONObject in, String listName, String done, String already) throws JSONException {
        JSONObject user = authed(in);
        JSONObject deal = findAny(list("deals"), in.optString("deal_slug"), "slug");
        if (user == null || deal == null) {
            return status("0", user == null ? "Please log in first" : "This deal is no longer available");
        }
        if (contains(deal.getJSONArray(listName), user.getString("id"))) {
            return status("0", already);
        }
        deal.getJSONArray(listName).put(user.getString("id"));
        return status("1", done);
    }

    private JSONObject ownComment(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject comment = findAny(list("comments"), in.optString("cmt_id"), "id");
        boolean own = user != null && comment != null && comment.getString("user").equals(user.getString("id"));
        return own ? comment : null;
    }

    private JSONObject storeOf(JSONObject item) throws JSONException {
        JSONObject store = findAny(list("stores"), item.optString("store"), "slug");
        return store == null ? new JSONObject() : store;
    }

    /** The deal object of the deal and discussion detail screens. */
    private JSONObject dealJson(JSONObject deal, JSONObject viewer) throws JSONException {
        JSONObject store = storeOf(deal);
        JSONObject poster = findUser("id", deal.optString("user"));
        String storeKey = "stores:" + store.optString("slug");
        JSONObject json = new JSONObject().put("title", deal.getString("title")).put("deal_title", deal.getString("title"))
                .put("price", deal.optString("price")).put("offer_price", deal.optString("offer_price"))
                .put("img_inner_url", deal.optString("img")).put("deal_img_url", deal.optString("img"))
                .put("update_time", String.valueOf((minutesNow() - deal.optInt("at_min")) / 60))
                .put("deal_time", ago(deal.optInt("at_min"))).put("views", String.valueOf(deal.optInt("views")))
                .put("coupon_code", deal.optString("coupon_code")).put("is_cashback", deal.optString("is_cashback"))
                .put("description", deal.optString("description")).put("deal_description_url", deal.optString("description"))
                .put("shop_url", deal.optString("shop_url")).put("app_internal_open", store.optString("app_internal_open"))
                .put("toc", store.optString("toc")).put("is_claim", store.optString("is_claim"))
                .put("rate_type", store.optString("rate_type")).put("store_name", store.optString("name"))
                .put("store_image", store.optString("img_url")).put("rating", rating(store))
                .put("reviews_count", String.valueOf(storeReviews(store).length()))
                .put("store_follower_count", followers(storeKey)).put("store_follow_status", follows(viewer, storeKey))
                .put("user_name", poster == null ? "" : poster.getString("name")).put("user_img_url", userImg(poster))
                .put("like_count", String.valueOf(deal.getJSONArray("liked_by").length()))
                .put("saved_count", String.valueOf(deal.getJSONArray("saved_by").length()))
                .put("is_like", flag(deal.getJSONArray("liked_by"), viewer))
                .put("is_save", flag(deal.getJSONArray("saved_by"), viewer));
        if (deal.optString("is_cashback").equals("1")) {
            json.put("cb_amount", store.optString("cb_amount"));
        }
        return json;
    }

    /** A deal in a list (profile tabs, brand deals). */
    private JSONObject dealRow(JSONObject deal, JSONObject viewer) throws JSONException {
        JSONObject store = storeOf(deal);
        JSONObject poster = findUser("id", deal.optString("user"));
        return new JSONObject().put("deal_slug_url", deal.getString("slug")).put("deal_image", deal.optString("img"))
                .put("deal_title", deal.getString("title")).put("deal_time", ago(deal.optInt("at_min")))
                .put("user_name", poster == null ? "" : poster.getString("name")).put("user_img_url", userImg(poster))
                .put("price", deal.optString("price")).put("offer_price", deal.optString("offer_price"))
                .put("store_img_url", store.optString("img_url")).put("store_name", store.optString("name"))
                .put("sponsered", "0").put("hot_deal", deal.optString("hot", "0"))
                .put("is_cashback", deal.optString("is_cashback")).put("type", deal.optString("type"))
                .put("like_count", String.valueOf(deal.getJSONArray("liked_by").length()))
                .put("saved_count", String.valueOf(deal.getJSONArray("saved_by").length()))
                .put("like_status", flag(deal.getJSONArray("liked_by"), viewer))
                .put("save_status", flag(deal.getJSONArray("saved_by"), viewer)).put("comments", comments(deal, viewer));
    }

    /** A deal in a store's list (deal detail's store deals, the store's deals tab). */
    private JSONObject storeDealRow(JSONObject deal) throws JSONException {
        JSONObject store = storeOf(deal);
        return new JSONObject().put("title", deal.getString("title")).put("slug_url", deal.getString("slug"))
                .put("price", deal.optString("price")).put("offer_price", deal.optString("offer_price"))
                .put("img_hp_url", deal.optString("img")).put("landing_url", deal.optString("shop_url"))
                .put("update_time", ago(deal.optInt("at_min"))).put("store_img", store.optString("img_url"))
                .put("store_name", store.optString("name")).put("is_cashback", deal.optString("is_cashback"));
    }

    private JSONObject couponRow(JSONObject coupon) throws JSONException {
        JSONObject store = storeOf(coupon);
        return new JSONObject().put("CouponID", coupon.getString("id")).put("stitle", coupon.getString("title"))
                .put("description", coupon.optString("description")).put("CouponCode", coupon.optString("code"))
                .put("expiry", coupon.optString("expiry")).put("Url", coupon.optString("url"))
                .put("Hits", String.valueOf(coupon.getJSONArray("liked_by").length()))
                .put("img_url", store.optString("img_url")).put("store_name", store.optString("name"));
    }

    private JSONObject storeRow(JSONObject store, JSONObject viewer) throws JSONException {
        String key = "stores:" + store.getString("slug");
        int deals = 0;
        for (int i = 0; i < list("deals").length(); i++) {
            deals += list("deals").getJSONObject(i).optString("store").equals(store.getString("slug")) ? 1 : 0;
        }
        return new JSONObject().put("store_name", store.getString("name")).put("store_img_url", store.optString("img_url"))
                .put("deal_count", String.valueOf(deals)).put("follower_count", followers(key))
                .put("follow_status", follows(viewer, key));
    }

    private JSONObject brandRow(JSONObject brand, JSONObject viewer) throws JSONException {
        String key = "brands:" + brand.getString("slug");
        int deals = 0;
        for (int i = 0; i < list("deals").length(); i++) {
            deals += list("deals").getJSONObject(i).optString("brand").equals(brand.getString("slug")) ? 1 : 0;
        }
        return new JSONObject().put("brand_id", brand.getString("slug")).put("brand_slug", brand.getString("slug"))
                .put("brand_name", brand.getString("name")).put("brand_char", brand.getString("name").substring(0, 1).toUpperCase(Locale.US))
                .put("color_code", brand.optString("color_code")).put("desc", brand.optString("desc"))
                .put("banner_img", brand.optString("banner_img"))
                .put("deal_count", String.valueOf(deals)).put("brand_post_count", String.valueOf(deals))
                .put("follower_count", followers(key)).put("brand_follower_count", followers(key))
                .put("follow_status", follows(viewer, key));
    }

    /** The deal's comments, oldest first, each with its replies. */
    private JSONArray comments(JSONObject deal, JSONObject viewer) throws JSONException {
        JSONArray all = list("comments");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject comment = all.getJSONObject(i);
            if (comment.getString("deal").equals(deal.getString("slug")) && comment.optString("parent").isEmpty()) {
                JSONArray replies = new JSONArray();
                for (int j = 0; j < all.length(); j++) {
                    if (all.getJSONObject(j).optString("parent").equals(comment.getString("id"))) {
                        replies.put(commentJson(all.getJSONObject(j), viewer));
                    }
                }
                out.put(commentJson(comment, viewer).put("replies", replies));
            }
        }
        return out;
    }

    private JSONObject commentJson(JSONObject comment, JSONObject viewer) throws JSONException {
        JSONObject user = findUser("id", comment.getString("user"));
        boolean own = viewer != null && viewer.getString("id").equals(comment.getString("user"));
        return new JSONObject().put("comment_id", comment.getString("id")).put("comment", comment.getString("text"))
                .put("user_img_url", userImg(user)).put("comment_time", ago(comment.optInt("at_min")))
                .put("username", user == null ? "" : username(user)).put("type", "1").put("edit", own ? "1" : "0");
    }

    private JSONArray storeReviews(JSONObject store) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list("reviews").length(); i++) {
            JSONObject review = list("reviews").getJSONObject(i);
            if (review.getString("store").equals(store.optString("slug"))) {
                JSONObject user = findUser("id", review.getString("user"));
                out.put(new JSONObject().put("username", user == null ? "" : username(user)).put("user_img_url", userImg(user))
                        .put("rating", review.getString("rating")).put("rev_title", review.getString("title"))
                        .put("review", review.getString("review")).put("review_time", ago(review.optInt("at_min"))));
            }
        }
        return out;
    }

    /** The average review rating, e.g. "4.0"; "0.0" with no reviews. */
    private String rating(JSONObject store) throws JSONException {
        JSONArray reviews = storeReviews(store);
        double sum = 0;
        for (int i = 0; i < reviews.length(); i++) {
            sum += toDouble(reviews.getJSONObject(i).getString("rating"));
        }
        return String.format(Locale.US, "%.1f", reviews.length() == 0 ? 0 : sum / reviews.length());
    }

    /** "kind:id" of a followable item, or null. */
    private String key(String kind, JSONObject item, String field) throws JSONException {
        return item == null ? null : kind + ":" + item.getString(field);
    }

    private String followers(String target) throws JSONException {
        int count = 0;
        for (int i = 0; i < list("follows").length(); i++) {
            count += list("follows").getJSONObject(i).getString("target").equals(target) ? 1 : 0;
        }
        return String.valueOf(count);
    }

    /** "1" when the user follows the target, else "0" (also when logged out). */
    private String follows(JSONObject user, String target) throws JSONException {
        return user != null && following(user.getString("id"), target).contains(target) ? "1" : "0";
    }

    /** The targets starting with prefix that the user follows. */
    private List<String> following(String userId, String prefix) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list("follows").length(); i++) {
            JSONObject f = list("follows").getJSONObject(i);
            if (f.getString("user").equals(userId) && f.getString("target").startsWith(prefix)) {
                out.add(f.getString("target"));
            }
        }
        return out;
    }

    private int postCount(String userId) throws JSONException {
        int count = 0;
        for (int i = 0; i < list("deals").length(); i++) {
            count += list("deals").getJSONObject(i).optString("user").equals(userId) ? 1 : 0;
        }
        return count;
    }

    /** 1 + the number of users with more points. */
    private int rank(JSONObject user) throws JSONException {
        int rank = 1;
        for (int i = 0; i < users.length(); i++) {
            rank += toInt(users.getJSONObject(i).optString("points"), 0) > toInt(user.optString("points"), 0) ? 1 : 0;
        }
        return rank;
    }

    private String userImg(JSONObject user) {
        String url = user == null ? "" : user.optString("img_url");
        return url.isEmpty() ? "https://img.example/users/default.png" : url;
    }

    private String username(JSONObject user) {
        return user.optString("username").isEmpty() ? user.optString("name") : user.optString("username");
    }

    private String flag(JSONArray ids, JSONObject viewer) throws JSONException {
        return viewer != null && contains(ids, viewer.getString("id")) ? "1" : "0";
    }

    private boolean contains(JSONArray values, String value) throws JSONException {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject copy(JSONObject from, JSONObject to, String... fields) throws JSONException {
        for (String field : fields) {
            to.put(field, from.optString(field));
        }
        return to;
    }

    /** Page n (from 1; "" or junk is 1) of PAGE_SIZE items. */
    private JSONArray page(JSONArray all, String page) throws JSONException {
        JSONArray out = new JSONArray();
        int from = (Math.max(1, toInt(page, 1)) - 1) * PAGE_SIZE;
        for (int i = from; i < all.length() && i < from + PAGE_SIZE; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    /** One more than the largest numeric "id" in the list. */
    private String nextId(JSONArray items) throws JSONException {
        int max = 0;
        for (int i = 0; i < items.length(); i++) {
            max = Math.max(max, toInt(items.getJSONObject(i).optString("id"), 0));
        }
        return String.valueOf(max + 1);
    }

    private int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The bytes of Base64 text (line breaks allowed), or null when it is empty or not Base64. */
    private byte[] decodeBase64(String text) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(text);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Minutes since the server started; the store's "at_min" times are on this scale (past ones negative). */
    private int minutesNow() {
        return (int) ((System.currentTimeMillis() - startMillis) / 60000);
    }

    private String ago(int atMin) {
        int minutes = Math.max(0, minutesNow() - atMin);
        int count = minutes < 60 ? minutes : minutes < 1440 ? minutes / 60 : minutes / 1440;
        String unit = minutes < 60 ? " min" : minutes < 1440 ? " hour" : " day";
        return minutes < 1 ? "just now" : count + unit + (count > 1 && minutes >= 60 ? "s" : "") + " ago";
    }
}
