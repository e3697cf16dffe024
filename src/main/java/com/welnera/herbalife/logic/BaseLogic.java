/*
 * Gives logic classes a starting request parameter map that already names the action; each request
 * then adds its own keys.
 */
package com.welnera.herbalife.logic;

import java.util.HashMap;

public class BaseLogic {

    /**
     * A fresh parameter map that names the request, e.g. {"action": "login"}; callers add their own keys.
     */
    protected HashMap<String, String> getParams(String action) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        return map;
    }
}
