package com.hikvision.smarteyes.common.hcnet;

import com.sun.jna.Library;

/**
 * JNA mapping of the native network SDK library, loaded by HCNetSDKJNAInstance. No native
 * function is called through it yet.
 */
public interface HCNetSDKByJNA extends Library {
}
