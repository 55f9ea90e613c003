/*
 * Persists the app's settings and session values in one private SharedPreferences file named by
 * PREF_NAME, with a getter and setter per value. The constructor opens that file, keeps one Editor
 * for every write, and reads nine of the key names from string resources, while the other keys
 * come from Constants. Each setter puts its value and commits it synchronously before returning,
 * and each getter falls back to a fixed default when its key is absent. A process-wide instance is
 * held in a static field that callers fill with setSessionInstance and read with
 * getSessionInstance.
 */
package com.zenvenix.bonaqua.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvenix.bonaqua.R;

public class PrefManager implements Constants {

    /**
     * Null until setSessionInstance stores one; nothing else in this class assigns it.
     */
    public static PrefManager instance;

    public String TAG = PrefManager.class.getName();

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context context;

    private String appSoundKey;
    private String languageKey;
    private String notificationsKey;
    private String waterIntervalKey;
    private String waterStartTimeKey;
    private String waterEndTimeKey;
    private String weightIntervalKey;
    private String waterNotificationSoundKey;
    private String weightDateIntervalKey;

    // Constructor
    public PrefManager(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        pref = this.context.getSharedPreferences(PREF_NAME, 0);
        // Every setter shares this one Editor, and each commits right away, so a put from one call
        // is never left pending for the next.
        editor = pref.edit();

        // These nine key names are read from string resources rather than Constants, so changing
        // one of those resource strings changes where the value is stored and leaves anything
        // saved under the old name unread.
        appSoundKey = this.context.getResources().getString(R.string.appSoundKey);
        languageKey = this.context.getResources().getString(R.string.languageKey);
        notificationsKey = this.context.getResources().getString(R.string.notificationsKey);
        waterIntervalKey = this.context.getResources().getString(R.string.waterIntervalKey);
        waterStartTimeKey = this.context.getResources().getString(R.string.waterStartTimeKey);
        waterEndTimeKey = this.context.getResources().getString(R.string.waterEndTimeKey);
        weightIntervalKey = this.context.getResources().getString(R.string.weightIntervalKey);
        waterNotificationSoundKey = this.context.getResources().getString(R.string.notificationSoundKey);
        weightDateIntervalKey = this.context.getResources().getString(R.string.weightDateIntervalKey);
    }

    /**
     * Returns null if setSessionInstance has not yet been called in this process.
     */
    public static PrefManager getSessionInstance() {
        return instance;
    }

    public static void setSessionInstance(PrefManager session) {
        instance = session;
    }

    /**
     * Removes every key in the file, including the setup flag, language and token values, and
     * commits the change at once.
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }

    public boolean getHasSetup() {
        return pref.getBoolean(PREF_HASSETUP, false);
    }

    public void setHasSetup(boolean hasSetup) {
        editor.putBoolean(PREF_HASSETUP, hasSetup);
        editor.commit();
    }

    /**
     * Falls back to LANG_EN_CODE when no language code has been stored.
     */
    public String getDefaultLangCode() {
        return pref.getString(PREF_DEFAULT_LANG_CODE, LANG_EN_CODE);
    }

    public void setDefaultLangCode(String lang) {
        editor.putString(PREF_DEFAULT_LANG_CODE, lang);
        editor.commit();
    }

    public boolean getIsLangSelected() {
        return pref.getBoolean(this.languageKey, false);
    }

    public void setIsLangSelected(boolean isSelected) {
        editor.putBoolean(this.languageKey, isSelected);
        editor.commit();
    }

    public boolean getIsAppSoundEnabled() {
        // Defaults to true, unlike the other boolean flags here, so sound stays on until it is
        // switched off.
        return pref.getBoolean(this.appSoundKey, true);
    }

    public void setIsAppSoundEnabled(boolean isSelected) {
        editor.putBoolean(this.appSoundKey, isSelected);
        editor.commit();
    }

    public boolean getIsNotificationEnabled() {
        return pref.getBoolean(this.notificationsKey, false);
    }

    public void setIsNotificationEnabled(boolean isEnabled) {
        editor.putBoolean(this.notificationsKey, isEnabled);
        editor.commit();
    }

    public int getWaterInterval() {
        // Returns NOTHINGSELECTED until an interval has been saved, so callers can tell an unset
        // choice from a stored one.
        return pref.getInt(this.waterIntervalKey, NOTHINGSELECTED);
    }

    public void setWaterInterval(int index) {
        editor.putInt(this.waterIntervalKey, index);
        editor.commit();
    }

