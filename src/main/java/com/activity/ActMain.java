package com.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SMView.DronePager;
import com.SMView.lgHDPanelView;
import com.adapter.MyDronPagerAdapter;
import com.lgProLib.lgPro;
import com.lgProLib.lxSigPro;
import com.lgUtil.PlyaViedo;
import com.lgUtil.lgLocal;
import com.lgUtil.lgUtil;
import com.lxRule.lxSMRule;
import com.mView.lxDialog;
import com.mView.lxImg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */

public class ActMain extends ActBasic implements ViewPager.OnPageChangeListener, lxDialog.Callback, lgPro.Callback {
    private static final String AgreeUser = "AgreeUser";
    private static final String FMWVerKey = "FMWVerKey";
    private static final int eDialogOpenWifi = 0x65;   //WIFI不通 提示
    private static final int eErrordialog = 0x66;   //错误提示
    private static final int eRead = 0x67;
    private static final int eDialogAgress = 0x68;   //用户协议
    private static final String TAG = "ActMain";
    //语音播放对象
    public static MediaPlayer startEnterGpsPalyer;
    public static MediaPlayer GPSweakPalyer;
    public static MediaPlayer MaxHeightPlayer;
    public static MediaPlayer MaxDisPlayer;
    public static MediaPlayer BackHomePlayer;
    public static MediaPlayer FllowPlayer;
    public static MediaPlayer LandPlayer;
    public static MediaPlayer LockPlayer;
    public static MediaPlayer CriculePlayer;
    public static MediaPlayer CancleFllowPlayer;
    public static MediaPlayer CanclecriculePlayer;
    public static MediaPlayer CancleLandPlayeer;
    public static MediaPlayer GecoCheckPlayer;
    public static MediaPlayer CancleBackPlayer;
    public static MediaPlayer SearchGps;
    public static MediaPlayer LightFlow;
    public static MediaPlayer Geocheck;
    public static MediaPlayer Lowbat;
    public static MediaPlayer FlyPlayer;
    public static MediaPlayer GyoSuccessPlayer;
    //中文语音
    private static int[] voiceId = {R.raw.chinese_get_start_into_gps, R.raw.gpsweak, R.raw.maxheight, R.raw.maxdist,
            R.raw.backhome, R.raw.fllow, R.raw.land, R.raw.lock, R.raw.startcricule, R.raw.canclefllow,
            R.raw.canclecricule, R.raw.cancleland, R.raw.geosuccess, R.raw.canclebackhome, R.raw.searchgpszh,
            R.raw.guanliuzh, R.raw.gecocheck, R.raw.lowbatzh, R.raw.flyzh, R.raw.gyosuccess};
    //英文语音
    private static int[] voiceIden = {R.raw.hint_gps_mode, R.raw.gpsweaken, R.raw.maxheight, R.raw.maxdist,
            R.raw.backhomeen, R.raw.fllowen, R.raw.landen, R.raw.locken, R.raw.startcriculen, R.raw.canclefllowen,
            R.raw.canclecriculeen, R.raw.canclelanden, R.raw.geosuccessen, R.raw.canclebackhomeen, R.raw.searchgpsen,
            R.raw.hint_attitude_mode, R.raw.geochecken, R.raw.lowbaten, R.raw.hint_fly, R.raw.gyosuccen};
    private TextView AlbumBtn;   //相册
    private TextView DronTeachBtn;   //教学
    private ViewPager droneVp;  //飞机图片垫板
    private RelativeLayout vg;  //飞机图片父布局
    private lxImg nextBtn;  //下一个
    private lxImg backBtn;  //返回
    private lxImg agreeBtn; //同意协议
    private TextView UserAgree; //用户协议
    private TextView StartTx;
    private float stW;
    private ImageView StartPoint;
    private TextView VersionTx; //软件版本
    private float BtnH;//按钮高度
    private MyDronPagerAdapter adapter;
    private List<DronePager> pagers = new ArrayList<>();
    private int curPos = 0;
    private MediaPlayer music = new MediaPlayer(); //音乐播放对象
    private int isAgree = 1;
    private boolean wfDlgShow = false;
    private final lxSMRule mRule = new lxSMRule();
    private FrameLayout StartBtn; //开始按钮
    private long EnterTs = 0;   //进入界面的时刻
    private int count = 0; //计数器
    private AnimationDrawable animationDrawable;  //动画的
    private boolean isSendCmd = false;
    //协议
    private FrameLayout Tips;
    private TextView tiptext;
    private ScrollView Scl;
    private TextView sure;
    private boolean isClick;
    private StringBuffer vs;
    private int strindex = 0;
    private Context context;
    private lgPro mPro;
    private PlyaViedo mp4;
    private Boolean onNext = false;  //判断该界面是否点击开始页执行的跳转

