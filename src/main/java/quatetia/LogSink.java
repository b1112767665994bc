package quatetia;

import android.os.Bundle;

/**
 * Accepts numeric values under a label, and named events with a Bundle.
 */
public interface LogSink {

    void logValue(double value, String label);

    void logEvent(String eventName, Bundle data);
}
