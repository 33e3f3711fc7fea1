/*
 * Builds request URLs for a player_api.php server and for the app's own backend, and sends each
 * request with enqueue on one of two shared OkHttp clients. Each server call first passes the
 * user's URL through normalizeUrl, then appends the encoded username and password and an action
 * parameter. It hands the response to a ResponseCallback that wraps the caller's StatusCallback.
 * Light calls use shortTimeoutClient and list downloads use longTimeoutClient; both clients live
 * as long as the object, so all calls share their connection pools. Config and redeem calls take
 * their base from backendUrl instead.
 */
package app.api

import android.net.Uri
import android.os.Build
import app.net.ResponseCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit

object ApiClient {
    // Client with 20 second timeouts, used for quick calls like authentication, categories and config
    @JvmField
    val shortTimeoutClient: OkHttpClient = OkHttpClient.Builder().let { builder ->
        builder.connectTimeout(20L, TimeUnit.SECONDS)
        builder.readTimeout(20L, TimeUnit.SECONDS)
        builder.writeTimeout(20L, TimeUnit.SECONDS)
        // retryOnConnectionFailure lets OkHttp retry on another route or connection after a
        // connection-level failure, before the callback sees any error.
        builder.retryOnConnectionFailure(true)
        builder.build()
    }

    // Client with longer timeouts, used for heavy calls like fetching streams and series
    @JvmField
    val longTimeoutClient: OkHttpClient = OkHttpClient.Builder().let { builder ->
        builder.connectTimeout(30L, TimeUnit.SECONDS)
        // The 60 second read timeout limits the wait between reads of the response, not the length
        // of the whole download.
        builder.readTimeout(60L, TimeUnit.SECONDS)
        builder.writeTimeout(30L, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        builder.build()
    }

    /**
     * Normalizes the server URL. Drops the query, one trailing slash and a trailing /player_api.php.
     */
    @JvmStatic
    fun normalizeUrl(serverUrl: String?): String {
        // Null gives an empty string, and authenticate reports that as an error.
        if (serverUrl == null) return ""
        var base = serverUrl.trim()
        if (base.contains("?")) {
            base = base.substring(0, base.indexOf("?"))
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length - 1)
        }
        // The test uses a lowercased copy, so any case matches, but the cut removes the 15
        // characters of "/player_api.php" from the original string. Because the slash step runs
        // first, "h/player_api.php/" also reduces to "h".
        if (base.lowercase(Locale.getDefault()).endsWith("/player_api.php")) {
            base = base.substring(0, base.length - 15)
        }
        return base
    }

    @JvmStatic
    fun authenticate(serverUrl: String?, username: String?, password: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        // Only this call checks for an empty base, reporting "URL empty" without sending any
        // request.
        if (cleanUrl.isEmpty()) {
            callback.onError("URL empty")
            return
        }
        // Uri.encode percent-encodes the username and password, so characters such as & or spaces
        // cannot split the query.
        val url = "$cleanUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}"
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        shortTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
    }

    @JvmStatic
    fun fetchLiveCategories(serverUrl: String?, username: String?, password: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        val url = "$cleanUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}&action=get_live_categories"
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        shortTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
    }

    @JvmStatic
    fun fetchLiveStreams(serverUrl: String?, username: String?, password: String?, categoryId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        var url = "$cleanUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}&action=get_live_streams"
        // category_id is added only for a non-null, non-empty id, so otherwise no category filter
        // reaches the server; the same rule holds for VOD and series.
        if (categoryId != null && categoryId.isNotEmpty()) {
            url += "&category_id=$categoryId"
        }
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        // Stream lists go through the long-timeout client, as do the VOD and series lists.
        longTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
    }

    @JvmStatic
    fun fetchVodStreams(serverUrl: String?, username: String?, password: String?, categoryId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        var url = "$cleanUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}&action=get_vod_streams"
        if (categoryId != null && categoryId.isNotEmpty()) {
            url += "&category_id=$categoryId"
        }
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        longTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
    }

    @JvmStatic
    fun fetchSeries(serverUrl: String?, username: String?, password: String?, categoryId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        var url = "$cleanUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}&action=get_series"
        if (categoryId != null && categoryId.isNotEmpty()) {
            url += "&category_id=$categoryId"
        }
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        longTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
    }

    @JvmStatic
    fun fetchShortEpg(serverUrl: String?, username: String?, password: String?, streamId: String?, callback: StatusCallback) {
        val cleanUrl = normalizeUrl(serverUrl)
        // streamId is inserted without encoding, and a null value becomes the text "null" through
        // the string template; limit is fixed at 15.
        val url = "$cleanUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}&action=get_short_epg&stream_id=$streamId&limit=15"
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        shortTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
    }

    // --- CONFIG & REDEEM ENDPOINTS ---

    /**
     * Base URL of the app's own backend: the system property "syvaro.backend" when set, else the
     * URL the caller names.
     */
    @JvmStatic
    fun backendUrl(defaultUrl: String): String = System.getProperty("syvaro.backend", defaultUrl)!!

    @JvmStatic
    fun fetchConfig(mac: String?, callback: StatusCallback) {
        val deviceModel = Build.MODEL
        val androidVersion = Build.VERSION.RELEASE
        // A null mac, model or release becomes an empty parameter such as "mac_address=" rather
        // than being left out.
        val encodedMac = if (mac != null) Uri.encode(mac) else ""
        val encodedModel = if (deviceModel != null) Uri.encode(deviceModel) else ""
        val encodedVersion = if (androidVersion != null) Uri.encode(androidVersion) else ""

        // Because the base comes from backendUrl, setting the system property changes the target
        // of this call and of redeemCode together.
        val url = backendUrl("https://backend.example") + "/api/get_config.php?" +
                "mac_address=$encodedMac" +
                "&model=$encodedModel" +
                "&version=$encodedVersion"

        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        shortTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
    }

    @JvmStatic
    fun redeemCode(mac: String?, promo: String?, callback: StatusCallback) {
        // The try covers building the body and the request. An exception there, such as an invalid
        // backend URL rejected by Request.Builder.url, reaches onError with its message, or
        // "Unknown error" if it has none. Failures after enqueue go through the callback instead.
        try {
            // The POST body is a JSON object with mac_address and promo_code, sent as UTF-8
            // application/json.
            val json = JSONObject()
            json.put("mac_address", mac)
            json.put("promo_code", promo)

            val media = "application/json; charset=utf-8".toMediaType()
            val body = json.toString().toRequestBody(media)

            val builder = Request.Builder()
            builder.url(backendUrl("https://backend.example") + "/api/redeem_code.php")
            builder.method("POST", body)
            val request = builder.build()

            shortTimeoutClient.newCall(request).enqueue(ResponseCallback(3, callback))
        } catch (e: Exception) {
            callback.onError(e.message ?: "Unknown error")
        }
    }
}
