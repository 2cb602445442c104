/*
 * Adapts a SurfaceHolder to VideoRenderSurface. getSurface asks the holder on every call, so a
 * renderer gets whatever surface the holder has at that moment.
 */
package com.brameren.pcast.android;

import android.view.SurfaceHolder;

import com.brameren.pcast.VideoRenderSurface;

/**
 * The surface of an Android SurfaceHolder as a VideoRenderSurface.
 */
public final class AndroidVideoRenderSurface implements VideoRenderSurface {
    private final SurfaceHolder surfaceHolder_;

    public AndroidVideoRenderSurface(SurfaceHolder surfaceHolder) {
        surfaceHolder_ = surfaceHolder;
    }

    @Override
    public Object getSurface() {
        return surfaceHolder_.getSurface();
    }
}
