package verificationserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the verification server (test scope): the partner settings of one auth token, as the
 * starter of {@link VerificationServer} registers them. Public fields; {@link #document} adds the
 * document types and steps offered per country.
 */
public final class TokenSettings {
    /** Issuing country -> document type (e.g. "ID_CARD") -> its steps (e.g. "FRONT", "BACK", "FACE"), in order. */
    public final Map<String, Map<String, List<String>>> documents = new LinkedHashMap<>();
    /** The country the geo-IP lookup reports for this session. */
    public String geoIpCountry = "LT";
    /** A country the partner fixes for the session (partner info "country"), or null. */
    public String issuingCountry;
    public List<String> countriesBlacklist = new ArrayList<>();
    public boolean skipCountrySelection, skipDocumentSelection, skipDocumentOnboarding, skipWaitingForResults;
    public boolean showInstruction = true;
    /** Null lets the SDK decide (partner info "isShowDocumentSelection"). */
    public Boolean showDocumentSelection;
    public boolean canUpload = true;
    /** The share of sessions (0-100) the SDK sends to the document scanner. */
    public int percentOfDocScanning;
    /** Liveness on: the liveness calls are served, and a document with FACE also needs LIVENESS. */
    public boolean liveness, useLivenessIdCheck;
    /** Manual review: a finished identification is REVIEWING until manualReviewMillis have passed. */
    public boolean manualReview;
    public long manualReviewMillis = 5000;
    public boolean immediateRedirect, showBranding = true;
    public String redirectUrl = "https://partner.example/done";
    /** How long identification/start-process keeps the identification PROCESSING. */
    public long processingMillis = 2000;
    public int maxAttempts = 3;

    /** Offers document type [type] with [steps] in [country]. */
    public TokenSettings document(String country, String type, String... steps) {
        documents.computeIfAbsent(country, c -> new LinkedHashMap<>()).put(type, Arrays.asList(steps));
        return this;
    }

    /** ID card (FRONT, BACK, FACE) and passport (FRONT, FACE) in Lithuania, the geo-IP country. */
    public static TokenSettings defaults() {
        return new TokenSettings()
                .document("LT", "ID_CARD", "FRONT", "BACK", "FACE")
                .document("LT", "PASSPORT", "FRONT", "FACE");
    }
}
