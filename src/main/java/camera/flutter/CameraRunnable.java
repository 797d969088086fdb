/*
 * A Runnable whose run method dispatches on type to one of many small tasks, reading its inputs
 * from three untyped slots. The tasks include guarded execution that runs a fallback once a
 * session or processor is released, and renderer initialization that settles a Completer. Others
 * load emoji fonts on a given thread pool, or start a focus-and-metering request that replaces any
 * previous one and schedules its timeouts. The rest forward callbacks, drop a finished request
 * from a monitor, deliver a result or error to a handler, or attach an observer to a session
 * entry's state. The typed constructors fix types 1 and 3; the general constructor accepts any
 * type, and the caller must order first, second and third to match that case's casts.
 */
package camera.flutter;

import monitor.RequestMonitor;

import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;
import android.util.Rational;
import android.view.Surface;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import io.flutter.view.FocusMeteringAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import camera2.AfCallback;
import camera2.TimeoutRunnable;
import camera2.NoOpCaptureCallback;
import camera2.FocusMeteringController;
import camera2.CaptureRequestInfo;
import camera2.Camera2Session;

import support.InitCallback;
import support.FontProviderLookup;

import core.SessionConfig;
import core.CaptureRequestBuilder;
import core.ControlCancelledException;

import coreimpl.SessionEntry;
import coreimpl.RequirementPriority;
import coreimpl.MutableConfig;
import coreimpl.ConfigFactory;
import coreimpl.ResultHandler;

import interop.Camera2Option;

import compat.SurfacePreparedCallback;

import executor.Scheduler;
import executor.EntryHandler;

import emoji.EmojiInitializer;

import fonts.FontProvider;
import fonts.FontRequestWorker;
import fonts.ResultCallbackWrapper;

import concurrent.Completer;

import listenable.ListenableFuture;

import lang.Equality;

import surfaceprocessor.GlProcessor;

/**
 * Runnable bundling several unrelated tasks; {@code type} selects the task and
 * {@code first}, {@code second} and {@code third} hold its inputs.
 */
