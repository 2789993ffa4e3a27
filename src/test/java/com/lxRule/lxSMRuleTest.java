/*
 * Checks that onParseAckData ignores a frame with a bad checksum and a truncated frame, yet reads
 * both frames when two valid ones arrive in one buffer.
 */
package com.lxRule;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class lxSMRuleTest {
    private final List<String> got = new ArrayList<>();
    private final lxSMRule rule = new lxSMRule();

    {
        // Each callback is recorded as text, so order and values can be compared as one list.
        rule.cmdCbk = new lxSMRule.CmdCbk() {
            public void onWiFiCnl(byte vl) {
                got.add("wifi " + vl);
            }

            public void onPhoto(byte vl) {
                got.add("photo " + vl);
            }

            public void onRecord(byte vl) {
                got.add("record " + vl);
            }

            public void onGpsInFo(lxSMRule.GpsInfo gps) {
                got.add(gps.getdrone());
            }
        };
    }

    @Test
    public void parseSkipsBadFramesAndReadsEveryWholeOne() {
        byte[] photo = lxSMRule.pack(lxSMRule.ePhoto, (byte) 1);
        byte[] gps = lxSMRule.pack(lxSMRule.eGpsInFo, (byte) 2, (byte) 'S', (byte) 'M');
        byte[] bad = photo.clone();
        // Raising the checksum byte by one makes the sum mismatch.
        bad[bad.length - 1]++;
        rule.onParseAckData(bad);
        // Dropping the checksum byte leaves the frame one byte short.
        rule.onParseAckData(Arrays.copyOf(gps, gps.length - 1));
        assertEquals(0, got.size());
        byte[] two = Arrays.copyOf(photo, photo.length + gps.length);
        System.arraycopy(gps, 0, two, photo.length, gps.length);
        // Photo payload 1, then GPS version 2 with model "SM", give "photo 1" and "SM V2" in
        // order.
        rule.onParseAckData(two);
        assertEquals(Arrays.asList("photo 1", "SM V2"), got);
        assertEquals("SM", rule.mGpsInFo.droneStr);
    }
}
