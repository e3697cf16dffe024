package com.welnera.stubs.scale;

import com.welnera.herbalife.ble.BleStateListener;

/**
 * Stands in for the Bluetooth LE body-composition scale and its link: it hands one stable reading
 * to a BleStateListener's BleRead(byte[]) as the scale's notification would.
 * Frame (7 bytes): [0] header 0xCA; [1..2] weight in 0.1 kg, big-endian; [3..4] impedance in ohm,
 * big-endian; [5] flags, bit 0 = stable; [6] checksum = XOR of bytes 0..5.
 */
public class ScaleSimulator {

    public static void sendReading(BleStateListener listener, float weightKg, int impedance) {
        int weight = Math.round(weightKg * 10);
        byte[] frame = new byte[7];
        frame[0] = (byte) 0xCA;
        frame[1] = (byte) (weight >> 8);
        frame[2] = (byte) weight;
        frame[3] = (byte) (impedance >> 8);
        frame[4] = (byte) impedance;
        frame[5] = 0x01;
        for (int i = 0; i < 6; i++) {
            frame[6] ^= frame[i];
        }
        listener.BleRead(frame);
    }
}
