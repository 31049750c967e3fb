/*
 * Keeps app-wide settings for the rest of the program in two preference stores. The default shared
 * preferences hold a notice counter, a user name and an auth JSON string, and the last two are
 * cached in fields. The separate "share_data" file holds plain string values reached through
 * static helpers, including the token. Each setter writes its value and then clears the matching
 * cached field, so the next getter reads it back from storage. The static helpers reach storage
 * through the instance saved in onCreate, so they must not run before the application is created.
 */
package com.selbevia.baobei;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.selbevia.baobei.activity.WebActivity;
import com.selbevia.baobei.model.AuthResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class App extends Application {

    public static final boolean isMyDebug = false;
    public static final String domain = "https://app.example/" ;
    /**
     * Built from today's date when the class loads, but onCreate replaces it with domain whenever
     * isMyDebug is false.
     */
    public static String hddomain = "http://s" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".mirror.example:30/";
    public static final String loc_domain = "http://localhost:8888/" ;

    public static boolean isSmallScreen = false ;
    public static List<WebActivity> webActivities = new ArrayList<>() ;
    public static App app;
    public static String CHAT_ID = "BAOBEI_CHAT" ;

    public WebActivity mainActivity ;
    public static boolean isRecorder = false;
    public static boolean initMsg = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // put, get and clear read the store through this static reference; if they are called
        // before this assignment, they throw a NullPointerException.
        app = this ;
        // isMyDebug is the constant false, so after startup hddomain always equals domain.
        if(!App.isMyDebug){
            hddomain = domain ;
        }
    }

    public void setNoticeTip(){
        Integer noticeTip = getNoticeTip();
        // Adds one to the stored count; the first call stores 1 because the default read is 0.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("noticeTip", noticeTip+1).apply();
    }

    public Integer getNoticeTip() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("noticeTip", 0);
    }

    private String name ;
    // 获取本地用户名
    public String getName() {
        // Read from storage only while the cache is empty; a stored null keeps it null, so each
        // call rereads.
        if(name == null)
            name = PreferenceManager.getDefaultSharedPreferences(this).getString("name_key", null);
        return name;
    }

    // 更换要保存的本地用户名
    @SuppressLint("ApplySharedPref")
    public void setName(String oName) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("name_key", oName).apply();
        // Clearing the cache makes the next getName reread preferences; apply updates the
        // in-memory preferences at once, so that read sees the new value.
        name = null ;
    }

    private AuthResult authResult ;
    public AuthResult getAuth() {
        // Parsed with fastjson on first use; while no "auth" string is saved, this stays null and
        // every call checks storage again.
        if(authResult == null){
            // 获取认证信息
            String authStr = PreferenceManager.getDefaultSharedPreferences(this).getString("auth", null);
            if(authStr != null)
                authResult = JSONObject.parseObject(authStr, AuthResult.class);
        }
        return authResult;
    }

    @SuppressLint("ApplySharedPref")
    public void setAuth(String auth) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("auth", auth).apply();
        // Same invalidation as setName: the next getAuth parses the newly stored string.
        authResult = null ;
    }

    /**
     * 插入一个值
     */
    public static void put(String key, String value) {
        // Writes to the "share_data" file, not the default preferences, so clear() leaves name,
        // auth and the notice counter untouched.
        SharedPreferences sp =
                app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清空所有值
     */
    public static void clear() {
        SharedPreferences sp =
                app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear() ;
        SharedPreferencesCompat.apply(editor);
    }

    public static String get(String key) {
        SharedPreferences sp =
                app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return sp.getString(key, null) ;
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class initialises; it stays null if Editor has no public
         * apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // Reflection failures are swallowed and control falls through to commit, which
                    // writes synchronously.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
            editor.commit();
        }
    }

    public static String getToken() {
        // Concatenation turns a missing token into the four-character string "null" rather than a
        // null reference.
        return "" + get("token");
    }
}
