package app.ui

import android.os.Process
import com.bumptech.glide.d_2
import com.bumptech.glide.q_2
import com.syvaro.app.LiveTVActivity
import com.syvaro.app.SplashActivity
import concurrent.TaskRunner
import engine.ResourceWeakReference
import java.lang.ref.ReferenceQueue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/**
 * The kind value picks the branch, and target must be the type that branch casts it to, or run()
 * throws ClassCastException.
 */
class DelayedRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val t = target as LiveTVActivity
                t.timeText?.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                t.updateProgress()
                // Reschedules itself every 1000 ms with no stop condition, so the clock and
                // progress keep refreshing until this runnable is removed from the handler.
                t.handler.postDelayed(this, 1000)
            }
            1 -> {
                val t = target as SplashActivity
                // Shows one status message every 1.5 s. With 3 messages they appear at 0, 1.5 and
                // 3 s, and the run at step 3 posts nothing more. A null statusText also ends the
                // chain.
                if (t.currentStep < t.statusMessages.size) {
                    val statusText = t.statusText
                    if (statusText != null) {
                        statusText.text = t.statusMessages[t.currentStep]
                        t.currentStep++
                        t.handler.postDelayed(this, 1500)
                    }
                }
            }
            2 -> {
                val t = target as q_2
                t.c.k(t)
            }
            3 -> {
                // 10 is the background priority, set before the wrapped task runs on this thread.
                Process.setThreadPriority(10)
                (target as Runnable).run()
            }
            4 -> {
                val resources = target as ActivityRef
                while (true) {
                    try {
                        while (true) {
                            // remove() blocks until a reference is enqueued, so this thread waits
                            // here between cleanups.
                            val resource = (resources.referenceQueue as ReferenceQueue<*>).remove() as ResourceWeakReference
                            resources.cleanupReference(resource)
                        }
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            else -> {
                while (true) {
                    val self = target as TaskRunner
                    val task = synchronized(self) {
                        // The runner's lock is held only while choosing a task. A null result ends
                        // the loop and lets the thread finish.
                        self.awaitTaskToRun()
                    } ?: break
                    val taskQueue = task.queue!!
                    val isLogging = TaskRunner.logger.isLoggable(Level.FINE)
                    // Only read when isLogging is true, and that same branch overwrites it with
                    // the real start time.
                    var nanoTime = -1L

                    if (isLogging) {
                        val backend = taskQueue.taskRunner.backend
                        nanoTime = System.nanoTime()
                        d_2.a(task, taskQueue, "starting")
                    }

                    try {
                        TaskRunner.runTask(self, task)
                    } catch (e: Throwable) {
                        // Hand the loop over to a new thread before the failure propagates
                        try {
                            (self.backend.executor as ThreadPoolExecutor).execute(this)
                            // The copy handed to the executor keeps the loop running on a new
                            // thread, while this thread rethrows the failure.
                            throw e
                        } finally {
                            // Kept in finally so the failure is logged even though the catch block
                            // ends by throwing.
                            if (isLogging) {
                                val backend = taskQueue.taskRunner.backend
                                val timeTaken = d_2.j(System.nanoTime() - nanoTime)
                                d_2.a(task, taskQueue, "failed a run in $timeTaken")
                            }
                        }
                    }

                    if (isLogging) {
                        val backend = taskQueue.taskRunner.backend
                        val timeTaken = d_2.j(System.nanoTime() - nanoTime)
                        d_2.a(task, taskQueue, "finished run in $timeTaken")
                    }
                }
            }
        }
    }
}
