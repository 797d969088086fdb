/*
 * Holds a capture request's template, repeating-surface flag, options and callbacks in final
 * fields.
 */
package core;

import java.util.List;

/** A capture request built by CaptureRequestBuilder. */
public final class CaptureConfig {
    public final int template;
    public final boolean useRepeatingSurface;
    public final List implementationOptions;
    public final List captureCallbacks;

    /**
     * Lists are stored as given; CaptureRequestBuilder.build passes in fresh copies.
     */
    public CaptureConfig(int template, boolean useRepeatingSurface, List implementationOptions, List captureCallbacks) {
        this.template = template;
        this.useRepeatingSurface = useRepeatingSurface;
        this.implementationOptions = implementationOptions;
        this.captureCallbacks = captureCallbacks;
    }
}