    public String getWaterStartTime() {
        // Both time getters return an empty string when no time has been saved, and the string
        // comes back in whatever format the caller stored.
        return pref.getString(this.waterStartTimeKey, "");
    }

    public void setWaterStartTime(String time) {
        editor.putString(this.waterStartTimeKey, time);
        editor.commit();
    }

    public String getWaterEndTime() {
        return pref.getString(this.waterEndTimeKey, "");
    }

    public void setWaterEndTime(String time) {
        editor.putString(this.waterEndTimeKey, time);
        editor.commit();
    }

    public int getWeightInterval() {
        return pref.getInt(this.weightIntervalKey, DEFAULTDAYINTERVAL);
    }

    public void setWeightInterval(int index) {
        editor.putInt(this.weightIntervalKey, index);
        editor.commit();
    }

    public long getWeightDateInterval() {
        // Returns -1 when no value has been stored, so callers can test for that sentinel before
        // using the long.
        return pref.getLong(this.weightDateIntervalKey, -1);
    }

    public void setWeightDateInterval(long date) {
        editor.putLong(this.weightDateIntervalKey, date);
        editor.commit();
    }

    public int getWaterNotificationSound() {
        // Defaults to SOUND_STANDARD_ID, which SoundManager.playSound plays as the system default
        // notification sound.
        return pref.getInt(this.waterNotificationSoundKey, SOUND_STANDARD_ID);
    }

    public void setWaterNotificationSound(int index) {
        editor.putInt(this.waterNotificationSoundKey, index);
        editor.commit();
    }

    public void setAllAttendancies(String allAttendancies) {
        editor.putString(PREF_ALL_ATTENDANCIES, allAttendancies);
        editor.commit();
    }

    public String getAllAttendancies() {
        return pref.getString(PREF_ALL_ATTENDANCIES, "");
    }

    public boolean getIsJoined() {
        return pref.getBoolean(PREF_IS_JOINED, false);
    }

    public void setIsJoined(boolean isJoined) {
        editor.putBoolean(PREF_IS_JOINED, isJoined);
        editor.commit();
    }

    public boolean getIsEnded() {
        return pref.getBoolean(PREF_IS_ENDED, false);
    }

    public void setIsEnded(boolean isEnded) {
        editor.putBoolean(PREF_IS_ENDED, isEnded);
        editor.commit();
    }

    public boolean getIsInit() {
        return pref.getBoolean(PREF_IS_INIT, false);
    }

    public void setIsInit(boolean isInit) {
        editor.putBoolean(PREF_IS_INIT, isInit);
        editor.commit();
    }

    public void setLastUpdated(String lastUpdated) {
        editor.putString(PREF_LAST_UPDATED, lastUpdated);
        editor.commit();
    }

    public String getLastUpdated() {
        return pref.getString(PREF_LAST_UPDATED, "");
    }

    public void setCurrentPosition(int currentPosition) {
        editor.putInt(PREF_CURRENT_POSITION, currentPosition);
        editor.commit();
    }

    public int getCurrentPosition() {
        // Defaults to 0 when no position has been saved.
        return pref.getInt(PREF_CURRENT_POSITION, 0);
    }

    public String getAccessToken() {
        // The token is stored as a plain string in the preferences file and read back unchanged;
        // an empty string means none has been saved.
        return pref.getString(PREF_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        editor.putString(PREF_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    public void setChallengeStartDate(String challengeStartDate) {
        editor.putString(PREF_CHALLENGE_START_DATE, challengeStartDate);
        editor.commit();
    }

    public String getChallengeStartDate() {
        return pref.getString(PREF_CHALLENGE_START_DATE, "");
    }

    public void setUserFacebookId(String facebookId) {
        editor.putString(PREF_FB_ID, facebookId);
        editor.commit();
    }

    public String getUserFacebookId() {
        return pref.getString(PREF_FB_ID, "");
    }

    public void setUserFacebookName(String facebookName) {
        editor.putString(PREF_FB_NAME, facebookName);
        editor.commit();
    }

    public String getUserFacebookName() {
        return pref.getString(PREF_FB_NAME, "");
    }

    public void setUserFacebookLink(String facebookLink) {
        editor.putString(PREF_FB_LINK, facebookLink);
        editor.commit();
    }

    public String getUserFacebookLink() {
        return pref.getString(PREF_FB_LINK, "");
    }

    /**
     * Does the same as logoutUser: it clears every key and commits.
     */
    public void removeAll() {
        editor.clear();
        editor.commit();
    }
}
