/*
 * Holds one mutable usesYuv flag, which stays false until set.
 */
package core;

public class FrameInfo {
    public boolean usesYuv;
}
