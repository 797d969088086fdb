/*
 * Tests the start-up jobs: camera discovery through CameraXInitializer and emoji font loading
 * through EmojiInitializer. The shared executor records each task before running it inline, so the
 * queued list counts how many attempts were posted. Robolectric shadows supply the camera list,
 * the font provider and its content stream.
 */
package camera.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.hardware.camera2.*;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import concurrent.Completer;
import core.*;
import emoji.EmojiInitializer;
import support.FontProviderLookup;

@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List queued = new ArrayList();
    /**
     * Tasks run on the calling thread, so jobs finish synchronously and queued.size() equals the
     * number of attempts.
     */
    private final Executor executor = task -> {
        queued.add(task);
        task.run();
    };

    @Test
    public void startUpFindsTheCameras() throws Exception {
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Completer completer = new Completer();
        new CameraMultiCallback(7, new CameraXInitializer(executor), context).execute(completer);
        // With one shadow camera the first attempt succeeds, so the result is the id list and only
        // one task was queued.
        assertEquals(List.of("0"), completer.get());
        assertEquals(1, queued.size());
    }

    @Test
    public void startUpWithoutCamerasFailsAfterItsAttempts() {
        Completer completer = new Completer();
        assertEquals("CameraX initInternal", new CameraMultiCallback(7, new CameraXInitializer(executor), context).execute(completer));
        assertThrows(ExecutionException.class, completer::get);
        // With no cameras every attempt fails and is posted again until MAX_ATTEMPTS tasks are
        // queued, then the completer fails.
        assertEquals(CameraXInitRunnable.MAX_ATTEMPTS, queued.size());
    }

    private List loadFont() throws InterruptedException {
        Recorder outcome = new Recorder();
        // The job gets this pool and must shut it down, since awaitTermination returns true only
        // after shutdown and all queued work have finished.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue());
        new CameraRunnable(new EmojiInitializer(context), outcome, pool, 5).run();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // Index 0 holds the font bytes on success or a Throwable on failure.
        return outcome;
    }

    private void addFontProvider() {
        ProviderInfo info = new ProviderInfo();
        info.packageName = "fonts.provider";
        info.name = "fonts.provider.Fonts";
        info.authority = "fonts.provider";
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        // The provider is found through the load-font action, so it needs this intent filter as
        // well as the provider entry.
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(info.packageName, info.name), new IntentFilter(FontProviderLookup.ACTION_LOAD_FONT));
    }

    @Test
    public void emojiFontLoadsFromTheProvider() throws Exception {
        addFontProvider();
        shadowOf(context.getContentResolver()).registerInputStream(Uri.parse("content://fonts.provider"), new ByteArrayInputStream(new byte[] {1, 2}));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) loadFont().get(0));
    }

    @Test
    public void emojiFontFailsWithoutProviderOrFont() throws Exception {
        assertTrue(((Throwable) loadFont().get(0)).getMessage().contains("font provider not available"));
        addFontProvider();
        // With the provider present but no stream registered, loading still fails.
        assertTrue(loadFont().get(0) instanceof Throwable);
    }
}
