// Stand-in for LiteOrm's ColumnsValue: the columns an update sets, with their new values.
package com.litesuits.orm.db.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ColumnsValue {
    private final Map<String, Object> map;

    public ColumnsValue(Map<String, Object> map) {
        this.map = new LinkedHashMap<>(map);
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
