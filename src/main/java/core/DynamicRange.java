/*
 * Holds a bit depth; is10Bit is true only for exactly 10.
 */
package core;

public final class DynamicRange {
    public final int bitDepth;

    public DynamicRange(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public boolean is10Bit() {
        return bitDepth == 10;
    }
}
