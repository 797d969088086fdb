package camera2;

/** Runs instead of a task whose owner is already released: nothing is left to do. */
public final class FallbackRunnable implements Runnable {
    /**
     * The body is empty: running it changes nothing and cannot throw.
     */
    @Override
    public void run() {
    }
}
