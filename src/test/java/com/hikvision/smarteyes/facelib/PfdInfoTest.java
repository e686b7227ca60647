/*
 * Turns a PfdInfo into bytes with createPfdData, writes them to a temporary file and reads them
 * back through readPfdData on a read-only ParcelFileDescriptor. One test round-trips a uuid, a
 * 5000-byte picture and a model for types 2 and 4; the other checks that status -1 gives a 12-byte
 * header alone and reads back with no picture.
 */
package com.hikvision.smarteyes.facelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** PfdInfo's wire format, read back from a descriptor as ClientConnection.GetCloudFaceData does. */
@RunWith(RobolectricTestRunner.class)
public class PfdInfoTest {

    private static PfdInfo readBack(byte[] wire) throws Exception {
        File f = File.createTempFile("pfd", ".bin");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(wire);
        }
        // A fresh PfdInfo whose picture, model and face info come only from what readPfdData reads
        // out of the file.
        PfdInfo read = new PfdInfo(0, 0);
        read.readPfdData(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY));
        return read;
    }

    @Test
    public void pictureAndModelComeBackAsSent() throws Exception {
        byte[] pic = new byte[5000];
        for (int i = 0; i < pic.length; i++) {
            // The cast wraps every 256 values, so the picture is a repeating ramp and any shifted
            // or truncated copy fails the comparison.
            pic[i] = (byte) i;
        }
        FaceInfo face = new FaceInfo();
        face.setFaceUuid("1001_7");
        for (int type : new int[]{2, 4}) {
            PfdInfo sent = new PfdInfo(0, type);
            sent.setCloudFaceInfo(face);
            sent.setPicData(pic);
            sent.setModelData(new byte[]{9, 8, 7});
            PfdInfo read = readBack(sent.createPfdData());
            assertEquals("1001_7", read.getCloudFaceInfo().getFaceUuid());
            assertArrayEquals(pic, read.getPicData());
            // The model is only checked for type 4; type 2 also sends one, but the test makes no
            // claim on whether it comes back.
            if (type == 4) {
                assertArrayEquals(new byte[]{9, 8, 7}, read.getModelData());
            }
        }
    }

    @Test
    public void failureStatusSendsOnlyTheHeaderAndReadsAsNoPicture() throws Exception {
        byte[] wire = new PfdInfo(-1, 2).createPfdData();
        assertEquals(12, wire.length);
        assertNull(readBack(wire).getPicData());
    }
}
