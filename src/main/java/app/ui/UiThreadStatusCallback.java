/*
 * Receives status results for PlayerActivity and passes each success response to the UI thread by
 * posting a UiDispatchRunnable that carries the response. Mode 0 uses dispatch code 10 and skips
 * posting while the activity is finishing; any other mode uses code 11 and posts without that
 * check.
 */
package app.ui;

import com.syvaro.app.PlayerActivity;

public final class UiThreadStatusCallback implements app.api.StatusCallback
{
    public final int mode;
    public final PlayerActivity activity;

    public UiThreadStatusCallback(PlayerActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    private void onInfo(String message)
    {
        switch (mode)
        {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(String response)
    {
        switch (mode)
        {
            case 0:
                PlayerActivity current = activity;
                final String msg = response;
                // A finishing activity drops the mode 0 response instead of updating a screen that
                // is about to close.
                if (!current.isFinishing())
                {
                    current.runOnUiThread(new UiDispatchRunnable(10, this, msg));
                }
                return;
            default:
                // runOnUiThread runs the runnable at once when called on the UI thread; otherwise
                // it posts the runnable to the UI thread.
                activity.runOnUiThread(new UiDispatchRunnable(11, this, response));
                return;
        }
    }

    @Override
    public final void onError(String message)
    {
        switch (mode)
        {
            case 0:
                break;
            default:
                break;
        }
    }

    private void onErrorMessage(String msg)
    {
        switch (mode)
        {
            case 0:
                break;
            default:
                break;
        }
    }
}
