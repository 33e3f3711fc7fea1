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

/**
 * action picks the menu entry: 0 copy MAC, 1 web portal, 2 reminders, 3 promo code, 4 refresh, 5
 * exit, anything else a language notice.
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ClipData newPlainText = ClipData.newPlainText("MAC Address", this.activity.macAddress);
                ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(newPlainText);
                Toast.makeText(this.activity, "MAC Address copied", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Intent intent = new Intent(this.activity, WebViewActivity.class);
                intent.putExtra("url", "https://www.portal.example/portal_secure.php?mac=" + this.activity.macAddress + "&webview=1");
                this.activity.startActivity(intent);
                return;
            case 2:
                MainActivity mainActivity = this.activity;
                Dialog dialog = new Dialog(mainActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_promo);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The reminders dialog takes 85% of screen width and 70% of height; on a 1920
                    // by 1080 screen that is 1632 by 756 pixels.
                    dialog.getWindow().setLayout((int) (mainActivity.getResources().getDisplayMetrics().widthPixels * 0.85d), (int) (mainActivity.getResources().getDisplayMetrics().heightPixels * 0.7d));
                }
                // The promo layout set earlier is cleared from the content frame before the
                // reminders view replaces it.
                ViewGroup viewGroup = (ViewGroup) dialog.findViewById(android.R.id.content);
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundResource(R.drawable.glass_button_bg);
                linearLayout.setPadding(30, 30, 30, 30);
                TextView textView = new TextView(mainActivity);
                textView.setText("MY REMINDERS");
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(18.0f);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
                ScrollView scrollView = new ScrollView(mainActivity);
                LinearLayout linearLayout2 = new LinearLayout(mainActivity);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                linearLayout2.setPadding(0, 20, 0, 20);
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("reminders", Context.MODE_PRIVATE);
                Map<String, ?> all = sharedPreferences.getAll();
                long currentTimeMillis = System.currentTimeMillis();
                // An empty store shows a notice; the loop below then adds no rows.
                if (all.isEmpty()) {
                    TextView textView2 = new TextView(mainActivity);
                    textView2.setText("No active reminders found.");
                    textView2.setTextColor(Color.LTGRAY);
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setPadding(0, 50, 0, 50);
                    linearLayout2.addView(textView2);
                }
                // Each stored value must be a JSON string; entries that fail to parse or cast are
                // skipped without a row.
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    try {
                        JSONObject jSONObject2 = new JSONObject((String) entry.getValue());
                        String optString = jSONObject2.optString("title", "Program");
                        String optString2 = jSONObject2.optString("channel_name", "Channel");
                        long optLong = jSONObject2.optLong("start_time", 0L);
                        long optLong2 = jSONObject2.optLong("end_time", 0L);
                        String optString3 = jSONObject2.optString("stream_id", "");
                        String optString4 = jSONObject2.optString("start_str", "");
                        // A reminder counts as ended once now reaches its start time; a missing
                        // start_time defaults to 0 and so always counts as ended.
                        boolean z = currentTimeMillis >= optLong;
                        LinearLayout linearLayout3 = new LinearLayout(mainActivity);
                        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout3.setBackgroundResource(R.drawable.card_glow_bg);
                        linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 10, 0, 10);
                        linearLayout3.setLayoutParams(layoutParams);
                        linearLayout3.setPadding(15, 15, 15, 15);
                        LinearLayout linearLayout4 = new LinearLayout(mainActivity);
                        linearLayout4.setOrientation(LinearLayout.VERTICAL);
                        linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                        TextView textView3 = new TextView(mainActivity);
                        textView3.setText(optString);
                        textView3.setTextColor(Color.WHITE);
                        textView3.setTextSize(14.0f);
                        textView3.setTypeface(null, Typeface.BOLD);
                        TextView textView4 = new TextView(mainActivity);
                        StringBuilder sb = new StringBuilder();
                        Locale locale = Locale.getDefault();
                        sb.append(optString2);
                        sb.append(" • ");
                        sb.append(new SimpleDateFormat("dd MMM HH:mm", locale).format(new Date(optLong)));
                        sb.append(z ? " (Ended)" : "");
                        textView4.setText(sb.toString());
                        textView4.setTextColor(z ? Color.parseColor("#FF5555") : Color.LTGRAY);
                        textView4.setTextSize(12.0f);
                        linearLayout4.addView(textView3);
                        linearLayout4.addView(textView4);
                        linearLayout3.addView(linearLayout4);
                        // Only ended reminders get a catch-up play button.
                        if (z) {
                            TextView textView5 = new TextView(mainActivity);
                            textView5.setText("PLAY (Catch-up)");
                            textView5.setTextColor(Color.parseColor("#FF8C00"));
                            textView5.setTypeface(null, Typeface.BOLD);
                            textView5.setPadding(20, 15, 20, 15);
                            textView5.setGravity(Gravity.CENTER);
                            textView5.setBackgroundResource(R.drawable.glass_button_bg);
                            textView5.setOnClickListener(new CatchupPlayClickListener(mainActivity, optString4, optLong2, optLong, optString3, optString2, dialog));
                            linearLayout3.addView(textView5);
                        }
                        TextView textView6 = new TextView(mainActivity);
                        textView6.setText("X");
                        textView6.setTextColor(Color.RED);
                        textView6.setTypeface(null, Typeface.BOLD);
                        textView6.setPadding(30, 20, 30, 20);
                        textView6.setGravity(Gravity.CENTER);
                        // The remove button receives the row and its container so it can delete
                        // the row from the list in place.
                        textView6.setOnClickListener(new ReminderRemoveListener(mainActivity, sharedPreferences, entry, linearLayout2, linearLayout3, optString, optString2, optLong));
                        linearLayout3.addView(textView6);
                        linearLayout2.addView(linearLayout3);
                    } catch (Exception unused) {
                    }
                }
                scrollView.addView(linearLayout2);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                linearLayout.addView(scrollView);
                TextView textView7 = new TextView(mainActivity);
                textView7.setText("CLOSE");
                textView7.setTextColor(Color.WHITE);
                textView7.setGravity(Gravity.CENTER);
                textView7.setBackgroundResource(R.drawable.glass_button_bg);
                textView7.setPadding(20, 20, 20, 20);
                textView7.setOnClickListener(new DismissDialogListener(dialog, 2));
                textView7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.addView(textView7);
                dialog.setContentView(linearLayout);
                dialog.show();
                return;
            case 3:
                MainActivity mainActivity2 = this.activity;
                Dialog dialog2 = new Dialog(mainActivity2);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.dialog_promo);
                if (dialog2.getWindow() != null) {
                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The promo dialog keeps 85% of width but wraps its content height.
                    dialog2.getWindow().setLayout((int) (mainActivity2.getResources().getDisplayMetrics().widthPixels * 0.85d), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                EditText editText = (EditText) dialog2.findViewById(R.id.etPromoCode);
                dialog2.findViewById(R.id.btnCancelPromo).setOnClickListener(new DismissDialogListener(dialog2, 3));
                dialog2.findViewById(R.id.btnSubmitPromo).setOnClickListener(new PromoCodeClickListener(mainActivity2, editText, dialog2, 0));
                dialog2.show();
                return;
            case 4:
                MainActivity mainActivity3 = this.activity;
                Toast.makeText(mainActivity3, "Refreshing Connection...", Toast.LENGTH_SHORT).show();
                // Refresh requests the server again using the device MAC, with the result handled
                // by JsonResponseHandler.
                ApiClient.fetchConfig(mainActivity3.macAddress, new JsonResponseHandler(mainActivity3, 0));
                return;
            case 5:
                // finishAffinity closes this activity and every one below it in the same task.
                this.activity.finishAffinity();
                return;
            default:
                Toast.makeText(this.activity, "Language: EN", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
