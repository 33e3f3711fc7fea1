package app.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.collection.ArrayMap
import bitmap.BitmapEncoder
import bitmap.BitmapResource
import bitmap.DecodeCallbacks
import bitmap.DrawableResource
import bitmap.RecyclableBufferedInputStream
import cache.WriteLock
import cache.WriteLockPool
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.manager.l_2
import com.syvaro.app.MainActivity
import com.syvaro.app.PlayerActivity
import com.syvaro.app.SettingsActivity
import com.syvaro.app.SplashActivity
import common.Util
import decode.HeaderDecodedListener
import engine.Resource
import engine.SourceGenerator
import functions.Initializer
import http2.ErrorCode
import http2.Http2Connection
import http2.Http2Reader
import load.Options
import load.ResourceEncoder
import model.LoadData
import app.api.StatusCallback
import pool.BitmapPool
import pool.LinkedEntry
import pool.Poolable
import util.ExceptionPassthroughInputStream
import util.MultiClassKey
import util.Preconditions
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * The kind value and the constructor used decide the role. The fields primary and secondary hold
 * role-specific objects that each method casts, so calling a method meant for another role throws
 * ClassCastException.
 */
class AppConfigFetcher : StatusCallback, DataFetcher.DataCallback<Any>, ResourceEncoder, DecodeCallbacks, Initializer {
    @JvmField
    val kind: Int

    @JvmField
    var secondary: Any? = null

    @JvmField
    var primary: Any? = null

    constructor(connection: Http2Connection, reader: Http2Reader) {
        kind = 13
        this.primary = connection
        this.secondary = reader
    }

    constructor(manager: l_2) {
        kind = 5
        this.primary = manager
        this.secondary = HashMap<String, Any>()
    }

    /**
     * The flag z is ignored. Note the argument order here is secondary before primary.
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

    /**
     * Only kinds 7, 8 and 15 get preset fields; any other kind leaves both null. Kind 7 is a
     * circular list with head as sentinel plus a key-to-entry map, used by removeLast, put2,
     * pollEvictable and toString.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {
                this.secondary = LinkedEntry(null)
                this.primary = HashMap<Any, Any>()
            }
            8 -> {
                this.secondary = HashMap<Any, Any>()
                this.primary = WriteLockPool(0)
            }
            15 -> {
                this.secondary = AtomicReference<Any>()
                this.primary = ArrayMap<Any, Any>()
            }
        }
    }

    override fun getEncodeStrategy(options: Options): Int {
        return 2
    }

    override fun onLoadFailed(e: Exception) {
        val generator = primary as SourceGenerator
        val requestData = secondary as LoadData
        val current = generator.loadData
        // The identity check drops results from a LoadData the generator has already replaced.
        if (current != null && current === requestData) {
            generator.callback.onDataFetcherFailed(generator.originalKey, e, requestData.fetcher, requestData.fetcher.dataSource)
        }
    }

    override fun onDataReady(data: Any?) {
        val generator = primary as SourceGenerator
        val requestData = secondary as LoadData
        val current = generator.loadData
        if (current != null && current === requestData) {
            val diskCacheStrategy = generator.helper.diskCacheStrategy
            // Cacheable data is parked and the work rescheduled instead of being delivered here.
            // Null data always goes straight to onDataFetcherReady.
            if (data != null && diskCacheStrategy.isDataCacheable(requestData.fetcher.dataSource)) {
                generator.dataToCache = data
                generator.callback.reschedule(2)
            } else {
                generator.callback.onDataFetcherReady(requestData.sourceKey, data, requestData.fetcher, requestData.fetcher.dataSource, generator.originalKey)
            }
        }
    }

    override fun onResponse(response: String) {
        when (kind) {
            0 -> (primary as MainActivity).runOnUiThread(DispatchRunnable(this, response, secondary as Dialog, 5))
            1 -> (primary as PlayerActivity).runOnUiThread(DispatchRunnable(this, response, secondary as Dialog, 6))
            2 -> {
                val settingsActivity = primary as SettingsActivity
                if (!settingsActivity.isFinishing) {
                    settingsActivity.runOnUiThread(DispatchRunnable(this, response, secondary as Dialog, 8))
                }
            }
            else -> {
                val activity = primary as SplashActivity
                try {
                    val json = JSONObject(response)
                    // A missing or false success flag, an empty data array, or any parse exception
                    // all end in onActivationFailed.
                    if (json.has("success") && json.getBoolean("success")) {
                        val jsonArray = json.getJSONArray("data")
                        if (jsonArray.length() > 0) {
                            // The expiry date always comes from the first element, with "Lifetime"
                            // as the default, even when a later element matches below.
                            val expiryDate = jsonArray.getJSONObject(0).optString("expiry_date", "Lifetime")
                            activity.getSharedPreferences("AppConfig", 0).edit().putString("admin_app_expiry", expiryDate).apply()

                            var streamInfo = jsonArray.getJSONObject(0)
                            // The field secondary holds the URL to match. For each entry, m3u_url
                            // is compared when present and non-null, otherwise xtream_url. With no
                            // match, the first entry is used.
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
                                // A URL counts only if its key is present, non-null and non-empty.
                                val hasXtream = streamInfo.has("xtream_url") && !streamInfo.isNull("xtream_url") && !streamInfo.getString("xtream_url").isEmpty()
                                val hasM3u = streamInfo.has("m3u_url") && !streamInfo.isNull("m3u_url") && !streamInfo.getString("m3u_url").isEmpty()

                                if (hasXtream || hasM3u) {
                                    // The isLaunching flag makes sure a repeated response starts
                                    // only one launch.
                                    if (!activity.isLaunching) {
                                        activity.isLaunching = true
                                        activity.runOnUiThread(ChannelLoadTask2(activity, hasM3u, streamInfo, hasXtream))
                                    }
                                } else {
                                    activity.onActivationFailed()
                                }
                            } else {
                                // Any status other than Active, including a missing one (""), goes
                                // to the UI runnable instead of failing activation.
                                activity.runOnUiThread(UiUpdateRunnable(18, this, status))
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

    /**
     * Moves the key's bucket to the front (most recently used) and pops its last value, or returns
     * null if the bucket is empty. An unknown key gets a new empty bucket. A known key means the
     * passed-in key is redundant, so it goes to offer().
     */
    fun removeLast(key: Poolable): Any? {
        var entry: LinkedEntry? = (primary as HashMap<Poolable, LinkedEntry>)[key]
        if (entry == null) {
            entry = LinkedEntry(key)
            (primary as HashMap<Poolable, LinkedEntry>)[key] = entry
        } else {
            key.offer()
        }

        // Unlink the entry and move it to the head of the list
        entry.prev.next = entry.next
        entry.next.prev = entry.prev

        val head = secondary as LinkedEntry
        entry.prev = head
        entry.next = head.next
        entry.next.prev = entry
        entry.prev.next = entry

        val list = entry.values
        val size = list?.size ?: 0
        return if (size > 0) {
            list!!.removeAt(size - 1)
        } else {
            null
        }
    }

