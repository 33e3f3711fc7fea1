package app.api

import android.net.Uri
import android.os.Build
import app.net.ResponseCallback
import app.ui.ChannelLoadCallback
import com.bumptech.glide.e_2
import j0.r
import j0.s_2
import j0.u_2
import j0.v_2
import n0.i_2
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit

object ApiClient {
    // Client with 20 second timeouts, used for quick calls like authentication, categories and config
    val shortTimeoutClient: s_2 = r().let { builder ->
        builder.r = k0.b.b(20L, TimeUnit.SECONDS)
        builder.s = k0.b.b(20L, TimeUnit.SECONDS)
        builder.t = k0.b.b(20L, TimeUnit.SECONDS)
        builder.f = true
        s_2(builder)
    }

    // Client with longer timeouts, used for heavy calls like fetching streams and series
    val longTimeoutClient: s_2 = r().let { builder ->
        builder.r = k0.b.b(30L, TimeUnit.SECONDS)
        builder.s = k0.b.b(60L, TimeUnit.SECONDS)
        builder.t = k0.b.b(30L, TimeUnit.SECONDS)
        builder.f = true
        s_2(builder)
    }

    /**
     * Normalizes the server URL. Drops the query, one trailing slash and a trailing /player_api.php.
     */
    fun normalizeUrl(serverUrl: String?): String {
        // A null URL becomes empty, which authenticate reports as "URL empty".
        if (serverUrl == null) return ""
        var base = serverUrl.trim()
        // The query is cut first, so a slash that stood before "?" becomes trailing and is removed
        // below.
        if (base.contains("?")) {
            base = base.substring(0, base.indexOf("?"))
        }
        // Only one trailing slash is removed; "x//" leaves "x/".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length - 1)
        }
        if (base.lowercase(Locale.getDefault()).endsWith("/player_api.php")) {
            base = base.substring(0, base.length - 15)
        }
        return base
    }

    fun authenticate(serverUrl: String?, username: String?, password: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        // An empty URL fails at once without a network request.
        if (cleanUrl.isEmpty()) {
            callback.onError("URL empty")
            return
        }
        val url = "$cleanUrl/player_api.php?username=$username&password=$password"
        val builder = u_2()
        builder.e(url)
        builder.a()
        val request = builder.b()
        i_2(shortTimeoutClient, request).e(ResponseCallback(3, callback))
    }

    fun fetchLiveCategories(serverUrl: String?, username: String?, password: String?, callback: ChannelLoadCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        val url = "$cleanUrl/player_api.php?username=$username&password=$password&action=get_live_categories"
        val builder = u_2()
        builder.e(url)
        builder.a()
        val request = builder.b()
        i_2(shortTimeoutClient, request).e(ResponseCallback(3, callback))
    }

    fun fetchLiveStreams(serverUrl: String?, username: String?, password: String?, categoryId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        var url = "$cleanUrl/player_api.php?username=$username&password=$password&action=get_live_streams"
        // With a null or empty category the parameter is left out.
        if (categoryId != null && categoryId.isNotEmpty()) {
            url += "&category_id=$categoryId"
        }
        val builder = u_2()
        builder.e(url)
        builder.a()
        val request = builder.b()
        // Stream lists can be large, so they use the longer-timeout client.
        i_2(longTimeoutClient, request).e(ResponseCallback(3, callback))
    }

    fun fetchVodStreams(serverUrl: String?, username: String?, password: String?, categoryId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        var url = "$cleanUrl/player_api.php?username=$username&password=$password&action=get_vod_streams"
        if (categoryId != null && categoryId.isNotEmpty()) {
            url += "&category_id=$categoryId"
        }
        val builder = u_2()
        builder.e(url)
        builder.a()
        val request = builder.b()
        i_2(longTimeoutClient, request).e(ResponseCallback(3, callback))
    }

    fun fetchSeries(serverUrl: String?, username: String?, password: String?, categoryId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        var url = "$cleanUrl/player_api.php?username=$username&password=$password&action=get_series"
        if (categoryId != null && categoryId.isNotEmpty()) {
            url += "&category_id=$categoryId"
        }
        val builder = u_2()
        builder.e(url)
        builder.a()
        val request = builder.b()
        i_2(longTimeoutClient, request).e(ResponseCallback(3, callback))
    }

    fun fetchShortEpg(serverUrl: String?, username: String?, password: String?, streamId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        // The listing count is fixed at 15 entries.
        val url = "$cleanUrl/player_api.php?username=$username&password=$password&action=get_short_epg&stream_id=$streamId&limit=15"
        val builder = u_2()
        builder.e(url)
        builder.a()
        val request = builder.b()
        i_2(shortTimeoutClient, request).e(ResponseCallback(3, callback))
    }

    // --- CONFIG & REDEEM ENDPOINTS ---

    fun fetchConfig(mac: String?, callback: StatusCallback) {
        val deviceModel = Build.MODEL
        val androidVersion = Build.VERSION.RELEASE
        // Each value is percent-encoded so spaces or symbols in the model or version cannot break
        // the query. A null value is sent as an empty parameter.
        val encodedMac = if (mac != null) Uri.encode(mac) else ""
        val encodedModel = if (deviceModel != null) Uri.encode(deviceModel) else ""
        val encodedVersion = if (androidVersion != null) Uri.encode(androidVersion) else ""

        val url = "https://backend.example/api/get_config.php?" +
                "mac_address=$encodedMac" +
                "&model=$encodedModel" +
                "&version=$encodedVersion"

        val builder = u_2()
        builder.e(url)
        builder.a()
        val request = builder.b()
        i_2(shortTimeoutClient, request).e(ResponseCallback(3, callback))
    }

    fun redeemCode(mac: String?, promo: String?, callback: StatusCallback) {
        try {
            val json = JSONObject()
            json.put("mac_address", mac)
            json.put("promo_code", promo)

            val media = e_2.m("application/json; charset=utf-8")
            val body = v_2.a(json.toString(), media)

            val builder = u_2()
            builder.e("https://backend.example/api/redeem_code.php")
            builder.d("POST", body)
            builder.a()
            val request = builder.b()

            i_2(shortTimeoutClient, request).e(ResponseCallback(3, callback))
        } catch (e: Exception) {
            // Exceptions without a message still give the callback a non-null text.
            callback.onError(e.message ?: "Unknown error")
        }
    }
}
