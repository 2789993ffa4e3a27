/*
 * Base activity: onCreate records the screen width and height in pixels and a spacing unit of 2%
 * of the height, so subclasses must call super.onCreate before reading them; it also checks and
 * requests storage-write permission.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 界面基类: 屏幕尺寸与存储权限
 */
public class ActBasic extends Activity {
    protected float Vx;   //屏幕宽(像素)
    protected float Vy;   //屏幕高(像素)
    protected float Idn;  //间距单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Vx = dm.widthPixels;
        Vy = dm.heightPixels;
        // Example: a 1080-pixel-tall screen gives Idn 21.6.
        Idn = Vy * 0.02f;
    }

    protected boolean hasWriteExternalPermission() {
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    //没有权限时, ask为true则申请
    protected boolean checkWriteExternalPermission(boolean ask) {
        if (hasWriteExternalPermission()) return true;
        if (ask) requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        // The answer to the request arrives later, so false is returned even after asking; callers
        // try again once it is granted.
        return false;
    }
}
