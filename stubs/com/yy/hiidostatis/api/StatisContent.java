// Stand-in for the Hiido statistics SDK's event fields.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
