/*
 * A DeferrableSurface with nothing added, so closing it only sets closed.
 */
package core;

import coreimpl.DeferrableSurface;

public class SessionCloser extends DeferrableSurface {
}
