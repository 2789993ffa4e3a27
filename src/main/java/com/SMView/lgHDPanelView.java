/*
 * WeiLanValue is a bare holder; its fields start at false and 0.
 */
package com.SMView;

/**
 * 飞行界面面板 (此处只有围栏值)
 */
public class lgHDPanelView {
    //围栏值
    public static class WeiLanValue {
        public boolean isNewHand;
        public int Height;
        public int Distance;
    }
}
