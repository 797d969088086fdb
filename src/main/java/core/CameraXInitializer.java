/*
 * Holds one executor; CameraXInitRunnable keeps a reference to it.
 */
package core;

import java.util.concurrent.Executor;

public final class CameraXInitializer {
    public final Executor executor;

    public CameraXInitializer(Executor executor) {
        this.executor = executor;
    }
}
