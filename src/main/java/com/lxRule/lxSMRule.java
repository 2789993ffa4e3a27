/*
 * Builds and reads flight-controller frames: pack wraps a command's bytes with header, length and
 * checksum, setFence uses it for the fence command, and onParseAckData scans received bytes for
 * valid frames and passes their payloads to cmdCbk, updating mGpsInFo first for GPS-info frames.
 */
package com.lxRule;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 飞控协议
 * 帧: 0xA5, 命令, 长度, 数据, 校验(命令、长度与数据的和)
 */
public class lxSMRule {
    public static final byte eFence = 0x01;     //围栏
    public static final byte eWiFiCnl = 0x10;   //WIFI信道
    public static final byte ePhoto = 0x11;     //拍照
    public static final byte eRecord = 0x12;    //录像
    public static final byte eGpsInFo = 0x13;   //GPS信息: 飞控版本, 飞机型号
    private static final byte Head = (byte) 0xA5;
    public CmdCbk cmdCbk;
    /**
     * One object reused for every GPS frame: each frame overwrites it, and the same instance goes
     * to onGpsInFo.
     */
    public GpsInfo mGpsInFo = new GpsInfo();

    public interface CmdCbk {
        void onWiFiCnl(byte vl);

        void onPhoto(byte vl);

        void onRecord(byte vl);

        void onGpsInFo(GpsInfo gps);
    }

    public static class GpsInfo {
        public String droneStr = "";   //飞机型号
        public int ver;                //飞控版本

        public String getdrone() {
            return droneStr + " V" + ver;
        }
    }

    //围栏帧: 高度, 距离(低字节在前), 模式; home 与 ext 不在此帧中
    public byte[] setFence(int height, int distance, byte[] home, byte mode, byte[] ext) {
        // Example: setFence(300, 500, ..., m) packs 2C 01 F4 01 m, as 300 = 0x012C and 500 =
        // 0x01F4, low byte first.
        return pack(eFence, (byte) height, (byte) (height >> 8), (byte) distance, (byte) (distance >> 8), mode);
    }

    public static byte[] pack(byte cmd, byte... data) {
        // Frame length is payload plus four; e.g. pack(ePhoto, 1) gives A5 11 01 01 13, the
        // checksum 0x13 being 0x11 + 0x01 + 0x01.
        byte[] fs = new byte[data.length + 4];
        fs[0] = Head;
        fs[1] = cmd;
        fs[2] = (byte) data.length;
        System.arraycopy(data, 0, fs, 3, data.length);
        fs[fs.length - 1] = sum(fs, 1, data.length + 2);
        return fs;
    }

    private static byte sum(byte[] d, int from, int n) {
        int s = 0;
        // Bytes add as signed values but only the low eight bits are kept, giving the unsigned sum
        // modulo 256.
        for (int i = from; i < from + n; i++) s += d[i];
        return (byte) s;
    }

    //解析飞控回传, 跳过长度或校验不对的帧
    public void onParseAckData(byte[] d) {
        for (int i = 0; i + 4 < d.length; i++) {
            int n = d[i + 2] & 0xFF;
            // A rejected start (including zero length, which has no vl[0]) resumes scanning one
            // byte later.
            if (d[i] != Head || n == 0 || i + n + 3 >= d.length || sum(d, i + 1, n + 2) != d[i + n + 3]) continue;
            byte[] vl = Arrays.copyOfRange(d, i + 3, i + n + 3);
            switch (d[i + 1]) {
                case eWiFiCnl:
                    cmdCbk.onWiFiCnl(vl[0]);
                    break;
                case ePhoto:
                    cmdCbk.onPhoto(vl[0]);
                    break;
                case eRecord:
                    cmdCbk.onRecord(vl[0]);
                    break;
                case eGpsInFo:
                    mGpsInFo.ver = vl[0] & 0xFF;
                    mGpsInFo.droneStr = new String(vl, 1, n - 1, StandardCharsets.US_ASCII);
                    cmdCbk.onGpsInFo(mGpsInFo);
                    break;
            }
            // With the loop's i++ this lands just past the frame's n + 4 bytes.
            i += n + 3;
        }
    }
}
