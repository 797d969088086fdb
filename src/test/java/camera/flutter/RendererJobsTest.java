/*
 * Tests the renderer and surface jobs run through CameraMultiCallback, SurfaceCleanupConsumer and
 * SurfaceRequestRunnable, under Robolectric so SurfaceTexture and Surface work. Each job gets an
 * owner (a CameraSession, GlProcessor or SurfaceRequest) and often a Completer, and the tests read
 * the owner's public fields afterwards to see what ran. Most tests use direct executors
 * (Runnable::run), so jobs finish before execute returns. Only the first test uses a real thread,
 * to show the renderer is built off the caller's thread.
 */
package camera.flutter;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLog.getLogsForTag;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import concurrent.Completer;
import core.*;
import surfaceprocessor.GlProcessor;

@RunWith(RobolectricTestRunner.class)
public class RendererJobsTest {
    @Test
    public void initRunsTheRendererOnTheGlThreadOnce() throws Exception {
        // A single-thread executor runs renderer setup on its own thread, so the glThread check
        // below can tell it apart from the test thread.
        CameraSession session = new CameraSession(Executors.newSingleThreadExecutor());
        Completer first = new Completer();
        Completer second = new Completer();
        new CameraMultiCallback(session, new SessionConfig()).execute(first);
        new CameraMultiCallback(session, new SessionConfig()).execute(second);
        // The timed get blocks until the worker finishes the first init, which completes with
        // null.
        assertNull(first.get(5, TimeUnit.SECONDS));
        assertTrue(session.renderer.initialized);
        assertNotSame(Thread.currentThread(), session.renderer.glThread);
        // A second init on a renderer that is already set up is refused: its Completer fails with
        // an IllegalStateException cause.
        ExecutionException e = assertThrows(ExecutionException.class, second::get);
        assertTrue(e.getCause() instanceof IllegalStateException);
    }

    @Test
    public void glProcessorInitRunsTypes4And3() {
        GlProcessor processor = new GlProcessor(Runnable::run);
        Completer completer = new Completer();
        // With a direct executor the job has finished by the time execute returns its tag, so
        // isDone needs no wait.
        assertEquals("Init GlRenderer", new CameraMultiCallback(processor, new SessionConfig()).execute(completer));
        assertTrue(completer.isDone() && processor.renderer.initialized);
    }

    @Test
    public void releasedOwnersRunTheFallback() {
        CameraSession session = new CameraSession(Runnable::run);
        // With both owners marked released, the jobs skip renderer setup and leave the Completer
        // neither completed nor failed.
        session.released = true;
        GlProcessor processor = new GlProcessor(Runnable::run);
        processor.released = true;
        Completer completer = new Completer();
        new CameraMultiCallback(session, new SessionConfig()).execute(completer);
        new CameraMultiCallback(processor, new SessionConfig()).execute(completer);
        assertFalse(completer.isDone() || session.renderer.initialized || processor.renderer.initialized);
    }

    @Test
    public void surfaceRecreationKeepsTheCompleter() {
        SurfaceRequest request = new SurfaceRequest(new DynamicRange(8));
        AtomicReference reference = new AtomicReference();
        Completer completer = new Completer();
        // The tag embeds the request's hashCode, so tags from different requests differ.
        assertEquals("SurfaceRequest-surface-recreation(" + request.hashCode() + ")",
                new CameraMultiCallback(1, request, reference).execute(completer));
        // The Completer is handed to the reference instead of being completed here.
        assertSame(completer, reference.get());
    }

    @Test
    public void applyFrameInfoSwitchesFormatOnlyOnChange() {
        CameraSession session = new CameraSession(Runnable::run);
        CameraMultiCallback tenBit = new CameraMultiCallback(0, session, new SurfaceRequest(new DynamicRange(10)));
        FrameInfo yuv = new FrameInfo();
        yuv.usesYuv = true;
        // Before any renderer init there is no format to switch, so the call throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> tenBit.applyFrameInfo(yuv));
        new CameraMultiCallback(session, new SessionConfig()).execute(new Completer());
        tenBit.applyFrameInfo(yuv);
        // Applying the same frame info again neither switches nor logs again, as the single log
        // entry shows.
        tenBit.applyFrameInfo(yuv);
        assertEquals(glutil.ImageFormat.YUV, session.renderer.inputFormat);
        assertEquals(1, getLogsForTag("PreviewController").size());
        assertTrue(getLogsForTag("PreviewController").get(0).msg.endsWith("texture " + session.renderer.textureId));
        // An 8-bit request with the same YUV frame puts the renderer back on DEFAULT.
        new CameraMultiCallback(0, session, new SurfaceRequest(new DynamicRange(8))).applyFrameInfo(yuv);
        assertEquals(glutil.ImageFormat.DEFAULT, session.renderer.inputFormat);
        // An unstarted thread as glThread makes the caller look off the GL thread, which
        // applyFrameInfo rejects.
        session.renderer.glThread = new Thread();
        assertThrows(IllegalStateException.class, () -> tenBit.applyFrameInfo(yuv));
    }

    @Test
    public void surfaceCleanupReleasesTheSessionWithTheLastSurface() {
        CameraSession session = new CameraSession(Runnable::run);
        // With two open surfaces the first cleanup only counts down; the session is released when
        // the count reaches zero.
        session.openSurfaceCount = 2;
        SurfaceRequest request = new SurfaceRequest(new DynamicRange(8));
        request.infoListener = value -> { };
        request.infoExecutor = Runnable::run;
        var texture = new SurfaceTexture(1) {
            boolean released;

            @Override
            public void release() {
                released = true;
            }
        };
        Surface surface = new Surface(texture);
        // Cleanup clears the request's info listener and executor, releases the texture and
        // surface, and lowers openSurfaceCount from 2 to 1.
        new SurfaceCleanupConsumer(session, request, texture, surface).accept(null);
        assertNull(request.infoListener);
        assertNull(request.infoExecutor);
        assertTrue(texture.released);
        assertFalse(surface.isValid());
        assertEquals(1, session.openSurfaceCount);
        assertFalse(session.released);
        SurfaceTexture last = new SurfaceTexture(2);
        new SurfaceCleanupConsumer(session, request, last, new Surface(last)).accept(null);
        assertTrue(session.released);
    }

    @Test
    public void surfaceRequestRunnableReleasesOrCancels() {
        SurfaceRequest provided = new SurfaceRequest(new DynamicRange(8));
        Surface surface = new Surface(new SurfaceTexture(1));
        provided.surfaceFuture.set(surface);
        // A surface is already provided, so the runnable with 0 releases it.
        new SurfaceRequestRunnable(provided, 0).run();
        assertFalse(surface.isValid());
        SurfaceRequest pending = new SurfaceRequest(new DynamicRange(8));
        // With no surface yet, the pending future is cancelled instead.
        new SurfaceRequestRunnable(pending, 0).run();
        assertTrue(pending.surfaceFuture.isCancelled());
        SurfaceRequest other = new SurfaceRequest(new DynamicRange(8));
        new SurfaceRequestRunnable(other, 1).run();
        assertTrue(other.surfaceFuture.isCancelled());
    }
}
