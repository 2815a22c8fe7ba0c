/*
 * Holds the output returned by the native scorer: the recognized text as UTF-8 bytes, the start
 * and end x positions of each word, and a timing array. The TIMER_ constants index the timing
 * array, and setTimer fills the TIMER_TOTAL slot with the sum of the other slots. getTimer and
 * getProfile read that array, so they need setTimer to have run first.
 */
package com.baidu.engocr;

import java.io.UnsupportedEncodingException;

public class SeqLCDNNResult {
    public final static int TIMER_DETECT = 0;
    public final static int TIMER_RESIZE = 1;
    public final static int TIMER_INIT = 2;
    public final static int TIMER_CDNN = 3;
    public final static int TIMER_TOTAL = 4;
    public final static int NUM_TIMERS = 5;

    int imgWidth;
    int imgHeight;
    int numWords;
    byte result[];
    int startX[];
    int endX[];
    long[] timers;

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getNumWords() {
        return numWords;
    }

    public int[] getStartX() {
        return startX;
    }

    public int[] getEndX() {
        return endX;
    }

    public int getStartX(int i) {
        return startX[i];
    }

    public int getEndX(int i) {
        return endX[i];
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the null return on the catch path is
     * not reached in practice.
     */
    public String getResultString() {
        String text = null;
        try {
            text = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Splits the text into runs of ASCII letters, skipping every other byte, digits included, and
     * fills one slot per word up to numWords. Slots past the last letter run stay null. For
     * example "hi, you" with numWords 2 gives {"hi", "you"}, and "a1b" yields "a" and "b".
     */
    public String[] getWords() {
        String[] r = new String[numWords];
        int k1, k2, k3;
        k1 = 0;
        for (k2 = 0; k2 < numWords; k2++) {
            for (; k1 < result.length && !(result[k1] >= 'A' && result[k1] <= 'Z') && !(result[k1] >= 'a' && result[k1] <= 'z'); k1++) ;
            k3 = k1;
            for (; k1 < result.length && ((result[k1] >= 'A' && result[k1] <= 'Z') || (result[k1] >= 'a' && result[k1] <= 'z')); k1++) ;
            if (k3 < k1) {
                byte b[] = new byte[k1 - k3];
                for (int j = k3; j < k1; j++) b[j - k3] = result[j];
                try {
                    r[k2] = new String(b, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return r;
    }

    public void setStartX(int i, int value) {
        startX[i] = value;
    }

    public void setStartX(int i, int value, float scale) {
        startX[i] = (int) (value * scale);
    }

    public void setEndX(int i, int value) {
        endX[i] = value;
    }

    public void setEndX(int i, int value, float scale) {
        endX[i] = (int) (value * scale);
    }

    public void scaleStartEndX(float scale) {
        for (int i = 0; i < numWords; i++) {
            startX[i] = (int) (startX[i] * scale);
            endX[i] = (int) (endX[i] * scale);
        }
    }

    /**
     * The offset is added after scaling; scale 2 and offset 10 turn startX 5 into 20.
     */
    public void scaleStartEndX(float scale, int offset) {
        for (int i = 0; i < numWords; i++) {
            startX[i] = offset + (int) (startX[i] * scale);
            endX[i] = offset + (int) (endX[i] * scale);
        }
    }

    /**
     * Keeps the caller's array itself and overwrites its TIMER_TOTAL slot with the sum of the four
     * stage timers, so 10, 5, 20 and 65 give a total of 100. The array needs at least NUM_TIMERS
     * entries.
     */
    public void setTimer(long[] t) {
        timers = t;
        timers[TIMER_TOTAL] = 0;
        for (int i = 0; i < TIMER_TOTAL; i++) {
            timers[TIMER_TOTAL] += timers[i];
        }
    }

    public long getTimer(int timer_index) {
        // An index outside 0..TIMER_TOTAL returns -1 instead of throwing.
        if (timer_index < 0 || timer_index > TIMER_TOTAL) {
            return -1;
        } else {
            return timers[timer_index];
        }
    }

    public String getProfile() {
        String profile = "+Time Profile:\n";
        profile += "- detect: " + timers[TIMER_DETECT] + " ms\n";
        profile += "- resize: " + timers[TIMER_RESIZE] + " ms\n";
        profile += "- init: " + timers[TIMER_INIT] + " ms\n";
        profile += "- cdnn: " + timers[TIMER_CDNN] + " ms\n";
        profile += "- total: " + timers[TIMER_TOTAL] + " ms\n";
        return profile;
    }
}
