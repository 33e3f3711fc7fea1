package app.ui;

import android.content.Context;
import android.view.Gravity;

import com.syvaro.app.PlayerActivity;
import com.syvaro.app.R;

/**
 * Click handler shared by the language picker and the exit confirmation; the mode field chooses
 * which behaviour runs.
 */
public final class LanguageDialogClickListener implements android.view.View.OnClickListener
{
    public final int mode;
    public final PlayerActivity activity;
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
        // Mode 0 closes the dialog and finishes every activity in the task; any other mode applies
        // the language of the tapped view.
        switch (mode)
        {
            case 0:
                PlayerActivity playerActivity = activity;
                dialog.dismiss();
                playerActivity.finishAffinity();
                return;
            default:
                PlayerActivity playerActivity2 = activity;
                int i3;
                // The view id picks the language code and the label shown in the toast. An id that
                // matches none of the listed buttons keeps the English defaults.
                int id = view.getId();
                i3 = R.id.langEn;
                String str = "en", str2 = "ENGLISH";
                if (id != i3)
                {
                    i3 = R.id.langDe;
                    if (id == i3)
                    {
                        str = "de";
                        str2 = "GERMAN";
                    }
                    else
                    {
                        i3 = R.id.langEs;
                        if (id == i3)
                        {
                            str = "es";
                            str2 = "SPANISH";
                        }
                        else
                        {
                            i3 = R.id.langTr;
                            if (id == i3)
                            {
                                str = "tr";
                                str2 = "TURKISH";
                            }
                            else
                            {
                                i3 = R.id.langAr;
                                if (id == i3)
                                {
                                    str = "ar";
                                    str2 = "ARABIC";
                                }
                                else
                                {
                                    i3 = R.id.langIt;
                                    if (id == i3)
                                    {
                                        str = "it";
                                        str2 = "ITALIAN";
                                    }
                                    else
                                    {
                                        i3 = R.id.langRu;
                                        if (id == i3)
                                        {
                                            str = "ru";
                                            str2 = "RUSSIAN";
                                        }
                                        else
                                        {
                                            i3 = R.id.langZh;
                                            if (id == i3)
                                            {
                                                str = "zh";
                                                str2 = "CHINESE";
                                            }
                                            else
                                            {
                                                i3 = R.id.langHi;
                                                if (id == i3)
                                                {
                                                    str = "hi";
                                                    str2 = "HINDI";
                                                }
                                                else
                                                {
                                                    i3 = R.id.langJa;
                                                    if (id == i3)
                                                    {
                                                        str = "ja";
                                                        str2 = "JAPANESE";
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
                    str2 = "ENGLISH";
                    str = "en";
                }
                final String language = str;
                final String languageName = str2;
                final android.app.Dialog currentDialog = dialog;
                // Persist the chosen language and apply it to the app resources
                android.content.SharedPreferences.Editor edit = playerActivity2.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                edit.putString("My_Lang", language);
                edit.apply();
                // The JVM default locale and the resource configuration are both changed, so later
                // string lookups and Locale.getDefault() callers agree.
                final java.util.Locale locale = new java.util.Locale(language);
                java.util.Locale.setDefault(locale);
                android.content.res.Resources res = playerActivity2.getResources();
                android.content.res.Configuration conf = res.getConfiguration();
                conf.setLocale(locale);
                res.updateConfiguration(conf, res.getDisplayMetrics());
                // The toast only confirms the choice. Any failure to inflate or show it is
                // swallowed so the language change still goes ahead.
                try
                {
                    android.view.LayoutInflater inflater = playerActivity2.getLayoutInflater();
                    int i4 = R.layout.layout_language_toast;
                    android.view.View toastLayout = inflater.inflate(i4, null);
                    android.widget.TextView tvName = (android.widget.TextView) toastLayout.findViewById(R.id.tvLanguageName);
                    if (tvName != null)
                    {
                        tvName.setText(languageName);
                    }
                    android.widget.Toast toast = new android.widget.Toast(playerActivity2.getApplicationContext());
                    toast.setDuration(android.widget.Toast.LENGTH_SHORT);
                    toast.setView(toastLayout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                catch (Exception e)
                {
                }
                // The dialog is closed before the delayed runnable runs, so it is not left
                // attached to the activity that runnable acts on.
                currentDialog.dismiss();
                android.os.Handler handler = new android.os.Handler();
                Runnable finishRunnable = new LiveTvTask(6, playerActivity2);
                // The 800 ms delay leaves the toast visible briefly before LiveTvTask mode 6
                // runs on the current thread's looper.
                handler.postDelayed(finishRunnable, 800L);
                return;
        }
    }
}
