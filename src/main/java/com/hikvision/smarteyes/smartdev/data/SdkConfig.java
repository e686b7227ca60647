package com.hikvision.smarteyes.smartdev.data;

/**
 * SDK configuration; FaceSdk keeps a field of this type and sets nothing in it.
 */
public class SdkConfig {
}
