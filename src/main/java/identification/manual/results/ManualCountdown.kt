/*
 * Runs a twenty-minute Android countdown. It sends the listener a mm:ss string every second and
 * signals it once time runs out.
 */
package identification.manual.results

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

internal class ManualCountdown(private val listener: ManualResultsListener) {

    private val countdownTimer = object: CountDownTimer(TimeUnit.MINUTES.toMillis(20), 1000) {
        override fun onFinish() {
            listener.onFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // The span never passes 20 minutes, so minutes modulo 60 are exact; 754000 ms left
            // gives 12 minutes and 754 % 60 = 34 seconds, so "12:34".
            val remainingTime = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
            )
            listener.onTick(remainingTime)
        }
    }

    fun start() {
        countdownTimer.start()
    }
    fun cancel() = countdownTimer.cancel()
}