    //创建语音
    private void createAllMediaPlay() {
        while (startEnterGpsPalyer == null)
            if (lgLocal.isZh(context))
                startEnterGpsPalyer = MediaPlayer.create(context, voiceId[0]);
            else
                startEnterGpsPalyer = MediaPlayer.create(context, voiceIden[0]);

        while (GPSweakPalyer == null) { //GPS信号弱
            if (lgLocal.isZh(context))
                GPSweakPalyer = MediaPlayer.create(context, voiceId[1]);
            else
                GPSweakPalyer = MediaPlayer.create(context, voiceIden[1]);
        }

        while (MaxHeightPlayer == null) //最大高度
            MaxHeightPlayer = MediaPlayer.create(context, voiceId[2]);

        while (MaxDisPlayer == null) //最大距离
            MaxDisPlayer = MediaPlayer.create(context, voiceId[3]);

        while (BackHomePlayer == null) { //返航
            if (lgLocal.isZh(context))
                BackHomePlayer = MediaPlayer.create(context, voiceId[4]);
            else
                BackHomePlayer = MediaPlayer.create(context, voiceIden[4]);
        }

        while (FllowPlayer == null)  //跟随
            if (lgLocal.isZh(context))
                FllowPlayer = MediaPlayer.create(context, voiceId[5]);
            else
                FllowPlayer = MediaPlayer.create(context, voiceIden[5]);

        while (LandPlayer == null) //降落
            if (lgLocal.isZh(context))
                LandPlayer = MediaPlayer.create(context, voiceId[6]);
            else
                LandPlayer = MediaPlayer.create(context, voiceIden[6]);

        while (LockPlayer == null) //锁定
            if (lgLocal.isZh(context))
                LockPlayer = MediaPlayer.create(context, voiceId[7]);
            else
                LockPlayer = MediaPlayer.create(context, voiceIden[7]);

        while (CriculePlayer == null) //盘旋
            if (lgLocal.isZh(context))
                CriculePlayer = MediaPlayer.create(context, voiceId[8]);
            else
                CriculePlayer = MediaPlayer.create(context, voiceIden[8]);

        while (CancleFllowPlayer == null) //取消跟随
            if (lgLocal.isZh(context))
                CancleFllowPlayer = MediaPlayer.create(context, voiceId[9]);
            else
                CancleFllowPlayer = MediaPlayer.create(context, voiceIden[9]);

        while (CanclecriculePlayer == null) //取消盘旋
            if (lgLocal.isZh(context))
                CanclecriculePlayer = MediaPlayer.create(context, voiceId[10]);
            else
                CanclecriculePlayer = MediaPlayer.create(context, voiceIden[10]);

        while (CancleLandPlayeer == null) //取消降落
            if (lgLocal.isZh(context))
                CancleLandPlayeer = MediaPlayer.create(context, voiceId[11]);
            else
                CancleLandPlayeer = MediaPlayer.create(context, voiceIden[11]);

        while (GecoCheckPlayer == null) //地磁校准结果
            if (lgLocal.isZh(context))
                GecoCheckPlayer = MediaPlayer.create(context, voiceId[12]);
            else
                GecoCheckPlayer = MediaPlayer.create(context, voiceIden[12]);

        while (CancleBackPlayer == null) //取消返航
            if (lgLocal.isZh(context))
                CancleBackPlayer = MediaPlayer.create(context, voiceId[13]);
            else
                CancleBackPlayer = MediaPlayer.create(context, voiceIden[13]);

        while (SearchGps == null) { //开始寻找GPS
            if (lgLocal.isZh(context))
                SearchGps = MediaPlayer.create(context, voiceId[14]);
            else
                SearchGps = MediaPlayer.create(context, voiceIden[14]);
            Log.e(TAG, "startEnterGpsPalyer22222 " + (startEnterGpsPalyer == null));
        }
        while (Geocheck == null) { //开始校准地磁
            if (lgLocal.isZh(context))
                Geocheck = MediaPlayer.create(context, voiceId[16]);
            else
                Geocheck = MediaPlayer.create(context, voiceIden[16]);
            Log.e(TAG, "startEnterGpsPalyer111111 " + (startEnterGpsPalyer == null));
        }
        while (LightFlow == null) { //光流
            if (lgLocal.isZh(context))
                LightFlow = MediaPlayer.create(context, voiceId[15]);
            else
                LightFlow = MediaPlayer.create(context, voiceIden[15]);
            Log.e(TAG, "startEnterGpsPalyer " + (startEnterGpsPalyer == null));
        }
        while (Lowbat == null) //低电量
            if (lgLocal.isZh(context))
                Lowbat = MediaPlayer.create(context, voiceId[17]);
            else
                Lowbat = MediaPlayer.create(context, voiceIden[17]);

        while (FlyPlayer == null) //飞行
            if (lgLocal.isZh(context))
                FlyPlayer = MediaPlayer.create(context, voiceId[18]);
            else
                FlyPlayer = MediaPlayer.create(context, voiceIden[18]);
        while (GyoSuccessPlayer == null) //陀螺仪校准完成
            if (lgLocal.isZh(context))
                GyoSuccessPlayer = MediaPlayer.create(context, voiceId[19]);
            else
                GyoSuccessPlayer = MediaPlayer.create(context, voiceIden[19]);

    }

