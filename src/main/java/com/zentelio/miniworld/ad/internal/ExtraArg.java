/*
 * Adds to the activity argument a string-keyed map of extra values; putExtraValue returns this for
 * chaining, a repeated key replaces the old value, and a missing key reads as null.
 */
package com.zentelio.miniworld.ad.internal;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ExtraArg extends BaseAdArg {
    private final Map<String, Object> extras = new HashMap<>();

    public ExtraArg(Activity activity) {
        super(activity);
    }

    public ExtraArg putExtraValue(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Object getExtraValue(String key) {
        return extras.get(key);
    }
}
