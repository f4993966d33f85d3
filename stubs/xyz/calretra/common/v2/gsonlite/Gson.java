// Stand-in for the ad SDK's bundled copy of Gson: hands on to the served com.google.gson.Gson.
package xyz.calretra.common.v2.gsonlite;

import xyz.calretra.common.v2.gsonlite.stream.JsonReader;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(JsonReader in, Class<T> type) {
        return gson.fromJson(in, type);
    }
}
