/*
 * Runs one of several timed jobs, chosen by kind. Kind 0 is a clock tick for live TV that
 * reschedules itself, kind 1 steps through the splash status text, and kind 3 wraps another
 * runnable at background priority. Any other kind does nothing.
 */
package app.ui

import android.os.Process
import com.syvaro.app.LiveTVActivity
import com.syvaro.app.SplashActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DelayedRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val t = target as LiveTVActivity
                t.timeText?.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                t.updateProgress()
                // The task reposts itself every second, so it keeps running until it is removed
                // from the handler.
                t.handler.postDelayed(this, 1000)
            }
            1 -> {
                val t = target as SplashActivity
                // The steps stop after the last message. For example, three messages appear at
                // 1.5-second intervals and then the steps end. If statusText is null, the steps
                // stop without advancing.
                if (t.currentStep < t.statusMessages.size) {
                    val statusText = t.statusText
                    if (statusText != null) {
                        statusText.text = t.statusMessages[t.currentStep]
                        t.currentStep++
                        t.handler.postDelayed(this, 1500)
                    }
                }
            }
            3 -> {
                // The background priority is set before the wrapped task runs on this thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                (target as Runnable).run()
            }
        }
    }
}
