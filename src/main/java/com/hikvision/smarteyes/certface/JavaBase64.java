/*
 * Encodes and decodes standard Base64 (A-Z, a-z, 0-9, '+', '/', with '=' padding) between byte
 * arrays the caller supplies, and returns the number of bytes written or 0. Encoding fills the
 * padded tail group first, then walks the full 3-byte groups backwards. Decoding works forwards
 * over the unpadded 4-char groups, then the padded one. Neither method allocates output, so strOut
 * must already be large enough.
 */
package com.hikvision.smarteyes.certface;

public class JavaBase64 {
    /**
     * Writes (iLen+2)/3*4 chars when iOutMaxLen allows, else writes nothing and returns 0.
     * Example: iLen 5 gives iOutLen 8 and remainder 2; bytes 3-4 go to chars 4-7 with one '=',
     * then bytes 0-2 go to chars 0-3, and 8 is returned.
     */
    public static int JavaBase64Encode(byte[] strIn, int iLen, byte[] strOut, int iOutMaxLen){
        byte[] szBase64Code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
        int iReturn      = 0;
        int iOutLen      = (iLen + 2) / 3 * 4;
        int iRemainLen   = iLen % 3;
        int iOutIndex    = 0;
        int iIndex       = 0;
        int iLoop        = 0;
        long ulCharSet   = 0;

        iOutIndex = (iLen - iRemainLen) * 4 / 3;
        if (iOutMaxLen < iOutLen){
            iReturn = 0;
        }else{
            if (iRemainLen == 1){
                // One leftover byte fills bits 16-23 of the 24-bit group, so only its top two
                // 6-bit slices give chars, and two '=' follow.
                ulCharSet = ((long)(strIn[iLen - 1] < 0 ? strIn[iLen - 1] + 256 : strIn[iLen - 1])) << 16;
                strOut[iOutLen - 4] = szBase64Code[(int)(ulCharSet >> 18) & 0x3F];
                strOut[iOutLen - 3] = szBase64Code[(int)(ulCharSet >> 12) & 0x3F];
                strOut[iOutLen - 2] = '=';
                strOut[iOutLen - 1] = '=';
            }else if (iRemainLen == 2){
                ulCharSet = ((long)(strIn[iLen - 1] < 0 ? strIn[iLen - 1] + 256 : strIn[iLen - 1])) << 8;
                ulCharSet |= (long)(strIn[iLen - 2]) << 16;
                strOut[iOutLen - 4] = szBase64Code[(int)(ulCharSet >> 18) & 0x3F];
                strOut[iOutLen - 3] = szBase64Code[(int)(ulCharSet >> 12) & 0x3F];
                strOut[iOutLen - 2] = szBase64Code[(int)(ulCharSet >> 6) & 0x3F];
                strOut[iOutLen - 1] = '=';
            }

            // full 3-byte groups are encoded from the end towards the start
            iIndex = (iLen - iRemainLen) - 3;
            iOutIndex = iOutIndex - 4;
            for(; iIndex >= 0; iIndex -= 3){
                // Each byte is taken as 0-255 (a negative Java byte plus 256) and packed
                // big-endian into a 24-bit group; each 6-bit slice, highest first, indexes the
                // alphabet.
                iLoop = strIn[iIndex] < 0 ? strIn[iIndex] + 256 : strIn[iIndex];
                ulCharSet = (long)(iLoop) << 16;
                iLoop = strIn[iIndex + 1] < 0 ? strIn[iIndex + 1] + 256 : strIn[iIndex + 1];
                ulCharSet |= (long)(iLoop) << 8;
                iLoop = strIn[iIndex + 2] < 0 ? strIn[iIndex + 2] + 256 : strIn[iIndex + 2];
                ulCharSet |= iLoop;

                strOut[iOutIndex] = szBase64Code[(int)(ulCharSet >> 18) & 0x3F];
                strOut[iOutIndex + 1] = szBase64Code[(int)(ulCharSet >> 12) & 0x3F];
                strOut[iOutIndex + 2] = szBase64Code[(int)(ulCharSet >> 6) & 0x3F];
                strOut[iOutIndex + 3] = szBase64Code[(int)(ulCharSet) & 0x3F];
                iOutIndex = iOutIndex - 4;
            }
            iReturn = iOutLen;
        }
        return iReturn;
    }

