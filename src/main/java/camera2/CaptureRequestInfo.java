/*
 * Declares an empty, non-final class with no members.
 */
package camera2;

public class CaptureRequestInfo {
}
