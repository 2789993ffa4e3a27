/*
 * Stand-in for the drone maker's link library com.lgProLib, which is not served: a small working
 * replacement with only the members ActMain uses. It talks UDP to the drone (drone.DroneStandIn here);
 * the address given to Connect is replaced by the system property drone.host, the port is drone.port.
 * Datagram: a type byte, a number byte (kid, channel or mid), then the payload.
 * Callbacks reach Interface on the main thread.
 */
package com.lgProLib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;

public class lgPro {
    public interface Callback {
        void onCntStateCbk(lgPro dev, int State);

        void onBoradCackCbk(lgPro dev, lgBroadCast BdInfo);

        void onSrlDataCbk(lgPro dev, byte[] Data);

        void onStreamCbk(lgPro dev, lgFrameInFo FrmInFo);

        void onHwInFoCbk(lgPro dev, lgHwInFo HwInFo);

        void onFileListCbk(lgPro dev, int FRet, int FileTotal, lgFileItem[] lgFileItems);

        void onCfgCbk(lgPro dev, int State, int Kid, String JSonStr);

        void onDevInFoCbk(lgPro dev, lgDevInFo DevInFo);

        void onDlStateCbk(lgPro dev, int FileIndex, lgDlState DlState);

        void onCaptureCbk(lgPro dev, int State, String DeviceRet);
    }

    public static class lgBroadCast {
    }

    public static class lgFrameInFo {
    }

    public static class lgFileItem {
    }

    public static class lgDevInFo {
    }

    public static class lgDlState {
    }

    public static class lgHwInFo {
        private final String fmtVer;

        lgHwInFo(String fmtVer) {
            this.fmtVer = fmtVer;
        }

        public String getFmtVer() {
            return fmtVer;
        }
    }

    public static class lgSdCarCfg {
        public static int getKId() {
            return 1;
        }
    }

    public static class lgStrSet {
        public static int getKId() {
            return 2;
        }
    }

    // Extended config: {"data":"<JSON of key-values>"}
    public static class lgExtendCfg {
        public static final String keyRealtimeSet = "realtimeSet";
        public static final int eSupState = 1;

        public static int getKId() {
            return 3;
        }

        public static String getSetCmdData(String key, String value) {
            return "{\"data\":" + JSONObject.quote("{" + JSONObject.quote(key) + ":" + JSONObject.quote(value) + "}") + "}";
        }
    }

    public static final byte eHello = 'H', eSetCfg = 'S', eGetCfg = 'G', eGetExtCfg = 'E', eCfg = 'C', eSrlData = 'D';
    public Callback Interface;
    public lgHwInFo mHwInFo;
    private volatile int state;
    private int mid;
    private byte[] uids = new byte[0];
    private DatagramSocket sock;
    private InetSocketAddress drone;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static long SystemTimeMs() {
        return System.currentTimeMillis();
    }

    public void SetMid(int mid) {
        this.mid = mid;
    }

    public void UidsInit(int[] uids) {
        this.uids = new byte[uids.length];
        for (int i = 0; i < uids.length; i++) this.uids[i] = (byte) uids[i];
    }

    public int CntState() {
        return state;
    }

    // Says hello until the drone answers with its firmware (state 5); each second without an answer is told
    public void Connect(String ip) {
        if (sock != null) sock.close();
        state = 1;
        try {
            final DatagramSocket s = sock = new DatagramSocket();
            s.setSoTimeout(1000);
            drone = new InetSocketAddress(System.getProperty("drone.host", ip), Integer.getInteger("drone.port", 8800));
            new Thread(() -> listen(s)).start();
        } catch (IOException e) {
            state = 0;
            Log.e("lgPro", "Connect", e);
        }
    }

    private void listen(DatagramSocket s) {
        byte[] buf = new byte[2048];
        while (!s.isClosed()) {
            try {
                if (state != 5) send(s, eHello, mid, uids);
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                onPacket(Arrays.copyOf(buf, p.getLength()));
            } catch (SocketTimeoutException e) {
                post(cb -> cb.onCntStateCbk(this, state));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void onPacket(final byte[] d) {
        final String text = new String(d, 2, d.length - 2, StandardCharsets.UTF_8);
        switch (d[0]) {
            case eHello:
                mHwInFo = new lgHwInFo(text);
                state = 5;
                post(cb -> {
                    cb.onHwInFoCbk(this, mHwInFo);
                    cb.onCntStateCbk(this, 5);
                });
                break;
            case eCfg:
                post(cb -> cb.onCfgCbk(this, 0, d[1], text));
                break;
            case eSrlData:
                post(cb -> cb.onSrlDataCbk(this, Arrays.copyOfRange(d, 2, d.length)));
                break;
        }
    }

    private void post(final Consumer<Callback> call) {
        main.post(() -> {
            if (Interface != null) call.accept(Interface);
        });
    }

    public static DatagramPacket datagram(byte type, int num, byte[] data) {
        byte[] d = new byte[data.length + 2];
        d[0] = type;
        d[1] = (byte) num;
        System.arraycopy(data, 0, d, 2, data.length);
        return new DatagramPacket(d, d.length);
    }

    private boolean send(DatagramSocket s, byte type, int num, byte[] data) {
        DatagramPacket p = datagram(type, num, data);
        try {
            p.setSocketAddress(drone);
            s.send(p);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e("lgPro", "send", e);
            return false;
        }
    }

    // Hands the bytes to the flight controller: 0 when sent, negative when not connected
    public int DataForward(byte[] data, int channel, String tip) {
        if (state != 5) return -1;
        Log.d("lgPro", tip);
        return send(sock, eSrlData, channel, data) ? 0 : -2;
    }

    public void SetCfg(int kid, String json) {
        send(sock, eSetCfg, kid, json.getBytes(StandardCharsets.UTF_8));
    }

    public void GetCfg(int kid) {
        send(sock, eGetCfg, kid, new byte[0]);
    }

    public void GetExtendCfg(int what) {
        send(sock, eGetExtCfg, what, new byte[0]);
    }
}
