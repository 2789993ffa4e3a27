/*
 * Stand-in for the drone, a device that is not rebuilt: it answers com.lgProLib's link over UDP on
 * this machine. The hello gets the firmware version; configs are kept by id and answered on get and
 * set (the extended one holds curmodel); the flight controller logs each fence frame it gets and
 * answers it with a GPS-info frame that carries the drone string.
 */
package drone;

import com.lgProLib.lgPro;
import com.lxRule.lxSMRule;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DroneStandIn extends Thread {
    public final DatagramSocket sock;
    public final Map<Integer, JSONObject> cfg = new ConcurrentHashMap<>();   // config id -> its data
    public final List<int[]> fences = new CopyOnWriteArrayList<>();           // {height, distance} got
    private final String firmware;
    private final byte[] gpsInFo;

    public DroneStandIn(int port, String firmware, String model) throws IOException, JSONException {
        sock = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        this.firmware = firmware;
        String droneStr = "X30".equals(model) ? "SMLGM401" : "W3".equals(model) ? "SMLGM201" : "SMLGM101";
        gpsInFo = ("\u0003" + droneStr).getBytes(StandardCharsets.US_ASCII);   // flight controller V3
        cfg.put(lgPro.lgExtendCfg.getKId(), new JSONObject().put("curmodel", model));
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        byte[] buf = new byte[2048];
        while (!sock.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                sock.receive(p);
                byte[] d = Arrays.copyOf(buf, p.getLength());
                String text = new String(d, 2, d.length - 2, StandardCharsets.UTF_8);
                switch (d[0]) {
                    case lgPro.eHello:
                        answer(p, lgPro.eHello, 0, firmware.getBytes(StandardCharsets.UTF_8));
                        break;
                    case lgPro.eSetCfg:
                        JSONObject set = new JSONObject(new JSONObject(text).getString("data"));
                        for (String key : (Iterable<String>) set::keys) config(d[1]).put(key, set.get(key));
                    case lgPro.eGetCfg:
                        answerCfg(p, d[1]);
                        break;
                    case lgPro.eGetExtCfg:
                        answerCfg(p, lgPro.lgExtendCfg.getKId());
                        break;
                    case lgPro.eSrlData:
                        if (d.length < 11 || d[3] != lxSMRule.eFence) break;
                        int[] fence = {(d[5] & 0xFF) | (d[6] & 0xFF) << 8, (d[7] & 0xFF) | (d[8] & 0xFF) << 8};
                        fences.add(fence);
                        System.out.println("drone: fence height " + fence[0] + " distance " + fence[1]);
                        answer(p, lgPro.eSrlData, 0, lxSMRule.pack(lxSMRule.eGpsInFo, gpsInFo));
                        break;
                }
            } catch (IOException e) {
                return;
            } catch (JSONException e) {
                System.out.println("drone: bad config " + e);
            }
        }
    }

    public JSONObject config(int kid) {
        return cfg.computeIfAbsent(kid, k -> new JSONObject());
    }

    private void answerCfg(DatagramPacket to, int kid) throws IOException, JSONException {
        String json = new JSONObject().put("data", config(kid).toString()).toString();
        answer(to, lgPro.eCfg, kid, json.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(DatagramPacket to, byte type, int num, byte[] data) throws IOException {
        DatagramPacket p = lgPro.datagram(type, num, data);
        p.setSocketAddress(to.getSocketAddress());
        sock.send(p);
    }
}