    override fun onError(errorMsg: String) {
        when (kind) {
            0 -> (primary as MainActivity).runOnUiThread(UiUpdateRunnable(9, this, errorMsg))
            1 -> (primary as PlayerActivity).runOnUiThread(UiUpdateRunnable(12, this, errorMsg))
            2 -> (primary as SettingsActivity).runOnUiThread(UiUpdateRunnable(16, this, errorMsg))
            else -> {
                val activity = primary as SplashActivity
                activity.runOnUiThread(SplashNavigationTask(activity, 1))
            }
        }
    }

    fun put2(key: Poolable, value: Any?) {
        var entry: LinkedEntry? = (primary as HashMap<Poolable, LinkedEntry>)[key]
        // A new bucket goes in just before head, which is the least recently used end. Values are
        // appended, so removeLast returns the most recently put value.
        if (entry == null) {
            entry = LinkedEntry(key)
            entry.prev = entry
            // Insert the new entry at the tail of the list
            val head = secondary as LinkedEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            (primary as HashMap<Poolable, LinkedEntry>)[key] = entry
        } else {
            key.offer()
        }

        if (entry.values == null) {
            entry.values = ArrayList<Any?>()
        }
        entry.values.add(value)
    }

    fun cacheResult(resourceClass: Class<*>, dataClass: Class<*>, transcodeClass: Class<*>, values: List<*>) {
        // Synchronizes on the map itself. The key combines all three classes, so each distinct
        // triple caches its own list.
        synchronized(primary as ArrayMap<MultiClassKey, List<*>>) {
            (primary as ArrayMap<MultiClassKey, List<*>>).put(MultiClassKey(resourceClass, dataClass, transcodeClass), values)
        }
    }

    override fun invoke(): Any? {
        val connection = primary as Http2Connection
        val reader = secondary as Http2Reader
        var connectionCode = ErrorCode.INTERNAL_ERROR
        var streamCode = ErrorCode.INTERNAL_ERROR
        var exception: IOException? = null
        try {
            // The true flag makes the first frame the required SETTINGS preface. After that,
            // frames are read until nextFrame returns false.
            if (!reader.nextFrame(true, this)) {
                throw IOException("Required SETTINGS preface not received")
            }
            do {} while (reader.nextFrame(false, this))
            // A clean end closes the connection with NO_ERROR and cancels the streams. An
            // IOException uses PROTOCOL_ERROR for both. Any other throwable leaves INTERNAL_ERROR.
            // The finally block always closes both the connection and the reader.
            connectionCode = ErrorCode.NO_ERROR
            streamCode = ErrorCode.CANCEL
        } catch (e: IOException) {
            exception = e
            connectionCode = ErrorCode.PROTOCOL_ERROR
            streamCode = ErrorCode.PROTOCOL_ERROR
        } finally {
            connection.close(connectionCode, streamCode, exception)
            Util.closeQuietly(reader)
        }
        return Unit
    }

