package verificationserver;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's verification server (test scope; the real one cannot be reached here).
 * Plain HTTP on 127.0.0.1 at a free port, serving every call of ApiService and both LivenessApi
 * interfaces from the state it keeps per registered auth token (see {@link Identification}).
 * The liveness licence call is always refused: this is no licence server.
 * <p>
 * Use: {@code VerificationServer s = VerificationServer.start(); s.registerToken("t", TokenSettings.defaults());
 * System.setProperty("gallaza.baseUrl", s.url()); ... s.stop();}
 * <p>
 * Calls whose body names no token (document/set, storage/url/*, other/geoip-country) belong to the token
 * that a Basic Authorization header carries (Base64 of "token" or "token:"), else to the token that made
 * the latest call with a token. Times come from java.time (Robolectric fakes System.currentTimeMillis).
 */
public final class VerificationServer {
    public static final String TOKEN_NOT_VALID = "TOKEN_NOT_VALID";
    public static final String ASSERTION_ERROR = "ASSERTION_ERROR";
    public static final String MALFORMED_JSON = "MALFORMED_JSON";
    public static final String FACE_LIVENESS_ERROR = "FACE_LIVENESS_ERROR";
    static final String ACCESS_KEY_ID = "STAND-IN-ACCESS-KEY";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Map<String, Identification> byToken = new ConcurrentHashMap<>();
    /** Presigned form key -> {token, step} it was issued for. */
    private final Map<String, String[]> issuedForms = new ConcurrentHashMap<>();
    private final byte[] signingKey = new byte[32];
    private volatile Identification lastActive;

    private VerificationServer(HttpServer http) { this.http = http; new SecureRandom().nextBytes(signingKey); }

    /** Starts a server on 127.0.0.1 at a free port; the JDK dispatcher thread keeps the JVM alive until {@link #stop()}. */
    public static VerificationServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        VerificationServer server = new VerificationServer(http);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "verification-server"); t.setDaemon(true); return t; }));
        http.start();
        return server;
    }

    /** The base URL, with its closing slash, e.g. http://127.0.0.1:40123/ */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** Makes [token] known with its partner settings (a new, empty identification); returns its state. */
    public Identification registerToken(String token, TokenSettings settings) {
        Identification identification = new Identification(token, settings);
        byToken.put(token, identification);
        return identification;
    }

    public Identification identification(String token) { return byToken.get(token); }

    public void stop() { http.stop(0); }

    /** An answer that is an error: its status and the identifier the SDK's error parser reads. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String identifier;

        ApiError(int status, String identifier, String message) { super(message); this.status = status; this.identifier = identifier; }
    }

    private void handle(HttpExchange exchange) throws IOException {
        ApiError failure = null;
        Object answer = null;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            answer = route(exchange.getRequestMethod() + " " + path, query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders());
        } catch (ApiError e) {
            failure = e;
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException | ClassCastException | UnsupportedOperationException e) {
            failure = new ApiError(400, MALFORMED_JSON, "The body is not the JSON this call takes.");
        } catch (RuntimeException e) {
            failure = new ApiError(500, "GALLAZA_SERVER_ERROR", String.valueOf(e));
        }
        if (failure != null) {
            answer = object("identifier", failure.identifier);
            ((JsonObject) answer).addProperty("message", failure.getMessage());
        }
        int status = failure != null ? failure.status : answer == null ? 204 : 200;
        byte[] bytes = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String call, Map<String, String> query, byte[] raw, Headers headers) {
        long now = Instant.now().toEpochMilli();
        switch (call) {
            case "GET document/list-v2": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, List<String>> doc : known(query.get("authToken")).offeredDocuments().entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", doc.getKey());
                    o.add("steps", GSON.toJsonTree(doc.getValue()));
                    o.add("additionalSteps", new JsonObject());
                    list.add(o);
                }
                return list;
            }
            case "POST identification/set/platform": {
                JsonObject body = json(raw);
                Identification id = known(string(body, "token"));
                String deviceType = string(body, "deviceType");
                if (!"PHONE".equals(deviceType) && !"TABLET".equals(deviceType)) throw invalid("Unknown device type " + deviceType);
                id.platform = deviceType;
                return body;
            }
            case "POST partner/info":
                return partnerInfo(byToken(raw).settings);
            case "GET other/geoip-country":
                return object("countryCode", current(headers).settings.geoIpCountry);
            case "POST token/start-session": {
                Identification id = byToken(raw);
                id.sessionStarted = true;
                return object("processingId", id.processingId);
            }
            case "POST identification/set/country": {
                JsonObject body = json(raw);
                Identification id = body.has("token") ? known(string(body, "token")) : current(headers);
                String country = string(body, "country");
                if (!id.settings.documents.containsKey(country) || id.settings.countriesBlacklist.contains(country)) throw invalid("No documents in " + country);
                id.country = country;
                id.documentType = null;
                return object("country", country);
            }
            case "POST document/set": {
                Identification id = current(headers);
                String type = string(json(raw), "documentType");
                if (!id.offeredDocuments().containsKey(type)) throw invalid(type + " is not offered in " + id.currentCountry());
                id.documentType = type;
                id.documentTypesSent.add(type);
                return object("documentType", type);
            }
            case "GET document/get":
                return known(query.get("authToken")).analysis();
            case "POST storage/store/stream-v2":
            case "POST storage/store/upload-v2": {
                JsonObject body = json(raw);
                Identification id = known(string(body, "token"));
                String step = string(body, "position");
                store(id, step, base64(body, "image"), call.contains("upload") ? "upload" : "stream");
                return object("step", step);
            }
            case "POST storage/url/stream-v2":
            case "POST storage/url/upload-v2":
            case "POST storage/url/videozip":
                return presignedForm(current(headers), string(json(raw), "step"), call.contains("videozip"));
            case "POST s3/upload":
                // Like a storage service, the form is its only authorisation: another one is refused.
                if (headers.containsKey("Authorization")) throw new ApiError(400, ASSERTION_ERROR, "Unsupported Authorization Type");
                receiveForm(raw, headers.getFirst("Content-Type"));
                return null;
            case "POST identification/start-process": {
                Identification id = byToken(raw);
                if (!id.sessionStarted || id.cancelled) throw invalid("The session is not started or was cancelled");
                if (id.attempts >= id.settings.maxAttempts) throw new ApiError(400, "TOO_MANY_REATTEMPTS", "No attempts left");
                id.attempts++;
                id.processingStartedAt = now;
                return object("skipWaitingForResults", id.settings.skipWaitingForResults);
            }
            case "POST identification/get/result":
                return byToken(raw).result(now);
            case "POST identification/get/redirect-url": {
                Identification id = byToken(raw);
                JsonObject o = object("success", id.redirectOutcome(now));
                o.addProperty("redirectUrl", id.settings.redirectUrl);
                return o;
            }
            case "POST identification/cancel":
                byToken(raw).cancelled = true;
                return object("cancelled", true);
            case "GET liveliness/license/mobile":
                throw new ApiError(403, FACE_LIVENESS_ERROR, "This server issues no liveness licence.");
            case "POST liveliness/session-token/v3": {
                Identification id = livenessOn(byToken(raw));
                String sessionToken = UUID.randomUUID().toString();
                id.livenessSessions.add(sessionToken);
                return object("sessionToken", sessionToken);
            }
            case "POST liveliness/enrollment/v3": {
                JsonObject body = json(raw);
                Identification id = livenessOn(known(string(body, "authToken")));
                if (id.livenessSessions.isEmpty()) throw new ApiError(400, FACE_LIVENESS_ERROR, "No liveness session was requested");
                string(body, "sessionToken");
                base64(body, "faceScan");
                JsonArray auditTrail = body.getAsJsonArray("auditTrail");
                String ref = string(body, "externalDatabaseRefID");
                store(id, "LIVENESS", decode(auditTrail == null || auditTrail.size() == 0 ? "" : auditTrail.get(0).getAsString(), "auditTrail"), "enrollment");
                id.enrollments.add(ref);
                return object("externalDatabaseRefID", ref);
            }
            case "POST liveliness/verify-id/v3": {
                JsonObject body = json(raw);
                Identification id = livenessOn(known(string(body, "authToken")));
                String ref = string(body, "externalDatabaseRefID");
                if (!id.enrollments.contains(ref)) throw new ApiError(400, FACE_LIVENESS_ERROR, "No enrollment " + ref);
                base64(body, "idScan");
                if (body.has("idScanFrontImage")) store(id, "FRONT", base64(body, "idScanFrontImage"), "verify-id");
                if (body.has("idScanBackImage")) store(id, "BACK", base64(body, "idScanBackImage"), "verify-id");
                return object("externalDatabaseRefID", ref);
            }
            case "POST liveliness/verify/v3": {
                JsonObject body = json(raw);
                Identification id = livenessOn(known(string(body, "token")));
                base64(body, "faceScan");
                JsonArray trail = body.getAsJsonArray("auditTrail");
                if (trail == null || trail.size() == 0) throw invalid("auditTrail is missing");
                decode(trail.get(0).getAsString(), "auditTrail");
                store(id, "LIVENESS", base64(body, "auditTrailImage"), "verify");
                return object("step", "LIVENESS");
            }
            default:
                throw new ApiError(404, ASSERTION_ERROR, "No such call: " + call);
        }
    }

    /** The body of partner/info (PartnerInfoDTO); manual review asks for it after an approval and after a denial alike. */
    private static JsonObject partnerInfo(TokenSettings s) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("canUpload", s.canUpload); o.put("country", s.issuingCountry); o.put("countriesBlacklist", s.countriesBlacklist);
        o.put("zoomLiveliness", s.liveness); o.put("useZoomIdCheck", s.useLivenessIdCheck); o.put("smartEnginesMobile", false);
        o.put("percentOfDocScanning", s.percentOfDocScanning); o.put("recordIdentification", false); o.put("isShowDocumentSelection", s.showDocumentSelection);
        o.put("residencePermitAndIdCard", s.documents.values().stream().anyMatch(d -> d.containsKey("RESIDENCE_PERMIT") && d.containsKey("ID_CARD")));
        o.put("personalisation", Map.of("immediateRedirect", s.immediateRedirect, "showBranding", s.showBranding));
        o.put("reviewSuccessful", s.manualReview); o.put("reviewFailed", s.manualReview); o.put("showInstruction", s.showInstruction);
        o.put("skipCountrySelection", s.skipCountrySelection); o.put("skipDocumentOnboarding", s.skipDocumentOnboarding);
        o.put("skipDocumentSelection", s.skipDocumentSelection);
        return GSON.toJsonTree(o).getAsJsonObject();
    }

    /** A presigned POST form (PresignedUrlModel) whose URL points back here under the storage host's name, localhost; the policy names the key, signed with this server's key. */
    private JsonObject presignedForm(Identification id, String step, boolean video) {
        if (!video && !id.acceptsStep(step)) throw invalid("Step " + step + " is not part of this identification");
        String key = id.processingId + "/" + step + "/" + UUID.randomUUID();
        JsonObject policyJson = object("key", key);
        // The expiration is epoch milliseconds in a policy that holds only key and expiration,
        // unlike an Amazon S3 POST policy, which gives the expiration as an ISO 8601 time string
        // beside a conditions list.
        policyJson.addProperty("expiration", Instant.now().toEpochMilli() + 15 * 60_000);
        String policy = Base64.getEncoder().encodeToString(policyJson.toString().getBytes(StandardCharsets.UTF_8));
        issuedForms.put(key, new String[]{id.token, video ? "VIDEO" : step});
        Map<String, String> fields = Map.of("key", key, "AWSAccessKeyId", ACCESS_KEY_ID, "signature", sign(policy), "policy", policy);
        return GSON.toJsonTree(Map.of("url", url().replace("127.0.0.1", "localhost") + "s3/upload", "fields", fields)).getAsJsonObject();
    }

    /** Checks a posted presigned form (key issued here, access key, signature, unexpired policy naming the key) and stores its file. */
    private void receiveForm(byte[] raw, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) throw new ApiError(400, MALFORMED_JSON, "Not a multipart form");
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)));
            parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        for (String field : new String[]{"Content-Type", "key", "AWSAccessKeyId", "signature", "policy", "file"}) {
            if (!parts.containsKey(field)) throw new ApiError(400, ASSERTION_ERROR, "Form field " + field + " is missing");
        }
        String key = new String(parts.get("key"), StandardCharsets.UTF_8);
        String policy = new String(parts.get("policy"), StandardCharsets.UTF_8);
        JsonObject policyJson = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        String[] issued = issuedForms.get(key);
        if (issued == null || !ACCESS_KEY_ID.equals(new String(parts.get("AWSAccessKeyId"), StandardCharsets.UTF_8))
                || !sign(policy).equals(new String(parts.get("signature"), StandardCharsets.UTF_8))
                || !key.equals(policyJson.get("key").getAsString())
                || policyJson.get("expiration").getAsLong() < Instant.now().toEpochMilli()) {
            throw new ApiError(403, ASSERTION_ERROR, "The form does not match the one issued");
        }
        Identification id = known(issued[0]);
        if (parts.get("file").length == 0) throw invalid("The file is empty");
        if ("VIDEO".equals(issued[1])) id.photos.put("VIDEO", new Identification.Photo(parts.get("file"), "presigned"));
        else store(id, issued[1], parts.get("file"), "presigned");
        issuedForms.remove(key);
    }

    private String sign(String policy) {
        try {
            // Signs with HMAC-SHA256 under a random key made per server instance, unlike Amazon
            // S3's POST form with AWSAccessKeyId, policy and signature fields, which is checked
            // with HMAC-SHA1 under the account's secret key; a form signed that way fails the
            // check in receiveForm.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void store(Identification id, String step, byte[] photo, String via) {
        if (!id.acceptsStep(step)) throw invalid("Step " + step + " is not part of this identification");
        id.photos.put(step, new Identification.Photo(photo, via));
    }

    private Identification byToken(byte[] raw) { return known(string(json(raw), "token")); }

    private Identification known(String token) {
        Identification id = token == null ? null : byToken.get(token);
        if (id == null) throw new ApiError(401, TOKEN_NOT_VALID, "The auth token is not valid.");
        lastActive = id;
        return id;
    }

    /** The identification a call without a token belongs to (see the class comment). */
    private Identification current(Headers headers) {
        String auth = headers.getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ") && auth.length() > 6) {
            String decoded = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            Identification id = byToken.get(decoded.replaceFirst(":.*$", ""));
            if (id != null) return known(id.token);
        }
        if (lastActive == null) throw new ApiError(401, TOKEN_NOT_VALID, "No auth token is known for this call.");
        return lastActive;
    }

    private static Identification livenessOn(Identification id) {
        if (!id.settings.liveness) throw new ApiError(400, FACE_LIVENESS_ERROR, "Liveness is off for this token");
        return id;
    }

    private static ApiError invalid(String message) { return new ApiError(400, ASSERTION_ERROR, message); }

    private static JsonObject json(byte[] raw) {
        return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String string(JsonObject body, String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) throw invalid(name + " is missing");
        return e.getAsString();
    }

    private static byte[] base64(JsonObject body, String name) { return decode(string(body, name), name); }

    /** Decodes Base64, line-wrapped or not; empty or undecodable input is an error. */
    private static byte[] decode(String value, String name) {
        byte[] bytes = value.matches("[A-Za-z0-9+/=\\s]+") ? Base64.getMimeDecoder().decode(value) : new byte[0];
        if (bytes.length == 0) throw invalid(name + " is not a Base64 image");
        return bytes;
    }

    private static JsonObject object(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, GSON.toJsonTree(value));
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
