/*
 * Looks up the device's camera ids through the CameraManager system service and finishes a shared
 * Completer with them as a List. An empty list or a failed lookup queues a new instance on the
 * same executor with attempt raised by one. That instance carries the same completer and start
 * time, so the elapsed time logged on success covers all attempts. When the last allowed attempt
 * also finds nothing, the completer fails with IllegalStateException.
 */
package core;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.Executor;

import concurrent.Completer;

import support.Logger;

/** Finds the device's cameras, queuing itself again until some are found or the attempts run out. */
public final class CameraXInitRunnable implements Runnable {
    public static final int MAX_ATTEMPTS = 3;
    private static final String TAG = "CameraInit";

    public final CameraXInitializer initializer;
    public final Context context;
    public final Executor executor;
    public final int attempt;
    public final Completer completer;
    public final long startMillis;

    public CameraXInitRunnable(CameraXInitializer initializer, Context context, Executor executor, int attempt, Completer completer, long startMillis) {
        this.initializer = initializer;
        this.context = context;
        this.executor = executor;
        this.attempt = attempt;
        this.completer = completer;
        this.startMillis = startMillis;
    }

    @Override
    public void run() {
        try {
            String[] ids = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList();
            if (ids.length > 0) {
                Logger.debug(TAG, "Cameras found in " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
                completer.set(Arrays.asList(ids));
                return;
            }
            Logger.debug(TAG, "No camera found, attempt " + attempt);
        } catch (Exception e) {
            // Any exception, including one from the system service lookup, counts as a failed
            // attempt and does not fail the completer.
            Logger.debug(TAG, "Camera lookup failed, attempt " + attempt + ": " + e);
        }
        // Starting at attempt 1, attempts 1 and 2 retry and attempt 3 fails the completer, so
        // there are three lookups in all.
        if (attempt < MAX_ATTEMPTS) {
            executor.execute(new CameraXInitRunnable(initializer, context, executor, attempt + 1, completer, startMillis));
        } else {
            completer.setException(new IllegalStateException("No camera found after " + attempt + " attempts"));
        }
    }
}
