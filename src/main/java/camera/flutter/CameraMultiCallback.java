/*
 * Implements three callback interfaces in one class, with the int type choosing what each method
 * does on the owner and argument objects. execute starts asynchronous work that finishes a
 * Completer: it initializes a renderer, begins focus and metering, or starts CameraX setup. In the
 * default case it only stores the Completer in an AtomicReference. It returns a string label
 * naming the operation. onResult forwards the owner to a ResultConsumer. apply either tears down a
 * session or checks a list of opened surfaces and turns it into a future. applyFrameInfo switches
 * the preview renderer's input format to match incoming frames. The constructor used must set a
 * type whose casts match the objects passed in.
 */
package camera.flutter;

import android.content.Context;
import android.os.SystemClock;

import io.flutter.view.FocusMeteringAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import camera2.SessionHolder;
import camera2.FocusMeteringController;
import camera2.SyncCaptureSession;
import camera2.FallbackRunnable;

import support.Logger;

import core.SessionConfig;
import core.CaptureRequestBuilder;
import core.SessionCloser;
import core.SurfaceRequest;
import core.CameraXInitRunnable;
import core.CameraXInitializer;
import core.FrameInfo;

import coreimpl.SurfaceClosedException;
import coreimpl.DeferrableSurface;
import coreimpl.ResultConsumer;
import coreimpl.Result;

import concurrent.Resolver;
import concurrent.Completer;

import futures.Mapper;
import futures.Outcome;
import futures.Results;

import capture.CaptureResult;

import listenable.ListenableFuture;

import glutil.ImageFormat;
import glutil.Util;

import surfaceprocessor.GlProcessor;

/**
 * Shared callback whose behaviour is chosen by {@code type}; {@code owner} and
 * {@code argument} hold the objects the selected behaviour works on.
 */
public final class CameraMultiCallback implements Resolver, Mapper, ResultConsumer {
    /**
     * Selects the branch in every switch below; a value with no case of its own falls into that
     * method's default branch, which then casts owner and argument to that branch's types.
     */
    public final int type;
    public final Object owner;
    public final Object argument;

