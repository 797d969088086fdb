package fonts;

/** A font provider found on the device. */
public final class FontProvider {
    /**
     * The worker that reads this provider's font.
     */
    public final FontRequestWorker loader;

    public FontProvider(FontRequestWorker loader) {
        this.loader = loader;
    }
}
