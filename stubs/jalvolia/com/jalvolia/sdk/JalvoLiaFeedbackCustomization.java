// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** Look of the feedback bar shown during the scan. */
public class JalvoLiaFeedbackCustomization {
    /** Background colour (ARGB) of the feedback bar. */
    public int backgroundColors;
}
