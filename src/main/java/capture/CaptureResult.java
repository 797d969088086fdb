package capture;

import coreimpl.Result;

/** A capture result: its AF state and the session configuration it was taken with. */
public final class CaptureResult implements Result {
    /** May be null. */
    public final Integer afState;
    /**
     * Compared with AfCallback.sessionUpdateId; results from older configurations carry smaller
     * ids.
     */
    public final long sessionConfigId;

    public CaptureResult(Integer afState, long sessionConfigId) {
        this.afState = afState;
        this.sessionConfigId = sessionConfigId;
    }
}
