/*
 * Tests FocusMeteringController on a shadow camera with a 4000x3000 active array, one AF region
 * and no AE regions. An action goes in through CameraMultiCallback, and its normalised points
 * become MeteringRectangles. An AF trigger request goes to Camera2Session, and capture results
 * settle the action's Completer. Each action takes the next sessionId, so results and timers with
 * an older id are ignored, and a new action cancels the previous one. Timers run on the main
 * looper, which tests advance with idleFor.
 */
package camera2;

import static android.hardware.camera2.CameraCharacteristics.*;
import static android.hardware.camera2.CaptureResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.hardware.camera2.*;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import camera.flutter.CameraMultiCallback;
import capture.CaptureResult;
import concurrent.Completer;
import core.*;
import coreimpl.*;
import executor.Scheduler;
import interop.Camera2Option;
import io.flutter.view.FocusMeteringAction;

@RunWith(RobolectricTestRunner.class)
public class FocusMeteringTest {
    private static final Rect CROP = new Rect(0, 0, 4000, 3000);
    private final CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
    private Camera2Session session;
    private FocusMeteringController controller;

    @Before
    public void setUp() {
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, CROP);
        // Zero AE regions means AE points are unsupported unless a test raises a limit.
        shadow.set(CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CONTROL_MAX_REGIONS_AE, 0);
        shadow.set(CONTROL_AE_AVAILABLE_MODES, new int[] {0, 1});
        shadow.set(CONTROL_AF_AVAILABLE_MODES, new int[] {0, 1});
        session = new Camera2Session(characteristics);
        controller = new FocusMeteringController(session, Runnable::run, new Scheduler(new Handler(Looper.getMainLooper())));
        controller.active = true;
    }

    /**
     * Starts an action with the given auto-cancel time and AF, AE and AWB points and returns its
     * Completer; the tag check confirms which job ran.
     */
    private Completer start(long autoCancel, List af, List ae, List awb) {
        FocusMeteringAction action = new FocusMeteringAction();
        action.autoCancelDurationMillis = autoCancel;
        action.afPoints = af;
        action.aePoints = ae;
        action.awbPoints = awb;
        Completer completer = new Completer();
        assertEquals("startFocusAndMetering", new CameraMultiCallback(4, controller, action).execute(completer));
        return completer;
    }

    private Completer startAf(long autoCancel) {
        return start(autoCancel, List.of(new PointF(0.5f, 0.5f)), List.of(), List.of());
    }

    private static MeteringRectangle rect(int left, int top, int right, int bottom) {
        // Weight 1000 in every expected rectangle, so comparisons rest on the bounds.
        return new MeteringRectangle(new Rect(left, top, right, bottom), 1000);
    }

    private static Throwable failure(Completer completer) {
        return assertThrows(ExecutionException.class, completer::get).getCause();
    }

    @Test
    public void afPointTriggersFocusAndEndsWithItsState() throws Exception {
        Completer completer = startAf(0);
        // Centre (0.5, 0.5) maps to (2000, 1500); the region is 600 by 450, 15% of each side,
        // giving 1700..2300 by 1275..1725.
        assertArrayEquals(new MeteringRectangle[] {rect(1700, 1275, 2300, 1725)}, controller.afRects);
        CaptureConfig request = (CaptureConfig) session.submittedRequests.get(0);
        assertEquals(1, session.submittedRequests.size());
        assertEquals(CameraDevice.TEMPLATE_PREVIEW, request.template);
        Camera2Option options = (Camera2Option) request.implementationOptions.get(0);
        assertEquals(22, options.type);
        assertEquals(Map.of(Camera2Option.createOption(CaptureRequest.CONTROL_AF_TRIGGER), 1,
                Camera2Option.createOption(CaptureRequest.CONTROL_AE_MODE), 1), options.value);
        // A focused result tagged 0 matches no current action and is ignored; tag 1 completes true
        // and removes the listener.
        session.captureCallbacks.onResult(new CaptureResult(CONTROL_AF_STATE_FOCUSED_LOCKED, 0));
        assertFalse(completer.isDone());
        session.captureCallbacks.onResult(new CaptureResult(CONTROL_AF_STATE_FOCUSED_LOCKED, 1));
        assertEquals(true, completer.get());
        assertTrue(session.captureCallbacks.listeners.isEmpty());

        // The next action is tagged 2, and a not-focused locked state ends it with false.
        Completer unfocused = startAf(0);
        session.captureCallbacks.onResult(new CaptureResult(CONTROL_AF_STATE_NOT_FOCUSED_LOCKED, 2));
        assertEquals(false, unfocused.get());
    }

    @Test
    public void failsWhenInactiveUnsupportedOrReplaced() {
        controller.active = false;
        assertTrue(failure(startAf(0)) instanceof ControlCancelledException);
        controller.active = true;
        List point = List.of(new PointF(0.5f, 0.5f));
        // AE and AWB points without region support, and no AF points, are rejected.
        assertTrue(failure(start(0, List.of(), point, point)) instanceof IllegalArgumentException);
        Completer first = startAf(0);
        startAf(0);
        assertTrue(failure(first) instanceof ControlCancelledException);
    }

    @Test
    public void withoutAfPointsCompletesFalseAtTheNewConfiguration() throws Exception {
        shadowOf(characteristics).set(CONTROL_MAX_REGIONS_AWB, 1);
        Completer completer = start(0, List.of(), List.of(), List.of(new PointF(0.5f, 0.5f)));
        // Without AF points no trigger is sent; a result with the action's tag completes it with
        // false.
        assertTrue(session.submittedRequests.isEmpty());
        session.captureCallbacks.onResult(new CaptureResult(CONTROL_AF_STATE_INACTIVE, 1));
        assertEquals(false, completer.get());
    }

    @Test
    public void timersEndOnlyTheirOwnRequest() throws Exception {
        Completer timedOut = startAf(0);
        // Even with auto-cancel 0, 5000 ms of looper time ends the action with false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(false, timedOut.get());

        Completer cancelled = startAf(1000);
        // A timer with the previous sessionId is stale and leaves the rectangles in place.
        new TimeoutRunnable(controller, controller.sessionId - 1, 1).run();
        assertEquals(1, controller.afRects.length);
        // The action's own 1000 ms auto-cancel resets the rectangles to EMPTY_RECTANGLES and
        // cancels its Completer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(FocusMeteringController.EMPTY_RECTANGLES, controller.afRects);
        assertTrue(failure(cancelled) instanceof ControlCancelledException);
    }

    @Test
    public void meteringRectanglesFollowThePreview() {
        List centreTop = List.of(new PointF(0.5f, 0f));
        // The expected values match a 16:9 preview covering 4000 by 2250 rows, offset 375: y=0
        // maps to row 375, so the 450-high region spans 150..600.
        assertEquals(List.of(rect(1700, 150, 2300, 600)),
                controller.getMeteringRectangles(centreTop, 1, new Rational(16, 9), CROP, 1));
        List leftMiddle = List.of(new PointF(0f, 0.5f));
        // A 1:1 preview covers 3000 columns offset 500, so x=0 maps to 500 and the region spans
        // 200..800.
        assertEquals(List.of(rect(200, 1275, 800, 1725)),
                controller.getMeteringRectangles(leftMiddle, 1, new Rational(1, 1), CROP, 2));
        List points = List.of(new PointF(1.5f, 0.5f), new PointF(1f, 1f), new PointF(0.5f, 0.5f), new PointF(0.2f, 0.2f));
        // (1.5, 0.5) falls outside and is dropped, (1, 1) is clipped at the corner, the centre
        // follows, and (0.2, 0.2) is cut by the limit of 2.
        assertEquals(List.of(rect(3700, 2775, 4000, 3000),
                rect(1700, 1275, 2300, 1725)),
                controller.getMeteringRectangles(points, 2, new Rational(4, 3), CROP, 4));
    }

    @Test
    public void unsupportedModesFallBackToOffAndPriorityHolds() {
        assertEquals(1, Camera2Session.getSupportedAeMode(characteristics, 1));
        // AE mode 2 is not in {0, 1}, so it falls back to 0; AF mode 3 does the same.
        assertEquals(0, Camera2Session.getSupportedAeMode(characteristics, 2));
        assertEquals(0, session.getSupportedAfMode(3));
        MutableConfig config = MutableConfig.create();
        config.insertWithPriority("mode", RequirementPriority.HIGH_PRIORITY_REQUIRED, 1);
        // A plain insert does not override a value inserted with HIGH_PRIORITY_REQUIRED, so "mode"
        // keeps 1.
        config.insert("mode", 2);
        assertEquals(1, config.values.get("mode"));
    }
}
