/*
 * Reads Gson-encoded Config objects from raw resources. One method reads a single resource that
 * holds a JSON array. The other reads several resources that each hold one object and collects the
 * results into a ConfigList.
 */
package app.clicker.config;

import android.content.Context;

import app.clicker.core.config.Config;
import app.clicker.core.config.ConfigList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ConfigLoader {

    /**
     * The resource must hold a JSON array of Config objects, and the parsed list is returned as
     * Gson builds it.
     */
    public static List<Config> loadConfigList(Context context, int resourceId) {
        InputStream in_s = context.getResources().openRawResource(resourceId);

        Gson gson = new Gson();

        return gson.fromJson(new BufferedReader(new InputStreamReader(in_s)), new TypeToken<List<Config>>() {}.getType());
    }

    /**
     * Adds one Config per resource id, in argument order, sharing a single Gson instance. Passing
     * no ids returns an empty ConfigList.
     */
    public static ConfigList loadConfigs(Context context, Integer... resources) {

        ConfigList configs = new ConfigList();

        Gson gson = new Gson();

        for (int resourceId : resources) {
            configs.add(loadConfig(context, resourceId, gson));
        }

        return configs;
    }

    private static Config loadConfig(Context context, int resourceId, Gson gson) {
        InputStream in_s = context.getResources().openRawResource(resourceId);
        return gson.fromJson(new BufferedReader(new InputStreamReader(in_s)), Config.class);
    }

}
