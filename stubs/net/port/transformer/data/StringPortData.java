// Stand-in for the statistics port library's string payload: an ordered map of field values.
package net.port.transformer.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringPortData {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
