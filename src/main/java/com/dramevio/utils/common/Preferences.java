/*
 * Persists profile, region, token, flag and device values in the private "dramevio"
 * SharedPreferences file through typed save/get pairs. Each public pair delegates to one private
 * helper per value type (String, Boolean, int). Every helper reaches the file through
 * getSharedPreferences, which reads the Context held by DrameVioCache, so DrameVioCache.setContext
 * has to run before any call here. Each save opens its own editor for a single key and commits it,
 * so the write reaches disk before the method returns, at the cost of blocking the calling thread.
 */
package com.dramevio.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化变量
 */
public class Preferences {

    /**
     * Keys of the private "dramevio" preferences file. Renaming a key orphans the value stored
     * under the old name on devices that already hold it.
     */
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_VERSION = "version";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_SEX = "sex";
    private static final String KEY_AUTHORIZATION = "authorization";
    private static final String KEY_FACESHOW = "faceShow";
    private static final String KEY_REGION = "region";
    private static final String KEY_REGION_ID = "region_id";
    private static final String KEY_CITY = "city";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_PROVINCE_ID = "province_id";
    private static final String KEY_ISGUIDE = "isGuide";
    private static final String KEY_ISMAIN = "isMain";
    private static final String KEY_ISMINE = "isMine";
    private static final String KEY_LOADPATH = "downloadpath";
    private static final String KEY_REGISTRATIONID = "registrationId";
    private static final String KEY_IFGETDEVICINFO = "ifgetdeviceinfo";

    /**
     * Stored as an int rather than a flag, so any value round-trips, not just 0 and 1.
     */
    public static void saveIfgetdeviceinfo(int IfgetdeviceinfoId) {
        saveInt(KEY_IFGETDEVICINFO, IfgetdeviceinfoId);

    }

    /**
     * Returns 1, not 0, when nothing has been saved yet, because getInt falls back to 1; callers
     * cannot tell "never saved" from a saved 1.
     */
    public static int getIfgetdeviceinfo() {

        return getInt(KEY_IFGETDEVICINFO);
    }

    /**
     * Passing null to any String save removes the key, because SharedPreferences treats a null
     * putString value as remove, so the matching getter returns null again.
     */
    public static void saveRegistrationId(String RegistrationId) {
        saveString(KEY_REGISTRATIONID, RegistrationId);

    }

    /**
     * Like every String getter here, returns null when the key was never saved or was removed.
     */
    public static String getRegistrationId() {

        return getString(KEY_REGISTRATIONID);
    }

    public static void saveDownloadpath(String Downloadpath) {
        saveString(KEY_LOADPATH, Downloadpath);

    }

    public static String getDownloadpath() {

        return getString(KEY_LOADPATH);
    }

    public static void saveVersion(String Version) {
        saveString(KEY_VERSION, Version);

    }

    public static String getVersion() {

        return getString(KEY_VERSION);
    }

    public static void saveBirthday(String Birthday) {
        saveString(KEY_BIRTHDAY, Birthday);

    }

    public static String getBirthday() {

        return getString(KEY_BIRTHDAY);
    }

    public static void saveSex(String Sex) {

        saveString(KEY_SEX, Sex);

    }

    public static String getSex() {

        return getString(KEY_SEX);
    }

    public static void saveNickname(String Nickname) {
        saveString(KEY_NICKNAME, Nickname);
    }

    public static String getNickname() {

        return getString(KEY_NICKNAME);
    }

    public static void saveFaceShow(String FaceShow) {
        saveString(KEY_FACESHOW, FaceShow);
    }

    public static String getFaceShow() {
        return getString(KEY_FACESHOW);
    }

    public static void saveRegion_id(String Region_id) {
        saveString(KEY_REGION_ID, Region_id);
    }

    public static String getRegion_id() {

        return getString(KEY_REGION_ID);
    }

    public static void saveCity_id(String City_id) {
        saveString(KEY_CITY_ID, City_id);

    }

    public static String getCity_id() {
        return getString(KEY_CITY_ID);
    }

    public static void saveRegion(String Region) {
        saveString(KEY_REGION, Region);
    }

    public static String getRegion() {
        return getString(KEY_REGION);
    }

    public static void saveProvince(String Province) {
        saveString(KEY_PROVINCE, Province);
    }

    public static String getProvince() {
        return getString(KEY_PROVINCE);
    }

    public static void saveProvince_id(String Province_id) {
        saveString(KEY_PROVINCE_ID, Province_id);
    }

    public static String getProvince_id() {
        return getString(KEY_PROVINCE_ID);
    }

    public static void saveCity(String City) {
        saveString(KEY_CITY, City);
    }

    public static String getCity() {

        return getString(KEY_CITY);
    }

    /**
     * Stores the token under "authorization"; saving null clears it, after which getAuthorization
     * returns null.
     */
    public static void saveAuthorization(String token) {
        saveString(KEY_AUTHORIZATION, token);
    }

    public static String getAuthorization() {
        return getString(KEY_AUTHORIZATION);
    }

    /**
     * The Boolean is unboxed when putBoolean runs, so passing null throws NullPointerException
     * instead of clearing the flag.
     */
    public static void saveIsGuide(Boolean isGuide) {
        saveBoolean(KEY_ISGUIDE, isGuide);
    }

    /**
     * Returns false until a value is saved, so a fresh install reads as "not yet set".
     */
    public static Boolean getIsGuide() {
        return getBoolean(KEY_ISGUIDE);
    }
    public static void saveIsMain(Boolean isMain) {
        saveBoolean(KEY_ISMAIN, isMain);
    }

    public static Boolean getIsMain() {
        return getBoolean(KEY_ISMAIN);
    }
    public static void saveIsMine(Boolean isMine) {
        saveBoolean(KEY_ISMINE, isMine);
    }

    public static Boolean getIsMine() {
        return getBoolean(KEY_ISMINE);
    }
    /**
     * Each Boolean save commits its own transaction; saving several flags in a row means one
     * synchronous disk write per flag.
     */
    private static void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static Boolean getBoolean(String key) {
        // Default false is what every Boolean getter returns for a missing key.
        return getSharedPreferences().getBoolean(key, false);
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Only the device-info value uses this int helper.
     */
    private static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static int getInt(String key) {
        // The default of 1 here differs from the false and null defaults of the other helpers.
        return getSharedPreferences().getInt(key, 1);
    }

    private static String getString(String key) {
        // Default null means callers must check for null before using any String value, e.g.
        // getNickname() on a fresh install returns null.
        return getSharedPreferences().getString(key, null);
    }

    /**
     * Depends on DrameVioCache.setContext having run first. Otherwise getContext() returns null and
     * this call throws NullPointerException.
     */
    static SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app; the file name "dramevio" must
        // stay the same, or every saved value seems lost.
        return DrameVioCache.getContext().getSharedPreferences("dramevio",
                Context.MODE_PRIVATE);
    }
}
