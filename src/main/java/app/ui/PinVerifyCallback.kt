/*
 * Takes the result of a network call for PlaylistManagerActivity and moves the handling to the UI
 * thread. An error posts a UiDispatchRunnable with idle and single. A success posts a
 * PinVerifyRunnable carrying this callback, the body, the dialog and the views, but only while the
 * activity is not finishing.
 */
package app.ui

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.api.StatusCallback
import app.model.PlaylistEntry
import com.syvaro.app.PlaylistManagerActivity

class PinVerifyCallback(
    private val groups: PlaylistEntry,
    private val count: EditText,
    private val idle: TextView,
    private val single: TextView,
    private val total: AlertDialog,
    @JvmField val activity: PlaylistManagerActivity
) : StatusCallback {
    override fun onError(error: String) 
    {
        activity.runOnUiThread(UiDispatchRunnable(14, idle, single))
    }

    override fun onSuccess(body: String) {
        if (!activity.isFinishing) 
        {
            activity.runOnUiThread(
                PinVerifyRunnable(
                    this, 
                    body, 
                    total,
                    groups,
                    idle,
                    count, 
                    single
                )
            )
        }
    }
}
