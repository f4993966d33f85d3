// Stand-in for the ad SDK's bundled copy of Gson's JsonReader: the served com.google.gson.stream.JsonReader.
package xyz.calretra.common.v2.gsonlite.stream;

import java.io.Reader;

public class JsonReader extends com.google.gson.stream.JsonReader {
    public JsonReader(Reader in) {
        super(in);
    }
}