public final class CameraRunnable implements Runnable {
    /**
     * Which branch of run executes; numbers without a case of their own go to the default branch,
     * which expects a list, an Observer and an id string.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Type 1: initialize the session's renderer with config and report the outcome to completer.
     */
    public CameraRunnable(CameraSession camera, SessionConfig config, Completer completer) {
        this.type = 1;
        this.first = camera;
        this.second = config;
        this.third = completer;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                CameraSession camera = (CameraSession) first;
                Runnable fallback = (Runnable) second;
                Runnable task = (Runnable) third;
                // Once the session is released the fallback runs instead of the task, so no work
                // reaches a released camera session.
                if (camera.released) {
                    fallback.run();
                    return;
                }
                task.run();
                return;
            case 1:
                CameraSession camera2 = (CameraSession) first;
                SessionConfig sessionConfig = (SessionConfig) second;
                Completer completer = (Completer) third;
                // Success completes with null; only RuntimeException is caught, so any other
                // Throwable escapes run and leaves the completer unset.
                try {
                    camera2.renderer.init(sessionConfig);
                    completer.set(null);
                    return;
                } catch (RuntimeException e) {
                    completer.setException(e);
                    return;
                }
            case 2:
                EntryHandler entryHandler = (EntryHandler) first;
                EntryKey entryKey = (EntryKey) second;
                Map.Entry entry = (Map.Entry) third;
                entryHandler.handleEntry(entryKey, entry);
                return;
            case 3:
                GlProcessor processor = (GlProcessor) first;
                SessionConfig sessionConfig2 = (SessionConfig) second;
                Completer completer2 = (Completer) third;
                try {
                    processor.renderer.init(sessionConfig2);
                    completer2.set(null);
                    return;
                } catch (RuntimeException e) {
                    completer2.setException(e);
                    return;
                }
            case 4:
                GlProcessor processor2 = (GlProcessor) first;
                Runnable fallback2 = (Runnable) second;
                Runnable task2 = (Runnable) third;
                // Same guard as type 0, checked against the GL processor's released flag.
                if (processor2.released) {
                    fallback2.run();
                    return;
                }
                task2.run();
                return;
            case 5:
                EmojiInitializer emojiInitializer = (EmojiInitializer) first;
                InitCallback initCallback = (InitCallback) second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) third;
                try {
                    // A null provider is turned into an exception so it takes the same failure
                    // path as a load error.
                    FontProvider provider = FontProviderLookup.find(emojiInitializer.context);
                    if (provider != null) {
                        FontRequestWorker fontRequestWorker = provider.loader;
                        // The pool is installed under the worker's lock before load is called, so
                        // the load below sees this executor.
                        synchronized (fontRequestWorker.lock) {
                            fontRequestWorker.executor = threadPoolExecutor;
                        }
                        provider.loader.load(new ResultCallbackWrapper(initCallback, threadPoolExecutor));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable e) {
                    initCallback.onFailed(e);
                    threadPoolExecutor.shutdown();
                    return;
                }
                return;
            case 6:
                FocusMeteringController focusMeteringController = (FocusMeteringController) first;
                Completer completer3 = (Completer) second;
                FocusMeteringAction action = (FocusMeteringAction) third;
                // An inactive camera fails the request at once, before any controller state is
                // modified.
                if (!focusMeteringController.active) {
                    completer3.setException(new ControlCancelledException("Camera is not active."));
                    return;
                }
                Rect cropRegion = focusMeteringController.control.regionSource.regions.cropRegion();
                Rational aspectRatio;
                // Without a configured ratio the crop region's own shape is used, e.g. a 4000x3000
                // crop gives 4/3.
                if (focusMeteringController.aspectRatio != null) {
                    aspectRatio = focusMeteringController.aspectRatio;
                } else {
                    Rect cropRegion2 = focusMeteringController.control.regionSource.regions.cropRegion();
                    aspectRatio = new Rational(cropRegion2.width(), cropRegion2.height());
                }
                // A missing region-count characteristic is passed on as 0.
                Integer maxAfRegions = focusMeteringController.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                List afRects = focusMeteringController.getMeteringRectangles(action.afPoints, maxAfRegions == null ? 0 : maxAfRegions.intValue(), aspectRatio, cropRegion, 1);
                Integer maxAeRegions = focusMeteringController.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                List aeRects = focusMeteringController.getMeteringRectangles(action.aePoints, maxAeRegions == null ? 0 : maxAeRegions.intValue(), aspectRatio, cropRegion, 2);
                Integer maxAwbRegions = focusMeteringController.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
                List awbRects = focusMeteringController.getMeteringRectangles(action.awbPoints, maxAwbRegions == null ? 0 : maxAwbRegions.intValue(), aspectRatio, cropRegion, 4);
                // The request fails only when none of the three lists has a rectangle; because
                // this check precedes all state changes, a rejected call leaves the previous
                // request running.
                if (afRects.isEmpty() && aeRects.isEmpty() && awbRects.isEmpty()) {
                    completer3.setException(new IllegalArgumentException(
                            "None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
                    return;
                }
                Camera2Session camera2Session = focusMeteringController.control;
                AfCallback afCallback = focusMeteringController.afCallback;
                camera2Session.captureCallbacks.listeners.remove(afCallback);
                // A still-pending earlier request is failed as cancelled, so only the newest
                // caller's completer is held.
                Completer previousCompleter = focusMeteringController.completer;
                if (previousCompleter != null) {
                    previousCompleter.setException(new ControlCancelledException("Cancelled by another startFocusAndMetering()"));
                    focusMeteringController.completer = null;
                }
                focusMeteringController.control.captureCallbacks.listeners.remove(null);
                Future future = focusMeteringController.autoCancelFuture;
                if (future != null) {
                    future.cancel(true);
                    focusMeteringController.autoCancelFuture = null;
                }
                // The new completer is stored before the session update, so AF callbacks created
                // below finish this request.
                focusMeteringController.completer = completer3;
                MeteringRectangle[] emptyRectangles = FocusMeteringController.EMPTY_RECTANGLES;
                // The shared empty array serves only as the element type; non-empty lists produce
                // new arrays.
                MeteringRectangle[] afRectangles = (MeteringRectangle[]) afRects.toArray(emptyRectangles);
                MeteringRectangle[] aeRectangles = (MeteringRectangle[]) aeRects.toArray(emptyRectangles);
                MeteringRectangle[] awbRectangles = (MeteringRectangle[]) awbRects.toArray(emptyRectangles);
                Scheduler scheduler = focusMeteringController.scheduler;
                Camera2Session camera2Session2 = focusMeteringController.control;
                AfCallback afCallback2 = focusMeteringController.afCallback;
                camera2Session2.captureCallbacks.listeners.remove(afCallback2);
                Future future2 = focusMeteringController.autoCancelFuture;
                if (future2 != null) {
                    future2.cancel(true);
                    focusMeteringController.autoCancelFuture = null;
                }
                // The previous request's timeout is cancelled along with its auto-cancel, so
                // neither scheduled task from an earlier start still runs against this one.
                Future future3 = focusMeteringController.timeoutFuture;
                if (future3 != null) {
                    future3.cancel(true);
                    focusMeteringController.timeoutFuture = null;
                }
                // The rectangles are stored on the controller before updateSessionConfig, whose
                // returned id is handed to the new AfCallback.
                focusMeteringController.afRects = afRectangles;
                focusMeteringController.aeRects = aeRectangles;
                focusMeteringController.awbRects = awbRectangles;
                long sessionUpdateId;
                // With AF regions, focus is marked pending and an AF trigger is sent; without them
                // focus is treated as already complete and no trigger request is built.
                if (afRectangles.length > 0) {
                    focusMeteringController.awaitingFocus = true;
                    focusMeteringController.focusCompleted = false;
                    sessionUpdateId = camera2Session2.updateSessionConfig();
                    // Rechecked because the camera may have gone inactive since the check at the
                    // start of this task.
                    if (focusMeteringController.active) {
                        // Single request that triggers AF and forces the supported AE mode
                        CaptureRequestBuilder builder = new CaptureRequestBuilder();
                        builder.template = focusMeteringController.template;
                        builder.useRepeatingSurface = true;
                        MutableConfig config = MutableConfig.create();
                        // AF_TRIGGER_START asks the device to run a focus scan on this one
                        // request.
                        config.insert(Camera2Option.createOption(CaptureRequest.CONTROL_AF_TRIGGER), CaptureRequest.CONTROL_AF_TRIGGER_START);
                        // Asks for the camera's supported AE mode, preferring CONTROL_AE_MODE_ON,
                        // and inserts it as a high-priority required option.
                        Integer aeMode = Camera2Session.getSupportedAeMode(focusMeteringController.control.characteristics, CaptureRequest.CONTROL_AE_MODE_ON);
                        config.insertWithPriority(Camera2Option.createOption(CaptureRequest.CONTROL_AE_MODE), RequirementPriority.HIGH_PRIORITY_REQUIRED, aeMode);
                        builder.addImplementationOptions(new Camera2Option(22, ConfigFactory.from(config)));
                        builder.addCaptureCallback(new NoOpCaptureCallback());
                        focusMeteringController.control.submitCaptureRequests(Collections.singletonList(builder.build()));
                    }
                } else {
                    focusMeteringController.awaitingFocus = false;
                    focusMeteringController.focusCompleted = true;
                    sessionUpdateId = camera2Session2.updateSessionConfig();
                }
                // The stored AF state is reset to INACTIVE so state left from a previous request
                // is not mistaken for this one's result.
                focusMeteringController.focusState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
                // True only when the session resolves a request for AF_MODE_AUTO to AUTO itself,
                // i.e. the device supports it.
                boolean afAutoSupported = camera2Session2.getSupportedAfMode(CaptureRequest.CONTROL_AF_MODE_AUTO) == CaptureRequest.CONTROL_AF_MODE_AUTO;
                camera2Session2.addCaptureResultListener(focusMeteringController.afCallback = new AfCallback(focusMeteringController, afAutoSupported, sessionUpdateId));
                // Each start gets the next id, and both scheduled runnables carry it to tell this
                // request apart from later ones.
                long sessionId = focusMeteringController.sessionId + 1L;
                focusMeteringController.sessionId = sessionId;
                TimeoutRunnable timeoutRunnable = new TimeoutRunnable(focusMeteringController, sessionId, 0);
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // A 5000 ms timeout is scheduled on every successful start, whether or not AF
                // regions were given.
                focusMeteringController.timeoutFuture = scheduler.schedule(timeoutRunnable, 5000L, unit);
                long autoCancelDuration = action.autoCancelDurationMillis;
                // Auto-cancel is scheduled only for a positive duration; zero or negative means
                // the request is never auto-cancelled.
                if (autoCancelDuration > 0L) {
                    focusMeteringController.autoCancelFuture = scheduler.schedule(new TimeoutRunnable(focusMeteringController, sessionId, 1), autoCancelDuration, unit);
                }
                return;
            case 7:
                SurfacePreparedCallback surfacePreparedCallback = (SurfacePreparedCallback) first;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) second;
                Surface surface = (Surface) third;
                // Forwards the prepared-surface event unchanged to the wrapped callback.
                surfacePreparedCallback.wrapped.onSurfacePrepared(cameraCaptureSession, surface);
                return;
            case 8:
                RequestMonitor requestMonitor = (RequestMonitor) first;
                CaptureRequestInfo captureRequestInfo = (CaptureRequestInfo) second;
                ListenableFuture listenableFuture = (ListenableFuture) third;
                Log.d("RequestMonitor", "RequestListener " + captureRequestInfo + " done " + requestMonitor);
                // Drops the finished request's future from the monitor's tracked set once it
                // completes.
                requestMonitor.requests.remove(listenableFuture);
                return;
            case 9:
                Throwable error = (Throwable) first;
                ResultHandler handler = (ResultHandler) second;
                List list = (List) third;
                // A non-null error wins: onSuccess is called only when error is null, even if list
                // is also null.
                if (error != null) {
                    handler.callback.onError(error);
                    return;
                } else {
                    handler.callback.onSuccess(list);
                    return;
                }
            default:
                ArrayList entries = (ArrayList) first;
                Observer observer = (Observer) second;
                String id = (String) third;
                try {
                    int size = entries.size();
                    int index = 0;
                    Object match = null;
                    // Linear scan for the first entry with the given id; no match leaves the
                    // observer untouched.
                    while (index < size) {
                        Object candidate = entries.get(index);
                        index++;
                        // Ids are compared with Equality.areEqual, and the first match wins if
                        // several entries share the id.
                        if (Equality.areEqual(((SessionEntry) candidate).getId(), id)) {
                            match = candidate;
                            break;
                        }
                    }
                    SessionEntry sessionEntry = (SessionEntry) match;
                    // No match, or an entry without state LiveData, attaches nothing.
                    if (sessionEntry != null) {
                        LiveData liveData = sessionEntry.getStateLiveData();
                        if (liveData != null) {
                            // observeForever keeps the observer registered until it is removed
                            // explicitly.
                            liveData.observeForever(observer);
                        }
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    return;
                }
        }
    }

    /**
     * Type 3: initialize the GL processor's renderer with config and report the outcome to
     * completer.
     */
    public CameraRunnable(GlProcessor processor, SessionConfig config, Completer completer) {
        this.type = 3;
        this.first = processor;
        this.second = config;
        this.third = completer;
    }

    /**
     * Used for all other types; the argument order must match the casts in the chosen case.
     */
    public CameraRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
