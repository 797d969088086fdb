package io.flutter.view;

import java.util.List;

/** A focus and metering action. */
public class FocusMeteringAction {
    /** Auto-cancel delay in ms; 0 or less: none. */
    public long autoCancelDurationMillis;
    /** AF, AE and AWB points: PointFs, x and y from 0 to 1. */
    public List afPoints, aePoints, awbPoints;
}