    /**
     * General constructor; callers pick type and must supply owner and argument of the classes
     * that branch casts to.
     */
    public CameraMultiCallback(int type, Object owner, Object argument) {
        this.type = type;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Object execute(Completer completer) {
        // Each case hands the Completer to work that will finish it later and returns at once with
        // a label; the caller's future is not completed here.
        switch (type) {
            case 0:
                CameraSession session = (CameraSession) owner;
                SessionConfig sessionConfig = (SessionConfig) argument;
                // The three-argument CameraRunnable constructor sets type 1, whose run initializes
                // session.renderer with this config and completes the completer with null, or with
                // the RuntimeException thrown.
                session.executeSafely(new CameraRunnable(session, sessionConfig, completer), new FallbackRunnable());
                return "Init GlRenderer";
            case 2:
                GlProcessor processor = (GlProcessor) owner;
                SessionConfig sessionConfig2 = (SessionConfig) argument;
                // This CameraRunnable overload sets type 3, which does the same renderer
                // initialization on the GL processor instead of a camera session.
                processor.executeSafely(new CameraRunnable(processor, sessionConfig2, completer), new FallbackRunnable());
                return "Init GlRenderer";
            case 4:
                FocusMeteringController controller = (FocusMeteringController) owner;
                FocusMeteringAction action = (FocusMeteringAction) argument;
                // Type 6 runs the full focus/metering start on the controller's own executor, so
                // the controller's fields are changed there and not on the calling thread.
                controller.executor.execute(new CameraRunnable(controller, completer, action, 6));
                return "startFocusAndMetering";
            case 7:
                CameraXInitializer initializer = (CameraXInitializer) owner;
                Context context = (Context) argument;
                Executor executor = initializer.executor;
                // The time is read before posting, so the init runnable receives the moment of the
                // request rather than the moment the executor gets to it.
                long startMillis = SystemClock.elapsedRealtime();
                executor.execute(new CameraXInitRunnable(initializer, context, executor, 1, completer, startMillis));
                return "CameraX initInternal";
            default:
                SurfaceRequest request = (SurfaceRequest) owner;
                AtomicReference atomicReference = (AtomicReference) argument;
                // Publishes the completer so whoever holds the same AtomicReference can finish the
                // surface-recreation future later; the hash code in the label tells concurrent
                // requests apart.
                atomicReference.set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
        }
    }

    @Override
    public void onResult(Result result) {
        // The incoming result is ignored; the stored owner object is what gets forwarded to the
        // stored consumer.
        switch (type) {
            case 8:
                CaptureRequestBuilder builder = (CaptureRequestBuilder) owner;
                ResultConsumer resultConsumer = (ResultConsumer) argument;
                resultConsumer.onResult(builder);
                return;
            default:
                CaptureResult captureResult = (CaptureResult) owner;
                ResultConsumer resultConsumer2 = (ResultConsumer) argument;
                resultConsumer2.onResult(captureResult);
                return;
        }
    }

    @Override
    public ListenableFuture apply(Object value) {
        // Type 3 ignores the mapped value; every other type treats it as the list of surfaces
        // obtained for a capture session.
        switch (type) {
            case 3:
                SessionHolder sessionHolder = (SessionHolder) owner;
                DeferrableSurface deferrableSurface = (SessionCloser) argument;
                // The holder is closed before the surface, and the returned future is the holder's
                // release, so callers wait on release.
                sessionHolder.close();
                deferrableSurface.close();
                return sessionHolder.release();
            default:
                SyncCaptureSession captureSession = (SyncCaptureSession) owner;
                ArrayList deferrableSurfaces = (ArrayList) argument;
                List surfaces = (List) value;
                Logger.debug("SyncCaptureSessionBase", "[" + captureSession + "] getSurface done with results: " + surfaces);
                // An empty list fails the future instead of opening a session with no outputs.
                if (surfaces.isEmpty()) {
                    return new Outcome(1, new IllegalArgumentException("Unable to open capture session without surfaces"));
                } else if (!surfaces.contains(null)) {
                    return Results.immediateFuture(surfaces);
                } else {
                    // A null entry marks a surface that could not be obtained; its index is looked
                    // up in deferrableSurfaces, so both lists must be in the same order. E.g.
                    // results [s0, null, s2] report deferrableSurfaces.get(1) as the closed
                    // surface.
                    Object closedSurface = deferrableSurfaces.get(surfaces.indexOf(null));
                    return new Outcome(1, new SurfaceClosedException("Surface closed", (DeferrableSurface) closedSurface));
                }
        }
    }

    /**
     * Chooses the shader input format for incoming frames and rebuilds the renderer program only
     * when that format changes.
     */
    public void applyFrameInfo(FrameInfo frameInfo) {
        CameraSession session = (CameraSession) owner;
        SurfaceRequest surfaceRequest = (SurfaceRequest) argument;
        ImageFormat imageFormat = ImageFormat.DEFAULT;
        // YUV is chosen only when both hold: the request's dynamic range is 10-bit and the frame
        // uses YUV. Every other combination keeps DEFAULT.
        if (surfaceRequest.dynamicRange.is10Bit() && frameInfo.usesYuv) {
            imageFormat = ImageFormat.YUV;
        }
        PreviewController previewController = session.renderer;
        // The renderer must be initialized and this must run on its GL thread before its program
        // state is touched.
        Util.checkInitialized(previewController.initialized, true);
        Util.checkGlThread(previewController.glThread);
        // Comparing first avoids re-activating the program on every frame when the format is
        // unchanged.
        if (previewController.inputFormat != imageFormat) {
            previewController.inputFormat = imageFormat;
            previewController.activateProgram(previewController.textureId);
        }
    }

    /**
     * Fixes type 0, renderer init on a camera session.
     */
    public CameraMultiCallback(CameraSession session, SessionConfig sessionConfig) {
        this.type = 0;
        this.owner = session;
        this.argument = sessionConfig;
    }

    /**
     * Fixes type 2, renderer init on a GL processor.
     */
    public CameraMultiCallback(GlProcessor processor, SessionConfig sessionConfig) {
        this.type = 2;
        this.owner = processor;
        this.argument = sessionConfig;
    }
}
