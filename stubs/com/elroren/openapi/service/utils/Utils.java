// Stand-in for the AI chat SDK's call runner: runs a Retrofit call at once and hands back its body, or throws with the HTTP error.
package com.elroren.openapi.service.utils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class Utils {
    public static <T> T execute(Call<T> call) {
        try {
            Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code() + " " + response.message());
            }
            return response.body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
