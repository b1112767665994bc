package quatetia;

import org.json.JSONObject;

/**
 * Implemented by objects that can render their contents as JSON.
 */
public interface JsonSource {
    JSONObject toJson();
}
