/*
 * Maps the subscription answer with Gson: code and msg sit at the top, and a nested Data holds the
 * total and the list of AlbumInfo items.
 */
package com.galnevex.businesssdk.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the user's subscription list: the albums and their total.
 */
public class CommonSubscribeResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("total")
        private int total;
        @SerializedName("list")
        private List<AlbumInfo> list;

        /**
         * total is read from its own field and need not match the size of list.
         */
        public int getTotal() {
            return total;
        }

        public List<AlbumInfo> getList() {
            return list;
        }
    }
}
