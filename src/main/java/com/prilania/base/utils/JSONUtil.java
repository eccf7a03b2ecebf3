/*
 * Reads a JSON asset into a string and deserializes it with Gson into lists or maps whose element
 * types are given at runtime. Every loader first calls getJSONFileContent and builds a new Gson
 * per call. The generic variants assemble the target type with TypeToken.getParameterized because
 * type arguments are erased.
 */
package com.prilania.base.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilania.base.entitys.Article;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JSONUtil {

    /**
     * readLine drops line ends, so lines are joined with no separator. Raw line breaks in JSON
     * only separate tokens, so this is harmless. The reader uses the platform default charset, and
     * a missing asset becomes a RuntimeException.
     */
    public static String getJSONFileContent(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        StringBuilder sb = new StringBuilder();
        try (InputStream inputStream = assetManager.open(fileName);
             BufferedReader bfr = new BufferedReader(new InputStreamReader(inputStream))) {
            String content = "";
            while ((content = bfr.readLine()) != null) {
                sb.append(content);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    public static List<Article> loadArticleList(Context context, String fileName) {
        String jsonContent = JSONUtil.getJSONFileContent(context, fileName);
        // For an empty asset Gson returns null rather than an empty list.
        return new Gson().fromJson(jsonContent, new TypeToken<List<Article>>() {
        }.getType());
    }

    public static <T> List<T> loadList(Context context, String fileName, Class<T> type) {
        String jsonContent = JSONUtil.getJSONFileContent(context, fileName);
        return new Gson().fromJson(jsonContent, TypeToken.getParameterized(List.class, type).getType());
    }

    public static <K, V> Map<K, V> loadMap(Context context, String fileName, Class<K> keyType, Class<V> valueType) {
        String jsonContent = JSONUtil.getJSONFileContent(context, fileName);
        return new Gson().fromJson(jsonContent, TypeToken.getParameterized(Map.class, keyType, valueType).getType());
    }

    /**
     * Builds a nested type: (String, List, Article) gives Map<String, List<Article>>. The raw
     * Collection bound only limits valueType to collection classes.
     */
    public static <K, V extends Collection, T> Map<K, V> loadMap(Context context, String fileName, Class<K> keyType, Class<V> valueType, Class<T> elementType) {
        String jsonContent = JSONUtil.getJSONFileContent(context, fileName);
        return new Gson().fromJson(jsonContent, TypeToken.getParameterized(Map.class, keyType, TypeToken.getParameterized(valueType, elementType).getType()).getType());
    }

}
