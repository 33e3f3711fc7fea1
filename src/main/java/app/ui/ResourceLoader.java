package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bitmap.BitmapResource;
import bitmap.RewindableStream;
import com.bumptech.glide.load.ImageHeaderParser;
import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.PlaylistManagerActivity;
import drawable.AnimatedDrawable;
import engine.BitmapTranscoder;
import engine.EngineJobListener;
import engine.EngineResource;
import engine.Key;
import engine.ReleaseCallback;
import engine.Resource;
import engine.ResourceWeakReference;
import engine.ThreadFactory;
import load.DecodeOptions;
import load.HeaderParser;
import network.StatusCallback;
import parser.HeaderParsers;
import playlist.PlaylistItem;
import pool.BitmapPool;
import pool.ByteArrayPool;
import request.ResourceEncoder;
import transcode.AnimatedTranscoder;
import transcode.TranscodeCallback;
import util.ByteBufferStream;
import util.ByteBufferUtil;
import util.Preconditions;
import util.StreamSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One class serves several roles chosen by kind; the meaning of context, primary and secondary
 * depends on which constructor ran, so every cast below must match the kind that set the fields.
 */
public final class ResourceLoader implements StatusCallback, TranscodeCallback {
    public Object context;
    public Object primary;
    public Object secondary;
    public final int kind;

    /**
     * Kind 6 holds the engine listener in context, the encoder in secondary and the release
     * callback in primary.
     */
    public ResourceLoader(EngineJobListener engineJobListener, ResourceEncoder resourceEncoder, ReleaseCallback releaseCallback) {
        this.kind = 6;
        this.context = engineJobListener;
        this.secondary = resourceEncoder;
        this.primary = releaseCallback;
    }

    private final void onDetach() {
    }

    private final void onRelease() {
    }

    /**
     * Replacing an entry for the same key drops the old weak reference's resource and clears it,
     * so a later release of the stale reference cannot hand its resource back to the engine.
     */
    public synchronized void putResource(Key key, EngineResource resource) {
        ResourceWeakReference reference = new ResourceWeakReference(key, resource, (ReferenceQueue) this.secondary);
        ResourceWeakReference previous = (ResourceWeakReference) ((HashMap) this.primary).put(key, reference);
        if (previous != null) {
            previous.resource = null;
            previous.clear();
        }
    }

