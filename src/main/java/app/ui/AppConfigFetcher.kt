/*
 * Sends the result of a status request back to the activity that made it, with kind choosing which
 * activity that is. For kinds 0, 1 and 2, success and error are passed to the UI thread along with
 * the stored dialog. For any other kind, the JSON response is parsed here and a stream record is
 * picked. The splash screen then either starts channel loading, shows the status, or reports that
 * activation failed. In every kind branch, primary is cast to the activity, while secondary may be
 * a Dialog, a URL string, or the Messenger that sendMessage uses.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.syvaro.app.MainActivity
import com.syvaro.app.PlayerActivity
import com.syvaro.app.SettingsActivity
import com.syvaro.app.SplashActivity
import app.api.StatusCallback
import org.json.JSONObject

class AppConfigFetcher : StatusCallback {
    @JvmField
    val kind: Int

    @JvmField
    var secondary: Any? = null

    @JvmField
    var primary: Any? = null

    /**
     * This constructor takes secondary before primary, which is the reverse of the other
     * constructor's order.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?, z: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    override fun onSuccess(response: String) {
        when (kind) {
            0 -> (primary as MainActivity).runOnUiThread(DispatchRunnable(this, response, secondary as Dialog, 5))
            1 -> (primary as PlayerActivity).runOnUiThread(DispatchRunnable(this, response, secondary as Dialog, 6))
            2 -> {
                val settingsActivity = primary as SettingsActivity
                // If the settings screen is already finishing, nothing is posted, so a late
                // response does not touch a closing activity.
                if (!settingsActivity.isFinishing) {
                    settingsActivity.runOnUiThread(DispatchRunnable(this, response, secondary as Dialog, 8))
                }
            }
            else -> {
                val activity = primary as SplashActivity
                try {
                    val json = JSONObject(response)
                    // If success is missing or false, the result is an activation failure, just as
                    // with an empty data array.
                    if (json.has("success") && json.getBoolean("success")) {
                        val jsonArray = json.getJSONArray("data")
                        if (jsonArray.length() > 0) {
                            // The expiry comes from the first record, and "Lifetime" is used when
                            // the key is absent. It is saved even when a later record is the one
                            // chosen.
                            val expiryDate = jsonArray.getJSONObject(0).optString("expiry_date", "Lifetime")
                            activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit().putString("admin_app_expiry", expiryDate).apply()

                            // The first record is the default. When secondary is set, it is
                            // compared with each record's m3u_url if that is present and non-null,
                            // or with xtream_url otherwise. For example, {m3u_url: null,
                            // xtream_url: "x"} matches "x".
                            var streamInfo = jsonArray.getJSONObject(0)
                            if (secondary != null) {
                                for (index in 0 until jsonArray.length()) {
                                    val info = jsonArray.getJSONObject(index)
                                    val valToCheck = if (info.has("m3u_url") && !info.isNull("m3u_url")) info.getString("m3u_url") else info.optString("xtream_url")
                                    if ((secondary as String) == valToCheck) {
                                        streamInfo = info
                                        break
                                    }
                                }
                            }

                            val status = streamInfo.optString("status", "")
                            if (status.equals("Active", ignoreCase = true)) {
                                // A URL only counts if its key is present, non-null and non-empty.
                                val hasXtream = streamInfo.has("xtream_url") && !streamInfo.isNull("xtream_url") && !streamInfo.getString("xtream_url").isEmpty()
                                val hasM3u = streamInfo.has("m3u_url") && !streamInfo.isNull("m3u_url") && !streamInfo.getString("m3u_url").isEmpty()

                                if (hasXtream || hasM3u) {
                                    // The isLaunching flag makes sure channel loading starts at
                                    // most once, even if this callback runs again.
                                    if (!activity.isLaunching) {
                                        activity.isLaunching = true
                                        activity.runOnUiThread(ChannelListLoadTask(activity, hasM3u, streamInfo, hasXtream))
                                    }
                                } else {
                                    activity.onActivationFailed()
                                }
                            } else {
                                // Any status other than Active is sent on for display, including
                                // the empty string when status is missing.
                                activity.runOnUiThread(UiDispatchRunnable(18, this, status))
                            }
                        } else {
                            activity.onActivationFailed()
                        }
                    } else {
                        activity.onActivationFailed()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity.onActivationFailed()
                }
            }
        }
    }

    override fun onError(errorMsg: String) {
        when (kind) {
            0 -> (primary as MainActivity).runOnUiThread(UiDispatchRunnable(9, this, errorMsg))
            1 -> (primary as PlayerActivity).runOnUiThread(UiDispatchRunnable(12, this, errorMsg))
            2 -> (primary as SettingsActivity).runOnUiThread(UiDispatchRunnable(16, this, errorMsg))
            else -> {
                val activity = primary as SplashActivity
                activity.runOnUiThread(SplashNavigationTask(activity, 1))
            }
        }
    }

    @Throws(RemoteException::class)
    fun sendMessage(what: Int, data: Bundle?, replyTo: Messenger?) {
        // The message is taken from the shared pool. Its arg1 is always 1, and it is sent to the
        // Messenger held in secondary.
        val message = Message.obtain()
        message.what = what
        message.arg1 = 1
        message.data = data
        message.replyTo = replyTo
        (secondary as Messenger).send(message)
    }
}
