/*
 * Runs a five-minute countdown on an Android CountDownTimer that ticks once a second and copies
 * the time left into remainingMillis, where callers can read or overwrite it. At the end, the time
 * left is set to zero before the timeout callback runs.
 */
package app.identification.session;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public final class SessionTimer {
    /**
     * Starts at 300000 ms, so reads full before start is called.
     */
    private long remainingMillis = TimeUnit.MINUTES.toMillis(5L);
    /** Runs when the five minutes run out: it sets off the activity's timeout check (the countdown tick). */
    private final Runnable onTimeout;
    private final CountDownTimer countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(5L), 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            SessionTimer.this.setRemainingMillis(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            SessionTimer.this.setRemainingMillis(0L);
            onTimeout.run();
        }
    };

    public SessionTimer(Runnable onTimeout) {
        this.onTimeout = onTimeout;
    }

    public final void setRemainingMillis(long value) {
        this.remainingMillis = value;
    }

    public final long getRemainingMillis() {
        return this.remainingMillis;
    }

    public final void start() {
        this.countDownTimer.start();
    }

    public final void cancel() {
        this.countDownTimer.cancel();
    }
}
