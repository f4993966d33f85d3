/*
 * Converts a response body to the requested type after rewriting the raw JSON text. It then parses
 * the text as a plain HttpResponse when status is not "0", and as the declared type otherwise.
 */
package com.base.baseus.net.factory;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.base.baseus.net.response.HttpResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class ExGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public ExGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the whole body, so the body cannot be read a second time.
        String text = value.string();
        //没有Data字段时用Extra代替
        if (!text.contains("\"Data\":")) {
            text = text.replaceAll("\"Extra\":", "\"Data\":");
        }
        //处理data为null的情况
        text = text.replaceAll("\"Data\":null,\"TotalCount\"", "\"Data\":[],\"TotalCount\"");
        text = text.replaceAll("\"Data\":null", "\"Data\":{}");
        HttpResponse<T> httpResponse = new HttpResponse<>();
        try {
            JSONObject jsonObj = new JSONObject(text);
            String status = jsonObj.getString("status");
            if (!"0".equals(status)) {
                // Returned through an unchecked cast, so callers expecting T receive an
                // HttpResponse here.
                httpResponse = gson.fromJson(text, HttpResponse.class);//status不为0时按HttpResponse解析
                return (T) httpResponse;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        T data = gson.fromJson(text, type);
        return data;
    }
}
