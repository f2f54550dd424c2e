// Stand-in for the ad-mediation host's Yson (not served): JSON writing, handed on to Gson.
package com.fl.saas.config.utils.json;

import com.google.gson.Gson;

public class Yson {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
