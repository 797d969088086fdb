package glutil;

/** The renderer's input format. */
public enum ImageFormat {
    /**
     * PreviewController starts with DEFAULT; the name appears in the activation log.
     */
    DEFAULT, YUV
}
