/*
 * Stateless helpers for layout, backgrounds, navigation, the app's default preferences store, time
 * formatting and hex logging; each call stands alone and keeps nothing between calls.
 */
package com.lgUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具: 布局, 本地保存, 界面跳转
 */
public class lgUtil {
    //在FrameLayout中放置控件, 宽高为-2时自适应
    public static void setViewFLayout(float x, float y, float w, float h, View v) {
        // -2 is WRAP_CONTENT and -1 MATCH_PARENT; other sizes are truncated to whole pixels, e.g.
        // 10.9 becomes 10.
        setViewLayout(new FrameLayout.LayoutParams((int) w, (int) h), x, y, v);
    }

    //在RelativeLayout中放置控件
    public static void setViewRLayout(float x, float y, float w, float h, View v) {
        setViewLayout(new RelativeLayout.LayoutParams((int) w, (int) h), x, y, v);
    }

    /**
     * Only left and top margins are set, so x and y offset the view from the parent's top-left
     * corner; the new params replace any the view had, including earlier layout rules.
     */
    private static void setViewLayout(ViewGroup.MarginLayoutParams lp, float x, float y, View v) {
        lp.setMargins((int) x, (int) y, 0, 0);
        v.setLayoutParams(lp);
    }

    //圆角背景
    public static void setRadius(int BackCl, int LineW, int LineCl, float Radius, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(BackCl);
        gd.setStroke(LineW, LineCl);
        gd.setCornerRadius(Radius);
        v.setBackground(gd);
    }

    public static void GotoActivity(Activity act, Class<?> cls, Bundle extras) {
        Intent it = new Intent(act, cls);
        if (extras != null) it.putExtras(extras);
        act.startActivity(it);
    }

    public static void saveDataInLocal(Context ctx, String key, int value) {
        // apply() writes to disk in the background, but getDataInLocal sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
    }

    public static void saveDataInLocal(Context ctx, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
    }

    public static int getDataInLocal(Context ctx, String key, int def) {
        // Reading a key stored with the other type throws ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, def);
    }

    public static String getDataInLocal(Context ctx, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, def);
    }

    public static String TimeLong2Str(String pattern, long ms) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; times use the device's
        // default zone and names stay English.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(ms));
    }

    //以十六进制打印数据
    public static void lgShowByteArray(String tag, boolean show, byte[] data, int len) {
        if (!show) return;
        StringBuilder sb = new StringBuilder();
        // len must not exceed data.length; e.g. {0x0A, -1} with len 2 logs "0A FF ".
        for (int i = 0; i < len; i++) sb.append(String.format("%02X ", data[i]));
        Log.d(tag, sb.toString());
    }
}