    /**
     * Kind 5 skips all setup and leaves primary and secondary null, so putResource and
     * onResourceReleased must never be called on it; every other kind starts one background thread
     * with a DelayedRunnable bound to this instance.
     */
    public ResourceLoader(int kind) {
        this.kind = kind;
        if (kind != 5) {
            Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory());
            this.primary = new HashMap<>();
            this.secondary = new ReferenceQueue<>();
            executor.execute(new DelayedRunnable(4, this));
        }
    }

    /**
     * Kind 9 reads from a file descriptor: arrayPool goes in primary, parsers in secondary and the
     * descriptor wrapper in context, the reverse of kind 8's layout.
     */
    public ResourceLoader(ParcelFileDescriptor descriptor, ArrayList parsers, ByteArrayPool arrayPool) {
        this.kind = 9;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        this.primary = arrayPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.secondary = parsers;
        this.context = new com.bumptech.glide.load.data.i_2(descriptor);
    }

    /**
     * Kind 8 reads from a stream: parsers go in context, arrayPool in secondary and the stream
     * wrapper in primary.
     */
    public ResourceLoader(StreamSource source, ArrayList parsers, ByteArrayPool arrayPool) {
        this.kind = 8;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        this.secondary = arrayPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.context = parsers;
        this.primary = new com.bumptech.glide.load.data.i_2(source, arrayPool);
    }

    public ResourceLoader(Object primary, Object secondary, Object context, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.context = context;
    }

    public ResourceLoader(AppCompatActivity activity, Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.context = activity;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Only BitmapDrawable and AnimatedDrawable are handled; any other drawable yields null, which
     * callers must accept.
     */
    @Override
    public Resource transcode(Resource resource, DecodeOptions options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            BitmapResource bitmapResource = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.primary);
            return ((BitmapTranscoder) this.secondary).transcode(bitmapResource, options);
        }
        if (drawable instanceof AnimatedDrawable) {
            return ((AnimatedTranscoder) this.context).transcode(resource, options);
        }
        return null;
    }

    /**
     * The map entry is always removed first; a resource is passed back to the listener only when
     * the reference was cacheable and still holds one.
     */
    public void onResourceReleased(ResourceWeakReference reference) {
        Resource resource;
        // The lock covers only the map and field reads; the listener call runs outside it so
        // listener code cannot deadlock against putResource.
        synchronized (this) {
            ((HashMap) this.primary).remove(reference.key);
            if (!reference.cacheable) {
                return;
            }
            resource = reference.resource;
            if (resource == null) {
                return;
            }
        }

        EngineResource engineResource = new EngineResource(resource, true, false, reference.key, (EngineJobListener) this.context);
        ((EngineJobListener) this.context).onResourceReleased(reference.key, engineResource);
    }

    /**
     * Kinds 7 and 8 rewind their source before decoding so a prior header read does not shift the
     * start; every other kind decodes from the file descriptor held in context.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (this.kind) {
            case 7: {
                ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) this.primary);
                return BitmapFactory.decodeStream(new ByteBufferStream(buffer), null, options);
            }
            case 8: {
                RewindableStream stream = (RewindableStream) ((com.bumptech.glide.load.data.i_2) this.primary).b;
                stream.reset();
                return BitmapFactory.decodeStream(stream, null, options);
            }
            default: {
                return BitmapFactory.decodeFileDescriptor(((com.bumptech.glide.load.data.i_2) this.context).e().getFileDescriptor(), null, options);
            }
        }
    }

    /**
     * Kinds 0 and 1 and the default each expect a different activity and payload in the fields,
     * set by the generic constructors.
     */
    @Override
    public void onLoadFailed(String message) {
        switch (this.kind) {
            case 0: {
                Activity activity = (LiveTVActivity) this.context;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new ResourceRunnable(4, this));
                }

                return;
            }
            case 1: {
                ((Handler) this.primary).removeCallbacks((PlaylistRunnable) this.secondary);
                ResourceRunnable runnable = new ResourceRunnable(7, this);
                ((PlaylistManagerActivity) this.context).runOnUiThread(runnable);
                return;
            }
            default: {
                DispatchRunnable2 runnable = new DispatchRunnable2(15, (TextView) this.primary, (PlaylistItem) this.secondary);
                ((PlaylistManagerActivity) this.context).runOnUiThread(runnable);
            }
        }
    }

    /**
     * Kind 0 caches the result under the key in primary even when catch-up mode suppresses the
     * background dispatch; the UI update is always posted while the activity is alive.
     */
    @Override
    public void onStatusUpdate(String result) {
        switch (this.kind) {
            case 0: {
                LiveTVActivity activity = (LiveTVActivity) this.context;
                if (!activity.isFinishing()) {
                    activity.lruCache.put((String) this.primary, result);
                    if (!activity.catchUpMode) {
                        DispatchRunnable runnable = new DispatchRunnable(this, (String) this.secondary, result, 4);
                        activity.executor.execute(runnable);
                    }

                    activity.runOnUiThread(new DispatchRunnable2(4, this, result));
                }

                return;
            }
            case 1: {
                ((Handler) this.primary).removeCallbacks((PlaylistRunnable) this.secondary);
                Activity activity = (PlaylistManagerActivity) this.context;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new DispatchRunnable2(13, this, result));
                }

                return;
            }
            default: {
                Activity activity = (PlaylistManagerActivity) this.context;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new DispatchRunnable(result, (TextView) this.primary, (PlaylistItem) this.secondary, 7));
                }
            }
        }
    }

    /**
     * Stream and buffer kinds rewind before each parse so the header is read from the first byte.
     */
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        switch (this.kind) {
            case 7: {
                ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) this.primary);
                return HeaderParsers.getTypeFromBuffer((ArrayList) this.secondary, buffer);
            }
            case 8: {
                RewindableStream stream = (RewindableStream) ((com.bumptech.glide.load.data.i_2) this.primary).b;
                stream.reset();
                return HeaderParsers.getTypeFromStream((ArrayList) this.context, stream, (ByteArrayPool) this.secondary);
            }
            default: {
                com.bumptech.glide.load.data.i_2 fetcher = (com.bumptech.glide.load.data.i_2) this.context;
                ByteArrayPool arrayPool = (ByteArrayPool) this.primary;
                ArrayList parsers = (ArrayList) this.secondary;
                int size = parsers.size();
                // For the descriptor kind every parser gets a fresh stream over the descriptor;
                // the first result other than UNKNOWN wins, and UNKNOWN is returned when none
                // match or the list is empty.
                for (int index = 0; index < size; ++index) {
                    HeaderParser parser = (HeaderParser) parsers.get(index);
                    RewindableStream stream = null;
                    ImageHeaderParser.ImageType type;
                    try {
                        stream = new RewindableStream(new FileInputStream(fetcher.e().getFileDescriptor()), arrayPool);
                        type = parser.getType(stream);
                    } catch (Throwable e) {
                        if (stream != null) {
                            stream.release();
                        }
                        fetcher.e();
                        throw e;
                    }

                    stream.release();
                    fetcher.e();
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type;
                    }
                }

                return ImageHeaderParser.ImageType.UNKNOWN;
            }
        }
    }
}
