package verificationserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

/**
 * Stand-in for the verification server (test scope): what {@link VerificationServer} keeps for one
 * auth token, and the answers computed from it. Read it in tests through
 * {@link VerificationServer#identification(String)}.
 */
public final class Identification {
    /** One stored photo: its processing id, bytes and the call that brought it. */
    public static final class Photo {
        public final String id = UUID.randomUUID().toString();
        public final byte[] bytes;
        public final String via;

        Photo(byte[] bytes, String via) { this.bytes = bytes; this.via = via; }
    }

    public final String token;
    public final TokenSettings settings;
    public final String processingId = UUID.randomUUID().toString();
    public volatile String platform;
    public volatile boolean sessionStarted;
    /** The country chosen through identification/set/country, or null. */
    public volatile String country;
    public volatile String documentType;
    /** Every type sent through document/set, in order of arrival. */
    public final List<String> documentTypesSent = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Photo> photos = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Set<String> livenessSessions = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> enrollments = Collections.synchronizedSet(new HashSet<>());
    public volatile long processingStartedAt;
    public volatile int attempts;
    public volatile boolean cancelled;

    Identification(String token, TokenSettings settings) { this.token = token; this.settings = settings; }

    /** The chosen country, else the one the partner fixes, else the geo-IP one. */
    public String currentCountry() {
        if (country != null) return country;
        return settings.issuingCountry != null ? settings.issuingCountry : settings.geoIpCountry;
    }

    /** Document type -> steps offered in the current country. */
    public Map<String, List<String>> offeredDocuments() {
        Map<String, List<String>> offered = settings.documents.get(currentCountry());
        return offered != null ? offered : Collections.emptyMap();
    }

    /** Steps the chosen document needs (LIVENESS too when liveness is on and FACE is a step); empty while none is chosen. */
    public List<String> requiredSteps() {
        List<String> steps = new ArrayList<>(offeredDocuments().getOrDefault(documentType, Collections.emptyList()));
        if (settings.liveness && steps.contains("FACE")) steps.add("LIVENESS");
        return steps;
    }

    /** A step may be stored when the chosen document needs it, or, before a choice, when any offered document does. */
    boolean acceptsStep(String step) {
        if (documentType != null) return requiredSteps().contains(step);
        for (List<String> steps : offeredDocuments().values()) if (steps.contains(step)) return true;
        return settings.liveness && "LIVENESS".equals(step);
    }

    public List<String> missingSteps() {
        List<String> missing = new ArrayList<>();
        for (String step : requiredSteps()) if (!photos.containsKey(step)) missing.add(step);
        return missing;
    }

    public String processingStatus(long now) {
        if (cancelled) return "FINISHED";
        if (processingStartedAt == 0) return sessionStarted ? "ACTIVE" : "NOT_STARTED";
        return now - processingStartedAt < settings.processingMillis ? "PROCESSING" : "FINISHED";
    }

    /** True when finished, not cancelled, a document is chosen and every step of it has a photo. */
    boolean complete() {
        return !cancelled && documentType != null && missingSteps().isEmpty();
    }

    /** Once a manual review has run its time, its outcome; before that, and without manual review, null. */
    Boolean manualOutcome(long now) {
        if (!settings.manualReview || cancelled || processingStartedAt == 0) return null;
        long reviewedAt = processingStartedAt + settings.processingMillis + settings.manualReviewMillis;
        return now >= reviewedAt ? complete() : null;
    }

    /** The body of identification/get/result (AuthenticationResultResponseInternal). */
    JsonObject result(long now) {
        JsonObject o = new JsonObject();
        String processing = processingStatus(now);
        o.addProperty("processingStatus", processing);
        o.addProperty("attemptsLeft", String.valueOf(Math.max(0, settings.maxAttempts - attempts)));
        Boolean manual = manualOutcome(now);
        o.addProperty("manualReviewed", manual != null);
        o.addProperty("manualApproved", Boolean.TRUE.equals(manual));
        if (!"FINISHED".equals(processing)) return o;
        boolean approved = complete();
        o.addProperty("identificationStatus", settings.manualReview && !cancelled ? "REVIEWING" : approved ? "APPROVED" : "DENIED");
        // The SDK reads a flag as accepted (true) or to retake (false); null when not a step of the document.
        JsonObject retake = new JsonObject();
        List<String> required = requiredSteps();
        for (String step : new String[]{"FRONT", "BACK", "FACE"}) {
            if (required.contains(step)) retake.addProperty(step.toLowerCase(), photos.containsKey(step));
        }
        o.add("retakeSteps", retake);
        if (!approved) {
            JsonObject message = new JsonObject();
            message.addProperty("en", cancelled ? "The identification was cancelled."
                    : documentType == null ? "No document type was chosen." : "Missing photos: " + String.join(", ", missingSteps()));
            o.add("errorMessage", message);
        }
        return o;
    }

    /** The body of document/get (DocumentDataAfterAnalyzationDTO). */
    JsonObject analysis() {
        JsonObject o = new JsonObject();
        o.addProperty("documentType", documentType);
        JsonArray steps = new JsonArray();
        offeredDocuments().getOrDefault(documentType, Collections.emptyList()).forEach(steps::add);
        o.add("identificationSteps", steps);
        o.addProperty("processingId", processingId);
        Photo front = photos.get("FRONT");
        Photo back = photos.get("BACK");
        // Before a front is uploaded the front's processing record is the one the identification started with.
        o.addProperty("frontProcessingId", front != null ? front.id : processingId);
        o.addProperty("backProcessingId", back != null ? back.id : null);
        return o;
    }

    /** The outcome identification/get/redirect-url reports: null while there is none yet. */
    Boolean redirectOutcome(long now) {
        if (cancelled) return false;
        if (!"FINISHED".equals(processingStatus(now))) return null;
        return settings.manualReview ? manualOutcome(now) : (Boolean) complete();
    }
}
