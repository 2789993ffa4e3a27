/*
 * Robolectric tests that drive ActMain end to end: each test launches it through launch(), with
 * either no drone answering or a DroneStandIn on a free UDP port published through drone.port,
 * then clicks, touches or calls callbacks and checks views, dialogs, started intents and saved
 * preferences. UDP work runs on real threads, so waits mix real sleeps with running the main
 * looper's queued tasks, and tearDown resets the shared logic instance between tests.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lgProLib.lgPro;
import com.lgProLib.lxSigPro;
import com.lxRule.lxSMRule;
import com.mView.lxImg;

import drone.DroneStandIn;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {
    /**
     * The default preferences that lgUtil's save and read helpers use; the tests read AgreeUser
     * and FMWVerKey here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private DroneStandIn drone;
    private ActivityController<ActMain> ctl;

    @Before
    public void setUp() {
        // Gives every MediaPlayer a 100 ms duration and no preparation delay, so each player has
        // media info to prepare from.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        // Interface and mHwInFo are cleared so a callback or firmware from one test cannot reach
        // the next; closing the drone socket frees its port.
        destroy();
        lxSigPro.getLogicInstance().Interface = null;
        lxSigPro.getLogicInstance().mHwInFo = null;
        if (drone != null) drone.sock.close();
    }

    private void destroy() {
        // Skipped when already destroyed, since some tests destroy mid-test and tearDown calls
        // this again.
        if (ctl != null && !ctl.get().isDestroyed()) ctl.pause().stop().destroy();
    }

    // model null: no drone answers
    private ActMain launch(boolean agreed, String model) throws Exception {
        destroy();
        // commit() writes at once, so the activity sees the agreement when created.
        if (agreed) prefs.edit().putInt("AgreeUser", 0).commit();
        // With no model, a socket binds some free port only to learn its number and is then
        // closed, so hellos to it go unanswered; otherwise DroneStandIn binds a free port itself
        // (port 0).
        DatagramSocket port = model == null ? new DatagramSocket() : (drone = new DroneStandIn(0, "FW1.2", model)).sock;
        // lgPro reads this property when connecting; it stays set for later tests in the same JVM.
        System.setProperty("drone.port", String.valueOf(port.getLocalPort()));
        if (model == null) port.close();
        // setup() runs create, start and resume and makes the activity visible.
        ctl = Robolectric.buildActivity(ActMain.class).setup();
        return ctl.get();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five real seconds, for the UDP thread; idle() runs
        // posted tasks but does not move the clock, so delayed ones stay pending.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void touch(View v, int action, float x) {
        // y is fixed at 1; x is in the view's own coordinates, so a negative x lies left of it.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Dialog button listeners and the dismiss run from posted messages, so the looper is idled
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ClickableSpan[] links(TextView tv) {
        // The tests use index 0 and 1 as the first and second link.
        return ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
    }

    private static CharSequence text(ActMain act, int id) {
        return ((TextView) act.findViewById(id)).getText();
    }

    private static String opened(ActMain act) {
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    private static int backColor(View v) {
        // Assumes a GradientDrawable background, the kind lgUtil.setRadius builds.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void launchLaysOutTheScreen() throws Exception {
        // Every listed view must be visible with nonzero width inside the content root; the
        // carousel has three pages, the first highlighted.
        ActMain act = launch(false, null);
        View root = act.findViewById(android.R.id.content);
        for (int id : new int[]{R.id.ActMainAlbumBtn, R.id.ActMainDronTeachBtn, R.id.ActMainDroneVp, R.id.ActMainBackBtn,
                R.id.ActMainNextBtn, R.id.ActMainUserAgree, R.id.ActMainVersion, R.id.ActMainStartBtn, R.id.ActMainStartPoint}) {
            Rect r = new Rect();
            assertTrue(act.findViewById(id).getGlobalVisibleRect(r));
            assertTrue(r.width() > 0 && r.right <= root.getWidth() && r.bottom <= root.getHeight());
        }
        ViewPager vp = act.findViewById(R.id.ActMainDroneVp);
        assertEquals(3, vp.getAdapter().getCount());
        assertTrue(vp.getChildAt(0).isSelected());
        assertTrue(act.findViewById(R.id.ActMainStartPoint).getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void agreementDialogLinksCancelAndOk() throws Exception {
        ActMain act = launch(false, null);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.service), shadowOf(dlg).getTitle());
        // The spans ignore their widget argument, so null is enough; the second link shows Tips
        // with Tip_2 and closes the dialog.
        links(dlg.findViewById(android.R.id.message))[1].onClick(null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.Tips).getVisibility());
        assertEquals(act.getString(R.string.Tip_2), text(act, R.id.xieyi).toString());
        assertFalse(dlg.isShowing());

        // Start without agreement asks again; cancelling must store nothing.
        act.findViewById(R.id.ActMainStartBtn).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(prefs.contains("AgreeUser"));

        // Confirming stores AgreeUser = 0 and registers the activity as Interface.
        act.findViewById(R.id.ActMainStartBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, prefs.getInt("AgreeUser", 1));
        assertEquals(act, lxSigPro.getLogicInstance().Interface);

        // launch(false, ...) keeps the preference, so the agreement saved above suppresses the
        // dialog on the next launch.
        int shown = ShadowDialog.getShownDialogs().size();
        launch(false, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreementLineOpensTipsUntilStart() throws Exception {
        ActMain act = launch(false, null);
        View tips = act.findViewById(R.id.Tips);
        lxImg agreeBtn = act.findViewById(R.id.ActMainAgreeBtn);
        // The first link shows Tip_1; sure hides the panel, stores the agreement and selects the
        // agree button, which a click unselects.
        links(act.findViewById(R.id.ActMainUserAgree))[0].onClick(null);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(act.getString(R.string.Tip_1), text(act, R.id.xieyi).toString());
        act.findViewById(R.id.sure).performClick();
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(0, prefs.getInt("AgreeUser", 1));
        assertTrue(agreeBtn.getSel());
        agreeBtn.performClick();
        assertFalse(agreeBtn.getSel());

        // After start has been pressed, the second link no longer opens the panel.
        act = launch(true, null);
        act.findViewById(R.id.ActMainStartBtn).performClick();
        links(act.findViewById(R.id.ActMainUserAgree))[1].onClick(null);
        assertEquals(View.GONE, act.findViewById(R.id.Tips).getVisibility());
    }

    @Test
    public void carouselWrapsAround() throws Exception {
        ActMain act = launch(false, null);
        ViewPager vp = act.findViewById(R.id.ActMainDroneVp);
        View next = act.findViewById(R.id.ActMainNextBtn);
        // Next walks 1, 2, then wraps to 0; back from 0 wraps to 2, and the highlight follows.
        for (int page : new int[]{1, 2, 0}) {
            next.performClick();
            assertEquals(page, vp.getCurrentItem());
        }
        act.findViewById(R.id.ActMainBackBtn).performClick();
        assertEquals(2, vp.getCurrentItem());
        assertTrue(vp.getChildAt(2).isSelected());
        assertFalse(vp.getChildAt(0).isSelected());
    }

    @Test
    public void resumeConnectsAndShowsSavedFirmware() throws Exception {
        // A firmware saved earlier is shown before any answer; the flight-controller part reads
        // N/A.
        prefs.edit().putString("FMWVerKey", "FW0.9").commit();
        ActMain act = launch(true, null);
        String version = text(act, R.id.ActMainVersion).toString();
        assertTrue(version, version.contains("FW0.9") && version.endsWith(act.getString(R.string.fly_version) + ":\tN/A"));
        assertEquals(act, lxSigPro.getLogicInstance().Interface);
        // 1 is the state lgPro sets on Connect, before any answer.
        assertEquals(1, lxSigPro.getLogicInstance().CntState());
    }

    @Test
    public void noDroneShowsWifiDialogOnce() throws Exception {
        // Nothing answers, so lgPro's one-second receive timeout reports state 1 and the open-WiFi
        // prompt appears.
        ActMain act = launch(true, null);
        String wifi = act.getString(R.string.set_tip_OpenWifi);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && wifi.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        int shown = ShadowDialog.getShownDialogs().size();
        // Another 1.5 s brings at least one more timeout report, which must not show the prompt
        // again.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
    }

    @Test
    public void connectedDroneGetsConfigRequestsAndShowsFirmware() throws Exception {
        List<String> versions = new CopyOnWriteArrayList<>();
        // Records every text the version view takes, since it may change again before the check.
        launch(true, null);
        ((TextView) ctl.get().findViewById(R.id.ActMainVersion)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                versions.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The drone appears on the port launch published, where the running hellos reach it.
        drone = new DroneStandIn(Integer.getInteger("drone.port"), "FW1.2", "W3");
        waitUntil(() -> "FW1.2".equals(prefs.getString("FMWVerKey", null)));
        assertTrue(versions.stream().anyMatch(v -> v.endsWith("Firmware Ver:\tFW1.2")));
        // The activity must also send a realtimeSet value of eight digits, a dash and eight or
        // more digits in the extended config the drone keeps.
        waitUntil(() -> drone.config(lgPro.lgExtendCfg.getKId()).optString(lgPro.lgExtendCfg.keyRealtimeSet).matches("\\d{8}-\\d{8,}"));
    }

    @Test
    public void extendedConfigSelectsTheModel() throws Exception {
        ActMain act = launch(true, "X30");
        ViewPager vp = act.findViewById(R.id.ActMainDroneVp);
        waitUntil(() -> vp.getCurrentItem() == 2);
        // A payload that is not valid JSON must be ignored without error or page change.
        act.onCfgCbk(lxSigPro.getLogicInstance(), 0, lgPro.lgExtendCfg.getKId(), "{\"data\":\"{curmodel\"}");
        assertEquals(2, vp.getCurrentItem());
    }

    @Test
    public void fenceGoesOutAndFlightControllerAnswerSelectsDrone() throws Exception {
        ActMain act = launch(true, "X30");
        waitUntil(() -> text(act, R.id.ActMainVersion).toString().endsWith("SMLGM401 V3"));
        // The first fence the drone recorded holds 30 and 81 in its first two entries.
        assertEquals(30, drone.fences.get(0)[0]);
        assertEquals(81, drone.fences.get(0)[1]);
        // After a short settle, no further fence may arrive within 500 ms.
        Thread.sleep(100);
        int sent = drone.fences.size();
        Thread.sleep(500);
        assertEquals(sent, drone.fences.size());
        ViewPager vp = act.findViewById(R.id.ActMainDroneVp);
        vp.setCurrentItem(0);
        // A GPS-info frame with version 3 and model SMLGM401 fed straight to the callback moves
        // the pager from 0 to 2.
        act.onSrlDataCbk(lxSigPro.getLogicInstance(), lxSMRule.pack(lxSMRule.eGpsInFo, (byte) 3, (byte) 'S', (byte) 'M', (byte) 'L', (byte) 'G', (byte) 'M', (byte) '4', (byte) '0', (byte) '1'));
        assertEquals(2, vp.getCurrentItem());
    }

    @Test
    public void threadCreatesTheVoicePlayers() throws Exception {
        List<Field> voices = new ArrayList<>();
        // set(null, ...) works because these fields are static; nulling them first stops values
        // from an earlier test passing the check.
        for (Field f : ActMain.class.getFields()) if (f.getType() == MediaPlayer.class) voices.add(f);
        for (Field f : voices) f.set(null, null);
        launch(true, null);
        // GyoSuccessPlayer is taken as the sign that background creation has finished.
        waitUntil(() -> ActMain.GyoSuccessPlayer != null);
        assertEquals(20, voices.size());
        for (Field f : voices) assertTrue(f.getName(), f.get(null) != null);
        assertEquals(R.raw.fllowen, shadowOf(ActMain.FllowPlayer).getSourceResId());
        assertEquals(R.raw.gpsweaken, shadowOf(ActMain.GPSweakPalyer).getSourceResId());
        assertEquals(R.raw.backhomeen, shadowOf(ActMain.BackHomePlayer).getSourceResId());
    }

    @Test
    public void startAnimatesThenOpensGeoCheck() throws Exception {
        ActMain act = launch(true, null);
        // Start runs the point animation and opens ActGeoCheck after exactly 600 ms of looper
        // time, not 599.
        act.findViewById(R.id.ActMainStartBtn).performClick();
        assertTrue(((AnimationDrawable) act.findViewById(R.id.ActMainStartPoint).getBackground()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertNull(shadowOf(act).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ActGeoCheck.class.getName(), opened(act));

        // Destroying the activity before the delay ends, then running the delayed task, must not
        // throw.
        launch(true, null).findViewById(R.id.ActMainStartBtn).performClick();
        destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void albumAsksForAgreementAndStorageThenOpens() throws Exception {
        ActMain act = launch(false, null);
        int shown = ShadowDialog.getShownDialogs().size();
        // Without agreement, releasing on the album button shows one more dialog.
        touch(act.findViewById(R.id.ActMainAlbumBtn), MotionEvent.ACTION_UP, 1);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        act = launch(true, null);
        View album = act.findViewById(R.id.ActMainAlbumBtn);
        // Press shows 0xFF31B8A7; moving outside the view (x = -5) switches to 0xFF318BA7.
        touch(album, MotionEvent.ACTION_DOWN, 1);
        assertEquals(0xFF31B8A7, backColor(album));
        touch(album, MotionEvent.ACTION_MOVE, -5);
        assertEquals(0xFF318BA7, backColor(album));
        // Without storage permission, release asks for it; the shadow records the request as a
        // started intent and nothing else starts.
        touch(album, MotionEvent.ACTION_UP, 1);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(act).getNextStartedActivity().getAction());
        assertNull(shadowOf(act).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        touch(album, MotionEvent.ACTION_DOWN, 1);
        touch(album, MotionEvent.ACTION_UP, 1);
        assertEquals(ActAlbumSel.class.getName(), opened(act));
    }

    @Test
    public void teachOpensTeaching() throws Exception {
        ActMain act = launch(false, null);
        View teach = act.findViewById(R.id.ActMainDronTeachBtn);
        // Teaching needs no agreement: press shows the pressed colour, release opens ActDTeach.
        touch(teach, MotionEvent.ACTION_DOWN, 1);
        assertEquals(0xFF31B8A7, backColor(teach));
        touch(teach, MotionEvent.ACTION_UP, 1);
        assertEquals(ActDTeach.class.getName(), opened(act));
    }

    @Test
    public void clickSoundPlaysAndDestroyReleasesIt() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        launch(true, null);
        ctl.get().findViewById(R.id.ActMainNextBtn).performClick();
        ShadowMediaPlayer click = players.stream().filter(p -> p.getSourceResId() == R.raw.btnclick).findFirst().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, click.getState());
        // Destroying must release the btnclick player (END) and let every ActMain.MyThread finish.
        destroy();
        assertEquals(ShadowMediaPlayer.State.END, click.getState());
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ActMain.MyThread));
    }
}
