package camera2;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import concurrent.Completer;

import executor.Scheduler;

/** Focus and metering state of one camera; CameraRunnable type 6 starts a request on it. */
public final class FocusMeteringController {
    /**
     * A shared zero-length array; assigning it clears a region list without allocating.
     */
    public static final MeteringRectangle[] EMPTY_RECTANGLES = new MeteringRectangle[0];
    /** A metering rectangle's width and height, as a fraction of the crop region's. */
    public static final float REGION_SIZE = 0.15f;
    /**
     * Every rectangle gets the maximum weight, so all regions count equally.
     */
    public static final int METERING_WEIGHT = MeteringRectangle.METERING_WEIGHT_MAX;

    public final Camera2Session control;
    public final Executor executor;
    public final Scheduler scheduler;
    public final int template = CameraDevice.TEMPLATE_PREVIEW;
    /** Set by the owner. */
    public boolean active;
    /** The preview's aspect ratio, set by the owner; null: the crop region's. */
    public Rational aspectRatio;
    public MeteringRectangle[] afRects = EMPTY_RECTANGLES;
    public MeteringRectangle[] aeRects = EMPTY_RECTANGLES;
    public MeteringRectangle[] awbRects = EMPTY_RECTANGLES;
    public Completer completer;
    public AfCallback afCallback;
    public Future autoCancelFuture;
    public Future timeoutFuture;
    public boolean awaitingFocus;
    public boolean focusCompleted;
    public Integer focusState = CaptureResult.CONTROL_AF_STATE_INACTIVE;
    /** Rises with each request; timers of earlier requests hold an older id. */
    public long sessionId;

    public FocusMeteringController(Camera2Session control, Executor executor, Scheduler scheduler) {
        this.control = control;
        this.executor = executor;
        this.scheduler = scheduler;
    }

    /**
     * Maps points on a preview of aspect {@code ratio}, which shows the centre of {@code crop}
     * cut to that ratio, to at most maxRegions rectangles in sensor coordinates.
     */
    public List getMeteringRectangles(List points, int maxRegions, Rational ratio, Rect crop, int mode) {
        List rectangles = new ArrayList();
        float previewRatio = ratio.floatValue();
        float cropRatio = (float) crop.width() / crop.height();
        for (Object each : points) {
            // Points past maxRegions are dropped; a maxRegions of 0 or less yields an empty list.
            if (rectangles.size() >= maxRegions) {
                break;
            }
            PointF point = (PointF) each;
            // Points outside the unit square are skipped and do not count toward maxRegions.
            if (point.x < 0f || point.x > 1f || point.y < 0f || point.y > 1f) {
                continue;
            }
            float x = point.x;
            float y = point.y;
            // The preview is wider than the crop, so it shows a centred band of the crop's height,
            // and y moves toward 0.5. For example, with a 4:3 crop (1.333) and a 16:9 preview
            // (1.778), y=0 becomes 0.5 - 0.5*0.75 = 0.125.
            if (previewRatio > cropRatio) {
                y = 0.5f + (y - 0.5f) * cropRatio / previewRatio;
            } else {
                // Otherwise x moves toward 0.5 in the same way; equal ratios leave x unchanged.
                x = 0.5f + (x - 0.5f) * previewRatio / cropRatio;
            }
            // The int casts truncate toward zero.
            int centreX = crop.left + (int) (x * crop.width());
            int centreY = crop.top + (int) (y * crop.height());
            // Half of 15% of the crop size: a crop 4000 wide gives halfWidth 300, so the rectangle
            // is 600 wide before clipping.
            int halfWidth = (int) (crop.width() * REGION_SIZE / 2);
            int halfHeight = (int) (crop.height() * REGION_SIZE / 2);
            Rect rect = new Rect(centreX - halfWidth, centreY - halfHeight, centreX + halfWidth, centreY + halfHeight);
            // intersect clips to the crop region and is false for an empty result.
            if (rect.intersect(crop)) {
                rectangles.add(new MeteringRectangle(rect, METERING_WEIGHT));
            }
        }
        return rectangles;
    }
}
