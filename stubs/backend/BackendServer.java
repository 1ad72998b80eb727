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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {
    private final HttpServer server;
    private final JSONObject seed;
    private final JSONArray users;
    private final Map<String, JSONObject> signUps = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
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
}
