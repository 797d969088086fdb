package monitor;

import java.util.ArrayList;
import java.util.List;

public final class RequestMonitor {
    /** The request futures still pending. */
    public final List requests = new ArrayList();
}
