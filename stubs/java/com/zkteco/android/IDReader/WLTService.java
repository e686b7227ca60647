// Stand-in for the ID-card reader library's photo decoder, which only the device has. The card
// stores its photo in a proprietary compression (wlt); this stand-in does not decode it: it takes
// its input as already-decoded BGR bytes and copies as many as fit into the output.
package com.zkteco.android.IDReader;

public class WLTService {

    /** Fills bmp (102 x 126 BGR) from wlt; 1 = decoded. */
    public int wlt2Bmp(byte[] wlt, byte[] bmp) {
        System.arraycopy(wlt, 0, bmp, 0, Math.min(wlt.length, bmp.length));
        return 1;
    }
}
