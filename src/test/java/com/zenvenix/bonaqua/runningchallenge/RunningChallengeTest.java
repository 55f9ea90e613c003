/*
 * Runs the running-challenge screens under Robolectric against a ChallengeServer on a loopback
 * port, over real HTTP. The class starts the server once on a free port and keeps that port. Each
 * test then restarts an empty server there, registers a shadow step-detector sensor and seeds a
 * 175 cm, 70 kg person. Helpers open the challenge from the drawer, hand a new StepService to the
 * screen's next bind and feed step events. Tests cover joining, tracking with pause, resume and
 * stop, the chart blocks, sending and sharing a run, the leaderboard and one runner's days. They
 * also cover a stopped server, an HttpServer answering 503 and a socket that never replies.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.zenvenix.bonaqua.AppTestSupport;
import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.RunningChallenge;
import com.zenvenix.bonaqua.entities.Winner;
import com.zenvenix.bonaqua.pedometer.StepService;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import challengeserver.ChallengeServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.zenvenix.bonaqua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14-17 against the challenge server stand-in. The extra instrumented package gives these
 * tests their own sandbox, where Constants.SERVICE_URL is read after the address is set below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "challengeserver")
public class RunningChallengeTest {

    /**
     * Port 0 lets the system pick a free port. Textual order matters here: server must be set
     * before PORT reads it, and both before the static block builds the URL from PORT.
     */
    private static ChallengeServer server = start(0);
    /**
     * PORT stays fixed for the whole class, so every restart and the service URL agree.
     */
    private static final int PORT = server.getPort();

    static {
        System.setProperty("bonaqua.service.url", "http://127.0.0.1:" + PORT + "/");
        AppTestSupport.usePicassoOffline(RuntimeEnvironment.getApplication());
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefs = new PrefManager(app);
    private final SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
    /**
     * Each test instance gets its own detector. setUp registers it with the sensor manager, and
     * steps() sends events from it.
     */
    private final Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
    private DataManager dataManager;
    /**
     * This holds the service handed to the current bind. nextStepService checks that the screen
     * stopped it, then destroys it before making the next one.
     */
    private ServiceController<StepService> stepService;
    /**
     * This stays null unless failingServer ran, so tearDown only stops an HttpServer that exists.
     */
    private HttpServer failing;

    /**
     * The checked IOException is wrapped because this runs from a static field initializer, which
     * cannot throw checked exceptions.
     */
    private static ChallengeServer start(int port) {
        ChallengeServer started = new ChallengeServer(port);
        try {
            started.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return started;
    }

    /** A fresh, empty server on the same port for every test. */
    @Before
    public void setUp() {
        // The old server must stop before a new one can bind the same port. The fresh instance
        // holds no users or runs from earlier tests.
        server.stop();
        server = start(PORT);
        shadowOf(sensors).addSensor(detector);
        dataManager = AppTestSupport.seedSetup(app, 0, 175f, 70f, 0);
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetDatabaseHelper();
        ShareDialog.clearSharedForTest();
        if (failing != null) failing.stop(0);
    }

    /** In the server's place: answers every request with HTTP 503 once let go. */
    private void failingServer(CountDownLatch letGo) throws IOException {
        // The challenge server is stopped first to free PORT for the HttpServer.
        server.stop();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        failing.createContext("/", exchange -> {
            try {
                // Each request blocks until the latch is released. A latch of 0 answers at once,
                // and a latch of 1 holds every reply until the test counts it down.
                letGo.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
    }

    private static void idle(int millis) {
        // Moving the main looper's clock runs every task due in that span. All timing assertions
        // count this simulated time, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawer's running challenge item, once joined. */
    private MainActivity openChallenge() {
        // Marking init lets the drawer item open the challenge screen in place. Without it, as in
        // the join test, the item starts ChallengeAboutActivity for a result.
        prefs.setIsInit(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_view).findViewById(R.id.menu_runningchallenge).performClick();
        // Idling runs the posted fragment change, so the challenge views exist when the method
        // returns.
        idle(0);
        return main;
    }

    /** A new step service for the next bind; one the screen stopped is destroyed, as on Android. */
    private void nextStepService() {
        ComponentName name = new ComponentName(app, StepService.class);
        if (stepService != null) {
            // The screen must have stopped the previous StepService before a new one replaces it.
            assertEquals(name, shadowOf(app).getNextStoppedService().getComponent());
            stepService.destroy();
        }
        // The binder from the new service's onBind is registered for StepService's component, so
        // the activity's next bindService connects to this instance.
        stepService = Robolectric.buildService(StepService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(name, stepService.get().onBind(null));
    }

    private void steps(int count) {
        for (int i = 0; i < count; i++) {
            // Each event carries its own timestamp i, and every event is one step.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1f}).setTimestamp(i).build());
        }
        // Idling lets the main thread process the step events before anything reads the counts.
        idle(0);
    }

    /**
     * Idling first lets a dialog that was posted to the main thread be shown before it is fetched.
     */
    private static AlertDialog latestDialog() {
        idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private RunningChallenge todayRun() {
        return dataManager.getRunningChallengeTodayLog();
    }

    /**
     * Writes today's run straight to the database with a fixed 30 kcal. That is the calorie value
     * the chart test expects.
     */
    private void today(float distance, long duration) {
        RunningChallenge run = new RunningChallenge();
        run.setDate(Constants.dateFormat.format(Utils.getTodayDate()));
        run.setDistance(distance);
        run.setCalories(30f);
        run.setDuration(duration);
        dataManager.createOrUpdateRunningChallenge(run);
    }

    /**
     * Rank 1 is stored locally, so screens that cannot reach the server still have a winner to
     * show.
     */
    private Winner storedWinner() {
        Winner stored = new Winner();
        stored.setFbId("9");
        stored.setFbName("Oyun");
        stored.setRank(1);
        dataManager.createNewWinner(stored);
        return stored;
    }

    private static ChallengeCongratsActivity congrats() {
        return Robolectric.buildActivity(ChallengeCongratsActivity.class).setup().get();
    }

    /** Another runner's run at 3 km/h (1200 ms a metre), straight through the server's own API. */
    private static void runner(String fbId, String name, String day, int metres) throws Exception {
        // Each call registers the runner again and uses the returned access_token to post that
        // runner's run for the day.
        String token = new JSONObject(post("registeruser", new JSONObject().put("f_id", fbId).put("f_name", name), null)).getString("access_token");
        post("challenge", new JSONObject().put("f_id", fbId).put("cKal", 50).put("distance", metres)
                .put("duration", metres * 1200L).put("date", day + " 08:00:00"), token);
    }

    /**
     * The call is synchronous and returns the body as text. The Authorization header is
     * String.valueOf(token), so a null token sends the text null.
     */
    private static String post(String service, JSONObject body, String token) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(Constants.SERVICE_URL + Constants.REST_URL + service)
                .header("Authorization", String.valueOf(token)).post(RequestBody.create(Constants.JSON, body.toString()))
                .build()).execute().body().string();
    }

    @Test
    public void joinFromDrawerRegistersKeepsTokenAndShowsChallenge() throws Exception {
        prefs.setUserFacebookId("100");
        prefs.setUserFacebookName("Anu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_view).findViewById(R.id.menu_runningchallenge).performClick();
        // The user has not joined and init is unset, so the drawer item starts
        // ChallengeAboutActivity for a result instead of opening the challenge.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        ChallengeAboutActivity about = Robolectric.buildActivity(ChallengeAboutActivity.class, forResult.intent).setup().get();
        click(about, R.id.joinBtn);
        // Joining registers with the server off the main thread, so the test waits until the about
        // screen finishes.
        waitFor(about::isFinishing);

        assertFalse(prefs.getAccessToken().isEmpty());
        assertTrue(prefs.getIsJoined() && prefs.getIsInit());
        // Feeding the about screen's result back to MainActivity is what swaps in
        // ChallengeFragment and sets the title to the fifth drawer entry.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(about).getResultCode(), shadowOf(about).getResultIntent());
        idle(0);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_fragment) instanceof ChallengeFragment);
        assertEquals(main.getResources().getStringArray(R.array.nav_array)[4], main.getTitle().toString());
    }

    @Test
    public void joinWithoutFacebookIdIsRefusedAndBackLeavesUnjoined() throws Exception {
        ChallengeAboutActivity about = Robolectric.buildActivity(ChallengeAboutActivity.class).setup().get();
        click(about, R.id.joinBtn);
        // With no Facebook id set, joining is refused with a toast showing error code 1003, and
        // the screen stays open.
        waitFor(() -> toast() != null);
        assertEquals(about.getString(R.string.error_with_code, 1003), toast());
        assertFalse(about.isFinishing());

        about.onBackPressed();
        assertTrue(about.isFinishing());
        // Backing out reports RESULT_CANCELED, and neither the joined nor the init flag gets set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());
        assertFalse(prefs.getIsJoined() || prefs.getIsInit());
    }

    @Test
    public void trackCountsStepsPausesResumesAndStopsShortRunBackToStart() {
        MainActivity main = openChallenge();
        nextStepService();

        click(main, R.id.start_track_layout);
        // The 4 s idle lets the start countdown run out, so tracking and the stop layout are
        // active.
        idle(4000);
        assertTrue(main.findViewById(R.id.stop_track_layout).isShown());
        steps(10);
        idle(3000);
        // 10 steps of 175 cm * 0.415 (whole cm) = 7.26 m; 70 kg over that is 0.33 kcal.
        assertEquals("10", text(main, R.id.step_value));
        // At 175 cm times 0.415 a step is 72.625 cm, cut to 72. Ten steps make 726 cm, shown to
        // one decimal as 7.3.
        assertEquals("7.3", text(main, R.id.distance_value));
        assertEquals("0.3", text(main, R.id.calories_value));
        // The progress bar shows the 7.26 m as whole metres, 7.
        assertEquals(7, ((ProgressBar) main.findViewById(R.id.thresholdProgress)).getProgress());

        // Pausing saves today's run: 7.26 m over a little under the 3 s idled since the countdown
        // ended.
        click(main, R.id.pause_track);
        assertEquals(main.getString(R.string.run), text(main, R.id.pause_track));
        RunningChallenge paused = todayRun();
        assertEquals(7.26f, paused.getDistance(), 0.001f);
        assertTrue(paused.getDuration() > 2900);

        // Pause stopped the old StepService, so resuming binds a new one.
        nextStepService();
        click(main, R.id.pause_track);
        idle(0);
        steps(10);
        idle(2000);
        // The new service's steps add to the saved distance: 7.26 + 7.26 = 14.52, shown as 14.5.
        assertEquals("14.5", text(main, R.id.distance_value));

        click(main, R.id.stop_track);
        // The run is still far below 500 m, so stopping only shows an info dialog.
        AlertDialog info = latestDialog();
        assertEquals(main.getString(R.string.info), shadowOf(info).getTitle().toString());
        RunningChallenge stopped = todayRun();
        assertEquals(14.52f, stopped.getDistance(), 0.001f);
        long resumed = stopped.getDuration() - paused.getDuration();
        // Only the 2 s idled after resuming is added to the paused duration. The bounds allow for
        // timing slack.
        assertTrue(resumed > 1900 && resumed < 2500);
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(main.getString(R.string.start_run), text(main, R.id.start_track_label));
        assertFalse(main.findViewById(R.id.stop_track_layout).isShown());
    }

    @Test
    public void aRunAfterStoppingWhilePausedPausesOnTheFirstTap() {
        MainActivity main = openChallenge();
        nextStepService();
        click(main, R.id.start_track_layout);
        idle(4000);
        click(main, R.id.pause_track);
        click(main, R.id.stop_track);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStepService();
        click(main, R.id.start_track_layout);
        idle(4000);
        // The pause button must be back in its pause state after the stop, so the new run's first
        // tap pauses it instead of resuming.
        assertEquals(main.getString(R.string.pause_track), text(main, R.id.pause_track));
        click(main, R.id.pause_track);
        assertEquals(main.getString(R.string.run), text(main, R.id.pause_track));
    }

    @Test
    public void leavingDuringTheCountdownStartsNoRun() {
        MainActivity main = openChallenge();
        click(main, R.id.start_track_layout);
        // One second is still inside the 4 s countdown. Leaving for the main screen then must not
        // start a run, so the duration text stays frozen for the next 5 s.
        idle(1000);
        TextView duration = main.findViewById(R.id.duration_value);
        String shown = duration.getText().toString();
        main.findViewById(R.id.nav_view).findViewById(R.id.menu_main).performClick();
        idle(5000);
        assertEquals(shown, duration.getText().toString());
    }

    @Test
    public void stopFrom500mConfirmsCancelResumesWithoutLosingTimeYesOpensCongrats() {
        // 495 m already saved plus the 7.26 m walked below gives 502.26 m, which takes the stop
        // down the confirm path.
        today(495f, 60000);
        MainActivity main = openChallenge();
        nextStepService();
        click(main, R.id.start_track_layout);
        idle(4000);
        steps(10);
        idle(2000);

        // Stop while paused, then cancel: the run goes on from the saved duration.
        click(main, R.id.pause_track);
        long paused = todayRun().getDuration();
        // The 60000 ms saved earlier plus about 2 s of running.
        assertTrue(paused > 61900);
        click(main, R.id.stop_track);
        AlertDialog confirm = latestDialog();
        assertEquals(main.getString(R.string.confirm), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling resumes the run. Only the 1 s idled afterwards may be added, not the time
        // spent in the dialog.
        idle(1000);
        assertTrue(main.findViewById(R.id.stop_track_layout).isShown());
        assertEquals(main.getString(R.string.pause_track), text(main, R.id.pause_track));

        click(main, R.id.stop_track);
        long resumed = todayRun().getDuration() - paused;
        assertTrue(resumed > 900 && resumed < 1500);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult congrats = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChallengeCongratsActivity.class.getName(), congrats.intent.getComponent().getClassName());
        // A RESULT_OK reply with result=true from the congrats screen closes the run on the track
        // screen.
        shadowOf(main).receiveResult(congrats.intent, Activity.RESULT_OK, new Intent().putExtra("result", true));
        idle(0);
        assertFalse(main.findViewById(R.id.stop_track_layout).isShown());
    }

    @Test
    public void blocksSwitchTheWeekChartAndPlatformTellsThePosition() {
        today(800f, 90000);
        prefs.setIsJoined(true);
        prefs.setCurrentPosition(2);
        prefs.setAllAttendancies("5");
        prefs.setLastUpdated("2024/05/01 10:00");
        MainActivity main = openChallenge();
        LineChart chart = main.findViewById(R.id.lineChart);
        // Calendar numbers Sunday as 1, so (1 + 5) % 7 = 6 and Monday (2) gives 0. The chart's x
        // index therefore counts from Monday.
        int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;

        int[] blocks = {R.id.calorieOnClick, R.id.durationOnClick, R.id.distanceOnClick};
        int[] titles = {R.string.calorie, R.string.duration, R.string.distance};
        // These match today(): 30 kcal fixed in the helper, 90000 ms and 800 m.
        float[] values = {30f, 90000f, 800f};
        for (int i = 0; i < blocks.length; i++) {
            main.findViewById(blocks[i]).performClick();
            assertEquals(main.getString(titles[i]), text(main, R.id.challengeChartTitle));
            assertEquals(values[i], chart.getData().getDataSetByIndex(0).getYVals().get(weekday).getVal(), 0f);
        }
        click(main, R.id.winnerPlatformOnClick);
        // The platform dialog fills the position text from the stored last update, attendance
        // count and position.
        assertEquals(main.getString(R.string.challenge_position_info, "2024/05/01 10:00", "5", 2),
                shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void congratsSendsRunRefreshesAndClosesThenSharesInflatedDistanceOnce() throws Exception {
        prefs.setUserFacebookId("100");
        prefs.setUserFacebookName("Anu");
        ChallengeAboutActivity about = Robolectric.buildActivity(ChallengeAboutActivity.class).setup().get();
        // Joining against the live server stores a real access token for the send and share below.
        click(about, R.id.joinBtn);
        waitFor(about::isFinishing);
        today(600f, 60000);

        ChallengeCongratsActivity send = congrats();
        assertEquals("600m", text(send, R.id.distanceValue));
        // The share figure is the 600 m plus a tenth, 660.
        assertEquals("660", text(send, R.id.shared_meter));
        click(send, R.id.send_to_challenge);
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // After the send, the reply has refreshed the stored attendance, position and last-update
        // time, and the local winner list holds the 600 m run.
        assertEquals("1", prefs.getAllAttendancies());
        assertEquals(1, prefs.getCurrentPosition());
        assertFalse(prefs.getLastUpdated().isEmpty());
        assertEquals(600f, dataManager.getAllWinners().get(0).getDistance(), 0f);

        // The share starts from the track screen's stop, and the next run there builds on it.
        MainActivity main = openChallenge();
        nextStepService();
        click(main, R.id.start_track_layout);
        idle(4000);
        // No steps are taken, but today's run is already past 500 m, so the stop opens the
        // congrats screen for a result.
        click(main, R.id.stop_track);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        ChallengeCongratsActivity share = Robolectric.buildActivity(ChallengeCongratsActivity.class, forResult.intent).setup().get();
        click(share, R.id.share_facebook);
        waitFor(share::isFinishing);
        assertTrue(ShareDialog.lastSharedForTest().getQuote().contains("660"));
        assertTrue(todayRun().isShared());
        // Sharing writes the inflated 660 m to today's run and to the stored winner, and marks the
        // run shared.
        assertEquals(660f, todayRun().getDistance(), 0f);
        assertEquals(660f, dataManager.getAllWinners().get(0).getDistance(), 0f);
        shadowOf(main).receiveResult(forResult.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        nextStepService();
        click(main, R.id.start_track_layout);
        idle(4000);
        steps(10);
        click(main, R.id.pause_track);
        // The next run continues from the shared distance: 660 + 7.26 = 667.26.
        assertEquals(667.26f, todayRun().getDistance(), 0.001f);

        ShareDialog.clearSharedForTest();
        // Today's run is already marked shared, so a second share only toasts and opens no share
        // dialog.
        click(congrats(), R.id.share_facebook);
        assertEquals(app.getString(R.string.already_shared), toast());
        assertEquals(null, ShareDialog.lastSharedForTest());
    }

    @Test
    public void congratsNeedsJoiningAndAShareTheServerRefusesIsNotMarkedShared() throws Exception {
        today(600f, 60000);
        ChallengeCongratsActivity congrats = congrats();
        // Without joining, both buttons show the same toast. Each toast is reset first so the
        // assertion reads the one from this click.
        for (int button : new int[]{R.id.send_to_challenge, R.id.share_facebook}) {
            ShadowToast.reset();
            congrats.findViewById(button).performClick();
            assertEquals(congrats.getString(R.string.please_join_challenge), toast());
        }
        assertEquals(null, ShareDialog.lastSharedForTest());

        prefs.setUserFacebookId("100");
        prefs.setIsJoined(true);
        prefs.setAccessToken("stale");
        ShadowToast.reset();
        click(congrats, R.id.share_facebook);
        waitFor(() -> toast() != null);
        // The server's rejection of the stale token is shown as its own message text. The run
        // stays unshared and the screen stays open.
        assertEquals("Invalid access token", toast());
        assertFalse(todayRun().isShared());
        assertFalse(congrats.isFinishing());
    }

    @Test
    public void leaderboardShowsPodiumAndCountAndARowOpensThatRunnersDays() throws Exception {
        runner("1", "Bat", "2024-05-01", 3000);
        runner("2", "Dorj", "2024-05-01", 2000);
        // Dorj runs on two days, totalling 2000 + 3000 = 5000 m. The expected podium, Dorj, Saraa
        // then Bat, follows the totals 5000, 4000 and 3000, and four distinct runners make the
        // count 4.
        runner("2", "Dorj", "2024-05-02", 3000);
        runner("3", "Saraa", "2024-05-01", 4000);
        runner("4", "Tuya", "2024-05-01", 1000);
        MainActivity main = openChallenge();
        click(main, R.id.winnersTab);
        idle(0);
        // The leaderboard loads off the main thread, so the test waits for both the count and the
        // first name.
        waitFor(() -> "4".equals(text(main, R.id.totalCount)) && "Dorj".equals(text(main, R.id.winnerName)));
        assertEquals("Saraa", text(main, R.id.secondPrizeName));
        assertEquals("Bat", text(main, R.id.thirdPrizeName));
        assertFalse(text(main, R.id.lastUpdated).isEmpty());
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        // Dorj ran 5000 m: 6 000 000 ms, 1.67 h.
        assertEquals("2 h", ((TextView) rows.getChildAt(0).findViewById(R.id.duration)).getText().toString());

        rows.getChildAt(0).performClick();
        // Tapping a row starts ChallengeUserActivity. It is built from that intent so it opens the
        // runner from the tapped row.
        ChallengeUserActivity user = Robolectric.buildActivity(ChallengeUserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Dorj", text(user, R.id.name));
        assertEquals("1/4", text(user, R.id.position));
        assertEquals("5000 m", text(user, R.id.distance));
        ViewGroup days = (ViewGroup) ((ViewGroup) user.findViewById(R.id.recycler_view)).getChildAt(0);
        // The runner's days load separately, so the test waits for both rows. The server's
        // 2024-05-01 comes back shown as 2024/05/01.
        waitFor(() -> days.getChildCount() == 2);
        assertEquals("2024/05/01", ((TextView) days.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("3000 m", ((TextView) days.getChildAt(1).findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void leaderboardWithServerDownShowsErrorAndStoredWinners() throws Exception {
        // With nothing listening on the port, the winners tab falls back to the stored winner and
        // attendance count and shows the challenge error toast.
        server.stop();
        storedWinner();
        prefs.setAllAttendancies("7");
        MainActivity main = openChallenge();
        click(main, R.id.winnersTab);
        idle(0);
        waitFor(() -> "Oyun".equals(text(main, R.id.winnerName)));
        assertEquals(main.getString(R.string.error_with_challenge), toast());
        assertEquals("7", text(main, R.id.totalCount));
    }

    @Test
    public void aFailingLeaderboardKeepsTheStoredWinners() throws Exception {
        // A latch of 0 makes every request fail with 503 at once.
        failingServer(new CountDownLatch(0));
        storedWinner();
        click(openChallenge(), R.id.winnersTab);
        idle(0);
        // Two error toasts each from the leaderboard and the challenge info.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        // The stored winner must survive the failed refresh.
        assertEquals("Oyun", dataManager.getAllWinners().get(0).getFbName());
    }

    @Test
    public void aLeaderboardReplyAfterLeavingTheChallengeIsDropped() throws Exception {
        CountDownLatch letGo = new CountDownLatch(1), crashed = new CountDownLatch(1);
        failingServer(letGo);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception in any thread counts the crashed latch down. The test fails if
        // that happens within 2 s after the held reply is released.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashed.countDown());
        try {
            MainActivity main = openChallenge();
            click(main, R.id.winnersTab);
            idle(0);
            // Leaving the challenge while the leaderboard request is still held, then releasing
            // it, delivers the reply to a screen that is gone.
            main.findViewById(R.id.nav_view).findViewById(R.id.menu_main).performClick();
            idle(0);
            letGo.countDown();
            assertFalse(crashed.await(2, TimeUnit.SECONDS));
        } finally {
            // This releases the handler threads even if an assertion failed. A second countDown on
            // a spent latch does nothing. The previous handler is then restored for later tests.
            letGo.countDown();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void leavingARunnersDaysDropsItsPendingRequest() throws Exception {
        Winner stored = storedWinner();
        server.stop();
        // After the server stops, this socket takes the port with a backlog of 1. It accepts the
        // runner screen's request but never answers it.
        try (ServerSocket silent = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<ChallengeUserActivity> user = Robolectric.buildActivity(ChallengeUserActivity.class,
                    new Intent(app, ChallengeUserActivity.class).putExtra("id", stored.getId())).setup();
            try (Socket request = silent.accept()) {
                request.setSoTimeout(5000);
                // The screen is paused, stopped and destroyed while its request is still open.
                user.pause().stop().destroy();
                // Ends when the app closes the connection; times out while it still waits.
                request.getInputStream().readAllBytes();
            }
            // The latest dialog the screen showed must not still be showing after it was
            // destroyed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
