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
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {
    private static final int PAGE_SIZE = 10;
    private static final int MIN_WITHDRAWAL = 100;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** How long a league match is in play. */
    private static final int MATCH_MINUTES = 240;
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

    /** A copy of one of the store's lists, e.g. "claims", "reports", "goals", "reviews", "comments", "uploads", "installs". */
    public synchronized JSONArray records(String name) {
        try {
            return new JSONArray(list(name).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Publishes a newer app version, as a release does; the version check then asks older apps to update. */
    public synchronized void publishVersion(String code) {
        try {
            seed.put("app_version", new JSONObject().put("code", code));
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
            case "presearch": return preSearch(in);
            case "searchresult": return searchResult(in);
            case "message": return message(in);
            case "suggestion": return suggestion(in);
            case "chat": return chat(in);
            case "notif": return notif(in);
            case "getkeyword": return getKeyword(in);
            case "saveKeyword": return saveKeyword(in);
            case "deleteKeyword": return deleteKeyword(in);
            case "reffer-earn": return referEarn(in);
            case "referral_summary": return referralSummary(in);
            case "referral_type": return referralType(in);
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
            case "installInfo": return installInfo(in);
            case "follow": return follow(in);
            case "customformstore": return customFormStore(in);
            case "publicprofile": return publicProfile(in);
            case "allUsers": return allUsers(in);
            case "leader": return leader(in);
            case "allcat": return allCat(in);
            case "prefsBrand": return prefsBrand(in);
            case "prefuserurl": return prefUsers(in);
            case "saveuserPref": return saveUserPref(in);
            case "teamname": return teamName(in);
            case "matches": return matches(in);
            case "players": return players(in);
            case "createedit": return createEdit(in);
            case "leaderBoard": return leagueLeaderboard(in);
            case "dailyWinner": return dailyWinners(in);
            case "gettagurl": return tag(in);
            case "ignoreBanner": return ignoreBanner(in);
            case "version": return version(in);
            case "storedetails": return storeDetails(in);
            case "storemain": return storeMain(in);
            case "topstores": return topStores();
            case "allstores": return allStores();
            case "fullcashback": return cashbackStoreList();
            case "cashback_stores": return cashbackStores();
            case "allcashback": return cashbackStoreList();
            case "cashback-deals": return cashbackDeals(in);
            case "likeoffer": return likeOffer(in);
            case "writereview": return writeReview(in);
            case "coupondetail": return couponDetail(in);
            case "allbrand": return allBrand(in);
            case "branddetails": return brandDetails(in);
            case "categorydetail": return categoryDetail(in);
            case "allblog": return allBlog(in);
            case "article_detail": return articleDetail(in);
            case "dealofferurl": return dealOffers();
            case "dodurl": return dealOfTheDay(in);
            case "festival": return festival(in);
            case "livefeed": return liveFeed(in);
            case "offer_screen": return offerScreen(in);
            case "setting": return setting(in);
            case "savesetting": return saveSetting(in);
            case "uploadImage": return uploadImage(in);
            case "updateUserPhone": return updateUserPhone(in);
            case "delete": return delete(in);
            case "geanydeals": return anyDeals(in);
            case "changepwd": return changePassword(in);
            case "acc_summ": return accountSummary(in);
            case "getotp": return walletPhoneOtp(in);
            case "verify_email": return verifyEmail(in);
            case "cashback/v2/getwithdralmodes": return withdrawalModes(in);
            case "useraccount": return userAccounts(in);
            case "cashback/v2/refuseraccount": return userAccounts(in);
            case "account_save_user": return saveAccount(in);
            case "withdraw_amount": return withdrawRequest(in, "cashback");
            case "cashback/v2/saverefcbrequest/cbrequest": return withdrawRequest(in, "referral");
            case "verifyWithDraw": return confirmWithdrawal(in, "code_reference");
            case "cashback/v2/saverefcbrequest/confirmotp": return confirmWithdrawal(in, "reference_id");
            case "resend_otp_withdrawl": return resendWithdrawalOtp(in, "code_reference");
            case "cashback/v2/saverefcbrequest/resentotp": return resendWithdrawalOtp(in, "reference_id");
            case "pending_cash": return walletList(in);
            case "clickhis": return clickHistory(in);
            case "redeem_coupon": return redeemCoupon(in);
            case "cash_store_detail": return cashStoreDetail(in);
            case "missing_store": return missingStores(in);
            case "missing_clicks": return missingClicks(in);
            case "save_missing": return saveMissing(in);
            case "cashback_store_form": return cashbackStoreForm(in);
            case "missing_cashback_history": return missingHistory(in);
            case "hotdeals": return hotDeals(in);
            case "homepageoption/slider": return homeSlider();
            case "store_related": return storeRelated(in);
            case "trending": return trending(in);
            case "saveddeals": return savedDeals(in);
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
                        .put("img_url", in.optString("img_url"));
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
        for (String field : new String[] {"id", "key", "name", "email", "gender", "mob", "title", "rank", "points", "is_gold"}) {
            reply.put(field, user.optString(field));
        }
        // Like every other answer, a default picture for a user without one: the app loads it unchecked.
        return reply.put("img_url", userImg(user));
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
        String otp = newOtp();
        signUp.put("temp_user_id", tempUserId).put("user_key", newKey())
                .put("otp", otp).put("verified", false);
        signUps.put(tempUserId, signUp);
        otps.put(signUp.getString("phone"), otp);
        return status("2", "OTP sent to " + signUp.getString("phone"))
                .put("temp_user_id", tempUserId)
                .put("user_key", signUp.getString("user_key"));
    }

    private JSONObject verifyOtp(JSONObject in) throws JSONException {
        if (in.has("verify_code")) {
            return verifyWalletPhone(in);
        }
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

    /**
     * The search screen's lists: hot and trending deals (their "slug_url" is what a tap opens as a link, the
     * shop page), the device's recent searches, store and brand suggestions.
     */
    private JSONObject preSearch(JSONObject in) throws JSONException {
        JSONArray hot = new JSONArray();
        List<JSONObject> trending = new ArrayList<>();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (deal.optString("type").equals("1")) {
                trending.add(deal);
                if (deal.optString("hot").equals("1")) {
                    hot.put(new JSONObject().put("slug_url", deal.optString("shop_url")).put("title", deal.getString("title")));
                }
            }
        }
        trending.sort((a, b) -> Integer.compare(b.optInt("views"), a.optInt("views")));
        JSONArray trend = new JSONArray();
        for (int i = 0; i < trending.size() && i < 5; i++) {
            trend.put(new JSONObject().put("slug_url", trending.get(i).optString("shop_url")).put("title", trending.get(i).getString("title")));
        }
        JSONArray recent = new JSONArray();
        List<String> seen = new ArrayList<>();
        JSONArray searches = list("searches");
        for (int i = searches.length() - 1; i >= 0 && seen.size() < 5; i--) {
            JSONObject search = searches.getJSONObject(i);
            String text = search.getString("text");
            if (search.getString("device").equals(in.optString("sec")) && !seen.contains(text.toLowerCase(Locale.US))) {
                seen.add(text.toLowerCase(Locale.US));
                recent.put(new JSONObject().put("slug_url", text).put("title", text));
            }
        }
        JSONArray suggestions = new JSONArray();
        for (int i = 0; i < list("stores").length(); i++) {
            JSONObject store = list("stores").getJSONObject(i);
            suggestions.put(new JSONObject().put("name", store.getString("name"))
                    .put("text", store.optString("cashback_amount")).put("is_store", "1"));
        }
        for (int i = 0; i < list("brands").length(); i++) {
            suggestions.put(new JSONObject().put("name", list("brands").getJSONObject(i).getString("name"))
                    .put("text", "").put("is_store", "0"));
        }
        return status("1", "").put("data", new JSONObject().put("hot_deals", hot).put("recent_search", recent)
                .put("trending_deals", trend).put("suggestion", suggestions));
    }

    /** Deals (title, store or brand) and stores (name) holding every typed word; the search is kept as the device's recent one. */
    private JSONObject searchResult(JSONObject in) throws JSONException {
        String text = in.optString("text").trim();
        if (text.isEmpty()) {
            return status("0", "Please enter a search keyword");
        }
        String[] words = text.toLowerCase(Locale.US).split("\\s+");
        if (toInt(in.optString("page"), 1) <= 1) {
            list("searches").put(new JSONObject().put("device", in.optString("register_id")).put("text", text));
        }
        JSONArray deals = new JSONArray();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            JSONObject brand = findAny(list("brands"), deal.optString("brand"), "slug");
            String searched = deal.getString("title") + " " + storeOf(deal).optString("name") + " " + (brand == null ? "" : brand.optString("name"));
            if (deal.optString("type").equals("1") && hasAll(searched, words)) {
                deals.put(new JSONObject().put("slug_url", deal.getString("slug")).put("image", deal.optString("img"))
                        .put("title", deal.getString("title")).put("is_cashback", deal.optString("is_cashback")));
            }
        }
        JSONArray stores = new JSONArray();
        for (int i = 0; i < list("stores").length(); i++) {
            JSONObject store = list("stores").getJSONObject(i);
            if (hasAll(store.getString("name"), words)) {
                stores.put(new JSONObject().put("rate_type", store.optString("rate_type")).put("amount", store.optString("cb_amount"))
                        .put("is_cashback", store.optString("is_cashback")).put("image", store.optString("img_url"))
                        .put("store_name", store.getString("name")));
            }
        }
        String page = in.optString("page");
        return status("1", "").put("dealdata", page(deals, page)).put("storedata", page(stores, page));
    }

    private boolean hasAll(String text, String[] words) {
        for (String word : words) {
            if (!text.toLowerCase(Locale.US).contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The inbox: the latest message of each conversation, newest first, with the unread message and notification counts. */
    private JSONObject message(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        String id = user.getString("id");
        JSONArray all = list("messages");
        List<String> others = new ArrayList<>();
        JSONArray rows = new JSONArray();
        int unread = 0;
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject msg = all.getJSONObject(i);
            boolean received = msg.getString("to").equals(id);
            unread += received && !msg.optBoolean("read") ? 1 : 0;
            String otherId = received ? msg.getString("from") : msg.getString("to");
            JSONObject other = findUser("id", otherId);
            if ((received || msg.getString("from").equals(id)) && other != null && !others.contains(otherId)) {
                others.add(otherId);
                rows.put(new JSONObject().put("other_user_name", username(other)).put("message", msg.getString("text"))
                        .put("sent_time", ago(msg.optInt("at_min"))).put("other_user_img_url", userImg(other))
                        .put("read_flag", received && !msg.optBoolean("read") ? "0" : "1"));
            }
        }
        int unreadNotifs = 0;
        for (JSONObject notification : notifications(user)) {
            unreadNotifs += notification.getString("is_read").equals("1") ? 0 : 1;
        }
        return status("1", "").put("data", new JSONObject().put("notif_count", String.valueOf(unreadNotifs))
                .put("msg_count", String.valueOf(unread)).put("messages", rows));
    }

    /** Users to start a chat with: everyone but the user, narrowed by search_char in the username or name. */
    private JSONObject suggestion(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        String query = in.optString("search_char").trim().toLowerCase(Locale.US);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject other = users.getJSONObject(i);
            String names = (username(other) + " " + other.optString("name")).toLowerCase(Locale.US);
            if (other != user && names.contains(query)) {
                rows.put(new JSONObject().put("username", username(other)).put("user_img_url", userImg(other))
                        .put("user_batch_string", other.optString("title")));
            }
        }
        if (rows.length() == 0) {
            return status("0", "No user found");
        }
        return status("1", "").put("data", rows);
    }

    /** type "0": the thread with "reciever", oldest first (received ones are then read); "1": sends "message" and returns it. */
    private JSONObject chat(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject other = findAny(users, in.optString("reciever"), "id", "username", "name");
        if (user == null || other == null || other == user) {
            return status("0", user == null ? "Please log in again" : other == null ? "This user does not exist"
                    : "You can't message yourself").put("follow_status", "0");
        }
        String id = user.getString("id");
        String otherId = other.getString("id");
        String followStatus = follows(user, "users:" + otherId);
        JSONArray all = list("messages");
        if (in.optString("type").equals("1")) {
            String text = in.optString("message").trim();
            if (text.isEmpty()) {
                return status("0", "Please enter your message.").put("follow_status", followStatus);
            }
            JSONObject msg = new JSONObject().put("id", nextId(all)).put("from", id).put("to", otherId)
                    .put("text", text).put("at_min", minutesNow()).put("read", false);
            all.put(msg);
            return status("1", "Message sent").put("follow_status", followStatus)
                    .put("data", new JSONArray().put(chatJson(msg, id)));
        }
        JSONArray thread = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject msg = all.getJSONObject(i);
            if ((msg.getString("from").equals(id) && msg.getString("to").equals(otherId))
                    || (msg.getString("from").equals(otherId) && msg.getString("to").equals(id))) {
                thread.put(chatJson(msg, id));
                if (msg.getString("to").equals(id)) {
                    msg.put("read", true);
                }
            }
        }
        return status("1", "").put("follow_status", followStatus).put("data", thread);
    }

    /** chat_type "r" for a message the user received, "s" for one they sent. */
    private JSONObject chatJson(JSONObject msg, String userId) throws JSONException {
        return new JSONObject().put("message", msg.getString("text")).put("mid", msg.getString("id"))
                .put("chat_type", msg.getString("to").equals(userId) ? "r" : "s")
                .put("read_flag", msg.optBoolean("read") ? "1" : "0").put("sent_time", ago(msg.optInt("at_min")));
    }

    /** The user's notifications, newest first; the page returned is then read. */
    private JSONObject notif(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONArray rows = page(new JSONArray(notifications(user)), in.optString("page"));
        if (rows.length() == 0) {
            return status("0", "No more notifications");
        }
        for (int i = 0; i < rows.length(); i++) {
            list("notif_reads").put(new JSONObject().put("user", user.getString("id")).put("id", rows.getJSONObject(i).getString("id")));
        }
        return status("1", "").put("data", rows);
    }

    /** The seeded notices to the user and the comments others made on the user's posts, newest first. */
    private List<JSONObject> notifications(JSONObject user) throws JSONException {
        String id = user.getString("id");
        List<JSONObject> out = new ArrayList<>();
        JSONArray notices = list("notifications");
        for (int i = 0; i < notices.length(); i++) {
            if (notices.getJSONObject(i).getString("user").equals(id)) {
                out.add(new JSONObject().put("id", "n" + notices.getJSONObject(i).getString("id"))
                        .put("notification", notices.getJSONObject(i).getString("text")).put("at_min", notices.getJSONObject(i).optInt("at_min")));
            }
        }
        JSONArray comments = list("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            JSONObject deal = findAny(list("deals"), comment.getString("deal"), "slug");
            JSONObject author = findUser("id", comment.getString("user"));
            if (deal != null && author != null && deal.optString("user").equals(id) && !comment.getString("user").equals(id)) {
                out.add(new JSONObject().put("id", "c" + comment.getString("id"))
                        .put("notification", author.getString("name") + " commented on your post: " + deal.getString("title"))
                        .put("at_min", comment.optInt("at_min")));
            }
        }
        out.sort((a, b) -> Integer.compare(b.optInt("at_min"), a.optInt("at_min")));
        JSONArray reads = list("notif_reads");
        for (JSONObject row : out) {
            boolean read = false;
            for (int i = 0; i < reads.length(); i++) {
                read |= reads.getJSONObject(i).getString("user").equals(id) && reads.getJSONObject(i).getString("id").equals(row.getString("id"));
            }
            row.put("added_date", ago(row.getInt("at_min"))).put("is_read", read ? "1" : "0");
            row.remove("at_min");
        }
        return out;
    }

    /** The user's deal-alert keywords (newest first), the alert switch and recommended keywords not yet saved. */
    private JSONObject getKeyword(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONArray keywords = keywords(user);
        JSONArray recommended = new JSONArray();
        JSONArray all = list("recommended_keywords");
        for (int i = 0; i < all.length(); i++) {
            if (indexOfIgnoreCase(keywords, all.getString(i)) < 0) {
                recommended.put(all.getString(i));
            }
        }
        return status("1", "").put("data", new JSONObject().put("keyword_alert_status", user.optString("keyword_alert", "1"))
                .put("keywords", keywords).put("recommend_keyword", recommended));
    }

    private JSONObject saveKeyword(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        String keyword = in.optString("keyword").trim();
        if (user == null || keyword.isEmpty()) {
            return status("0", user == null ? "Please log in again" : "Please enter keyword.");
        }
        JSONArray keywords = keywords(user);
        if (indexOfIgnoreCase(keywords, keyword) >= 0) {
            return status("0", "You already have an alert for " + keyword);
        }
        JSONArray saved = new JSONArray().put(keyword);
        for (int i = 0; i < keywords.length(); i++) {
            saved.put(keywords.getString(i));
        }
        user.put("keywords", saved).put("keyword_alert", in.optString("keyword_alert", "1"));
        return status("1", "Alert saved for " + keyword);
    }

    private JSONObject deleteKeyword(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONArray keywords = keywords(user);
        int index = indexOfIgnoreCase(keywords, in.optString("keyword").trim());
        if (index < 0) {
            return status("0", "No alert for this keyword");
        }
        keywords.remove(index);
        user.put("keyword_alert", in.optString("keyword_alert", "1"));
        return status("1", "Alert removed");
    }

    private JSONArray keywords(JSONObject user) throws JSONException {
        if (!user.has("keywords")) {
            user.put("keywords", new JSONArray());
        }
        return user.getJSONArray("keywords");
    }

    private int indexOfIgnoreCase(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    /** The user's referral code (first name and id) and link, with the page texts, video, FAQ and terms. */
    private JSONObject referEarn(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONObject refer = seed.getJSONObject("refer");
        String code = user.getString("name").split(" ")[0].toUpperCase(Locale.US) + user.getString("id");
        String url = refer.getString("url") + code;
        return status("1", "").put("code", "200").put("refferal_key", code).put("refferal_url", url)
                .put("refferal_text", refer.getString("text").replace("{code}", code))
                .put("refferal_page_text", refer.getString("page_text")).put("question_heading", refer.getString("question_heading"))
                .put("vedio_id", refer.getString("video_id")).put("question", refer.getJSONArray("question"))
                .put("tnc", refer.getJSONArray("tnc"));
    }

    /**
     * Sums of the user's referral entries: order_type "1" earnings and "2" withdrawals, status "1" pending,
     * "2" confirmed or paid, "3" declined. What is available is confirmed less paid and requested withdrawals.
     */
    private JSONObject referralSummary(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        int[][] sums = referralSums(user);
        return status("1", "").put("ref_summary", new JSONObject().put("confirm_amt", String.valueOf(sums[1][2]))
                .put("pending_amt", String.valueOf(sums[1][1])).put("declined_amt", String.valueOf(sums[1][3]))
                .put("withdral_amt", String.valueOf(sums[2][2])).put("withdraw_req_amt", String.valueOf(sums[2][1]))
                .put("withdraw_declined_amt", String.valueOf(sums[2][3]))
                .put("available_referral", String.valueOf(referralWithdrawable(user))));
    }

    private int[][] referralSums(JSONObject user) throws JSONException {
        int[][] sums = new int[3][4];
        JSONArray all = referralEntries(user);
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            sums[toInt(entry.getString("order_type"), 0)][toInt(entry.getString("status"), 0)] += toInt(entry.getString("amount"), 0);
        }
        return sums;
    }

    /**
     * The user's referral earnings (order_type "1", from "referrals"), then the referral money of
     * their withdrawals as order_type "2": status "1" requested, "2" paid, "3" declined.
     */
    private JSONArray referralEntries(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list("referrals").length(); i++) {
            JSONObject entry = list("referrals").getJSONObject(i);
            if (entry.getString("user").equals(user.getString("id"))) {
                out.put(entry);
            }
        }
        String[] statuses = {"", "pending", "paid", "declined"};
        for (int status = 1; status < statuses.length; status++) {
            JSONArray withdrawals = withdrawalsOf(user, statuses[status]);
            for (int i = 0; i < withdrawals.length(); i++) {
                JSONObject withdrawal = withdrawals.getJSONObject(i);
                if (toInt(withdrawal.getString("ref_amount"), 0) > 0) {
                    out.put(new JSONObject().put("order_type", "2").put("status", String.valueOf(status))
                            .put("amount", withdrawal.getString("ref_amount")).put("store", withdrawal.getString("wallet_name"))
                            .put("updated_time", withdrawal.getString("created_time")));
                }
            }
        }
        return out;
    }

    /** One page of the user's referral entries of order_type and status, newest first. */
    private JSONObject referralType(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONArray rows = new JSONArray();
        JSONArray all = referralEntries(user);
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject entry = all.getJSONObject(i);
            if (entry.getString("order_type").equals(in.optString("order_type")) && entry.getString("status").equals(in.optString("status"))) {
                rows.put(new JSONObject().put("updated_time", entry.getString("updated_time"))
                        .put("amount", entry.getString("amount")).put("store", entry.getString("store")));
            }
        }
        return status("1", "").put("refer_data", page(rows, in.optString("page")));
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
        for (JSONObject coupon : couponsOf(store)) {
            storeCoupons.put(couponRow(coupon));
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
        list("reports").put(report);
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
                .put("imei_number", in.optString("imei_number")).put("goal", in.optString("goal")));
        return status("1", "Goal recorded");
    }

    /** An install with the Play referrer's campaign fields, kept in "installs". */
    private JSONObject installInfo(JSONObject in) throws JSONException {
        JSONObject install = new JSONObject();
        for (String field : new String[] {"androidid", "imei_number", "utm_source", "utm_medium", "utm_term",
                "utm_campaign", "utm_content"}) {
            install.put(field, in.optString(field));
        }
        list("installs").put(install);
        return status("1", "Install recorded");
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
                : type.equals("3") ? categoryKey(followed)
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
        JSONArray visits = visits(user, store);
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

    /** Every brand, with its banner as brand_img. */
    private JSONObject prefsBrand(JSONObject in) throws JSONException {
        JSONObject viewer = viewer(in);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list("brands").length(); i++) {
            JSONObject brand = list("brands").getJSONObject(i);
            rows.put(brandRow(brand, viewer).put("brand_img", brand.optString("banner_img")));
        }
        return status("1", "").put("data", rows);
    }

    /** Everyone but the viewer. */
    private JSONObject prefUsers(JSONObject in) throws JSONException {
        JSONObject viewer = viewer(in);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user != viewer) {
                rows.put(new JSONObject().put("username", username(user)).put("user_img_url", userImg(user))
                        .put("deal_count", String.valueOf(postCount(user.getString("id"))))
                        .put("follower_count", followers("users:" + user.getString("id"))));
            }
        }
        return status("1", "").put("data", rows);
    }

    /**
     * The onboarding picks, comma-joined: category slugs, store names (or slugs), brand slugs and
     * usernames. The user follows each one; the picks are kept in "preferences".
     */
    private JSONObject saveUserPref(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in again");
        }
        JSONObject picks = new JSONObject().put("user", user.getString("id"));
        String[][] kinds = {{"cats", ""}, {"stores", "stores"}, {"brands", "brands"}, {"users", "users"}};
        for (String[] kind : kinds) {
            JSONArray targets = new JSONArray();
            for (String value : split(in.optString(kind[0]))) {
                String target = kind[0].equals("cats") ? categoryKey(value)
                        : kind[0].equals("stores") ? key("stores", findAny(list("stores"), value, "slug", "name", "store_id"), "slug")
                        : kind[0].equals("brands") ? key("brands", findAny(list("brands"), value, "slug", "name"), "slug")
                        : key("users", findAny(users, value, "id", "username", "name"), "id");
                if (target != null && !target.equals("users:" + user.getString("id"))) {
                    targets.put(target);
                    if (follows(user, target).equals("0")) {
                        list("follows").put(new JSONObject().put("user", user.getString("id")).put("target", target));
                    }
                }
            }
            picks.put(kind[0], targets);
        }
        JSONArray preferences = list("preferences");
        for (int i = preferences.length() - 1; i >= 0; i--) {
            if (preferences.getJSONObject(i).getString("user").equals(user.getString("id"))) {
                preferences.remove(i);
            }
        }
        preferences.put(picks);
        return status("1", "Your preferences are saved");
    }

    private String categoryKey(String value) throws JSONException {
        String key = key("offer_categories", findAny(list("offer_categories"), value, "slug", "name"), "slug");
        return key != null ? key : key("livefeed_categories", findAny(list("livefeed_categories"), value, "slug", "name"), "slug");
    }

    private List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        for (String part : joined.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** Creates or renames the user's league team. */
    private JSONObject teamName(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        String name = in.optString("team_name").trim();
        if (user == null || name.isEmpty()) {
            return status("0", user == null ? "Please log in to play" : "Please enter your Team Name");
        }
        JSONObject same = findAny(list("league_teams"), name, "team_name");
        if (same != null && !same.getString("user").equals(user.getString("id"))) {
            return status("0", "The team name " + name + " is taken. Please choose another.");
        }
        JSONObject team = leagueTeam(user);
        if (team == null) {
            team = new JSONObject().put("user", user.getString("id"));
            list("league_teams").put(team);
        }
        team.put("team_name", name);
        return status("1", "Your team " + name + " is ready");
    }

    /** The league's matches, the next one to pick for (header and countdown) and the user's team and total. */
    private JSONObject matches(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in to play");
        }
        String id = user.getString("id");
        JSONArray rows = new JSONArray();
        JSONObject next = null;
        JSONArray all = list("league_matches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject match = all.getJSONObject(i);
            String state = matchStatus(match);
            if (next == null && (state.equals("1") || state.equals("4"))) {
                next = match;
            }
            rows.put(new JSONObject().put("match_id", match.getString("id")).put("status", state)
                    .put("team1", club(match.getString("club1")).optString("name"))
                    .put("team2", club(match.getString("club2")).optString("name"))
                    .put("team1_id", match.getString("club1")).put("team2_id", match.getString("club2"))
                    .put("match_date", clock(match.getInt("at_min"), "dd MMM yyyy"))
                    .put("match_time", clock(match.getInt("at_min"), "hh:mm a"))
                    .put("score", String.valueOf(matchPoints(id, match))));
        }
        JSONObject team = leagueTeam(user);
        JSONObject reply = status("1", "").put("matches", rows).put("user_info", new JSONObject()
                .put("team_name", team == null ? "" : team.getString("team_name"))
                .put("score", playedLeague(id) ? String.valueOf(leaguePoints(id)) : JSONObject.NULL));
        long startsIn = next == null ? 0 : (startMillis + next.getInt("at_min") * 60000L - System.currentTimeMillis()) / 1000;
        return withClubs(reply, next).put("match_starts_in", String.valueOf(Math.max(0, startsIn)));
    }

    /** The two clubs' players of a match open for picks, the user's earlier picks marked "selected". */
    private JSONObject players(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject match = findAny(list("league_matches"), in.optString("match_id"), "id");
        if (user == null || match == null || !matchStatus(match).equals("1")) {
            return status("0", user == null ? "Please log in to play" : "Team selection for this match is closed");
        }
        JSONObject pick = pick(user.getString("id"), match.getString("id"));
        JSONArray rows = new JSONArray();
        for (String club : new String[] {match.getString("club1"), match.getString("club2")}) {
            for (int i = 0; i < list("league_players").length(); i++) {
                JSONObject player = list("league_players").getJSONObject(i);
                if (player.getString("club").equals(club)) {
                    boolean selected = pick != null && contains(pick.getJSONArray("players"), player.getString("id"));
                    rows.put(new JSONObject().put("player_id", player.getString("id")).put("player_name", player.getString("name"))
                            .put("player_type", player.getString("type")).put("team_id", club).put("selected", selected ? "1" : "0")
                            .put("player_image", "https://img.example/league/players/" + player.getString("id") + ".png"));
                }
            }
        }
        return withClubs(status("1", ""), match).put("player", rows);
    }

    /** Saves the user's 11 for a match open for picks, replacing earlier picks. */
    private JSONObject createEdit(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject match = findAny(list("league_matches"), in.optString("match_id"), "id");
        if (user == null || leagueTeam(user) == null) {
            return status("0", user == null ? "Please log in to play" : "Please create your team first");
        }
        if (match == null || !matchStatus(match).equals("1")) {
            return status("0", "Team selection for this match is closed");
        }
        JSONArray picked = new JSONArray();
        for (String id : split(in.optString("players"))) {
            JSONObject player = findAny(list("league_players"), id, "id");
            boolean plays = player != null && (player.getString("club").equals(match.getString("club1"))
                    || player.getString("club").equals(match.getString("club2")));
            if (!plays || contains(picked, id)) {
                return status("0", "Please pick players of this match, each once");
            }
            picked.put(id);
        }
        if (picked.length() != 11) {
            return status("0", "Please select exactly 11 players");
        }
        JSONObject pick = pick(user.getString("id"), match.getString("id"));
        if (pick == null) {
            pick = new JSONObject().put("user", user.getString("id")).put("match", match.getString("id"));
            list("league_picks").put(pick);
        }
        pick.put("players", picked);
        return status("1", "Your 11 for " + club(match.getString("club1")).optString("name") + " vs "
                + club(match.getString("club2")).optString("name") + " are saved");
    }

    /** The teams that have played, by total points; the user's rank is "--" and points null before playing. */
    private JSONObject leagueLeaderboard(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return status("0", "Please log in to play");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < list("league_teams").length(); i++) {
            JSONObject team = list("league_teams").getJSONObject(i);
            if (playedLeague(team.getString("user"))) {
                rows.add(new JSONObject().put("team_name", team.getString("team_name")).put("user_id", team.getString("user"))
                        .put("points", String.valueOf(leaguePoints(team.getString("user")))));
            }
        }
        JSONArray board = ranked(rows);
        String id = user.getString("id");
        String rank = "--";
        for (int i = 0; i < board.length(); i++) {
            rank = board.getJSONObject(i).getString("user_id").equals(id) ? board.getJSONObject(i).getString("rank") : rank;
        }
        JSONObject team = leagueTeam(user);
        return status("1", "").put("team_name", team == null ? "" : team.getString("team_name")).put("rank", rank)
                .put("points", playedLeague(id) ? String.valueOf(leaguePoints(id)) : JSONObject.NULL)
                .put("leaderboard_data", board);
    }

    /** For each day with finished matches, newest first, the three teams with the most points that day. */
    private JSONObject dailyWinners(JSONObject in) throws JSONException {
        if (authed(in) == null) {
            return status("0", "Please log in to play");
        }
        List<JSONObject> over = new ArrayList<>();
        for (int i = 0; i < list("league_matches").length(); i++) {
            if (matchStatus(list("league_matches").getJSONObject(i)).equals("3")) {
                over.add(list("league_matches").getJSONObject(i));
            }
        }
        over.sort((a, b) -> Integer.compare(b.optInt("at_min"), a.optInt("at_min")));
        Map<String, List<JSONObject>> days = new LinkedHashMap<>();
        for (JSONObject match : over) {
            days.computeIfAbsent(clock(match.getInt("at_min"), "dd MMM yyyy"), day -> new ArrayList<>()).add(match);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> day : days.entrySet()) {
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < list("league_teams").length(); i++) {
                JSONObject team = list("league_teams").getJSONObject(i);
                int points = 0;
                for (JSONObject match : day.getValue()) {
                    points += matchPoints(team.getString("user"), match);
                }
                if (points > 0) {
                    rows.add(new JSONObject().put("team_name", team.getString("team_name")).put("user_id", team.getString("user"))
                            .put("points", String.valueOf(points)).put("win_date", day.getKey()));
                }
            }
            JSONArray ranked = ranked(rows);
            for (int i = 0; i < ranked.length() && i < 3; i++) {
                out.put(ranked.get(i));
            }
        }
        return status("1", "").put("dailywinners", out);
    }

    /** The rows by "points", most first, each with its "rank" (equal points share one). */
    private JSONArray ranked(List<JSONObject> rows) throws JSONException {
        rows.sort((a, b) -> Integer.compare(toInt(b.optString("points"), 0), toInt(a.optString("points"), 0)));
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i).optString("points").equals(rows.get(i - 1).optString("points"));
            out.put(rows.get(i).put("rank", tie ? out.getJSONObject(i - 1).getString("rank") : String.valueOf(i + 1)));
        }
        return out;
    }

    /** "1" open for picks (starts within a day), "2" closed (in play), "3" over, "4" upcoming. */
    private String matchStatus(JSONObject match) throws JSONException {
        int startsIn = match.getInt("at_min") - minutesNow();
        return startsIn > 1440 ? "4" : startsIn > 0 ? "1" : -startsIn < MATCH_MINUTES ? "2" : "3";
    }

    private JSONObject club(String id) throws JSONException {
        JSONObject club = findAny(list("league_clubs"), id, "id");
        return club == null ? new JSONObject() : club;
    }

    /** The match's two clubs as team1 and team2 with their logos; empty without a match. */
    private JSONObject withClubs(JSONObject reply, JSONObject match) throws JSONException {
        JSONObject club1 = club(match == null ? "" : match.getString("club1"));
        JSONObject club2 = club(match == null ? "" : match.getString("club2"));
        return reply.put("team1", club1.optString("name")).put("team2", club2.optString("name"))
                .put("team1_logo", club1.optString("logo")).put("team2_logo", club2.optString("logo"));
    }

    private JSONObject leagueTeam(JSONObject user) throws JSONException {
        return findAny(list("league_teams"), user.getString("id"), "user");
    }

    private JSONObject pick(String userId, String matchId) throws JSONException {
        for (int i = 0; i < list("league_picks").length(); i++) {
            JSONObject pick = list("league_picks").getJSONObject(i);
            if (pick.getString("user").equals(userId) && pick.getString("match").equals(matchId)) {
                return pick;
            }
        }
        return null;
    }

    private boolean playedLeague(String userId) throws JSONException {
        return findAny(list("league_picks"), userId, "user") != null;
    }

    /** What the user's picked players scored in the match. */
    private int matchPoints(String userId, JSONObject match) throws JSONException {
        JSONObject pick = pick(userId, match.getString("id"));
        JSONObject points = match.optJSONObject("points");
        int sum = 0;
        for (int i = 0; pick != null && points != null && i < pick.getJSONArray("players").length(); i++) {
            sum += points.optInt(pick.getJSONArray("players").getString(i));
        }
        return sum;
    }

    private int leaguePoints(String userId) throws JSONException {
        int sum = 0;
        for (int i = 0; i < list("league_matches").length(); i++) {
            sum += matchPoints(userId, list("league_matches").getJSONObject(i));
        }
        return sum;
    }

    /** The time atMin minutes after the server started, in the pattern. */
    private String clock(int atMin, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(startMillis + atMin * 60000L));
    }

    /** The deals (type "1") and discussions (type "2") carrying the tag, slug or name, with or without "#". */
    private JSONObject tag(JSONObject in) throws JSONException {
        JSONObject tag = findAny(list("tags"), in.optString("tag").replaceFirst("^#", ""), "slug", "name");
        if (tag == null) {
            return status("0", "No posts carry this tag yet");
        }
        JSONObject viewer = viewer(in);
        JSONArray deals = new JSONArray();
        JSONArray discussions = new JSONArray();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (contains(deal.optJSONArray("tags"), tag.getString("slug"))) {
                (deal.optString("type").equals("2") ? discussions : deals).put(dealRow(deal, viewer));
            }
        }
        String page = in.optString("page");
        return status("1", "").put("data", new JSONObject().put("name", tag.getString("name"))
                .put("banner_img", tag.optString("banner_img")).put("deals_count", String.valueOf(deals.length()))
                .put("dis_count", String.valueOf(discussions.length()))
                .put("deals", page(deals, page)).put("diss", page(discussions, page)));
    }

    /** The device ("id", its push token, may be empty) is not shown the banner again. */
    private JSONObject ignoreBanner(JSONObject in) throws JSONException {
        JSONObject banner = findAny(list("brandings"), in.optString("branding_id"), "id");
        String device = in.optString("id").trim();
        if (banner == null) {
            return status("0", "This banner has ended");
        }
        if (!device.isEmpty() && !contains(banner.getJSONArray("ignored_by"), device)) {
            banner.getJSONArray("ignored_by").put(device);
        }
        return status("1", "You won't see this banner again");
    }

    /** "update" is "1" when the app's versionCode ("version") is older than the published one. */
    private JSONObject version(JSONObject in) throws JSONException {
        JSONObject latest = seed.getJSONObject("app_version");
        boolean old = toInt(in.optString("version"), Integer.MAX_VALUE) < toInt(latest.getString("code"), 0);
        return status("1", old ? "A new version of the app is available. Please update." : "")
                .put("update", old ? "1" : "0");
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
        for (JSONObject deal : dealsOf(store)) {
            deals.put(storeDealRow(deal));
        }
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : couponsOf(store)) {
            coupons.put(couponRow(coupon));
        }
        String page = in.optString("page");
        JSONArray rates = store.optJSONArray("cashbackrate");
        return status("1", "").put("store_details", details).put("cashbackrate", rates == null ? new JSONArray() : rates)
                .put("storedeals", page(deals, page)).put("coupons", page(coupons, page));
    }

    /** The coupons start screen: featured stores (most followed first), latest and trending coupons, the slider. */
    private JSONObject storeMain(JSONObject in) throws JSONException {
        JSONObject viewer = viewer(in);
        JSONArray featured = new JSONArray();
        for (JSONObject store : storesBy("followers")) {
            featured.put(storeRow(store, viewer).put("store_id", store.getString("store_id"))
                    .put("img_url", store.optString("img_url")));
        }
        List<JSONObject> coupons = new ArrayList<>();
        for (int i = 0; i < list("coupons").length(); i++) {
            coupons.add(list("coupons").getJSONObject(i));
        }
        coupons.sort((a, b) -> Integer.compare(toInt(b.optString("id"), 0), toInt(a.optString("id"), 0)));
        JSONArray latest = new JSONArray();
        for (JSONObject coupon : coupons) {
            latest.put(startCouponRow(coupon));
        }
        coupons.sort((a, b) -> Integer.compare(b.optJSONArray("liked_by").length(), a.optJSONArray("liked_by").length()));
        JSONArray trending = new JSONArray();
        for (JSONObject coupon : coupons) {
            if (coupon.optJSONArray("liked_by").length() > 0) {
                trending.put(startCouponRow(coupon));
            }
        }
        JSONArray slider = new JSONArray();
        for (JSONObject store : storesBy("cashback")) {
            slider.put(new JSONObject().put("post_id", store.getString("store_id")).put("slug_url", store.getString("landing_url"))
                    .put("slide_img_url", store.optString("img_url")).put("slider_postion", String.valueOf(slider.length() + 1)));
        }
        return status("1", "").put("data", new JSONObject().put("featured_stores", featured)
                .put("latest_coupons_count", String.valueOf(latest.length())).put("latest_coupons", latest)
                .put("trending_coupons_count", String.valueOf(trending.length())).put("trending_coupons", trending)
                .put("store_slider", slider));
    }

    private JSONObject startCouponRow(JSONObject coupon) throws JSONException {
        JSONObject store = storeOf(coupon);
        return new JSONObject().put("coupon_id", coupon.getString("id")).put("description", coupon.optString("description"))
                .put("expiry", coupon.optString("expiry")).put("store_name", store.optString("name"))
                .put("store_img_url", store.optString("img_url"));
    }

    /** The stores' preference and "Top Stores" grid: most followed first. */
    private JSONObject topStores() throws JSONException {
        return status("1", "").put("data", storeNames(storesBy("followers")));
    }

    /** The "A-Z Stores" grid: every store by name. */
    private JSONObject allStores() throws JSONException {
        return status("1", "").put("data", storeNames(storesBy("name")));
    }

    private JSONArray storeNames(List<JSONObject> stores) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject store : stores) {
            rows.put(new JSONObject().put("store_id", store.getString("store_id")).put("store_name", store.getString("name"))
                    .put("store_img", store.optString("img_url"))
                    .put("follower_count", followers("stores:" + store.getString("slug"))));
        }
        return rows;
    }

    /**
     * "Popular" tab and the wallet's cashback stores: the cashback stores, most followed first (rate_type "1" a
     * percentage, "0" a flat amount), and the slider of cashback stores and hot cashback deals.
     */
    private JSONObject cashbackStores() throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray slider = new JSONArray();
        for (JSONObject store : storesBy("followers")) {
            if (store.optString("is_cashback").equals("1")) {
                rows.put(cashbackStoreRow(store).put("rate_type", store.optString("rate_type").equals("1") ? "1" : "0")
                        .put("is_main_cb", store.optString("is_main_cb", "0")));
                slider.put(new JSONObject().put("storename", store.getString("name")).put("store_id", store.getString("store_id"))
                        .put("image", store.optString("img_url")).put("landing_url", store.getString("slug")).put("type", "0"));
            }
        }
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (deal.optString("hot").equals("1") && deal.optString("is_cashback").equals("1")) {
                JSONObject store = storeOf(deal);
                slider.put(new JSONObject().put("storename", store.optString("name")).put("store_id", store.optString("store_id"))
                        .put("image", deal.optString("img")).put("landing_url", deal.getString("slug")).put("type", "1"));
            }
        }
        return walletStatus("1", "").put("allstores", rows).put("slider", slider);
    }

    /** The "100% Cashback" and "A-Z" tabs: every cashback store (the A-Z tab sorts them). */
    private JSONObject cashbackStoreList() throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject store : storesBy("cashback")) {
            rows.put(cashbackStoreRow(store));
        }
        return code("200", "").put("data", rows);
    }

    /** "Cashback Deals" tab: the cashback deals, newest first, a page at a time. */
    private JSONObject cashbackDeals(JSONObject in) throws JSONException {
        List<JSONObject> deals = new ArrayList<>();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (deal.optString("type").equals("1") && deal.optString("is_cashback").equals("1")) {
                deals.add(deal);
            }
        }
        deals.sort((a, b) -> Integer.compare(b.optInt("at_min"), a.optInt("at_min")));
        JSONArray rows = new JSONArray();
        for (JSONObject deal : deals) {
            rows.put(dealRow(deal, null));
        }
        return status("1", "").put("cashbackdeals", page(rows, in.optString("page")));
    }

    private JSONObject cashbackStoreRow(JSONObject store) throws JSONException {
        return new JSONObject().put("store_slug", store.getString("slug")).put("display_name", store.getString("name"))
                .put("img_url", store.optString("img_url")).put("rate_type", store.optString("rate_type"))
                .put("cashback_amount", store.optString("cb_amount"));
    }

    /** The stores by "name", by "followers" (most first), or only the "cashback" ones (in the store's order). */
    private List<JSONObject> storesBy(String order) throws JSONException {
        List<JSONObject> stores = new ArrayList<>();
        for (int i = 0; i < list("stores").length(); i++) {
            JSONObject store = list("stores").getJSONObject(i);
            if (!order.equals("cashback") || store.optString("is_cashback").equals("1")) {
                stores.add(store);
            }
        }
        Map<String, Integer> counts = new HashMap<>();
        for (JSONObject store : stores) {
            counts.put(store.getString("slug"), toInt(followers("stores:" + store.getString("slug")), 0));
        }
        if (order.equals("name")) {
            stores.sort((a, b) -> a.optString("name").compareToIgnoreCase(b.optString("name")));
        } else if (order.equals("followers")) {
            stores.sort((a, b) -> Integer.compare(counts.get(b.optString("slug")), counts.get(a.optString("slug"))));
        }
        return stores;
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
                .put("review", in.optString("review")));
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

    /** The offer categories, holding their stores' deals, then the live-feed ones. */
    private JSONObject allCat(JSONObject in) throws JSONException {
        JSONObject viewer = viewer(in);
        JSONArray rows = new JSONArray();
        for (String kind : new String[] {"offer_categories", "livefeed_categories"}) {
            for (int i = 0; i < list(kind).length(); i++) {
                JSONObject category = list(kind).getJSONObject(i);
                String key = kind + ":" + category.getString("slug");
                int deals = dealsIn(category.optJSONArray("stores")).size();
                for (int j = 0; j < list("deals").length() && !category.has("stores"); j++) {
                    deals += list("deals").getJSONObject(j).optString("category").equals(category.getString("slug")) ? 1 : 0;
                }
                rows.put(new JSONObject().put("cat_slug", category.getString("slug")).put("cat_name", category.getString("name"))
                        .put("cat_img_url", category.optString("img_url", "https://img.example/categories/" + category.getString("slug") + ".png"))
                        .put("cat_post_count", String.valueOf(deals))
                        .put("cat_follower_count", followers(key)).put("follow_status", follows(viewer, key)));
            }
        }
        return status("1", "").put("data", rows);
    }

    /**
     * Any category that allCat lists (offer, then live-feed) holds the deals and coupons of its
     * stores; one without stores holds the deals posted in it, as allCat counts them.
     */
    private JSONObject categoryDetail(JSONObject in) throws JSONException {
        String kind = "offer_categories";
        JSONObject category = findAny(list(kind), in.optString("category_slug"), "slug", "name");
        if (category == null) {
            kind = "livefeed_categories";
            category = findAny(list(kind), in.optString("category_slug"), "slug", "name");
        }
        if (category == null) {
            return status("0", "Category not found");
        }
        JSONObject viewer = viewer(in);
        String key = kind + ":" + category.getString("slug");
        JSONArray deals = new JSONArray();
        for (JSONObject deal : dealsIn(category.optJSONArray("stores"))) {
            deals.put(dealRow(deal, viewer));
        }
        for (int j = 0; j < list("deals").length() && !category.has("stores"); j++) {
            if (list("deals").getJSONObject(j).optString("category").equals(category.getString("slug"))) {
                deals.put(dealRow(list("deals").getJSONObject(j), viewer));
            }
        }
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : couponsIn(category.optJSONArray("stores"))) {
            coupons.put(startCouponRow(coupon));
        }
        JSONObject info = copy(category, new JSONObject(), "name")
                .put("description", category.optString("description", category.optString("top_desc")))
                .put("banner_img", category.optString("banner_img", category.optString("image")))
                .put("cate_img_url", category.optString("img_url", "https://img.example/categories/" + category.getString("slug") + ".png"))
                .put("follow_count", followers(key))
                .put("followed", follows(viewer, key)).put("deal_count", String.valueOf(deals.length()))
                .put("coupon_count", String.valueOf(coupons.length()));
        String page = in.optString("page");
        return status("1", "").put("data", new JSONObject().put("cat_info", info)
                .put("deals", page(deals, page)).put("coupons", page(coupons, page)));
    }

    /** Newest first; a page past the end says "data not found", which the list takes as its end. */
    private JSONObject allBlog(JSONObject in) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list("articles").length(); i++) {
            JSONObject article = list("articles").getJSONObject(i);
            rows.put(copy(article, new JSONObject(), "title", "short_desc", "update_time", "author")
                    .put("slug_url", article.getString("slug")).put("img_hp_url", article.optString("img")));
        }
        JSONArray page = page(rows, in.optString("page"));
        return page.length() == 0 ? status("1", "data not found") : status("1", "").put("article", page);
    }

    private JSONObject articleDetail(JSONObject in) throws JSONException {
        JSONObject article = findAny(list("articles"), in.optString("deal_slug"), "slug");
        if (article == null) {
            return status("0", "This article is no longer available");
        }
        article.put("views", article.optInt("views") + 1);
        return status("1", "").put("deal", copy(article, new JSONObject(), "title", "author", "article_desc", "update_time")
                .put("views", String.valueOf(article.getInt("views"))));
    }

    /** The festival pages, each with the number of deals of its stores. */
    private JSONObject dealOffers() throws JSONException {
        JSONArray pages = new JSONArray();
        for (int i = 0; i < list("festival_pages").length(); i++) {
            JSONObject page = list("festival_pages").getJSONObject(i);
            pages.put(copy(page, new JSONObject(), "title", "img_url").put("slug_url", page.getString("url"))
                    .put("offer_count", String.valueOf(dealsIn(page.optJSONArray("stores")).size())));
        }
        return status("1", "").put("data", new JSONObject().put("festivalpages", pages));
    }

    /** store_name names a store; its deals are on offer until midnight (server time). */
    private JSONObject dealOfTheDay(JSONObject in) throws JSONException {
        JSONObject store = findAny(list("stores"), in.optString("store_name"), "slug", "name");
        if (store == null) {
            return status("0", "No deal of the day for this store");
        }
        JSONArray deals = new JSONArray();
        for (JSONObject deal : dealsOf(store)) {
            deals.put(copy(deal, new JSONObject(), "title", "price", "offer_price", "shop_url")
                    .put("img_url", deal.optString("img")).put("hot_deal", deal.optString("hot", "0")));
        }
        LocalDateTime now = LocalDateTime.now();
        long left = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
        JSONObject info = new JSONObject().put("time", String.valueOf(left)).put("title", store.getString("name") + " Deal of the Day")
                .put("description", store.optString("description").replaceAll("<[^>]*>", "").trim())
                .put("banner_img", store.optString("img_url"));
        return status("1", "").put("page_info", info).put("deals", deals);
    }

    /** slug_url is the page's slug or its web address; an empty page says there is no more. */
    private JSONObject festival(JSONObject in) throws JSONException {
        JSONObject page = findAny(list("festival_pages"), in.optString("slug_url"), "slug", "url");
        if (page == null) {
            return status("0", "This offer has ended");
        }
        JSONObject viewer = viewer(in);
        JSONArray deals = new JSONArray();
        for (JSONObject deal : dealsIn(page.optJSONArray("stores"))) {
            deals.put(dealRow(deal, viewer));
        }
        deals = page(deals, in.optString("page"));
        if (deals.length() == 0) {
            return status("0", "No more deals");
        }
        return status("1", "").put("data", new JSONObject().put("deals", deals)
                .put("info", copy(page, new JSONObject(), "desc", "banner_img")));
    }

    /**
     * {"livefeedbar": ...}: the home screen's bar pointing at the first live feed category; otherwise a live
     * category's feed: its stores' deals (newest first), then their coupons, which open their own page;
     * the store strip comes with page 1 only.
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
            return status("0", "Category not found");
        }
        JSONArray stores = category.optJSONArray("stores");
        JSONArray strip = new JSONArray();
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject store = findAny(list("stores"), stores.getString(i), "slug");
            if (store != null) {
                strip.put(new JSONObject().put("store_slug", store.getString("slug")).put("store_image", store.optString("img_url")));
            }
        }
        List<JSONObject> deals = dealsIn(stores);
        deals.sort((a, b) -> Integer.compare(b.optInt("at_min"), a.optInt("at_min")));
        JSONArray feed = new JSONArray();
        for (JSONObject deal : deals) {
            feed.put(new JSONObject().put("id", deal.getString("slug")).put("slug", deal.getString("slug"))
                    .put("title", deal.getString("title")).put("image_url", deal.optString("img"))
                    .put("landing_url", deal.optString("shop_url")).put("added_time", ago(deal.optInt("at_min"))));
        }
        for (JSONObject coupon : couponsIn(stores)) {
            feed.put(new JSONObject().put("id", coupon.getString("id")).put("slug", "").put("title", coupon.getString("title"))
                    .put("image_url", storeOf(coupon).optString("img_url")).put("landing_url", coupon.optString("url"))
                    .put("added_time", "Valid till " + coupon.optString("expiry")));
        }
        JSONObject info = copy(category, new JSONObject(), "is_banner", "top_desc", "image").put("meta_title", category.optString("title"));
        return status("1", "").put("cat_data", info).put("stores_data", toInt(in.optString("page"), 1) > 1 ? new JSONArray() : strip)
                .put("cat_feed_data", page(feed, in.optString("page")));
    }

    /** The saving tips of an offer category (its slug as in offercat_data); each tip points at a deal (landing_url is its slug). */
    private JSONObject offerScreen(JSONObject in) throws JSONException {
        JSONObject tips = findAny(list("saving_tips"), in.optString("offer_slug"), "slug");
        if (tips == null) {
            return status("0", "No tips here yet");
        }
        JSONArray offers = new JSONArray();
        for (int i = 0; i < tips.getJSONArray("tips").length(); i++) {
            JSONObject tip = tips.getJSONArray("tips").getJSONObject(i);
            JSONObject deal = findAny(list("deals"), tip.getString("deal"), "slug");
            if (deal != null) {
                offers.put(new JSONObject().put("store_image", storeOf(deal).optString("img_url")).put("title", deal.getString("title"))
                        .put("top_description", tip.optString("tip")).put("landing_url", deal.getString("slug"))
                        .put("bottom_description", tip.optString("more")));
            }
        }
        return status("1", "").put("cat_data", copy(tips, new JSONObject(), "top_desc")
                .put("offer_heading", tips.getString("heading"))).put("offers_data", page(offers, in.optString("page")));
    }

    /** The deals (type "1") of these stores, in the order of the deals list. */
    private List<JSONObject> dealsIn(JSONArray stores) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list("deals").length(); i++) {
            JSONObject deal = list("deals").getJSONObject(i);
            if (deal.optString("type").equals("1") && contains(stores, deal.optString("store"))) {
                out.add(deal);
            }
        }
        return out;
    }

    private List<JSONObject> dealsOf(JSONObject store) throws JSONException {
        return dealsIn(new JSONArray().put(store.optString("slug")));
    }

    /** The coupons of these stores, in the order of the coupons list. */
    private List<JSONObject> couponsIn(JSONArray stores) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list("coupons").length(); i++) {
            JSONObject coupon = list("coupons").getJSONObject(i);
            if (contains(stores, coupon.optString("store"))) {
                out.add(coupon);
            }
        }
        return out;
    }

    private List<JSONObject> couponsOf(JSONObject store) throws JSONException {
        return couponsIn(new JSONArray().put(store.optString("slug")));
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
            String otp = newOtp();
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
        for (JSONObject coupon : couponsOf(store)) {
            rows.put(new JSONObject().put("id", coupon.getString("id")).put("short_title", coupon.getString("title"))
                    .put("desc1", coupon.optString("description")).put("expire_in", "Valid till " + coupon.optString("expiry"))
                    .put("shop_url", coupon.optString("url")).put("item_type", "1"));
        }
        for (JSONObject deal : dealsOf(store)) {
            rows.put(new JSONObject().put("id", deal.getString("slug")).put("short_title", deal.getString("title"))
                    .put("desc1", "Rs." + deal.optString("offer_price") + " (was Rs." + deal.optString("price") + ")")
                    .put("expire_in", "Posted " + ago(deal.optInt("at_min"))).put("shop_url", deal.optString("shop_url"))
                    .put("item_type", "2"));
        }
        return status("1", "").put("data", new JSONObject().put("coupons", rows));
    }

    /** Checks the old password; the reply's key replaces the session key. */
    private JSONObject changePassword(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null || !in.optString("old_pass").equals(user.optString("pass"))) {
            return status("0", user == null ? "Please log in again" : "Your old password is incorrect");
        }
        if (in.optString("new_pass").trim().isEmpty()) {
            return status("0", "Please enter a new password");
        }
        user.put("pass", in.optString("new_pass")).put("key", newKey());
        return status("1", "Your password is changed").put("key", user.getString("key"));
    }

    /** Wallet replies carry "code" "200" besides status and message. */
    private JSONObject walletStatus(String status, String message) throws JSONException {
        return status(status, message).put("code", "200");
    }

    private JSONObject loggedOut() throws JSONException {
        return status("0", "Please log in again").put("code", "401");
    }

    /** Confirmed, pending, withdrawn and requested (OTP-confirmed, unpaid) amounts, from the store's lists. */
    private JSONObject accountSummary(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        JSONObject summary = new JSONObject().put("phone_confirm", user.optString("phone_confirm", "0"))
                .put("email_verified", user.optString("email_verified", "0"))
                .put("confirm_amt", amount(cashbackOf(user, "confirmed")))
                .put("pending_amt", amount(cashbackOf(user, "pending")))
                .put("withdral_amt", amount(withdrawalsOf(user, "paid")))
                .put("withdraw_req_amt", amount(withdrawalsOf(user, "pending")))
                .put("promo_amt", String.valueOf(promoAmount(user))).put("is_gold", user.optString("is_gold"));
        return walletStatus("1", "").put("user_summary", summary);
    }

    /** The OTP for the number the wallet asks to confirm; verify_otp with verify_code checks it. */
    private JSONObject walletPhoneOtp(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        String phone = in.optString("phone").trim();
        if (user == null) {
            return loggedOut();
        }
        JSONObject other = findUser("mob", phone);
        if (!phone.matches("[0-9]{10}") || (other != null && other != user)) {
            return walletStatus("0", other != null ? "This mobile number is registered to another account"
                    : "Please enter a 10 digit mobile number");
        }
        String otp = newOtp();
        otps.put(phone, otp);
        user.put("phone_to_confirm", phone);
        return walletStatus("1", "OTP sent to " + phone);
    }

    private JSONObject verifyWalletPhone(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        String phone = in.optString("phone").trim();
        if (user == null) {
            return loggedOut();
        }
        if (!phone.equals(user.optString("phone_to_confirm")) || !in.optString("verify_code").equals(otps.get(phone))) {
            return walletStatus("0", "Invalid OTP");
        }
        user.remove("phone_to_confirm");
        user.put("mob", phone).put("phone_confirm", "1");
        return walletStatus("1", "Your mobile number is verified");
    }

    private JSONObject verifyEmail(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        list("mails").put(new JSONObject().put("to", user.getString("email")).put("type", "verify_email"));
        return walletStatus("1", "A verification link has been sent to " + user.getString("email"));
    }

    private JSONObject withdrawalModes(JSONObject in) throws JSONException {
        return authed(in) == null ? loggedOut()
                : walletStatus("1", "").put("wallets", new JSONArray().put("Paytm").put("Bank"));
    }

    /** The user's saved accounts of wallet_type, with the limits both withdraw screens check. */
    private JSONObject userAccounts(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        String type = in.optString("wallet_type");
        JSONArray accounts = new JSONArray();
        for (int i = 0; i < list("accounts").length(); i++) {
            JSONObject account = list("accounts").getJSONObject(i);
            if (account.getString("user").equals(user.getString("id")) && account.getString("wallet_type").equalsIgnoreCase(type)) {
                accounts.put(new JSONObject().put("name", accountName(account))
                        .put("account_ref_id", account.getString("account_ref_id")).put("wallet_type", account.getString("wallet_type")));
            }
        }
        if (accounts.length() == 0) {
            return walletStatus("1", "").put("is_account", "0")
                    .put("paytm_amt_text", "You have no saved " + type + " account. Add one to withdraw to it.");
        }
        int referral = referralWithdrawable(user);
        return walletStatus("1", "").put("is_account", "1").put("account", accounts)
                .put("paytm_amt_text", "Available cashback: Rs." + available(user))
                .put("min_amount", MIN_WITHDRAWAL).put("raferral_withdrawable", referral)
                .put("raferral_withdrawable_text", "You can withdraw up to Rs." + referral + " of referral money")
                .put("promo_codes", promoCodesOf(user));
    }

    /** The user's redeemed promo codes that no pending or paid withdrawal has used; couponid is numeric. */
    private JSONArray promoCodesOf(JSONObject user) throws JSONException {
        JSONArray used = new JSONArray();
        for (String status : new String[] {"pending", "paid"}) {
            for (int i = 0; i < withdrawalsOf(user, status).length(); i++) {
                used.put(withdrawalsOf(user, status).getJSONObject(i).optString("promo_code"));
            }
        }
        JSONArray codes = new JSONArray();
        for (int i = 0; i < list("promo_codes").length(); i++) {
            JSONObject promo = list("promo_codes").getJSONObject(i);
            if (contains(promo.getJSONArray("redeemed_by"), user.getString("id")) && !contains(used, promo.getString("code"))) {
                codes.put(new JSONObject().put("couponid", String.valueOf(9001 + i)).put("code", promo.getString("code"))
                        .put("request_amount", promo.getString("amount"))
                        .put("usage_text", "Use " + promo.getString("code") + " (Rs." + promo.getString("amount") + " promo balance)"));
            }
        }
        return codes;
    }

    private JSONObject saveAccount(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        String type = in.optString("wallet_type");
        JSONObject account = new JSONObject().put("account_ref_id", "ACC-" + (list("accounts").length() + 1))
                .put("user", user.getString("id")).put("wallet_type", type);
        if (type.equals("paytm") && !in.optString("paytmname").trim().isEmpty() && in.optString("paytmphone").matches("[0-9]{10}")) {
            account.put("name", in.optString("paytmname").trim()).put("phone", in.optString("paytmphone"));
        } else if (type.equals("bank") && in.optString("phone").matches("[0-9]{10}") && in.optString("ifsc_code").length() == 11
                && !in.optString("account_name").trim().isEmpty() && !in.optString("account_no").trim().isEmpty()
                && !in.optString("bank_name").trim().isEmpty()) {
            copy(in, account, "account_no", "ifsc_code", "bank_name", "phone").put("name", in.optString("account_name").trim());
        } else {
            return status("0", "Please check the account details");
        }
        list("accounts").put(account);
        return status("1", "Your " + (type.equals("paytm") ? "Paytm" : "bank") + " account is saved");
    }

    /**
     * A withdrawal of cashback (with optional referral money) or of referral money only; it waits
     * for the OTP sent to the user's phone before it counts as requested.
     */
    private JSONObject withdrawRequest(JSONObject in, String kind) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        JSONObject account = findAny(list("accounts"), in.optString("account_ref_id"), "account_ref_id");
        int amount = kind.equals("cashback") ? toInt(in.optString("amount"), -1) : 0;
        int referral = toInt(in.optString("ref_bunus_amt"), -1);
        // The referral screen sends only the couponid; the code is then the one offered under it.
        String code = in.optString("code", in.optString("couponid")).trim();
        JSONArray codes = new JSONArray();
        for (int i = 0; i < promoCodesOf(user).length(); i++) {
            JSONObject promo = promoCodesOf(user).getJSONObject(i);
            codes.put(promo.getString("code"));
            if (!in.has("code") && promo.getString("couponid").equals(code)) {
                code = promo.getString("code");
            }
        }
        String problem = account == null || !account.getString("user").equals(user.getString("id")) ? "Please select your account."
                : amount < 0 || referral < 0 ? "Please enter a valid amount."
                : kind.equals("cashback") && amount < MIN_WITHDRAWAL ? "The minimum withdrawal is Rs." + MIN_WITHDRAWAL
                : amount > available(user) ? "You can withdraw up to Rs." + available(user)
                : referral > referralWithdrawable(user) ? "You can withdraw up to Rs." + referralWithdrawable(user) + " of referral money"
                : kind.equals("referral") && referral == 0 ? "Please enter your referral amount."
                : !code.isEmpty() && !code.equals("0") && !contains(codes, code) ? "This promo code can't be used" : null;
        if (problem != null) {
            return walletStatus("0", problem).put("check", "0");
        }
        String otp = newOtp();
        JSONObject request = new JSONObject().put("id", nextId(list("withdrawals"))).put("user", user.getString("id"))
                .put("amount", String.valueOf(amount)).put("ref_amount", String.valueOf(referral))
                .put("wallet_name", accountName(account)).put("status", "otp").put("otp", otp).put("reference", newKey().substring(0, 10))
                .put("created_time", LocalDateTime.now().format(TIME)).put("reason", "").put("promo_code", code.equals("0") ? "" : code);
        list("withdrawals").put(request);
        otps.put(user.optString("mob"), otp);
        return walletStatus("1", "Enter the OTP sent to your mobile number to confirm").put("check", "1")
                .put("request_id", request.getString("id")).put("code_reference", request.getString("reference"))
                .put("reference_id", request.getString("reference")).put("wallet_name", request.getString("wallet_name"));
    }

    private JSONObject confirmWithdrawal(JSONObject in, String referenceField) throws JSONException {
        JSONObject user = authed(in);
        JSONObject request = withdrawalRequest(user, in, referenceField);
        if (user == null || request == null) {
            return user == null ? loggedOut() : walletStatus("0", "This request has expired. Please withdraw again.");
        }
        if (!request.getString("otp").equals(in.optString("userotp"))) {
            return walletStatus("0", "Invalid OTP");
        }
        request.put("status", "pending");
        int total = toInt(request.getString("amount"), 0) + toInt(request.getString("ref_amount"), 0);
        return walletStatus("1", "Your withdrawal of Rs." + total + " is requested. It is paid within 3 working days.");
    }

    private JSONObject resendWithdrawalOtp(JSONObject in, String referenceField) throws JSONException {
        JSONObject user = authed(in);
        JSONObject request = withdrawalRequest(user, in, referenceField);
        if (user == null || request == null) {
            return user == null ? loggedOut() : walletStatus("0", "This request has expired. Please withdraw again.");
        }
        request.put("otp", newOtp());
        otps.put(user.optString("mob"), request.getString("otp"));
        return walletStatus("1", "OTP sent again to your mobile number");
    }

    /** The user's withdrawal waiting for its OTP, by request_id and its reference. */
    private JSONObject withdrawalRequest(JSONObject user, JSONObject in, String referenceField) throws JSONException {
        JSONObject request = findAny(list("withdrawals"), in.optString("request_id"), "id");
        boolean own = user != null && request != null && request.getString("user").equals(user.getString("id"))
                && request.getString("status").equals("otp") && request.getString("reference").equals(in.optString(referenceField));
        return own ? request : null;
    }

    /**
     * order_type "1" cashback (status "1" pending, "2" confirmed, "5" declined), "2" withdrawals
     * ("6" requested, "4" paid, "7" declined); newest first, paged.
     */
    private JSONObject walletList(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        String type = in.optString("order_type") + "/" + in.optString("status");
        String[][] kinds = {{"1/1", "pending", "Pending cashback is confirmed once the store's return period is over."},
                {"1/2", "confirmed", "Confirmed cashback can be withdrawn to your Paytm or bank account."},
                {"1/5", "declined", "Cashback is declined when the order is cancelled or returned."},
                {"2/6", "pending", "Requested withdrawals are paid within 3 working days."},
                {"2/4", "paid", "Withdrawals paid to your accounts."},
                {"2/7", "declined", "Declined withdrawals go back to your available balance."}};
        for (String[] kind : kinds) {
            if (kind[0].equals(type)) {
                JSONArray rows = new JSONArray();
                JSONArray items = type.startsWith("1/") ? cashbackOf(user, kind[1]) : withdrawalsOf(user, kind[1]);
                for (int i = items.length() - 1; i >= 0; i--) {
                    JSONObject item = items.getJSONObject(i);
                    rows.put(type.startsWith("1/") ? copy(item, new JSONObject(), "store", "amount", "created_time", "expected_date", "orderid")
                            : copy(item, new JSONObject(), "created_time", "reason").put("store", item.getString("wallet_name"))
                            .put("amount", String.valueOf(toInt(item.getString("amount"), 0) + toInt(item.getString("ref_amount"), 0))));
                }
                return walletStatus("1", "").put("top_desc", new JSONObject().put("top_desc", kind[2]))
                        .put("transactions", page(rows, in.optString("page")));
            }
        }
        return walletStatus("0", "Unknown list");
    }

    /** The user's store visits, one row per store with the count and the last one. */
    private JSONObject clickHistory(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list("stores").length(); i++) {
            JSONObject store = list("stores").getJSONObject(i);
            JSONArray visits = visits(user, store);
            if (visits.length() > 0) {
                rows.put(new JSONObject().put("store", store.getString("name")).put("num_of_time", String.valueOf(visits.length()))
                        .put("last_click", visits.getJSONObject(visits.length() - 1).getString("created_time")));
            }
        }
        return walletStatus("1", "").put("top_desc", new JSONObject().put("top_desc", "Your visits to stores through the app."))
                .put("clickhistory", rows);
    }

    /** A promo code adds its amount to the user's promo balance once. */
    private JSONObject redeemCoupon(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut().put("code_status", "0");
        }
        JSONObject promo = findAny(list("promo_codes"), in.optString("code"), "code");
        if (promo == null || contains(promo.getJSONArray("redeemed_by"), user.getString("id"))) {
            return walletStatus("1", promo == null ? "This promo code is not valid" : "You have already used this promo code")
                    .put("code_status", "0");
        }
        promo.getJSONArray("redeemed_by").put(user.getString("id"));
        return walletStatus("1", "Rs." + promo.getString("amount") + " is added to your promo balance").put("code_status", "1");
    }

    private JSONObject cashStoreDetail(JSONObject in) throws JSONException {
        JSONObject store = findAny(list("stores"), in.optString("store_slug"), "slug");
        if (store == null) {
            return walletStatus("0", "Store not found");
        }
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : couponsOf(store)) {
            coupons.put(new JSONObject().put("Description", coupon.getString("title")).put("expire_in", "Valid till " + coupon.optString("expiry"))
                    .put("CouponCode", coupon.optString("code")).put("CouponID", coupon.getString("id")).put("shopnow", coupon.optString("url")));
        }
        JSONArray deals = new JSONArray();
        for (JSONObject deal : dealsOf(store)) {
            deals.put(copy(storeDealRow(deal), new JSONObject(), "slug_url", "img_hp_url", "title", "update_time", "price", "offer_price", "store_name")
                    .put("shopnow", deal.optString("shop_url")).put("store-images", store.optString("img_url")));
        }
        JSONObject details = new JSONObject().put("display_name", store.getString("name")).put("offer_text", store.optString("cashback_amount"))
                .put("cashback_heading", store.optString("cashback_amount") + " on " + store.getString("name"))
                .put("step_heading", "How to get your cashback")
                .put("step_desc", "<ol><li>Tap Start Shopping.</li><li>Order in the same visit.</li><li>Cashback shows as pending within " + store.optString("speed") + ".</li></ol>")
                .put("toc", store.optString("toc")).put("shopnow", store.optString("landing_url"))
                .put("is_coupon", coupons.length() > 0 ? "1" : "0").put("is_deal", deals.length() > 0 ? "1" : "0");
        return walletStatus("1", "").put("store", details).put("store_coupon", coupons).put("store_deals", deals);
    }

    /** The stores the user visited through the app; a missing cashback report needs a visit. */
    private JSONObject missingStores(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list("stores").length(); i++) {
            JSONObject store = list("stores").getJSONObject(i);
            if (visits(user, store).length() > 0) {
                rows.put(new JSONObject().put("name", store.getString("name")).put("store_id", store.getString("store_id")));
            }
        }
        return walletStatus("1", "").put("stores", rows);
    }

    private JSONObject missingClicks(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        JSONObject store = findAny(list("stores"), in.optString("store_id"), "store_id");
        if (user == null) {
            return loggedOut();
        }
        return walletStatus("1", "").put("clicks", store == null ? new JSONArray() : visits(user, store));
    }

    /** A missing cashback report: store, visit, order details and the Base64 screenshot. */
    private JSONObject saveMissing(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        if (decodeBase64(in.optString("screenshot")) == null) {
            return walletStatus("0", "Please attach a screenshot of your order");
        }
        return addMissingReport(user, in, copy(in, new JSONObject(), "orderid", "orderamount", "dateoftxn", "screenshot"));
    }

    /** The older claim form: type "form" its stores, "click" a store's visits, "save" the claim. */
    private JSONObject cashbackStoreForm(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        String type = in.optString("type");
        if (type.equals("form")) {
            return missingStores(in);
        }
        if (type.equals("click")) {
            return missingClicks(in);
        }
        return addMissingReport(user, in, copy(in, new JSONObject(), "orderid", "orderamount", "dateoftxn", "order_name", "user_email", "mobile"));
    }

    private JSONObject addMissingReport(JSONObject user, JSONObject in, JSONObject report) throws JSONException {
        JSONObject store = findAny(list("stores"), in.optString("store_id"), "store_id");
        JSONObject click = store == null ? null : findAny(visits(user, store), in.optString("clickid"), "id");
        if (click == null) {
            return walletStatus("0", "Please select the visit (click id) of your order");
        }
        JSONArray reports = list("missing_reports");
        if (findAny(reports, click.getString("id"), "clickid") != null) {
            return walletStatus("0", "A report for this visit is already under review");
        }
        String id = nextId(reports);
        reports.put(report.put("id", id).put("user", user.getString("id")).put("store_id", store.getString("store_id"))
                .put("clickid", click.getString("id")).put("status", "Under review")
                .put("report_date", LocalDateTime.now().format(TIME).split(" ")[0]));
        return walletStatus("1", "Your missing cashback report #" + id + " for " + store.getString("name") + " is received. We will update you within 7 working days.");
    }

    private JSONObject missingHistory(JSONObject in) throws JSONException {
        JSONObject user = authed(in);
        if (user == null) {
            return loggedOut();
        }
        JSONArray rows = new JSONArray();
        JSONArray reports = list("missing_reports");
        for (int i = reports.length() - 1; i >= 0; i--) {
            JSONObject report = reports.getJSONObject(i);
            if (report.getString("user").equals(user.getString("id"))) {
                rows.put(new JSONObject().put("store", storeName(report.getString("store_id"))).put("amount", report.optString("orderamount"))
                        .put("report_date", report.getString("report_date")).put("status", report.getString("status"))
                        .put("order_date", report.optString("dateoftxn")));
            }
        }
        return walletStatus("1", "").put("history", rows);
    }

    private String storeName(String storeId) throws JSONException {
        JSONObject store = findAny(list("stores"), storeId, "store_id");
        return store == null ? "" : store.getString("name");
    }

    /** The user's visits to the store: id, clickdate, created_time. */
    private JSONArray visits(JSONObject user, JSONObject store) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list("clicks").length(); i++) {
            JSONObject click = list("clicks").getJSONObject(i);
            if (click.getString("user").equals(user.getString("id")) && click.getString("store_id").equals(store.getString("store_id"))) {
                out.put(copy(click, new JSONObject(), "id", "clickdate", "created_time"));
            }
        }
        return out;
    }

    /** "Name (Paytm 98…)" or "Name, Bank A/c ending 1234". */
    private String accountName(JSONObject account) throws JSONException {
        String number = account.optString("account_no");
        return account.getString("wallet_type").equals("paytm") ? account.getString("name") + " (Paytm " + account.optString("phone") + ")"
                : account.getString("name") + ", " + account.optString("bank_name") + " A/c ending " + number.substring(Math.max(0, number.length() - 4));
    }

    private JSONArray cashbackOf(JSONObject user, String status) throws JSONException {
        return ofUser(list("cashback"), user, status);
    }

    private JSONArray withdrawalsOf(JSONObject user, String status) throws JSONException {
        return ofUser(list("withdrawals"), user, status);
    }

    private JSONArray ofUser(JSONArray items, JSONObject user, String status) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("user").equals(user.getString("id")) && items.getJSONObject(i).getString("status").equals(status)) {
                out.put(items.getJSONObject(i));
            }
        }
        return out;
    }

    private String amount(JSONArray items) throws JSONException {
        return String.valueOf(sum(items));
    }

    /** The items' "amount" added up. */
    private int sum(JSONArray items) throws JSONException {
        int total = 0;
        for (int i = 0; i < items.length(); i++) {
            total += toInt(items.getJSONObject(i).optString("amount"), 0);
        }
        return total;
    }

    /** Confirmed cashback less what is paid out or requested. */
    private int available(JSONObject user) throws JSONException {
        return sum(cashbackOf(user, "confirmed")) - sum(withdrawalsOf(user, "paid")) - sum(withdrawalsOf(user, "pending"));
    }

    /** Confirmed referral earnings less the referral money paid out or requested. */
    private int referralWithdrawable(JSONObject user) throws JSONException {
        int[][] sums = referralSums(user);
        return sums[1][2] - sums[2][2] - sums[2][1];
    }

    private int promoAmount(JSONObject user) throws JSONException {
        int total = 0;
        for (int i = 0; i < list("promo_codes").length(); i++) {
            JSONObject promo = list("promo_codes").getJSONObject(i);
            total += contains(promo.getJSONArray("redeemed_by"), user.getString("id")) ? toInt(promo.getString("amount"), 0) : 0;
        }
        return total;
    }

    /**
     * The home feed: a page of deals, newest first, with the sections (coupons, cashback deals and
     * stores, featured stores, categories) and the viewer's drawer header (gold, cashback, unread counts);
     * page 1 also holds the first branding banner that this device ("register_id") has not closed.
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
            if (store.optString("is_cashback").equals("1")) {
                cashbackStores.put(new JSONObject().put("img_url", store.optString("img_url")).put("page_title", store.getString("name"))
                        .put("cashback_amount", store.optString("cb_amount")).put("store_slug", store.getString("slug"))
                        .put("is_main_cb", "0").put("rate_type", store.optString("rate_type")));
            }
            featuredStores.put(new JSONObject().put("store_slug_url", store.getString("slug")).put("name", store.getString("name"))
                    .put("img_url", store.optString("img_url")).put("coupon_count", String.valueOf(couponsOf(store).size()))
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
        for (JSONObject notification : viewer == null ? new ArrayList<JSONObject>() : notifications(viewer)) {
            notifications += notification.getString("is_read").equals("0") ? 1 : 0;
        }
        int messages = 0;
        for (int i = 0; i < list("messages").length(); i++) {
            JSONObject message = list("messages").getJSONObject(i);
            messages += message.optString("to").equals(id) && !message.optBoolean("read") ? 1 : 0;
        }
        JSONObject data = new JSONObject().put("hotdeals", page(rows, in.optString("page")))
                .put("latest_coupons", latest).put("trending_coupons", trendingCoupons).put("cashbackdeals", cashbackDeals)
                .put("cashback_store", cashbackStores).put("featured_store", featuredStores).put("article", new JSONArray())
                .put("featured_category", categories).put("is_gold", viewer == null ? "0" : viewer.optString("is_gold", "0"))
                .put("available_cash", viewer == null ? "0" : String.valueOf(available(viewer)))
                .put("pending_cash", viewer == null ? "0" : amount(cashbackOf(viewer, "pending")))
                .put("notif_count", String.valueOf(notifications)).put("msg_count", String.valueOf(messages));
        for (int i = 0; i < list("brandings").length() && in.optString("page").equals("1"); i++) {
            JSONObject banner = list("brandings").getJSONObject(i);
            if (!contains(banner.getJSONArray("ignored_by"), in.optString("register_id").trim())) {
                data.put("homepage_branding", new JSONObject().put("brandid", banner.getString("id"))
                        .put("banner_img", banner.optString("banner_img")).put("title", banner.optString("title"))
                        .put("slug_url", banner.optString("slug_url")));
                break;
            }
        }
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

    /** The envelope of the cashback-store endpoints, which answer "code" ("200" is OK) instead of "status". */
    private JSONObject code(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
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

    /** A four-digit OTP. */
    private String newOtp() {
        return String.valueOf(1000 + random.nextInt(9000));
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
            if (list("reviews").getJSONObject(i).getString("store").equals(store.optString("slug"))) {
                out.put(list("reviews").getJSONObject(i));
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
