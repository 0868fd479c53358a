/*
 * Reads one JSON asset into a map from category id to lists of Frambean and answers lookups
 * through a single process-wide instance. The first getInstance call parses the file inside the
 * constructor, so AppConfig.applicationContext must already be set by then. The file is read and
 * parsed only once. If reading or parsing fails, the exception is printed and the map stays null.
 */
package com.dalvanix.newsticker.frame;

import android.content.res.AssetManager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bean.Frambean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class FrameConfigLoader {
    private Map<String, ArrayList<Frambean>> frameMap;
    private static FrameConfigLoader instance;
    private boolean ready;

    /**
     * Synchronized so that concurrent first calls create and parse only one instance.
     */
    public static synchronized FrameConfigLoader getInstance() {
        if (instance == null) {
            instance = new FrameConfigLoader();
        }
        return instance;
    }

    private FrameConfigLoader() {
        loadJson();
    }

    public ArrayList<Frambean> getFrames(String categoryId) {
        // Returns null for an id that does not appear in the JSON.
        return frameMap.get(categoryId);
    }

    private void loadJson() {
        try {
            if(frameMap==null){
                StringBuilder stringBuilder = new StringBuilder();
                AssetManager assetManager = AppConfig.applicationContext.getAssets();
                InputStreamReader inputReader = new InputStreamReader(assetManager.open("json/framer/framerRefresh.json"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                // Lines are joined without separators; this does no harm to JSON, because line
                // breaks there are only whitespace.
                while ((line = bufReader.readLine()) != null)
                    stringBuilder.append(line);
                String jsonStr = stringBuilder.toString();
                inputReader.close();
                bufReader.close();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // ArrayList<Frambean> values instead of plain maps.
                Type type = new TypeToken<Map<String, ArrayList<Frambean>>>() {
                }.getType();
                frameMap = fromJson3(jsonStr, type);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isReady() {
        return ready;
    }


    /**
     * Creates a fresh Gson for each call; the caller supplies the target type.
     */
    public static <T> T fromJson3(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }
}
