package com.hikvision.smarteyes.smartdev.smartboard.stream;

/**
 * Told by HikPlayer when its preview fails (the stream could not be fetched or decoded).
 */
public interface PreviewStatusListener {
    void onPreviewFailed();
}
