package com.evtanix.cardservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.evtanix.cardservice.ui.InputEnterpriseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The start: Android's part for the screen, under Robolectric. From the input file (-Dinput=FILE) it stores deptId and
 * enterpriseInfo as the earlier screens do, launches InputEnterpriseInfo with the extras, taps what "taps" lists (a
 * view id, ":picture" for the camera to return; or 201/202 ":picture" for a picked ID-card image) and prints what the
 * screen shows after each step; at the end it saves target/screen.png. The API server stand-in runs in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The statuses of the ACTION_AUTHORISE_SUCCESS broadcasts received. */
    public static final List<String> broadcasts = new ArrayList<>();

    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getStringExtra("status"));
        }
    };

    @Test
    public void run() throws Exception {
        Properties input = read(System.getProperty("input"));
        ShadowLog.stream = System.out;
        ApiServer.licence = input.getProperty("licence", ApiServer.licence);
        ApiServer.start();
        InputEnterpriseInfo screen = open(input);
        System.out.println("opened: " + state(screen));
        for (String tap : input.getProperty("taps", "").trim().split("\\s+")) {
            String[] part = tap.split(":", 2);
            tap(screen, part[0], part.length > 1 ? part[1] : null);
            System.out.println(tap + ": " + state(screen));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Properties read(String file) throws IOException {
        Properties input = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            input.load(reader);
        }
        return input;
    }

    /** Stores the preferences of the earlier screens and launches the screen with the extras of the input. */
    public static InputEnterpriseInfo open(Properties input) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deptId", input.getProperty("deptId", ""))
                .putString("enterpriseInfo", input.getProperty("enterpriseInfo", "")).commit();
        broadcasts.clear();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(RECEIVER);
        LocalBroadcastManager.getInstance(app).registerReceiver(RECEIVER, new IntentFilter("ACTION_AUTHORISE_SUCCESS"));
        Intent intent = new Intent(app, InputEnterpriseInfo.class);
        for (String key : new String[] {"pageName", "photo1", "photo2", "frontCerInfo", "backCerInfo"}) {
            intent.putExtra(key, input.getProperty(key));
        }
        return Robolectric.buildActivity(InputEnterpriseInfo.class, intent).setup().get();
    }

    /**
     * Taps the view, runs the camera it starts and hands its result back, then lets the network calls, the main
     * looper and the 2 s delays run. A request code (201, 202) instead hands the screen a picked image.
     */
    public static void tap(InputEnterpriseInfo screen, String id, String picture) throws InterruptedException {
        if (picture != null) {
            System.setProperty("camera.picture", picture);
        } else {
            System.clearProperty("camera.picture");
        }
        if (id.matches("\\d+")) {
            shadowOf(screen).callOnActivityResult(Integer.parseInt(id), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(picture))));
        } else {
            screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
        }
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        if (started != null) {
            Activity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).create().get();
            shadowOf(screen).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        }
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (loading() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    public static String text(InputEnterpriseInfo screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the screen shows. */
    public static String state(InputEnterpriseInfo screen) {
        return "title=" + text(screen, R.id.id_txt_webTitle) + " name=" + text(screen, R.id.m_layout_name)
                + " idNo=" + text(screen, R.id.m_layout_cerNo) + " toast=" + ShadowToast.getTextOfLatestToast()
                + " loading=" + loading() + " broadcasts=" + broadcasts + " finishing=" + screen.isFinishing();
    }
}
