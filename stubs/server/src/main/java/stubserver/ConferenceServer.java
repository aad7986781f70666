/*
 * Stands in for the conference's server, which can't be had here (see the class comment).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stands in for the conference's server, which can't be had here: login/logout with tokens,
 * the user's profile and photo, and the guest schedule, exhibition and gallery, all from its own
 * data files (users.json, content.json) and kept in memory.
 */
public class ConferenceServer extends NanoHTTPD {

    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern PHOTO_PATH = Pattern.compile("users/(\\d+)/profile/photo");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonArray users;
    private final JsonObject content;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<Integer, byte[]> photos = new HashMap<>();

    public ConferenceServer(int port, File dataDir) throws IOException {
        super(InetAddress.getLoopbackAddress().getHostAddress(), port);
        users = read(dataDir, "users.json").getAsJsonObject().getAsJsonArray("users");
        content = read(dataDir, "content.json").getAsJsonObject();
    }

    private static JsonElement read(File dataDir, String name) throws IOException {
        InputStream in = dataDir == null ? ConferenceServer.class.getResourceAsStream(name)
                : new FileInputStream(new File(dataDir, name));
        if (in == null) {
            throw new IOException("missing " + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    public String getBaseUrl() {
        return "http://localhost:" + getListeningPort() + "/";
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            String path = session.getUri().replaceAll("^/+|/+$", "");
            String token = session.getHeaders().get("token");
            boolean post = session.getMethod() == Method.POST;
            if (post && path.equals("login")) {
                return login(field(session, files, "login"), field(session, files, "uid"));
            } else if (post && path.equals("logout")) {
                if (sessions.remove(token == null ? "" : token) == null) {
                    return invalidToken();
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "You have been logged out.");
                return json(answer);
            } else if ((post || session.getMethod() == Method.GET) && path.equals("users/profile")) {
                JsonObject user = sessions.get(token == null ? "" : token);
                if (user == null) {
                    return invalidToken();
                }
                if (post) {
                    if (!"PUT".equalsIgnoreCase(field(session, files, "_method"))) {
                        return error("invalid_method", "The profile is updated with _method PUT.");
                    }
                    for (String key : new String[]{"first_name", "last_name", "email", "contact"}) {
                        String value = field(session, files, key);
                        if (value != null) {
                            user.addProperty(key, value);
                        }
                    }
                    byte[] picture = fileBytes(files, "profile_picture");
                    if (picture.length > 0) {
                        photos.put(user.get("id").getAsInt(), picture);
                    }
                }
                return data(userWithToken(user, token));
            }
            String key = path.equals("guest/schedule") ? "schedules"
                    : path.equals("guest/exhibition") ? "exhibition"
                    : path.equals("guest/gallery") ? "gallery" : null;
            if (session.getMethod() == Method.GET && key != null && content.has(key)) {
                JsonObject data = new JsonObject();
                data.add(key, content.get(key));
                return data(data);
            }
            Matcher photo = PHOTO_PATH.matcher(path);
            if (session.getMethod() == Method.GET && photo.matches()) {
                byte[] bytes = photos.get(Integer.parseInt(photo.group(1)));
                if (bytes == null) {
                    return notFound();
                }
                String type = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png" : "image/jpeg";
                return newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(bytes), bytes.length);
            }
            return notFound();
        } catch (ResponseException e) {
            return newFixedLengthResponse(e.getStatus(), JSON, gson.toJson(errorBody("bad_request", e.getMessage())));
        } catch (IOException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, JSON,
                    gson.toJson(errorBody("server_error", String.valueOf(e.getMessage()))));
        }
    }

    /**
     * Text parts that carry a Content-Type (as OkHttp's do) are kept by NanoHTTPD as temp files.
     */
    private static String field(IHTTPSession session, Map<String, String> files, String name)
            throws IOException {
        if (files.containsKey(name)) {
            return new String(fileBytes(files, name), StandardCharsets.UTF_8);
        }
        List<String> values = session.getParameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * NanoHTTPD gives an empty path for an empty part.
     */
    private static byte[] fileBytes(Map<String, String> files, String name) throws IOException {
        String path = files.get(name);
        return path == null || path.isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(path));
    }

    private Response login(String login, String uid) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (login != null && uid != null && login.trim().equalsIgnoreCase(user.get("login").getAsString())
                    && uid.trim().equals(user.get("uid").getAsString())) {
                String token = new BigInteger(130, random).toString(32);
                sessions.put(token, user);
                return data(userWithToken(user, token));
            }
        }
        return error("invalid_login", "The login name or UID is incorrect.");
    }

    private static JsonObject userWithToken(JsonObject user, String token) {
        JsonObject copy = user.deepCopy();
        copy.remove("login");
        copy.addProperty("token", token);
        return copy;
    }

    private Response data(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return json(answer);
    }

    private Response invalidToken() {
        return error("invalid_token", "Your session has ended. Please log in again.");
    }

    private Response error(String code, String message) {
        return json(errorBody(code, message));
    }

    private static JsonObject errorBody(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        answer.addProperty("message", message);
        return answer;
    }

    private Response json(JsonObject answer) {
        return newFixedLengthResponse(Response.Status.OK, JSON, gson.toJson(answer));
    }

    private Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, JSON,
                gson.toJson(errorBody("not_found", "Not found.")));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = args.length > 1 ? new File(args[1]) : null;
        ConferenceServer server = new ConferenceServer(port, dataDir);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Conference stub server at " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
