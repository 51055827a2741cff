/*
 * Wraps a private SharedPreferences file named player_prefs, with one getter and one setter per
 * key, and each getter has its own default for an absent key. Every setter writes with apply, so
 * the new value is visible in memory at once and is written to disk in the background. The private
 * video list is stored as JSON text through Gson and rebuilt as a new list on each read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's settings, the private PIN, the last played video and the private video list, kept in
 * one SharedPreferences file. An unset PIN slot holds the text "null".
 */
public class AppPreferences {

    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Every instance opens the same named file, so a value written through one instance is
        // read by the others.
        prefs = context.getSharedPreferences("player_prefs", Context.MODE_PRIVATE);
    }

    private String get(String key, String def) {
        return prefs.getString(key, def);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getPrivatePin() {
        // The default is the literal text "null", not a null reference, so an unset PIN is found
        // with equals("null").
        return get("private_pin", "null");
    }

    public void setPrivatePin(String pin) {
        put("private_pin", pin);
    }

    public String getPrivatePinConfirm() {
        return get("private_pin_confirm", "null");
    }

    public void setPrivatePinConfirm(String pin) {
        put("private_pin_confirm", pin);
    }

    /**
     * "resume", "start" or "Ask".
     */
    public String getDefaultOption() {
        return get("default_option", "Ask");
    }

    public void setDefaultOption(String option) {
        put("default_option", option);
    }

    public boolean isNextAutoSetting() {
        // Defaults to true: the next video plays on its own until the user turns this off.
        return prefs.getBoolean("next_auto", true);
    }

    public void setNextAutoSetting(boolean auto) {
        prefs.edit().putBoolean("next_auto", auto).apply();
    }

    public boolean isRememberBrightness() {
        return prefs.getBoolean("remember_brightness", false);
    }

    public void setRememberBrightness(boolean remember) {
        prefs.edit().putBoolean("remember_brightness", remember).apply();
    }

    /**
     * Window brightness from 0 to 1; -1 leaves the system brightness.
     */
    public float getBrightness() {
        // The default -1 is the same value as WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE.
        return prefs.getFloat("brightness", -1f);
    }

    public void setBrightness(float brightness) {
        prefs.edit().putFloat("brightness", brightness).apply();
    }

    /**
     * "landscape" or "automatic".
     */
    public String getScreen() {
        return get("screen", "automatic");
    }

    public void setScreen(String screen) {
        put("screen", screen);
    }

    /**
     * The path of the last played video, "" when none was played.
     */
    public String getVideoTitle() {
        return get("video_title", "");
    }

    public void setVideoTitle(String path) {
        put("video_title", path);
    }

    public String getVideoDuration() {
        // Both time texts read "00:00" when no video has been saved.
        return get("video_duration", "00:00");
    }

    public void setVideoDuration(String duration) {
        put("video_duration", duration);
    }

    public String getVideoTotal() {
        return get("video_total", "00:00");
    }

    public void setVideoTotal(String total) {
        put("video_total", total);
    }

    public String getValidPath() {
        return get("valid_path", "");
    }

    public void setValidPath(String uri) {
        put("valid_path", uri);
    }

    public ArrayList<VideoDuration> getPrivateVideoList() {
        // An absent key reads as "[]", which gives an empty list; the anonymous TypeToken keeps
        // the element type, so Gson builds VideoDuration objects rather than maps.
        ArrayList<VideoDuration> list = new Gson().fromJson(get("private_videos", "[]"),
                new TypeToken<ArrayList<VideoDuration>>() {}.getType());
        return list;
    }

    public void setPrivateVideoList(ArrayList<VideoDuration> list) {
        // The whole list is rewritten on each call, so changing one entry means reading the list,
        // editing it and writing it back.
        put("private_videos", new Gson().toJson(list));
    }
}
