/*
 * Shows the image above the name, centred; setSel marks the page selected and gives it a
 * translucent background, or none when unselected.
 */
package com.SMView;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 飞机轮播的一页: 飞机图片与名称
 */
public class DronePager extends TextView {
    public DronePager(Context context, int imgId, String name, boolean sel) {
        super(context);
        setGravity(Gravity.CENTER);
        setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
        setText(name);
        setSel(sel);
    }

    //选中页加底色
    public void setSel(boolean sel) {
        setSelected(sel);
        setBackgroundColor(sel ? 0x6031B8A7 : 0);
    }
}
