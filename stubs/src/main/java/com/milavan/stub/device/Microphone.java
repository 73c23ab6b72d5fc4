/*
 * Stands in for the device microphone, which can't be had here: it "hears" the audio a try or a
 * test feeds it (PCM, 16 kHz, 16-bit mono), from the moment a recording opens it until it is
 * read. A device without a usable microphone is set with setAvailable(false).
 */
package com.milavan.stub.device;

import java.io.ByteArrayOutputStream;

public class Microphone {

    public static final int SAMPLE_RATE = 16000;
    public static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private static final ByteArrayOutputStream sHeard = new ByteArrayOutputStream();
    private static boolean sAvailable = true;
    private static boolean sOpen;
    private static int sLevel;

    public static synchronized void setAvailable(boolean available) {
        sAvailable = available;
    }

    /** Starts hearing; false when there is no usable microphone. */
    public static synchronized boolean open() {
        if (!sAvailable) {
            return false;
        }
        sHeard.reset();
        sLevel = 0;
        sOpen = true;
        return true;
    }

    /** Sound reaching the microphone; heard only while it is open. */
    public static synchronized void feed(byte[] pcm) {
        if (!sOpen || pcm == null) {
            return;
        }
        sHeard.write(pcm, 0, pcm.length);
        long sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        int samples = Math.max(1, pcm.length / 2);
        sLevel = (int) Math.min(100, sum / samples * 100 / Short.MAX_VALUE);
    }

    /** Stops hearing and gives what was heard since open. */
    public static synchronized byte[] close() {
        sOpen = false;
        byte[] heard = sHeard.toByteArray();
        sHeard.reset();
        sLevel = 0;
        return heard;
    }

    public static synchronized boolean isOpen() {
        return sOpen;
    }

    /** The level (0-100) of the sound heard last. */
    public static synchronized int level() {
        return sLevel;
    }
}
