/*
 * Builds a content URI from the provider's authority and reads the whole stream on an executor
 * that is assigned after construction. It then reports either the bytes or the failure to a
 * ResultCallbackWrapper.
 */
package fonts;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Executor;

/** Reads the font that a provider serves, on its executor. */
public final class FontRequestWorker {
    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final String authority;

    public FontRequestWorker(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    /** Passes the font's bytes to onLoaded; any failure goes to onFailed. */
    public void load(ResultCallbackWrapper callback) {
        Executor executor;
        // The executor is read under the lock, so it must be set before load is called; a null
        // executor throws here, on the caller's thread.
        synchronized (lock) {
            executor = this.executor;
        }
        executor.execute(() -> {
            byte[] font;
            Uri uri = new Uri.Builder().scheme("content").authority(authority).build();
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                font = in.readAllBytes();
            } catch (Throwable e) {
                callback.onFailed(e);
                return;
            }
            callback.onLoaded(font);
        });
    }
}
