/*
 * Handles clicks on main menu items, with the action number fixed at construction choosing the
 * behaviour: 0 copies the device MAC address to the clipboard, 1 opens the portal page for that
 * MAC in WebViewActivity, 2 builds and shows a reminders dialog from the "reminders" preferences,
 * 3 shows a promo-code dialog, 4 asks ApiClient to fetch the configuration again, 5 finishes the
 * activity stack, and any other value shows a language toast. Each branch reads what it needs from
 * the shared MainActivity and returns, so one click runs exactly one action.
 */
package app.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaro.app.MainActivity;
import com.syvaro.app.R;
import com.syvaro.app.WebViewActivity;
import app.api.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The "clipboard" string is the value of Context.CLIPBOARD_SERVICE, so the cast to
                // ClipboardManager holds; "MAC Address" is only the clip's label.
                ClipData clip = ClipData.newPlainText("MAC Address", this.activity.macAddress);
                ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(clip);
                Toast.makeText(this.activity, "MAC Address copied", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Intent intent = new Intent(this.activity, WebViewActivity.class);
                // The MAC address is appended unescaped as the mac query value, followed by
                // webview=1.
                intent.putExtra("url", "https://www.portal.example/portal_secure.php?mac=" + this.activity.macAddress + "&webview=1");
                this.activity.startActivity(intent);
                return;
            case 2:
                MainActivity mainActivity = this.activity;
                // The promo layout set here is replaced by setContentView(root) below, so only the
                // window settings made on this dialog carry over.
                Dialog dialog = new Dialog(mainActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_promo);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The window is 85% of screen width and 70% of height, e.g. a 1920×1080
                    // display gives 1632×756 pixels; the int casts drop fractions.
                    dialog.getWindow().setLayout((int) (mainActivity.getResources().getDisplayMetrics().widthPixels * 0.85d), (int) (mainActivity.getResources().getDisplayMetrics().heightPixels * 0.7d));
                }
                // Clears the inflated promo views from the content frame before the programmatic
                // layout is installed.
                ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
                if (content != null) {
                    content.removeAllViews();
                }
                LinearLayout root = new LinearLayout(mainActivity);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setBackgroundResource(R.drawable.glass_button_bg);
                root.setPadding(30, 30, 30, 30);
                TextView header = new TextView(mainActivity);
                header.setText("MY REMINDERS");
                header.setTextColor(Color.WHITE);
                header.setTextSize(18.0f);
                header.setTypeface(null, Typeface.BOLD);
                header.setGravity(Gravity.CENTER);
                root.addView(header);
                ScrollView scrollView = new ScrollView(mainActivity);
                LinearLayout list = new LinearLayout(mainActivity);
                list.setOrientation(LinearLayout.VERTICAL);
                list.setPadding(0, 20, 0, 20);
                SharedPreferences reminders = mainActivity.getSharedPreferences("reminders", Context.MODE_PRIVATE);
                // Each stored value is expected to be a JSON string describing one reminder.
                Map<String, ?> all = reminders.getAll();
                long now = System.currentTimeMillis();
                // With no entries the notice is the only child, because the loop below then adds
                // nothing.
                if (all.isEmpty()) {
                    TextView emptyNotice = new TextView(mainActivity);
                    emptyNotice.setText("No active reminders found.");
                    emptyNotice.setTextColor(Color.LTGRAY);
                    emptyNotice.setGravity(Gravity.CENTER);
                    emptyNotice.setPadding(0, 50, 0, 50);
                    list.addView(emptyNotice);
                }
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    try {
                        // A value that is not a String fails the cast and malformed JSON fails
                        // parsing; either exception is caught at the end of the loop body and that
                        // reminder gets no row.
                        JSONObject reminder = new JSONObject((String) entry.getValue());
                        String programTitle = reminder.optString("title", "Program");
                        String channelName = reminder.optString("channel_name", "Channel");
                        // Missing times default to 0, so such a reminder counts as ended and its
                        // date is formatted from the epoch.
                        long startTime = reminder.optLong("start_time", 0L);
                        long endTime = reminder.optLong("end_time", 0L);
                        String streamId = reminder.optString("stream_id", "");
                        String startStr = reminder.optString("start_str", "");
                        // A reminder is treated as ended once its start time is reached, not its
                        // end time; e.g. at 1,000 ms past the start it is already marked (Ended)
                        // and gets the catch-up button.
                        boolean ended = now >= startTime;
                        LinearLayout row = new LinearLayout(mainActivity);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setBackgroundResource(R.drawable.card_glow_bg);
                        row.setGravity(Gravity.CENTER_VERTICAL);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 10, 0, 10);
                        row.setLayoutParams(layoutParams);
                        row.setPadding(15, 15, 15, 15);
                        LinearLayout textColumn = new LinearLayout(mainActivity);
                        textColumn.setOrientation(LinearLayout.VERTICAL);
                        // Width 0 with weight 1 lets the text column take all space left over
                        // after the play and remove buttons.
                        textColumn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                        TextView titleText = new TextView(mainActivity);
                        titleText.setText(programTitle);
                        titleText.setTextColor(Color.WHITE);
                        titleText.setTextSize(14.0f);
                        titleText.setTypeface(null, Typeface.BOLD);
                        TextView detailText = new TextView(mainActivity);
                        StringBuilder sb = new StringBuilder();
                        Locale locale = Locale.getDefault();
                        sb.append(channelName);
                        sb.append(" • ");
                        // SimpleDateFormat uses the device's default locale, so month
                        // abbreviations follow that locale.
                        sb.append(new SimpleDateFormat("dd MMM HH:mm", locale).format(new Date(startTime)));
                        sb.append(ended ? " (Ended)" : "");
                        detailText.setText(sb.toString());
                        // Ended reminders show red detail text; the rest stay light grey.
                        detailText.setTextColor(ended ? Color.parseColor("#FF5555") : Color.LTGRAY);
                        detailText.setTextSize(12.0f);
                        textColumn.addView(titleText);
                        textColumn.addView(detailText);
                        row.addView(textColumn);
                        if (ended) {
                            TextView playButton = new TextView(mainActivity);
                            playButton.setText("PLAY (Catch-up)");
                            playButton.setTextColor(Color.parseColor("#FF8C00"));
                            playButton.setTypeface(null, Typeface.BOLD);
                            playButton.setPadding(20, 15, 20, 15);
                            playButton.setGravity(Gravity.CENTER);
                            playButton.setBackgroundResource(R.drawable.glass_button_bg);
                            // The catch-up listener gets this dialog so it can dismiss the
                            // reminders list after launching playback.
                            playButton.setOnClickListener(new CatchupPlayClickListener(mainActivity, startStr, endTime, startTime, streamId, channelName, dialog));
                            row.addView(playButton);
                        }
                        TextView removeButton = new TextView(mainActivity);
                        removeButton.setText("X");
                        removeButton.setTextColor(Color.RED);
                        removeButton.setTypeface(null, Typeface.BOLD);
                        removeButton.setPadding(30, 20, 30, 20);
                        removeButton.setGravity(Gravity.CENTER);
                        // The remove listener receives the preferences, the map entry, and both
                        // the list and the row view, along with the display details.
                        removeButton.setOnClickListener(new ReminderRemoveListener(mainActivity, reminders, entry, list, row, programTitle, channelName, startTime));
                        row.addView(removeButton);
                        list.addView(row);
                    } catch (Exception unused) {
                    }
                }
                scrollView.addView(list);
                // Height 0 with weight 1 makes the scroll view fill the space between the header
                // and the CLOSE button, so a long list scrolls while CLOSE stays visible.
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                root.addView(scrollView);
                TextView closeButton = new TextView(mainActivity);
                closeButton.setText("CLOSE");
                closeButton.setTextColor(Color.WHITE);
                closeButton.setGravity(Gravity.CENTER);
                closeButton.setBackgroundResource(R.drawable.glass_button_bg);
                closeButton.setPadding(20, 20, 20, 20);
                closeButton.setOnClickListener(new DismissDialogListener(dialog, 2));
                closeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                root.addView(closeButton);
                // Installs the programmatic root in place of the inflated promo layout before
                // showing.
                dialog.setContentView(root);
                dialog.show();
                return;
            case 3:
                Dialog promoDialog = new Dialog(this.activity);
                promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                promoDialog.setContentView(R.layout.dialog_promo);
                if (promoDialog.getWindow() != null) {
                    promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The promo dialog keeps the 85% width but wraps its height to the content.
                    promoDialog.getWindow().setLayout((int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.85d), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                // The inflated layout must contain etPromoCode, btnCancelPromo and btnSubmitPromo;
                // a missing button id returns null and the setOnClickListener call would throw.
                EditText promoInput = (EditText) promoDialog.findViewById(R.id.etPromoCode);
                promoDialog.findViewById(R.id.btnCancelPromo).setOnClickListener(new DismissDialogListener(promoDialog, 3));
                // The submit listener gets the EditText itself, not its text, so it reads whatever
                // is typed at the moment of the click.
                promoDialog.findViewById(R.id.btnSubmitPromo).setOnClickListener(new PromoCodeClickListener(this.activity, promoInput, promoDialog, 0));
                promoDialog.show();
                return;
            case 4:
                Toast.makeText(this.activity, "Refreshing Connection...", Toast.LENGTH_SHORT).show();
                // The response is delivered to a JsonResponseHandler bound to this activity with
                // kind 0.
                ApiClient.fetchConfig(this.activity.macAddress, new JsonResponseHandler(this.activity, 0));
                return;
            case 5:
                // finishAffinity finishes this activity and every activity below it in the current
                // task that shares its affinity.
                this.activity.finishAffinity();
                return;
            default:
                Toast.makeText(this.activity, "Language: EN", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
