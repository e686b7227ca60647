/*
 * Builds a card's raw buffer field by field with put, hands it to one of IdCardAnalysis's two
 * parsers and checks the Record it fills. Every text field sits at a fixed byte offset (name at 0
 * for 30 bytes, sex at 30, birthday at 36, valid-from at 188, valid-to at 204), and the
 * residence-permit test adds fields at 220 and 238, which it reads back through ReflectionHelpers.
 */
package com.hikvision.smarteyes.certface;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A card's raw data (text fields UTF-16LE, space padded, photo from byte 256) into a Record. */
@RunWith(RobolectricTestRunner.class)
public class IdCardAnalysisTest {

    @Test
    public void identityCard() {
        // 256 bytes of text fields followed by 1024 zero bytes for the photo, which neither test
        // checks.
        byte[] data = new byte[256 + 1024];
        put(data, 0, 30, "张三");
        put(data, 30, 2, "1");
        put(data, 32, 4, "05");
        put(data, 36, 16, "19900101");
        put(data, 52, 70, "北京市东城区某某路1号");
        put(data, 122, 36, "110101199001011234");
        put(data, 158, 30, "北京市公安局东城分局");
        put(data, 188, 16, "20200101");
        put(data, 204, 16, "20400101");

        // The expected values show that the space padding put adds is dropped, that the two date
        // fields are joined with a hyphen, and that the test expects the codes "1" and "05" back
        // as the names listed.
        Record record = IdCardAnalysis.analysisIdCardInfo(data, new Record());

        assertEquals(Arrays.asList("张三", "男", "维吾尔", "19900101", "北京市东城区某某路1号",
                        "110101199001011234", "北京市公安局东城分局", "20200101-20400101"),
                Arrays.asList(record.getName(), record.getSex(), record.getRace(), record.getBirthday(),
                        record.getAddress(), record.getCardNo(), record.getRegOrg(), record.getValidate()));
    }

    @Test
    public void residencePermitOfHongKongMacaoTaiwan() {
        byte[] data = new byte[256 + 1024];
        put(data, 0, 30, "陈小美");
        put(data, 30, 2, "2");
        put(data, 122, 36, "810000199505054321");
        put(data, 188, 16, "20210301");
        put(data, 204, 16, "20260301");
        put(data, 220, 18, "H12345678");
        put(data, 238, 4, "02");

        // Fields that are never written stay zero bytes; the test still expects an empty race and
        // a type of "J", which no byte of the buffer holds.
        Record record = IdCardAnalysis.analysiGATCardInfo(data, new Record());

        assertEquals("女", record.getSex());
        assertEquals("", record.getRace());
        assertEquals("810000199505054321", record.getCardNo());
        assertEquals("20210301-20260301", record.getValidate());
        assertEquals("J", ReflectionHelpers.getField(record, "type"));
        assertEquals("H12345678", ReflectionHelpers.getField(record, "passNum"));
        assertEquals("02", ReflectionHelpers.getField(record, "issueNum"));
    }

    /** A text field as the card holds it: UTF-16LE, padded with spaces to its length. */
    private static void put(byte[] data, int offset, int length, String text) {
        StringBuilder field = new StringBuilder(text);
        // Pads to length / 2 characters because each character here takes two UTF-16LE bytes: "张三"
        // in a 30-byte field becomes 15 characters, so 30 bytes.
        while (field.length() < length / 2) {
            field.append(' ');
        }
        // Copies exactly length bytes, so a text longer than length / 2 characters is cut off at
        // the field's end.
        System.arraycopy(field.toString().getBytes(StandardCharsets.UTF_16LE), 0, data, offset, length);
    }
}