    //释放播放对象
    private static void releseAllMedia() {
        Log.e(TAG, "startEnterGpsPalyer--Destroy " + (startEnterGpsPalyer == null));
        //进入GPS模式
        if (startEnterGpsPalyer != null) {
            startEnterGpsPalyer.stop();
            startEnterGpsPalyer.release();
            startEnterGpsPalyer = null;
        }
        //GPS信号弱
        if (GPSweakPalyer != null) {
            GPSweakPalyer.stop();
            GPSweakPalyer.release();
            GPSweakPalyer = null;
        }
        //最大高度
        if (MaxHeightPlayer != null) {
            MaxHeightPlayer.stop();
            MaxHeightPlayer.release();
            MaxHeightPlayer = null;
        }
        //最大距离
        if (MaxDisPlayer != null) {
            MaxDisPlayer.stop();
            MaxDisPlayer.release();
            MaxDisPlayer = null;
        }
        //开始返航
        if (BackHomePlayer != null) {
            BackHomePlayer.stop();
            BackHomePlayer.release();
            BackHomePlayer = null;
        }
        //开始跟随
        if (FllowPlayer != null) {
            FllowPlayer.stop();
            FllowPlayer.release();
            FllowPlayer = null;
        }
        //开始降落
        if (LandPlayer != null) {
            LandPlayer.stop();
            LandPlayer.release();
            LandPlayer = null;
        }
        //开始锁定
        if (LockPlayer != null) {
            LockPlayer.stop();
            LockPlayer.release();
            LockPlayer = null;
        }
        //开始盘旋
        if (CriculePlayer != null) {
            CriculePlayer.stop();
            CriculePlayer.release();
            CriculePlayer = null;
        }
        //取消跟随
        if (CancleFllowPlayer != null) {
            CancleFllowPlayer.stop();
            CancleFllowPlayer.release();
            CancleFllowPlayer = null;
        }
        //取消盘旋
        if (CanclecriculePlayer != null) {
            CanclecriculePlayer.stop();
            CanclecriculePlayer.release();
            CanclecriculePlayer = null;
        }
        //取消降落
        if (CancleLandPlayeer != null) {
            CancleLandPlayeer.stop();
            CancleLandPlayeer.release();
            CancleLandPlayeer = null;
        }
        //地磁校准结果
        if (GecoCheckPlayer != null) {
            GecoCheckPlayer.stop();
            GecoCheckPlayer.release();
            GecoCheckPlayer = null;
        }
        //取消返航
        if (CancleBackPlayer != null) {
            CancleBackPlayer.stop();
            CancleBackPlayer.release();
            CancleBackPlayer = null;
        }
        //开始寻找GPS
        if (SearchGps != null) {
            SearchGps.stop();
            SearchGps.release();
            SearchGps = null;
        }
        //光流
        if (LightFlow != null) {
            LightFlow.stop();
            LightFlow.release();
            LightFlow = null;
        }
        //地磁校准
        if (Geocheck != null) {
            Geocheck.stop();
            Geocheck.release();
            Geocheck = null;
        }
        //低电量
        if (Lowbat != null) {
            Lowbat.stop();
            Lowbat.release();
            Lowbat = null;
        }
        //飞行
        if (FlyPlayer != null) {
            FlyPlayer.stop();
            FlyPlayer.release();
            FlyPlayer = null;
        }
        //陀螺仪校准成功
        if (GyoSuccessPlayer != null) {
            GyoSuccessPlayer.stop();
            GyoSuccessPlayer.release();
            GyoSuccessPlayer = null;
        }

    }

