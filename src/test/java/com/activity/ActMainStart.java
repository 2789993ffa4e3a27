/*
 * Runs ActMain against a DroneStandIn answering with firmware FW1.2 and model X30 for about three
 * seconds, then prints any open dialog, the version line and the carousel page; it asserts
 * nothing.
 */
package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import drone.DroneStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start (README): the drone stand-in on this machine, then ActMain in its host, Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class ActMainStart {
    @Test
    public void start() throws Exception {
        // Port from the drone.port property, default 8800, the same default lgPro connects to.
        new DroneStandIn(Integer.getInteger("drone.port", 8800), "FW1.2", "X30");
        // Every MediaPlayer gets media info, 100 ms long with no preparation delay, so the
        // activity's sounds can be created.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActMain act = Robolectric.buildActivity(ActMain.class).setup().get();
        // Each round sleeps 50 ms of real time for the UDP thread, then runs 50 ms of looper time
        // for what it posted.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        if (dlg != null && dlg.isShowing())
            System.out.println("Dialog: " + shadowOf(dlg).getTitle() + " / " + shadowOf(dlg).getMessage());
        System.out.println("Version: " + ((TextView) act.findViewById(R.id.ActMainVersion)).getText());
        System.out.println("Drone page: " + ((ViewPager) act.findViewById(R.id.ActMainDroneVp)).getCurrentItem());
    }
}
