package quatetia;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Performance and screen reports, sent to the SDK server as events. */
public class StatsReporter {

    public static void reportPerformance(String tag, String msg, long start, long end, float deviation) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("msg", msg);
        parameters.put("start", start);
        parameters.put("end", end);
        parameters.put("deviation", deviation);
        StatsTracker.getInstance().send("performance", tag, parameters);
    }

    public static void reportScreen(String screenContent) {
        StatsTracker.getInstance().send("screen", null, Collections.singletonMap("content", screenContent));
    }
}
