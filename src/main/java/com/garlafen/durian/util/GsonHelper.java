package com.garlafen.durian.util;

import com.google.gson.Gson;

public class GsonHelper {
    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
