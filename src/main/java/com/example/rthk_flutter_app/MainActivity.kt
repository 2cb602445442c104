/*
 * Bridges the Flutter UI and the playback service. The method channel turns each call name into an
 * EventMessage posted on the EventBus. The exceptions are "play", which starts RthkService with
 * the call's JSON string, and unknown names, which get notImplemented. The two query calls carry
 * the channel's result inside their message so that the receiver answers them; every other call is
 * answered null straight away. The event channels keep their sinks in the companion object for
 * code outside the activity and clear them on cancel. onCreate records the activity and registers
 * the notification's "click" receiver, which onDestroy removes.
 */
package com.example.rthk_flutter_app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

import com.example.rthk_flutter_app.domain.EventMessage
import com.example.rthk_flutter_app.service.RthkService

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

import org.greenrobot.eventbus.EventBus

/**
 * Turns the Flutter UI's method calls into what RthkService expects, and feeds the two event
 * channels that GetNTPTime reports to.
 */
class MainActivity : FlutterActivity() {
    companion object {
        const val CHANNEL = "com.example.rthk_flutter_app/player"
        const val SYNC_STATUS_CHANNEL = "com.example.rthk_flutter_app/sync_status"
        const val LOG_CHANNEL = "com.example.rthk_flutter_app/log"

        /**
         * Set in onCreate. onDestroy leaves it set.
         */
        var myActivity: MainActivity? = null
        var syncStatusEventChannel: EventChannel.EventSink? = null
        var logEventChannel: EventChannel.EventSink? = null
    }

    /** Only read for its message codes, so they are not copied here. */
    private val codes = RthkService()

    /** The notification's close control sends "click"; it stops playback as STOP does. */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            EventBus.getDefault().post(EventMessage(codes.STOP, null))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myActivity = this
        registerReceiver(closeReceiver, IntentFilter("click"))
    }

    override fun onDestroy() {
        // Removed before the activity is torn down, so the receiver registered in onCreate does
        // not stay registered after the activity is gone.
        unregisterReceiver(closeReceiver)
        super.onDestroy()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // Each cast to String, Boolean or Int assumes the Dart side sent that type. Any other type
        // throws a ClassCastException inside the handler, and no reply is sent.
        MethodChannel(messenger, CHANNEL).setMethodCallHandler { call, result ->
            val message = when (call.method) {
                "play" -> null
                "setLang" -> EventMessage(codes.SET_LANG, call.arguments as String)
                "enableMute" -> EventMessage(codes.ENABLE_MUTE, call.arguments as Boolean)
                "stop" -> EventMessage(codes.STOP, null)
                "startSubscribe" -> EventMessage(codes.START_SUBSCRIBE, call.arguments as String)
                "setBackend" -> EventMessage(codes.SET_BACKEND, call.arguments as Int)
                "getSyncState" -> EventMessage(codes.GET_SYNC_STATE, result)
                "isPhenixProcessing" -> EventMessage(codes.IS_PHENIX_PROCESSING, result)
                "updateDelay" -> EventMessage(codes.UPDATE_DELAY, null)
                else -> {
                    result.notImplemented()
                    return@setMethodCallHandler
                }
            }
            if (message == null) {
                val intent = Intent(this, RthkService::class.java).putExtra("data", call.arguments as String)
                // From API 26, a service started from the background must go through
                // startForegroundService. Older versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent)
                } else {
                    startService(intent)
                }
            } else {
                EventBus.getDefault().post(message)
            }
            // The query codes reply through the result they carry.
            if (message?.obj !== result) {
                result.success(null)
            }
        }
        EventChannel(messenger, SYNC_STATUS_CHANNEL).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                syncStatusEventChannel = events
                // Measured once the UI listens, so the result is not sent before anyone hears it.
                GetNTPTime().execute("")
            }

            override fun onCancel(arguments: Any?) {
                syncStatusEventChannel = null
            }
        })
        EventChannel(messenger, LOG_CHANNEL).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                logEventChannel = events
            }

            override fun onCancel(arguments: Any?) {
                logEventChannel = null
            }
        })
    }
}
