// Stand-in for the Hiido statistics SDK's event fields.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        fields.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
