/*
 * ImageView that shows one of two drawable resources; Init stores both ids and the starting state,
 * after which setSel switches the image and getSel reports the last state set.
 */
package com.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 两态图片按钮
 */
public class lxImg extends ImageView {
    private boolean isSel;
    private int norId, selId;

    public lxImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Init(boolean sel, int norId, int selId) {
        this.norId = norId;
        this.selId = selId;
        setSel(sel);
    }

    public void setSel(boolean sel) {
        isSel = sel;
        setImageResource(sel ? selId : norId);
    }

    public boolean getSel() {
        return isSel;
    }
}