    /**
     * strOut must hold iLen/4*3 minus the padding count. Returns 0 when iLen is 0, iLen is not a
     * multiple of 4, or a data char is outside the alphabet; in that last case earlier groups may
     * already be written.
     */
    static int JavaBase64Decode(byte[] strIn, int iLen, byte[] strOut){
        int iReturn      = 0;
        int iIndex       = 0;
        int iOutIndex    = 0;
        int iPad         = 0;
        int iLoop        = 0;
        char[] szCharset = new char[256];
        long ulCharSet   = 0;

        // 0xFF marks chars outside the alphabet; the rest map to their Base64 values, e.g. 'a' is
        // 97-71 = 26 and '0' is 48+4 = 52.
        for (iLoop = 0; iLoop < 256; iLoop++){
            szCharset[iLoop] = 0xFF;
        }
        for (iLoop = 'A'; iLoop <= 'Z'; iLoop++){
            szCharset[iLoop] = (char)(iLoop - 65);
        }
        for(iLoop = 'a'; iLoop <= 'z'; iLoop++){
            szCharset[iLoop] = (char)(iLoop - 71);
        }
        for(iLoop = '0'; iLoop <= '9'; iLoop++){
            szCharset[iLoop] = (char)(iLoop + 4);
        }
        szCharset['+'] = 62;
        szCharset['/'] = 63;

        if (iLen == 0 || iLen % 4 != 0){
            iReturn = 0;
        }else{
            // Padding is judged only by the last two chars: '=' second-to-last means 2, otherwise
            // '=' last means 1.
            if (strIn[iLen - 2] == '='){
                iPad = 2;
            }else if (strIn[iLen - 1] == '='){
                iPad = 1;
            }else{
                iPad = 0;
            }

            // iOutIndex is the total output length, and iOutLen covers only the groups without
            // padding. Example: 8 chars ending in one '=' give a total of 5; the first group gives
            // bytes 0-2 and the padded group gives bytes 3-4.
            iOutIndex = iLen / 4 * 3 - iPad;
            int iOutLen = (iLen - iPad) / 4 * 3;
            for (iIndex = 0, iLoop = 0; iIndex < iOutLen; iIndex += 3, iLoop += 4){
                ulCharSet = 0;
                for (int i = iLoop; i < iLoop + 4; i++) {
                    // & 0xFF turns the signed byte into a 0-255 table index.
                    if (szCharset[strIn[i] & 0xFF] == 0xFF){
                        return 0;
                    }
                    ulCharSet <<= 6;
                    ulCharSet |= szCharset[strIn[i] & 0xFF];
                }
                strOut[iIndex] = (byte)((ulCharSet >> 16) & 0xFF);
                strOut[iIndex + 1] = (byte)((ulCharSet >> 8) & 0xFF);
                strOut[iIndex + 2] = (byte)(ulCharSet & 0xFF);
            }
            if (iPad == 1){
                ulCharSet = 0;
                for(int i = iLoop; i < iLoop + 3; i++){
                    if (szCharset[strIn[i] & 0xFF] == 0xFF){
                        return 0;
                    }
                    ulCharSet <<= 6;
                    ulCharSet |= szCharset[strIn[i] & 0xFF];
                }
                // Three chars give 18 bits; six more shifts align them to 24 bits, so the top two
                // bytes come out whole.
                ulCharSet <<= 6;

                strOut[iOutIndex - 2] = (byte)((ulCharSet >> 16) & 0xFF);
                strOut[iOutIndex - 1] = (byte)((ulCharSet >> 8) & 0xFF);
            }else if (iPad == 2){
                ulCharSet = 0;
                for(int i = iLoop; i < iLoop + 2; i++){
                    if (szCharset[strIn[i] & 0xFF] == 0xFF){
                        return 0;
                    }
                    ulCharSet <<= 6;
                    ulCharSet |= szCharset[strIn[i] & 0xFF];
                }
                // Two chars give 12 bits; shifting 12 more leaves one whole byte at the top.
                ulCharSet <<= 12;
                strOut[iOutIndex - 1] = (byte)((ulCharSet >> 16) & 0xFF);
            }
            iReturn = iOutIndex;
        }
        return iReturn;
    }
}