    override fun decodeInto(resource: Bitmap?, out: BitmapPool) {
        // If the stream recorded an exception, the decoded bitmap is returned to the pool before
        // rethrowing, so it is not left unreferenced.
        val exception = (primary as ExceptionPassthroughInputStream).exception
        if (exception != null) {
            if (resource != null) {
                out.put(resource)
            }
            throw exception
        }
    }

    fun release(key: String) {
        val writeLock: WriteLock
        synchronized(this) {
            val any = (secondary as HashMap<String, WriteLock>)[key]
            // Throws if no lock exists for the key or if its count is already below 1. When the
            // count reaches 0, the lock leaves the map and returns to the pool. The unlock call
            // happens after the monitor is released.
            Preconditions.checkNotNull(any, "Argument must not be null")
            writeLock = any as WriteLock
            val count = writeLock.interestedThreads
            if (count < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: $key, interestedThreads: ${writeLock.interestedThreads}")
            }
            val newCount = count - 1
            writeLock.interestedThreads = newCount
            if (newCount == 0) {
                val removedLock = (secondary as HashMap<String, WriteLock>).remove(key)
                if (removedLock != writeLock) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: $writeLock, but actually removed: $removedLock, safeKey: $key")
                }
                (primary as WriteLockPool).offer(removedLock)
            }
        }
        writeLock.lock.unlock()
    }

    fun pollEvictable(): Any? {
        // Walks from the least recently used end toward head and returns the first value found.
        // Empty buckets are unlinked, removed from the map and their keys offered. The entry's own
        // prev stays valid after unlinking, so stepping to it continues the walk.
        var entry = (secondary as LinkedEntry).prev
        while (entry != secondary as LinkedEntry) {
            val list = entry.values
            val size = list?.size ?: 0
            var value: Any? = null
            if (size > 0) {
                value = list!!.removeAt(size - 1)
            }
            if (value != null) {
                return value
            }
            entry.prev.next = entry.next
            entry.next.prev = entry.prev
            (primary as HashMap<Poolable, LinkedEntry>).remove(entry.key)
            entry.key.offer()
            entry = entry.prev
        }
        return null
    }

    @Throws(RemoteException::class)
    fun sendMessage(what: Int, data: Bundle?, replyTo: Messenger?) {
        val message = Message.obtain()
        message.what = what
        // The arg1 field is always 1, whatever the value of what.
        message.arg1 = 1
        message.data = data
        message.replyTo = replyTo
        (secondary as Messenger).send(message)
    }

    override fun resetToEnd() {
        val stream = secondary as RecyclableBufferedInputStream
        synchronized(stream) {
            stream.markLimit = stream.buf.size
        }
    }

    override fun encode(data: Any?, out: File, options: Options): Boolean {
        val drawable = (data as Resource).get() as BitmapDrawable
        return (primary as BitmapEncoder).encode(BitmapResource(drawable.bitmap, secondary as BitmapPool), out, options)
    }

    override fun toString(): String {
        if (kind != 7) {
            return super.toString()
        }
        // Output for two buckets looks like "GroupedLinkedMap( {a:2}, {b:0} )", ordered from most
        // recently used. The trailing ", " is trimmed, and an empty map gives "GroupedLinkedMap(
        // )".
        val sb = StringBuilder("GroupedLinkedMap( ")
        var hasBuckets = false
        var entry = (secondary as LinkedEntry).next
        while (entry != secondary as LinkedEntry) {
            hasBuckets = true
            sb.append('{').append(entry.key).append(':')
            val list = entry.values
            sb.append(list?.size ?: 0)
            sb.append("}, ")
            entry = entry.next
        }
        if (hasBuckets) {
            sb.delete(sb.length - 2, sb.length)
        }
        sb.append(" )")
        return sb.toString()
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedImage(source: ImageDecoder.Source, width: Int, height: Int, options: Options): DrawableResource {
            val drawable = ImageDecoder.decodeDrawable(source, HeaderDecodedListener(width, height, options))
            // Only an AnimatedImageDrawable is accepted. Any other decoded drawable raises an
            // IOException.
            if (drawable is AnimatedImageDrawable) {
                return DrawableResource(2, drawable)
            }
            throw IOException("Received unexpected drawable type for animated image, failing: $drawable")
        }
    }
}
