package com.example.rthk_flutter_app.widget

import android.content.Context
import android.view.SurfaceView

/**
 * The player view handed to SubscribeActivity; audio-only playback draws nothing on it.
 */
class SurfaceViewDemo(context: Context) : SurfaceView(context)
