/*
 * Handles clicks in a dialog shown over PlayerActivity, and the constructor's mode picks the
 * behaviour. Mode 0 closes the dialog and ends the activity's task affinity. Any other mode treats
 * the clicked view as a language button: it maps the view id to a language code and a display
 * label, saves the code in the "Settings" preferences, and switches both the default locale and
 * the resource locale. It then shows a centred custom toast, dismisses the dialog and schedules a
 * LiveTvTask 800 ms later. The listener holds only the three final fields set at construction.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;

import com.syvaro.app.PlayerActivity;
import com.syvaro.app.R;

public final class LanguageDialogClickListener implements android.view.View.OnClickListener
{
    /**
     * Selects the onClick branch: 0 exits, and any other value handles language selection.
     */
    public final int mode;
    public final PlayerActivity activity;
    /**
     * The dialog that both branches dismiss before doing anything else.
     */
    public final android.app.Dialog dialog;

    public LanguageDialogClickListener(PlayerActivity activity, android.app.Dialog dialog, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View view)
    {
        switch (mode)
        {
            case 0:
                // The dialog is dismissed first; finishAffinity then finishes this activity and
                // the activities below it in the same task that share its affinity.
                dialog.dismiss();
                activity.finishAffinity();
                return;
            default:
                int id = view.getId();
                // The defaults are English, so a view id that matches none of the language ids
                // still saves "en" and shows ENGLISH.
                String code = "en", label = "ENGLISH";
                if (id != R.id.langEn)
                {
                    if (id == R.id.langDe)
                    {
                        code = "de";
                        label = "GERMAN";
                    }
                    else
                    {
                        if (id == R.id.langEs)
                        {
                            code = "es";
                            label = "SPANISH";
                        }
                        else
                        {
                            if (id == R.id.langTr)
                            {
                                code = "tr";
                                label = "TURKISH";
                            }
                            else
                            {
                                if (id == R.id.langAr)
                                {
                                    code = "ar";
                                    label = "ARABIC";
                                }
                                else
                                {
                                    if (id == R.id.langIt)
                                    {
                                        code = "it";
                                        label = "ITALIAN";
                                    }
                                    else
                                    {
                                        if (id == R.id.langRu)
                                        {
                                            code = "ru";
                                            label = "RUSSIAN";
                                        }
                                        else
                                        {
                                            if (id == R.id.langZh)
                                            {
                                                code = "zh";
                                                label = "CHINESE";
                                            }
                                            else
                                            {
                                                if (id == R.id.langHi)
                                                {
                                                    code = "hi";
                                                    label = "HINDI";
                                                }
                                                else
                                                {
                                                    if (id == R.id.langJa)
                                                    {
                                                        code = "ja";
                                                        label = "JAPANESE";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Explicit branch for R.id.langEn; the values are the same as the defaults set
                    // above.
                    label = "ENGLISH";
                    code = "en";
                }
                final String language = code;
                final String languageName = label;
                final android.app.Dialog currentDialog = dialog;
                // Persist the chosen language and apply it to the app resources
                android.content.SharedPreferences.Editor edit = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                // The key "My_Lang" in the private "Settings" file holds the two-letter code.
                // apply makes the value visible in memory at once and writes it to disk
                // asynchronously.
                edit.putString("My_Lang", language);
                edit.apply();
                // The locale is built from the bare language code, so "tr" gives a locale with no
                // country. setDefault changes the process-wide default that later
                // Locale.getDefault calls return.
                final java.util.Locale locale = new java.util.Locale(language);
                java.util.Locale.setDefault(locale);
                android.content.res.Resources res = activity.getResources();
                android.content.res.Configuration conf = res.getConfiguration();
                // Updating the activity's Resources configuration makes later string lookups
                // through these resources use the new language; views already inflated keep their
                // text until they are recreated.
                conf.setLocale(locale);
                res.updateConfiguration(conf, res.getDisplayMetrics());
                try
                {
                    android.view.LayoutInflater inflater = activity.getLayoutInflater();
                    // The toast layout is inflated without a parent, and its label is filled only
                    // when the layout contains R.id.tvLanguageName.
                    android.view.View toastLayout = inflater.inflate(R.layout.layout_language_toast, null);
                    android.widget.TextView tvName = (android.widget.TextView) toastLayout.findViewById(R.id.tvLanguageName);
                    if (tvName != null)
                    {
                        tvName.setText(languageName);
                    }
                    android.widget.Toast toast = new android.widget.Toast(activity.getApplicationContext());
                    toast.setDuration(android.widget.Toast.LENGTH_SHORT);
                    toast.setView(toastLayout);
                    // A toast with a custom view must be built with new Toast and setView; here it
                    // is anchored at the screen centre with no offset.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                catch (Exception e)
                {
                }
                // This step runs even when building or showing the toast threw an exception, so
                // the dialog closes once the preference and locale are saved.
                currentDialog.dismiss();
                android.os.Handler handler = new android.os.Handler();
                Runnable finishRunnable = new LiveTvTask(6, activity);
                // The 800 ms delay leaves the toast visible briefly before LiveTvTask mode 6
                // runs on the current thread's looper.
                handler.postDelayed(finishRunnable, 800L);
                return;
        }
    }
}
