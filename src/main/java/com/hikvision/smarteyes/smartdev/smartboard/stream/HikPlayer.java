/*
 * Every public method and both callbacks lock the player instance, so setup, decoding and release
 * never overlap. Call init and setSdkFlowFetch before startPlay, which uses flowFetch without a
 * null check. The playing flag gates each callback: once release clears it, late prepare results,
 * packets and failures do nothing.
 */
package com.hikvision.smarteyes.smartdev.smartboard.stream;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays a stream from its flow fetch: each packet goes to the stream callback, the stream data
 * is decoded (H.264, MediaCodec) into the view given to init. A failed fetch or decoder stops
 * the play and is reported once to the PreviewStatusListener.
 */
public class HikPlayer {
    private static final String TAG = "HikPlayer";

    private IFlowFetch flowFetch;
    private IStreamDataCallBack streamDataCallBack;
    private PreviewStatusListener previewStatusListener;
    private Surface surface;
    private MediaCodec decoder;
    private long frameIndex;
    private boolean playing;

    public synchronized void init(SurfaceView surfaceView, TextureView textureView,
            SurfaceTexture surfaceTexture) {
        // The first usable source wins: surfaceView, then a textureView whose texture already
        // exists, then surfaceTexture. If none is given, surface keeps its earlier value.
        if (surfaceView != null) {
            surface = surfaceView.getHolder().getSurface();
        } else if (textureView != null && textureView.getSurfaceTexture() != null) {
            surface = new Surface(textureView.getSurfaceTexture());
        } else if (surfaceTexture != null) {
            surface = new Surface(surfaceTexture);
        }
    }

    public synchronized void setSdkFlowFetch(SdkFlowFetch sdkFlowFetch) {
        this.flowFetch = sdkFlowFetch;
    }

    public synchronized void setStreamDataCallBack(IStreamDataCallBack callBack) {
        this.streamDataCallBack = callBack;
    }

    public synchronized void setPreviewStatusListener(PreviewStatusListener listener) {
        this.previewStatusListener = listener;
    }

    public synchronized void startPlay() {
        // Set before the prepare starts, so a release that comes before onSuccess stops the
        // decoder from being created.
        playing = true;
        flowFetch.init();
        flowFetch.prepareAsync(new IFlowFetch.OnPrepearListener() {
            @Override
            public void onSuccess() {
                // The anonymous callback locks HikPlayer.this, the same monitor the synchronized
                // methods use.
                synchronized (HikPlayer.this) {
                    if (!playing) {
                        return;
                    }
                    try {
                        // Always set up for AVC at 1920x1080. A configure or start error releases
                        // the player and reports the failure, and the fetch is never started.
                        decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        decoder.configure(MediaFormat.createVideoFormat(
                                MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080), surface, null, 0);
                        decoder.start();
                    } catch (IOException | RuntimeException e) {
                        fail("decoder " + e);
                        return;
                    }
                    flowFetch.startFetch(new IFlowFetch.OnFlowData() {
                        @Override
                        public void onData(int dataType, byte[] data, int len) {
                            onFlowData(dataType, data, len);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errCode) {
                fail("fetch error " + errCode);
            }
        });
    }

    private synchronized void onFlowData(int dataType, byte[] data, int len) {
        if (!playing) {
            return;
        }
        if (streamDataCallBack != null) {
            streamDataCallBack.onStreamData(dataType, data, len);
        }
        // Only data type 0 is decoded; other packets reach only the stream callback.
        if (dataType != 0) {
            return;
        }
        try {
            // Waits up to 10 ms (10000 µs) for an input buffer; if none frees up, the packet is
            // dropped.
            int in = decoder.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buffer = decoder.getInputBuffer(in);
                buffer.clear();
                buffer.put(data, 0, len);
                // Timestamps advance 40000 µs per queued packet, e.g. the third packet gets 80000.
                decoder.queueInputBuffer(in, 0, len, frameIndex++ * 40000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out;
            // Drains every ready output buffer without waiting, and renders each one only when a
            // surface exists.
            while ((out = decoder.dequeueOutputBuffer(info, 0)) >= 0) {
                decoder.releaseOutputBuffer(out, surface != null);
            }
        } catch (RuntimeException e) {
            fail("decode " + e);
        }
    }

    private synchronized void fail(String why) {
        // Once playing is false this does nothing, so each start reports at most one failure and
        // none after release.
        if (!playing) {
            return;
        }
        DFLog.e(TAG, "preview failed: " + why);
        // The player is released before the listener hears of the failure, so the listener sees it
        // already stopped.
        release();
        if (previewStatusListener != null) {
            previewStatusListener.onPreviewFailed();
        }
    }

    /** Stops the fetch and the decoder. */
    public synchronized void release() {
        // Cleared first so that callbacks still in flight return early; decoder is nulled so a
        // second release skips it.
        playing = false;
        if (flowFetch != null) {
            flowFetch.stopFetch();
            flowFetch.release();
        }
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }
}
