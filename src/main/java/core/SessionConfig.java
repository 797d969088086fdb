/*
 * An empty class; PreviewController.init takes one but reads nothing from it.
 */
package core;

public class SessionConfig {
}