    private lxSMRule.CmdCbk mSMRuleCmk = new lxSMRule.CmdCbk() {
        @Override
        public void onWiFiCnl(byte vl) {
        }

        @Override
        public void onPhoto(byte vl) {
        }

        @Override
        public void onRecord(byte vl) {
        }

        @Override
        public void onGpsInFo(lxSMRule.GpsInfo gps) {
            if (gps == null) return;
            if (TextUtils.equals("SMLGM401", mRule.mGpsInFo.droneStr)) {
                curPos = 2;
            } else if (TextUtils.equals("SMLGM201", mRule.mGpsInFo.droneStr)) {
                curPos = 1;
            } else {
                curPos = 1;
            }
            if (!TextUtils.equals("", mRule.mGpsInFo.droneStr)) {
                count = 5;
            }
            Log.d(TAG, "获取飞机型号: " + mRule.mGpsInFo.droneStr);
            Log.d(TAG, "飞控索引==" + vs.substring(strindex + 4, strindex + 5));
            vs.replace(strindex + 5, vs.length(), mRule.mGpsInFo.getdrone());
            VersionTx.setText(vs);
            droneVp.setCurrentItem(curPos);
            adapter.setItemSel(curPos);
            mDialog.close();

        }
    };
    private MyThread mThread = null;
    private lxDialog mDialog = lxDialog.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        //协议
        isAgree = lgUtil.getDataInLocal(this, AgreeUser, 1);
        lgUtil.saveDataInLocal(this, "eRSKey", 1440);
        mp4 = new PlyaViedo();
        onFindView();
        onSetLayout();
        onClick();
        context = this;
        EnterTs = System.currentTimeMillis();
        if (isAgree == 1) {
            mDialog.showPromptOk(this, this, eDialogAgress, getString(R.string.service), getString(R.string.Agress));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAgree == 0){
            mPro = lxSigPro.getLogicInstance();
            mPro.SetMid(2);
            mPro.UidsInit(new int[]{2});
            mPro.Interface = this;
            mPro.Connect("172.16.11.1");
            startMThread();
            strindex = (vs = new StringBuffer(getString(R.string.APPversion) + ":\t" + "22.11.09（10） V1.0" + "\n" + getString(R.string.firwareversion) + ":\t" + (mPro.mHwInFo == null ? lgUtil.getDataInLocal(this, FMWVerKey, null) : mPro.mHwInFo.getFmtVer()) + "\n" + getString(R.string.fly_version) + ":\t" + (mRule.mGpsInFo.droneStr.equals("") ? "N/A" : mRule.mGpsInFo.getdrone()))).indexOf(getString(R.string.fly_version));
            VersionTx.setText(vs);
            onSetText();
            Log.d(TAG, "onResume: " + isAgree + "   ," + mPro.CntState());
            count = 0;
            mPro.Interface = this;
            mRule.cmdCbk = mSMRuleCmk;
            isAgree = lgUtil.getDataInLocal(this, AgreeUser, 1);
            onNext = false;
            StartBtn.setClickable(true);
        }

    }

    private void onSetText() {
        AlbumBtn.setText(getString(R.string.main_album));
        DronTeachBtn.setText(getString(R.string.main_DronTeach));
        UserAgree.setText(getString(R.string.main_UserAgree));
        StartTx.setText(getString(R.string.main_StartTx));
        onSetUserAgreement();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        //硬件动画释放
        if (animationDrawable != null) {
            //停止动画
            animationDrawable.stop();
            //释放动画资源占用
            animationDrawable = null;
        }
        //释放音乐播放对象
        music.release();
        mp4.Destroy();
        stopMThread();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void hide(boolean hide) {
        if (!hide) return;
        agreeBtn.setVisibility(View.GONE);
        UserAgree.setVisibility(View.GONE);
    }

    //找控件
    private void onFindView() {

        AlbumBtn = findViewById(R.id.ActMainAlbumBtn);
        DronTeachBtn = findViewById(R.id.ActMainDronTeachBtn);
        droneVp = findViewById(R.id.ActMainDroneVp);
        vg = findViewById(R.id.ActMainDroneVpParent);
        nextBtn = findViewById(R.id.ActMainNextBtn);
        nextBtn.Init(false, R.mipmap.next, R.mipmap.next);
        backBtn = findViewById(R.id.ActMainBackBtn);
        backBtn.Init(false, R.mipmap.back, R.mipmap.back);
        agreeBtn = findViewById(R.id.ActMainAgreeBtn);
        agreeBtn.Init(false, R.mipmap.agree_nor, R.mipmap.agree_sel);
        agreeBtn.setVisibility(View.GONE);
        UserAgree = findViewById(R.id.ActMainUserAgree);
        Tips = findViewById(R.id.Tips);
        tiptext = findViewById(R.id.xieyi);
        Scl = findViewById(R.id.scl);
        sure = findViewById(R.id.sure);
        StartBtn = findViewById(R.id.ActMainStartBtn);
        StartTx = findViewById(R.id.ActMainStartTx);
        StartPoint = findViewById(R.id.ActMainStartPoint);
        VersionTx = findViewById(R.id.ActMainVersion);
        animationDrawable = (AnimationDrawable) StartPoint.getBackground(); //设计使用动画
        droneVp.setOffscreenPageLimit(2);
        droneVp.setPageTransformer(true, new ZoomOutPageTransformer());
        adapter = new MyDronPagerAdapter();
        pagers.add(new DronePager(this, R.mipmap.w1_icon, "", false));
        pagers.add(new DronePager(this, R.mipmap.w3_icon, "", false));
        pagers.add(new DronePager(this, R.mipmap.x30_icon, "", false));
        adapter.setList(pagers);
        droneVp.setAdapter(adapter);
        droneVp.setCurrentItem(curPos);
        adapter.setItemSel(curPos);
        droneVp.addOnPageChangeListener(this);
        agreeBtn.setSel(isAgree == 0);
        Log.d(TAG, "onFindView+++++: ");
        onSetUserAgreement();
    }

    //同意协议
    private void onSetUserAgreement() {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String name1 = getString(R.string.main_UserAgree);
        int one = name1.indexOf("*1");
        String name2 = name1.replace("*1", "");
        int two = name2.indexOf("*2");
        String name3 = name2.replace("*2", "");
        spannable.append(name3);
        Log.d(TAG, "onSetUserAgreement: " + name3);
        //点击同意按钮
        sure.setText(getString(R.string.accept));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lgUtil.saveDataInLocal(ActMain.this, AgreeUser, 0);
                if (isAgree == 1) onlxDialogCommit(eDialogAgress);
                agreeBtn.setSel(true);
                Tips.setVisibility(View.GONE);
            }
        });

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Scl.scrollTo(0, 0);
                Log.d(TAG, "onClick:  用户协议");
                mp4.play(R.raw.btnclick, ActMain.this);
                tiptext.setText(R.string.Tip_1);
                if (!onNext) {
                    Tips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff748d94);   // 设置字体颜色
                ds.setUnderlineText(false); //不显示下划线
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Scl.scrollTo(0, 0);
                mp4.play(R.raw.btnclick, ActMain.this);
                Log.d(TAG, "onClick:  隐私条款");
                tiptext.setText(R.string.Tip_2);
                if (!onNext) {
                    Tips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff748d94);   // 设置字体颜色
                ds.setUnderlineText(false); //不显示下划线
            }
        };
        spannable.setSpan(clickableSpan1, one, one + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(clickableSpan2, two, name3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF748d94"));
        spannable.setSpan(foregroundColorSpan, one, one + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan, two, name3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d(TAG, "onSetUserAgreement:   " + one + "  " + two);
        UserAgree.setMovementMethod(LinkMovementMethod.getInstance());  //必须加上
        UserAgree.setText(spannable);
        UserAgree.setHighlightColor(0); //去除高亮 点击条目后颜色

    }


    @Override
    public void showMsg(int i) {
        switch (i) {
            case 1:
                mDialog.close();
                Scl.scrollTo(0, 0);
                Log.d(TAG, "onClick:  用户协议");
                mp4.play(R.raw.btnclick, ActMain.this);
                tiptext.setText(R.string.Tip_1);
                if (!onNext) {
                    Tips.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                mDialog.close();
                Scl.scrollTo(0, 0);
                mp4.play(R.raw.btnclick, ActMain.this);
                Log.d(TAG, "onClick:  隐私条款");
                tiptext.setText(R.string.Tip_2);
                if (!onNext) {
                    Tips.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void onSetLayout() {
        BtnH = Vy * 0.13f;
        stW = BtnH * 0.15f;
        float LeftMar = Vx * 0.07f, w = BtnH * 2.3f;
        lgUtil.setViewFLayout(0, 0, Vx, Vy, Tips);
        lgUtil.setViewFLayout(2 * (LeftMar - stW), 1.5f * Idn, Vx - 4 * (LeftMar - stW), Vy - 8.5f * 1.5f * Idn, Scl);
        lgUtil.setViewFLayout(Vx * 0.5f - w * 0.5f, Vy - 7.5f * 1.5f * Idn + (7.5f * Idn - BtnH) / 2.0f, w, BtnH, sure);
        lgUtil.setViewFLayout(LeftMar - stW, Idn, w, BtnH, AlbumBtn);
        lgUtil.setViewFLayout(Vx - (LeftMar - stW) - w, Idn, w, BtnH, DronTeachBtn);
        float h = Vy - 2 * (BtnH + Idn);
        float wiveW = Vx - 2 * LeftMar;
        float iw = h * 0.8f;
        float ih = iw * 1.2f;
        float btnLH = 0.7f * BtnH;
        lgUtil.setViewFLayout(LeftMar, BtnH + Idn, wiveW, h, vg);
        lgUtil.setViewRLayout((wiveW - ih) / 2.0f, (h - iw) / 2.0f, ih, iw, droneVp);
        float bHY = (h - btnLH) * 0.5f + BtnH + Idn;
        lgUtil.setViewFLayout(LeftMar + stW - btnLH - Idn, bHY, btnLH, btnLH, backBtn);
        lgUtil.setViewFLayout(Vx - LeftMar - stW + Idn, bHY, btnLH, btnLH, nextBtn);
        //下面
        float agreeW = 0.35f * BtnH;
        float agreeY = Vy - (BtnH + Idn) * 0.5f - agreeW * 0.5f;
        lgUtil.setViewFLayout(LeftMar, agreeY, agreeW, agreeW, agreeBtn);
        lgUtil.setViewFLayout(LeftMar, Vy - (BtnH + Idn) * 0.5f - agreeW * 0.5f, -2, agreeW, UserAgree);

        float y;
        if (UserAgree.getVisibility() == View.GONE) {
            y = Vy - BtnH - Idn;
        } else {
            y = Vy - BtnH - agreeW - (BtnH + Idn) * 0.5f;
        }
        lgUtil.setViewFLayout(0, y, Vx, BtnH, VersionTx);
        float soW = 1.4f * w;
        float soH = 0.75f * BtnH;
        float spoW = 0.2f * soW;
        float spoH = 0.3f * BtnH;
        lgUtil.setViewFLayout(Vx - (LeftMar - stW) - soW, Vy - (BtnH + Idn) * 0.5f - soH * 0.5f, soW, soH, StartBtn);
        lgUtil.setViewFLayout(soW - spoW - Idn, (soH - spoH) / 2.0f, spoW, spoH, StartPoint);
        lgUtil.setViewFLayout(0, 0, soW, soH, StartTx);
        AlbumBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.3f * BtnH);
        DronTeachBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.3f * BtnH);
        UserAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.3f * BtnH);
        StartTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.3f * BtnH);
        sure.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * BtnH);
        VersionTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.2f * BtnH);
        VersionTx.setPadding((int) (Vx * 0.05f), 0, 0, 0);
        onBtnTouchState(false, AlbumBtn);
        onBtnTouchState(false, DronTeachBtn);
    }

    private void onClick() {
        AlbumBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x, y;
                x = event.getX();
                y = event.getY();    //获取点击的相对view的坐标
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isClick = true;
                        onBtnTouchState(true, AlbumBtn);
                        Log.d(TAG, "onTouch: 按下");
                        break;
                    case MotionEvent.ACTION_MOVE:   // *在view上面移动*
                        if (x >= AlbumBtn.getWidth() && y >= AlbumBtn.getHeight()) {
                            isClick = false;
                        } else {
                            isClick = true;
                        }
                        if (x < 0 || y < 0 || x > AlbumBtn.getWidth() || y > AlbumBtn.getHeight()) {
                            onBtnTouchState(false, AlbumBtn);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        onBtnTouchState(false, AlbumBtn);
                        if (isAgree == 1) {
                            mDialog.showPromptOk(ActMain.this, ActMain.this, eDialogAgress, getString(R.string.service), getString(R.string.Agress));
                            return true;
                        }
                        if (!hasWriteExternalPermission() && !checkWriteExternalPermission(true)) {
                            return true;
                        }
                        if (isClick) {
                            mp4.play(R.raw.btnclick, ActMain.this);
                            lgUtil.GotoActivity(ActMain.this, ActAlbumSel.class, null);
                            isClick = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onBtnTouchState(false, AlbumBtn);
                        break;
                }
                return true;
            }
        });

        DronTeachBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x, y;
                x = event.getX();
                y = event.getY();    //获取点击的相对view的坐标
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isClick = true;
                        onBtnTouchState(true, DronTeachBtn);
                        Log.d(TAG, "onTouch: 按下");
                        break;
                    case MotionEvent.ACTION_MOVE:   // *在view上面移动*
                        if (x >= DronTeachBtn.getWidth() && y >= DronTeachBtn.getHeight()) {
                            isClick = false;
                        } else {
                            isClick = true;
                        }
                        if (x < 0 || y < 0 || x > DronTeachBtn.getWidth() || y > DronTeachBtn.getHeight()) {
                            onBtnTouchState(false, DronTeachBtn);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isClick) {
                            mp4.play(R.raw.btnclick, ActMain.this);
                            lgUtil.GotoActivity(ActMain.this, ActDTeach.class, null);
                            isClick = false;
                        }
                        onBtnTouchState(false, DronTeachBtn);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onBtnTouchState(false, DronTeachBtn);
                        break;
                }
                return true;
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp4.play(R.raw.btnclick, ActMain.this);
                if (droneVp != null && (curPos - 1) < 0) {
                    droneVp.setCurrentItem(pagers.size());   //跳跃
                    return;
                }
                if (droneVp != null && (curPos - 1) >= 0) {
                    droneVp.setCurrentItem(curPos - 1);
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp4.play(R.raw.btnclick, ActMain.this);
                if (droneVp != null && (curPos + 1) >= pagers.size()) {
                    droneVp.setCurrentItem(0);   //跳跃
                    return;
                }
                if (droneVp != null && (curPos + 1) < pagers.size()) {
                    droneVp.setCurrentItem(curPos + 1);
                }
            }
        });

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeBtn.setSel(!agreeBtn.getSel());
                mp4.play(R.raw.btnclick, ActMain.this);
            }
        });


        StartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp4.play(R.raw.btnclick, ActMain.this);
                if (isAgree == 1) {
                    mDialog.showPromptOk(ActMain.this, ActMain.this, eDialogAgress, getString(R.string.service), getString(R.string.Agress));
                    return;
                }
                if (mDialog.isShowing()) mDialog.close();
                if (lgUtil.getDataInLocal(ActMain.this, AgreeUser, 1) == 1) {
                    mDialog.showSelBtn1(ActMain.this, ActMain.this, eRead, getString(R.string.set_tip_Read));
                    return;
                }
                StartBtn.setClickable(false);
                onNext = true;
                //切换界面
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                    mPro.Connect("172.16.11.1");
                    //获取总时长
                    int duration = 0;
                    for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                        duration += animationDrawable.getDuration(i);
                    }
                    //动画执行完毕后跳转
                    new Handler().postDelayed(() -> {
                        //切换界面的操作
                        lgUtil.GotoActivity(ActMain.this, ActGeoCheck.class, null);
                        //停止动画
                        if (animationDrawable != null) animationDrawable.stop();
                        Log.d(TAG, "动画结束，界面跳转 ");
                    }, duration);
                }
            }
        });

        AlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp4.play(R.raw.btnclick, ActMain.this);
            }
        });
    }

    private void onBtnTouchState(boolean isTouch, TextView tx) {  //按键触摸状态
        int BackCl = isTouch ? 0xFF31B8A7 : 0xFF318BA7;
        int LineCl = 0xFF1A7B9B;
        float TxS = BtnH * 0.27f;
        lgUtil.setRadius(BackCl, (int) stW, LineCl, TxS, tx);
        tx.setTextColor(isTouch ? 0xBFFFFFFF : 0xFFFFFFFF);
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: " + position);
        curPos = position;
        adapter.setItemSel(position);
    }


    @Override
    public void onCntStateCbk(lgPro dev, final int State) {
        long ms = System.currentTimeMillis();
        Log.d(TAG, "onCntStateCbk: " + State);
        if (mPro.CntState() != 5 && !wfDlgShow && mDialog != null && ((ms - EnterTs) > 1000) && isAgree == 0) {
            Log.d(TAG, "连接WIFI ");
            mDialog.showSelBtn(this, this, eDialogOpenWifi, getString(R.string.set_tip_OpenWifi));
            wfDlgShow = true;
        }
        if (State == 5 && mPro.mHwInFo != null) {
            Log.d(TAG, "连接WIFI----------");
            try {
                Log.d(TAG, "++飞机型号--111");
                onGetDevConfig();
            } catch (Exception e) {
                Log.e("json异常", String.valueOf(e));
            }
            String fmtText = "APP Ver:\t22.11.09（10） V1.0(59)\n"
                    + "Firmware Ver:\t" + mPro.mHwInFo.getFmtVer();
            VersionTx.setText(fmtText);
            lgUtil.saveDataInLocal(this, FMWVerKey, mPro.mHwInFo.getFmtVer());
        }
    }

    @Override
    public void onBoradCackCbk(lgPro dev, lgPro.lgBroadCast BdInfo) {
    }

    @Override
    public void onSrlDataCbk(lgPro dev, byte[] Data) {
        onParseSrlDataCbk(Data);
    }

    @Override
    public void onStreamCbk(lgPro dev, lgPro.lgFrameInFo FrmInFo) {

    }

    @Override
    public void onHwInFoCbk(lgPro dev, lgPro.lgHwInFo HwInFo) {

    }

    @Override
    public void onFileListCbk(lgPro dev, int FRet, int FileTotal, lgPro.lgFileItem[] lgFileItems) {
    }

    @Override
    public void onCfgCbk(lgPro dev, int State, int Kid, String JSonStr) {
        if (Kid == lgPro.lgExtendCfg.getKId()) {
            try {
                Log.d(TAG, "++飞机型号--111   " + JSonStr);
                //第一次解码
                JSONObject jsonObject = new JSONObject(JSonStr);
                //第二次解码
                JSONObject parJObject = new JSONObject(jsonObject.getString("data"));
                //当前机型
                String curmodel = parJObject.getString("curmodel");
                Log.d(TAG, "++飞机型号--11111111" + curmodel);
                if (TextUtils.equals("W3", curmodel)) {
                    curPos = 1;
                    droneVp.setCurrentItem(1);
                    adapter.setItemSel(curPos);
                } else if (TextUtils.equals("X30", curmodel)) {
                    curPos = 2;
                    droneVp.setCurrentItem(2);
                    adapter.setItemSel(curPos);
                } else if (TextUtils.equals("W1", curmodel)) {
                    curPos = 0;
                    droneVp.setCurrentItem(0);
                    adapter.setItemSel(curPos);
                } else {
                    curPos = 1;
                    droneVp.setCurrentItem(1);
                    adapter.setItemSel(curPos);
                }
            } catch (JSONException e) {
                //错误处理
                Log.d(TAG, "++飞机型号错误" + e.toString());
            }
        }
    }

    @Override
    public void onDevInFoCbk(lgPro dev, lgPro.lgDevInFo DevInFo) {

    }

    @Override
    public void onDlStateCbk(lgPro dev, int FileIndex, lgPro.lgDlState DlState) {

    }

    @Override
    public void onCaptureCbk(lgPro dev, int State, String DeviceRet) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onlxDialogCancel(int index) {
        mDialog.close();
    }

    @Override
    public void onlxDialogCommit(int index) {
        switch (index) {
            case eDialogOpenWifi:
                Log.d(TAG, "onlxDialogCommit: ");
                mDialog.close();
                Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(it);
                break;
            case eDialogAgress:
                mDialog.close();
                lgUtil.saveDataInLocal(this, AgreeUser, 0);
                isAgree = 0;
                onResume();
                break;
            case eErrordialog://错误提示
                lgUtil.saveDataInLocal(this, "error", 0);
                mDialog.close();
            case eRead://
                mDialog.close();
                break;
        }
    }

    @Override
    public void onlxDialogDismiss(int index) {

    }

    @Override
    public void onlxDialogTimeOut(int index) {

    }

    @Override
    public void onlxDialotChose(int index, Map.Entry<String, Integer> se) {

    }

    //定义动画
    //ViewPager控件滑动时的动画效果
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private float defaultScale = 0.70f;  //默认大小
        private static final float MIN_SCALE = 0.7f; //控制滑动到边界后的缩放比例
        private static final float MIN_ALPHA = 0.5f; //控制item透明度变化值

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(defaultScale);
                page.setScaleY(defaultScale);
            } else if (position <= 1) { // [-1,1]
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                //设置缩放时Y轴的偏移量
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) { //左边Item   Scaling
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {    //右边Item   Scaling
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }
                //根据缩放大小比例来设置透明度变化情况
                //get percent f alpha change 透明度从0.5到1变化  ->[1+(-0.7)]/(1-0.7)
                float alphaPercent = (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE);
                //get true alpha range from [MIN_ALPHA, 1]
                float curAlpha = MIN_ALPHA + alphaPercent * (1 - MIN_ALPHA);
                Log.e("wy____p", "--- " + position + "   alpha:" + curAlpha);
                // Scale the page down (between MIN_SCALE and 1)
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                //set view curAlpha
                page.setAlpha(curAlpha);
            } else { // (1,+Infinity] This page is way off-screen to the right.
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(defaultScale);
                page.setScaleY(defaultScale);
            }
        }
    }

    //开辟支线程
    private void startMThread() {
        stopMThread();
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    //停止支线程
    private void stopMThread() {
        if (mThread != null) {
            mThread.IsRun = false;
            mThread.interrupt();
            mThread = null;
        }
    }


    //支线程
    public class MyThread extends Thread {
        public boolean IsRun = true;
        public boolean IsPause = false;
        //---定时------
        private long oldTime = 0;
        private int distance = 0;
        private int height = 0;
        private boolean firstInit = true;//首次运行时创建语音

        @Override
        public void run() {
            while (IsRun) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    return;
                }
                if (IsPause) continue;
                if (firstInit) {
                    firstInit = false;
                    createAllMediaPlay();
                }
                long time = System.currentTimeMillis();
                if (mPro.CntState() != 5) {
                    count = 0;
                    continue;
                }
                if ((time - oldTime) < 350)
                    continue;
                if (count >= 5) { //发送五次数据
                    continue;
                }
                count++;
                oldTime = time;
                lgHDPanelView.WeiLanValue value = new lgHDPanelView.WeiLanValue();
                getLocalValue(value);
                //限制距离
                if (value.Distance > 50) {
                    distance = (int) ((value.Distance - 50) / 1.6f + 50);
                } else {
                    distance = value.Distance;
                }
                //限制高度
                if (value.Height > 50) {
                    height = (int) ((value.Height - 50) / 2.0f + 50);
                } else {
                    height = value.Height;
                }
                byte[] fs = mRule.setFence(height, distance, null, (byte) 0xc8, null);

                String tip = String.format(Locale.ENGLISH, "发码[%d] %s", 0, "获取飞机型号");
                int rt = mPro != null ? mPro.DataForward(fs, 0, tip) : -1;
                Log.d(TAG, "height==" + height + "  " + distance + "  " + rt);
                Log.d(TAG, tip + "   " + rt);
            }
        }
    }

    //传送数据协议
    private void onParseSrlDataCbk(byte[] Data) {
        if (Data == null) return;
        lgUtil.lgShowByteArray("回传", true, Data, Data.length);
        mRule.onParseAckData(Data);
    }

    private void onGetDevConfig() {
        //设置实时传输协议
        String s = lgPro.lgExtendCfg.getSetCmdData(lgPro.lgExtendCfg.keyRealtimeSet, lgUtil.TimeLong2Str("yyyyMMdd-HHmmssSS", lgPro.SystemTimeMs()));
        mPro.SetCfg(lgPro.lgExtendCfg.getKId(), s);
        mPro.GetExtendCfg(lgPro.lgExtendCfg.eSupState);
        mPro.GetCfg(lgPro.lgSdCarCfg.getKId());
        mPro.GetCfg(lgPro.lgStrSet.getKId());
    }

    //读取本地保存的围栏值
    public void getLocalValue(lgHDPanelView.WeiLanValue mValu) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        mValu.isNewHand = sp.getBoolean("NewHand", true);
        mValu.Height = sp.getInt("Height", mValu.isNewHand ? 30 : 100);
        mValu.Distance = sp.getInt("Distance", !mValu.isNewHand ? 500 : 100);

    }
}
