/*
 * Collects the app's shared constants in one interface: server address parts and service names,
 * BMI limits and category ids, screen and language ids, date patterns with ready-made formatters,
 * error codes, font asset paths, preference keys, sound resources and challenge ids. Classes such
 * as DialogManager implement the interface so they can use these names without qualification.
 * Every field of an interface is implicitly public, static and final, so even the fields declared
 * without those words cannot be reassigned. The SimpleDateFormat and MediaType objects are built
 * once, when the interface is first initialised, and are then shared by every class that reads
 * them.
 */
package com.zenvenix.bonaqua.utils;

import com.zenvenix.bonaqua.R;

import java.text.SimpleDateFormat;

import okhttp3.MediaType;

public interface Constants {

    /**
     * Both URL parts end with a slash, so joining SERVICE_URL, REST_URL and one of the service
     * names below needs no added separator. The Java system property "bonaqua.service.url", if
     * set, replaces the server address, e.g. with a stand-in on this machine.
     */
    public static final String SERVICE_URL = System.getProperty("bonaqua.service.url", "https://api-server.example/");
    public static final String REST_URL = "rest/bonaqua/";

    /**
     * With the joining described above, each name becomes the last path segment, so the
     * leaderboard service gives a path ending in rest/bonaqua/leaderboard.
     */
    public static final String SERVICE_REGISTERUSER = "registeruser";
    public static final String SERVICE_LEADERBOARD = "leaderboard";
    public static final String SERVICE_CHALLENGE = "challenge";
    public static final String SERVICE_CUSTOMER_DATA = "getcustomuserdata";
    public static final String SERVICE_CHALLENGE_INFO = "challengeinfo";
    public static final String SERVICE_CHALLENGE_LEAVE = "leavechallenge";
    public static final String SERVICE_CHALLENGE_DEADLINE = "deadline";

    /**
     * DialogManager.dialogWithShare parses both strings into Uri objects and uses them as the link
     * and the preview image of the shared post.
     */
    public static final String APP_IMAGE = "https://api-server.example/img/running_challenge.png";
    public static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.zenvenix.bonaqua";

    /**
     * BMI category ids that the weight dialog stores on a PersonLog; they run from 0 to 3 in order
     * of increasing BMI.
     */
    public static final int WEIGHT_UNDERWEIGHT_ID = 0;
    public static final int WEIGHT_NORMAL_ID = 1;
    public static final int WEIGHT_OVERWEIGHT_ID = 2;
    public static final int WEIGHT_OBESE_ID = 3;

    /**
     * Exclusive upper limits of the first three BMI categories: below 18.5 is underweight, 18.5 up
     * to but not including 25 is normal, 25 up to 30 is overweight, and 30 or more is obese, so a
     * BMI of exactly 25 counts as overweight.
     */
    public static final float BMI_MEASURE_UNDERWEIGHT = 18.5f;
    public static final float BMI_MEASURE_NORMAL = 25;
    public static final float BMI_MEASURE_OVERWEIGHT = 30;

    public static final int FEMALE = 1;
    public static final int MALE = 0;

    public static final float MAN_STEP_FACTOR = 0.415f;
    public static final float WOMAN_STEP_FACTOR = 0.413f;

    public static final double METRIC_WALKING_FACTOR = 0.708;
    public static final double METRIC_RUNNING_FACTOR = 1.02784823;

    /**
     * DialogManager.dialogWithShare compares its flag against ADVICESCREEN and treats every other
     * value as a purpose.
     */
    public static final int CHARTSCREEN = 1;
    public static final int MAINSCREEN = 0;
    public static final int ADVICESCREEN = 2;
    public static final int PURPOSESCREEN = 3;
    public static final int RUNNINGCHALLENGESCREEN = 4;
    public static final int SETTINGSSCREEN = 5;

    public static final int ANIM_DURATION = 1500;

    public static final int LANG_VALUE_EN = 0;
    public static final int LANG_VALUE_MN = 1;

    /**
     * ISO 639-1 codes for Mongolian and English.
     */
    public static final String LANG_MN_CODE = "mn";
    public static final String LANG_EN_CODE = "en";

    public static final int CHART_WATER = 0;
    public static final int CHART_WEIGHT = 1;

    /**
     * HH is the 24-hour clock, 00 to 23. DATE_TIME_FORMAT separates date parts with slashes, while
     * DATE_TIME_SECOND_FORMAT uses dashes and adds seconds.
     */
    public static String TIME_FORMAT = "HH:mm:ss";
    public static String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm";
    public static String DATE_TIME_SECOND_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT = "yyyy/MM/dd";

    /**
     * Each formatter takes the JVM default locale and time zone in effect when the interface is
     * initialised, and a single instance is shared by all its users.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
    public static SimpleDateFormat dateTimeSecondFormat = new SimpleDateFormat(DATE_TIME_SECOND_FORMAT);
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);

    /**
     * hh is the 12-hour clock, 01 to 12, with no am/pm marker, so 13:00 and 01:00 both format as
     * 01. E gives the short day-of-week name in the default locale.
     */
    public static String HOUR_FORMAT = "hh";
    public static String ROW_MONTH_FORMAT = "MM";
    public static String ROW_DAY_FORMAT = "dd";
    public static String ROW_DAY_OF_WEEK = "E";

