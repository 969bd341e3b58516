/*
 * Base for report events holding a name, a version and a parameter map; subclasses fill the map,
 * where a repeated key replaces its value.
 */
package com.lanremex.asurada.report;

import java.util.HashMap;
import java.util.Map;

abstract class ReportEvent {
    private String name;
    private String version;
    private Map<String, Object> params;

    ReportEvent(String name, String version) {
        this.name = name;
        this.version = version;
        params = new HashMap<>();
    }

    String getName() { return name; }

    void putParam(String key, Object obj) {
        params.put(key, obj);
    }

    Map<String, Object> getParams() {
        return params;
    }

}
