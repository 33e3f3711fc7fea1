package app.api;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's device id: the MAC address that the portal and the backend link playlists to.
 */
public final class ApplicationIdHelper {
    private ApplicationIdHelper() {}

    /**
     * The wlan0 or eth0 hardware address as XX:XX:XX:XX:XX:XX; where the system hides it, an
     * address made from ANDROID_ID. Kept in the "AppConfig" preferences, so it stays the same.
     */
    public static String getMacAddress(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // A stored value is returned before any lookup, so once saved the id stays fixed even if
        // the hardware address later becomes readable.
        String mac = prefs.getString("device_mac", null);
        if (mac != null) {
            return mac;
        }
        byte[] address = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = nif.getHardwareAddress();
                // Only wlan0 or eth0 with exactly six bytes qualify, and 02:00:00:00:00:00, the
                // placeholder Android reports when it hides the real address, is skipped.
                if ((nif.getName().equals("wlan0") || nif.getName().equals("eth0")) && hw != null && hw.length == 6
                        && !(hw[0] == 2 && hw[1] == 0 && hw[2] == 0 && hw[3] == 0 && hw[4] == 0 && hw[5] == 0)) {
                    address = hw;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        if (address == null) {
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // String.valueOf turns a null ANDROID_ID into the text "null", so hashing still
                // succeeds; only the first six of the 32 digest bytes are used.
                address = MessageDigest.getInstance("SHA-256").digest(String.valueOf(androidId).getBytes("UTF-8"));
                // A locally administered unicast address.
                address[0] = (byte) ((address[0] & 0xFC) | 0x02);
            } catch (Exception e) {
                // If hashing fails, every device on this path gets this same address.
                address = new byte[] {2, 0, 0, 0, 0, 1};
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // The & 0xFF stops sign extension, so byte -1 prints as FF rather than FFFFFFFF.
            sb.append(i == 0 ? "" : ":").append(String.format(Locale.US, "%02X", address[i] & 0xFF));
        }
        mac = sb.toString();
        prefs.edit().putString("device_mac", mac).apply();
        return mac;
    }
}
