// Stand-in for the vendor face-scan SDK (com.jalvolia.sdk, outside code that no registry serves; it drives the
// camera device for the liveness scan). Plain stand-in: only the members the project calls.
package com.jalvolia.sdk;

/** Look of the session screens, handed to {@link JalvoLiaSDK#setCustomization}. */
public class JalvoLiaCustomization {
    private JalvoLiaFrameCustomization frameCustomization = new JalvoLiaFrameCustomization();
    private JalvoLiaFeedbackCustomization feedbackCustomization = new JalvoLiaFeedbackCustomization();
    private JalvoLiaExitAnimationStyle exitAnimationSuccess = JalvoLiaExitAnimationStyle.NONE;
    private JalvoLiaExitAnimationStyle exitAnimationUnsuccess = JalvoLiaExitAnimationStyle.NONE;

    public void setFrameCustomization(JalvoLiaFrameCustomization frameCustomization) {
        this.frameCustomization = frameCustomization;
    }

    public JalvoLiaFeedbackCustomization getFeedbackCustomization() {
        return feedbackCustomization;
    }

    public void setFeedbackCustomization(JalvoLiaFeedbackCustomization feedbackCustomization) {
        this.feedbackCustomization = feedbackCustomization;
    }

    public void setExitAnimationSuccessCustom(JalvoLiaExitAnimationStyle style) {
        this.exitAnimationSuccess = style;
    }

    public void setExitAnimationUnsuccessCustom(JalvoLiaExitAnimationStyle style) {
        this.exitAnimationUnsuccess = style;
    }
}
