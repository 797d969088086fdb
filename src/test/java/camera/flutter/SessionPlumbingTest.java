/*
 * Checks how CameraMultiCallback and CameraRunnable pass their constructor arguments on to the
 * callback, session or listener they wrap. Each object is built with a type number that selects
 * its behaviour, then triggered through onResult, apply or run, and the test records what reached
 * the other side. Futures from apply are read through failure, which unwraps the
 * ExecutionException to its cause.
 */
package camera.flutter;

import static org.junit.Assert.*;

import android.hardware.camera2.*;
import android.view.Surface;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.lifecycle.MutableLiveData;
import camera2.SessionHolder;
import camera2.SyncCaptureSession;
import capture.CaptureResult;
import compat.SurfacePreparedCallback;
import concurrent.Completer;
import core.*;
import coreimpl.*;
import listenable.ListenableFuture;
import monitor.RequestMonitor;

@RunWith(RobolectricTestRunner.class)
public class SessionPlumbingTest {
    /**
     * Returns the cause a failed future reports; the test fails if the future succeeds.
     */
    private static Throwable failure(ListenableFuture future) {
        return assertThrows(ExecutionException.class, future::get).getCause();
    }

    @Test
    public void onResultHandsOnTheBuilderOrTheResult() {
        List received = new ArrayList();
        CaptureRequestBuilder builder = new CaptureRequestBuilder();
        CaptureResult result = new CaptureResult(null, 0);
        // With 8 the consumer gets the stored builder, with 5 the stored result; the null onResult
        // argument is not what is passed on.
        new CameraMultiCallback(8, builder, (coreimpl.ResultConsumer) received::add).onResult(null);
        new CameraMultiCallback(5, result, (coreimpl.ResultConsumer) received::add).onResult(null);
        assertEquals(List.of(builder, result), received);
    }

    @Test
    public void applyClosesAndReleasesTheHolder() throws Exception {
        SessionHolder holder = new SessionHolder();
        SessionCloser surface = new SessionCloser();
        // The holder is closed and released and the SessionCloser closed before apply returns an
        // already completed future holding null.
        ListenableFuture future = new CameraMultiCallback(3, holder, surface).apply(null);
        assertTrue(holder.closed && holder.released && surface.closed);
        assertTrue(future.isDone());
        assertNull(future.get());
    }

    @Test
    public void applyChecksTheResolvedSurfaces() throws Exception {
        DeferrableSurface open = new DeferrableSurface();
        DeferrableSurface closed = new DeferrableSurface();
        // With three surfaces, apply expects three resolved entries in the same order.
        ArrayList surfaces = new ArrayList(List.of(open, closed, new DeferrableSurface()));
        CameraMultiCallback callback = new CameraMultiCallback(1, new SyncCaptureSession(), surfaces);
        // An empty list does not match the three surfaces and fails with IllegalArgumentException.
        assertTrue(failure(callback.apply(List.of())) instanceof IllegalArgumentException);
        // A null entry marks a closed surface; for ("a", null, null) the exception names the
        // second surface, the first that resolved to null.
        Throwable e = failure(callback.apply(Arrays.asList("a", null, null)));
        assertSame(closed, ((SurfaceClosedException) e).surface);
        List resolved = Arrays.asList("a", "b", "c");
        // When every entry is non-null, the same list instance comes back as the result.
        assertSame(resolved, callback.apply(resolved).get());
    }

    @Test
    public void runnablesPassTheirInputsOn() {
        EntryKey key = new EntryKey() { };
        Map.Entry entry = new AbstractMap.SimpleEntry("k", "v");
        List calls = new ArrayList();
        new CameraRunnable((executor.EntryHandler) (k, e) -> calls.addAll(List.of(k, e)), key, entry, 2).run();
        assertEquals(List.of(key, entry), calls);

        CameraCaptureSession.StateCallback wrapped = new CameraCaptureSession.StateCallback() {
            public void onConfigured(CameraCaptureSession session) { }
            public void onConfigureFailed(CameraCaptureSession session) { }

            @Override
            public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
                calls.add(surface);
            }
        };
        Surface surface = new Surface(new android.graphics.SurfaceTexture(1));
        // The wrapped onSurfacePrepared receives the surface, which lands at index 2 after the key
        // and entry added above.
        new CameraRunnable(new SurfacePreparedCallback(wrapped), null, surface, 7).run();
        assertSame(surface, calls.get(2));
    }

    @Test
    public void requestMonitorDropsOnlyTheFinishedFuture() {
        RequestMonitor monitor = new RequestMonitor();
        Completer done = new Completer();
        Completer pending = new Completer();
        monitor.requests.addAll(List.of(done, pending));
        // Only the given future is removed from the monitor's list, even though it was never
        // completed; the other stays.
        new CameraRunnable(monitor, new camera2.CaptureRequestInfo(), done, 8).run();
        assertEquals(List.of(pending), monitor.requests);
    }

    @Test
    public void resultHandlerGetsErrorOrSuccess() {
        Recorder calls = new Recorder();
        ResultHandler handler = new ResultHandler(calls);
        RuntimeException error = new RuntimeException();
        List list = List.of(1);
        // A non-null error goes to the handler; with null the list is delivered as the success
        // value.
        new CameraRunnable(error, handler, list, 9).run();
        new CameraRunnable(null, handler, list, 9).run();
        assertEquals(List.of(error, list), calls);
    }

    @Test
    public void matchingEntryGivesItsStateToTheObserver() {
        ArrayList entries = new ArrayList(List.of(new SessionEntry("0", new MutableLiveData("closed")),
                new SessionEntry("1", new MutableLiveData("open")), new SessionEntry("2", null)));
        List seen = new ArrayList();
        // Only an entry whose id matches and whose LiveData is non-null reaches the observer: "1"
        // gives "open", "2" has no LiveData, "3" matches nothing.
        for (String id : List.of("1", "2", "3")) {
            new CameraRunnable(entries, (androidx.lifecycle.Observer) seen::add, id, 10).run();
        }
        assertEquals(List.of("open"), seen);
    }
}