    public static SimpleDateFormat rowMonthFormat = new SimpleDateFormat(ROW_MONTH_FORMAT);
    public static SimpleDateFormat rowDayFormat = new SimpleDateFormat(ROW_DAY_FORMAT);
    public static SimpleDateFormat rowDayOfWeekFormat = new SimpleDateFormat(ROW_DAY_OF_WEEK);
    public static SimpleDateFormat hourFormat = new SimpleDateFormat(HOUR_FORMAT);

    /**
     * Although declared without modifiers, these error codes are public static final like every
     * other interface field.
     */
    int ERROR_CODE_DATABASE_CONNECTION = 1001;
    int ERROR_CODE_EMPTY_FIELD = 1003;
    int ERROR_CODE_WRONG_DATE = 1004;
    int ERROR_CODE_DATE_FORMAT = 1005;
    int ERROR_CODE_INVALID_ACCESSTOKEN = 1006;

    /**
     * Paths are relative to the app's assets folder and are loaded with Typeface.createFromAsset,
     * as DialogManager does for ROBOTO_LIGHT.
     */
    public static String MOGUL_JAKOB = "fonts/Mogul Jakob.ttf";
    public static String MOGUL_PopularScript = "fonts/Mogul PopularScript.ttf";
    public static String ROBOTO_THIN = "fonts/Roboto-Thin.ttf";
    public static String ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";

    public static final String PREF_NAME = "bonaqua";
    public static final String PREF_DEFAULT_LANG_CODE = "defaultlang";
    public static final String PREF_ACCESS_TOKEN = "access_token";
    public static final String PREF_LAST_UPDATED = "last_updated";
    public static final String PREF_IS_JOINED = "is_joined";
    public static final String PREF_IS_ENDED = "is_ended";
    public static final String PREF_ALL_ATTENDANCIES = "all_attendancies";
    public static final String PREF_IS_INIT = "is_init";
    public static final String PREF_HASSETUP = "hasSetup";

    public static final String PREF_CURRENT_POSITION = "current_position";
    public static final String PREF_CHALLENGE_START_DATE = "challenge_start_date";
    public static final String PREF_CHALLENGE_TOTAL_DURATION = "challenge_total_duration";
    public static final String PREF_CHALLENGE_TOTAL_CKAL = "challenge_total_ckal";

    public static final String PREF_FB_ID = "fb_id";
    public static final String PREF_FB_NAME = "fb_name";
    public static final String PREF_FB_LINK = "fb_link";

    public static final int ML = 1000;
    /**
     * The weight dialog sets the water goal to weight times this factor, so a weight of 70 gives
     * 2800.
     */
    public static final int ML_PER_KG = 40;
    public static final int SOUND_STANDARD_ID = 0;
    public static final int SOUND_WATER_ID = 1;
    public static final int SOUND_DRINK_ID = 2;

    /**
     * These are raw audio resource ids from the generated R class, not the small 0–2 values of the
     * SOUND_*_ID constants above.
     */
    public static final int SOUND_WATER = R.raw.water_sound;
    public static final int SOUND_DRINK = R.raw.drink_sound;

    public static final int DEFAULTDAYINTERVAL = 2;
    public static final String ID_INTENT = "id";
    /**
     * Sentinel for no selection: dialogWithShare checks an advice id against it and, on a match,
     * shows the source texts instead of a single advice.
     */
    public static final int NOTHINGSELECTED = -1;

    public static final int WATER_STATUS_LOW = 0;
    public static final int WATER_STATUS_AVG = 40;
    public static final int WATER_STATUS_GOOD = 80;
    public static final int WATER_STATUS_WARNING = 120;
    public static final int WATER_STATUS_STOP = 160;

    public static final int CHALLENGE_DISTANCE = 0;
    public static final int CHALLENGE_CALORIE = 1;
    public static final int CHALLENGE_DURATION = 2;
    public static final int CHALLENGE_POSITION = 3;

    public static final int STEPS_MSG = 1;
    public static final int DISTANCE_MSG = 3;
    public static final int CALORIES_MSG = 5;

    /**
     * Content type for JSON request bodies in OkHttp; MediaType.parse keeps the utf-8 charset
     * parameter.
     */
    public static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static final int TIME_OUT = 60;

    /**
     * The standard HTTP header name.
     */
    public static final String AUTHORIZATION = "Authorization";

    /**
     * HTTP status 200 OK.
     */
    public static final int RESPONSE_CODE_SUCCESS = 200;

    public static final int CHALLENGE_DISTANCE_THRESHOLD = 500;
    /**
     * Appended to a purpose's icon name to form the drawable name of its achieved version, spelled
     * exactly as shown, so an icon named star is looked up as star_achived.
     */
    public static final String ACHIEVED = "_achived";
    public static final long INTERVAL_NOTIFICATION_CHECKER = 60000;//1 minute interval

}
