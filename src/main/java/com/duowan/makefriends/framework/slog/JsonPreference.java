/*
 * Stores any object in Android SharedPreferences as Gson JSON wrapped in NO_WRAP Base64, and reads
 * it back by key and a reflected Type. Calls on the default file go through one SharedPreferences
 * instance that is created on first use and cached in a static field. Calls that name a file open
 * that file each time. Writes use apply(). Reads decode the Base64, parse the JSON, and return
 * null when the key is absent or any step fails. getPreferences hands back the cached field, which
 * is null until getDefaultPreferences has run once.
 */
package com.duowan.makefriends.framework.slog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.duowan.makefriends.framework.rx.Observable;
import com.duowan.makefriends.framework.util.FP;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

import base.log.Logger;

import base.app.core.util.rx.SafeConsumer;
import common.kit.core.storage.prefs.PreferenceSource;

public class JsonPreference extends PreferenceSource {

    /**
     * The stored key string is the constant's name(), via getObjectByKey, so renaming a constant
     * leaves data saved under the old name unreachable.
     */
    public enum Key {
        HOME_FEED_LIST,
        MMDPAGE,
        TOPIC_PICS, // 话题图像
        TOPIC_CREATE_SPLASH, //创建话题界面
        ACTIVE_COUNT, //活动页的未查看数
        ROOM_SELECT_LABELS, //房间选择标签
        ROOM_LABELS, //已选房间标签

        /**
         * FeedHotList
         */
        HOT_FEED_IDS,
        HOT_FEED_LIST,

        /**
         * FeedFriendList
         */
        FRIEND_FEED_LIST,

        /**
         * 歌曲
         */
        SONGS,

        /**
         * 房间标签
         */
        ROOM_SELECT_LABELS_NEW, //房间选择标签(来自新接口)
        ROOM_LABELS_NEW, //已选房间标签(来自新接口)
    }

    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public static String preferenceFileName = "yyxunhuan_preferences";
    public static SharedPreferences defaultPreferences = null;

    /**
     * Synchronized so that the preload thread and the caller's thread create only one instance;
     * after that, the context argument is ignored.
     */
    public static synchronized SharedPreferences getDefaultPreferences(Context context){
        if (defaultPreferences != null)
            return defaultPreferences;

        defaultPreferences = getSharedPreferences(context, preferenceFileName);
        return defaultPreferences;
    }



    public static SharedPreferences getSharedPreferences(Context context, String filename) {
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * 移除对应的值
     * filename== 为空的时代表取默认的文件 defaultPreferences
     *
     * @param context  .
     * @param key
     * @param filename
     */
    public static void removePreference(Context context, String key, String filename) {
        SharedPreferences.Editor editor;
        // When FP.isEmptyText reports the name empty, the cached default file is used instead of
        // opening a named file.
        if (FP.isEmptyText(filename)) {
            editor = getDefaultPreferences(context).edit();
        } else {
            editor = getSharedPreferences(context, filename).edit();
        }
        try {
            // The catch only sees exceptions thrown here; apply() writes to disk later.
            editor.remove(key).apply();
        } catch (Exception ex) {
            Logger.error("JsonPreference", "error remove preference error: " + ex);
        }
    }


    /**
     *  存放 Object (Base64 编码的 JSON)
     *
     * @param context 上下文
     * @param key
     * @param object 存放的对象
     */
    public static void putObject(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
        try {
            // Gson writes a null object as the text null, so putObject(key, null) stores the
            // Base64 of those four bytes and getObject later parses it back to null.
            String storeJson = Base64.encodeToString(gson.toJson(object).getBytes(),
                    Base64.NO_WRAP);
            editor.putString(key, storeJson).apply();
        } catch (Exception ex) {
            Logger.error("JsonPreference", "error writing preference error: " + ex);
        }
    }
    /**
     * Same encoding as putObject, but into the named file, with no empty-name fallback to the
     * default file as removePreference has.
     */
    public static void putObjectIn(Context context, String key, Object object, String filename) {
        SharedPreferences.Editor editor = getSharedPreferences(context, filename).edit();
        try {
            String storeJson = Base64.encodeToString(gson.toJson(object).getBytes(),
                    Base64.NO_WRAP);
            editor.putString(key, storeJson).apply();
        } catch (Exception ex) {
            Logger.error("JsonPreference", "error writing preference error: " + ex);
        }
    }
    /**
     * 根据 key, type 读取值
     * @param context
     * @param key
     * @param typeOfT
     * @param <T>
     * @return
     */
    public static <T> T getObjectByKey(Context context, Key key, Type typeOfT) {
        // An unchecked cast: if typeOfT does not match the caller's T, the ClassCastException
        // appears where the result is used, not here.
        return  (T) getObject(context, key.name(), typeOfT);
    }

    /**
     * 获得指定文件的Key 定义类型
     *
     * @param context  上下文
     * @param key      key
     * @param typeOfT  定义的类型
     * @param filename 文件名字
     * @param <T>      .
     * @return
     */
    public static <T> T getObjectFrom(Context context, String key, Type typeOfT, String filename) {
        SharedPreferences preferences = getSharedPreferences(context, filename);
        String storeJson = preferences.getString(key, "");
        // The empty-string default marks a missing key, so a key that holds an empty string also
        // reads as null.
        if ("".equals(storeJson)) {
            return null;
        }
        try {

            // Mirrors the NO_WRAP encoding in putObject; malformed Base64 or JSON throws, and the
            // catch turns that into null.
            String json = new String(Base64.decode(storeJson, Base64.NO_WRAP));
            return gson.fromJson(json, typeOfT);

        }catch (Exception e){
            Logger.error("JsonPrefrence","parse error "+e);
            return null;
        }

    }

    /**
     * 获得默认文件的 Key 定义类型
     * @param context 上下文
     * @param key key
     * @param typeOfT 定义的 Type
     * @param <T> .
     * @return
     */
    public static <T> T getObject(Context context, String key, Type typeOfT) {
        // Same decoding steps as getObjectFrom, applied to the cached default file.
        SharedPreferences preferences = getDefaultPreferences(context);
        String storeJson = preferences.getString(key, "");
        if ("".equals(storeJson)) {
            return null;
        }
        try {
            String json = new String(Base64.decode(storeJson, Base64.NO_WRAP));
            return gson.fromJson(json, typeOfT);
        }catch (Exception e){
            Logger.error("JsonPrefrence","parse error "+e);
        }
        return null;
    }

    /**
     * 预加载某些页面SharePreference
     */
    public static void preload(Context context) {
        // The value 1 is never read; it only triggers the consumer on the inBackground scheduler,
        // which loads and caches the default file, and errors are dropped.
        Observable.just(1)
                .inBackground()
                .subscribe(new SafeConsumer<Integer>() {
                    @Override
                    public void safeAccept(Integer integer) throws Exception {
                        JsonPreference.getDefaultPreferences(context);
                    }
                }, new SafeConsumer<Throwable>() {
                    @Override
                    public void safeAccept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Takes plain JSON, as produced by toJson, not the Base64 text stored by putObject.
     */
    public static <T> T parseJson(String storeJson, Type typeOfT) {
        try {
            return gson.fromJson(storeJson, typeOfT);
        } catch (Exception ex) {
            Logger.error("JsonPrefrence", "parse error " + ex);
            return null;
        }
    }

    public static String toJson(Object object){
        return gson.toJson(object);
    }

    @Override
    public @NotNull SharedPreferences getPreferences() {
        // The static field as it stands, with no lazy load.
        return defaultPreferences;
    }
}
