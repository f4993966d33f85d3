/*
 * Wraps a single shared Gson so that JSON text or a JsonReader can be turned into an object of a
 * given class. Any exception during parsing is logged under the "common_log" tag and reported to
 * the caller as a null result rather than thrown. The instance is created in the holder's static
 * block the first time getInstance is called.
 */
package xyz.calretra.common.json;

import xyz.calretra.common.tool.LogUtil;
import xyz.calretra.common.v2.gsonlite.Gson;
import xyz.calretra.common.v2.gsonlite.stream.JsonReader;

public class GsonParse {
    private Gson gson;

    private GsonParse() {
        gson = new Gson();
    }

    public <T> T fromGson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("common_log", "e : " + e);
        }
        return null;
    }

    public <T> T fromGson(JsonReader in, Class<T> type) {
        try {
            return gson.fromJson(in, type);
        } catch (Exception e) {
            LogUtil.e("common_log", "e : " + e);
        }
        return null;
    }


    public static GsonParse getInstance() {
        return GsonParse.GsonParseHolder.getInstance3();
    }

    public static class GsonParseHolder {
        private static final GsonParse instance;

        static {
            instance = new GsonParse();
        }

        private GsonParseHolder() {
        }

        public static GsonParse getInstance3() {
            return instance;
        }
    }
}
