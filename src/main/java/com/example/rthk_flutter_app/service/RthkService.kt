/*
 * Runs a foreground service that shows a custom notification for the current program and drives
 * the shared SubscribeActivity instance for subscription and synchronization. onStartCommand
 * parses a PlayRequest from the "data" extra, posts the notification, loads the cover in the
 * background and then subscribes with the requested language. onCreate registers with the default
 * EventBus, and onGetMessage then turns each EventMessage code into calls on subscribeActivity.
 * Some codes answer a Flutter MethodChannel.Result carried in the payload. onDestroy unregisters
 * from the bus and ends the subscription.
 */
package com.example.rthk_flutter_app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.adcorelibs.SubscribeActivity
import com.example.rthk_flutter_app.MainActivity
import com.example.rthk_flutter_app.R
import com.example.rthk_flutter_app.domain.EventMessage
import com.example.rthk_flutter_app.domain.PlayRequest
import com.example.rthk_flutter_app.widget.SurfaceViewDemo
import com.google.gson.Gson

import io.flutter.plugin.common.MethodChannel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Silences warnings for the deprecated APIs used below, such as the single-argument
 * Notification.Builder, bigContentView and SimpleTarget.
 */
@Suppress("DEPRECATION")
class RthkService : Service() {
    /**
     * Assigned in onStartCommand; the Glide callback reads it later to repost the notification.
     */
    lateinit var manager: NotificationManager
    /**
     * Command codes that onGetMessage compares with EventMessage.code, each expecting its own obj
     * type; for example, code 1 with true disables audio, and code 0 with a String sets the
     * language. Code 2 matches no branch, so it does nothing.
     */
    val ENABLE_MUTE = 1
    val SET_LANG = 0
    val STOP = 3
    val START_SUBSCRIBE = 4
    val SET_BACKEND = 5
    val GET_SYNC_STATE = 6
    val IS_PHENIX_PROCESSING = 7
    val UPDATE_DELAY = 8

    companion object {

        /**
         * Kept in the companion, so every service instance shares this one object and a restarted
         * service does not create a new one.
         */
        var subscribeActivity = SubscribeActivity()
    }

    /**
     * Returning null means clients cannot bind; they start the service and send commands through
     * EventBus.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The extra holds the PlayRequest as a JSON string.
        val data = intent?.getStringExtra("data")
        val req: PlayRequest = Gson().fromJson(data, PlayRequest::class.java)

        val builder: Notification.Builder = Notification.Builder(this.applicationContext)
        val mainIntent = Intent(this, MainActivity::class.java)
        val contentView = RemoteViews(packageName, R.layout.notification)
        contentView.setTextViewText(R.id.tv_title, req.program?.title)
        contentView.setTextViewText(R.id.tv_detail, req.program?.detailTitle)


        // Tapping the close view sends a broadcast with the action "click".
        contentView.setOnClickPendingIntent(
            R.id.tv_close,
            PendingIntent.getBroadcast(
                this,
                0,
                Intent("click"),
                0
            )
        )

        manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O on, and the channel must be created
        // before posting; the builder below uses the same "rthk_com" ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("rthk_com", "RTHK", NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.setShowBadge(true) //显示角标
            channel.setSound(null, null)
            channel.enableVibration(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC //设置锁屏通知的模式
            manager.createNotificationChannel(channel)
        }
        // Tapping the notification body opens MainActivity.
        builder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                mainIntent,
                0
            )
        ) // 点击跳转
            .setCustomContentView(contentView)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.logo))
            .setContentTitle(req.program.title) // 标题
            .setSmallIcon(R.mipmap.logo) // logo
            .setContentText(req.program.detailTitle) // 副标题
            .setWhen(System.currentTimeMillis()) // 时间
        // setChannelId is only used on O and later, matching the channel created above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("rthk_com")
        }
        val notification: Notification = builder.build();
        // Set after build() so both the collapsed and the expanded notification use the custom
        // layout.
        notification.bigContentView = contentView
        notification.contentView = contentView
        // The Glide callback reuses ID 111, so its notify replaces this notification instead of
        // adding a second one.
        startForeground(111, notification)
        // The notification first appears without a cover; the cover is filled in once the bitmap
        // arrives.
        Glide.with(this)
            .asBitmap()
            .load(req.program?.cover)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // Puts the bitmap into the RemoteViews given to setCustomContentView, then
                    // rebuilds and reposts under ID 111 so the cover appears.
                    contentView.setImageViewBitmap(
                        R.id.img_cover,
                        resource
                    )
                    manager.notify(
                        111, builder.build()
                    )
                }
            })
        // Subscription starts only after the service is already in the foreground.
        subscribe(req.language);
        // If the system kills the service, it restarts it and redelivers the last intent, so the
        // same PlayRequest is parsed again.
        return START_REDELIVER_INTENT
    }

    private fun subscribe(lang: String) {
        // initialize runs first with this service and MainActivity.myActivity. The player view and
        // options are set next, then subscribe(true) runs, and the delay settings are fetched
        // last.
        subscribeActivity.initialize(this, MainActivity.myActivity)

        subscribeActivity.setPlayerView(SurfaceViewDemo(this))
        subscribeActivity.setEnableToast(false)
        subscribeActivity.findPhoneDelay()
        subscribeActivity.setLang(lang)
        subscribeActivity.setSyncServer("https://sync-server.example/")
        // This fixed backend applies at each subscribe; a SET_BACKEND message replaces it later.
        val backend = 1

        subscribeActivity.setStartSyncTimer(true)

        subscribeActivity.setBackend(backend)
        subscribeActivity.subscribe(true)

        /* Retrieve delay settings from server when subscribing */
        subscribeActivity.getDelaySettings("https://frontend-server.example/sites/default/delay_settings_json/delay_settings.json")
    }

    private fun unsubscribe(close: Boolean) {
        // Synchronization stops before the data subscription is closed.
        subscribeActivity.stopSynchronization()
        //Close data subscription
        subscribeActivity.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering first means no further EventMessage reaches the service while it tears
        // down.
        EventBus.getDefault().unregister(this)
        unsubscribe(true)
    }


    override fun onCreate() {
        super.onCreate()
        // Registration lets the @Subscribe handler below receive EventMessage posts on the default
        // bus.
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN delivers every message on the main thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: EventMessage) {
        Log.e("onGetMessage","message "+message.code)
        if(message.code == SET_LANG){
            // The new language takes effect through the subscribe(true) that follows.
            subscribeActivity.setLang(message.obj as String)
            subscribeActivity.subscribe(true)
        }else if(message.code==ENABLE_MUTE){
            // obj must be a Boolean; true mutes the audio and false restores it.
            if((message.obj as Boolean)){
                subscribeActivity.disableAudio()
            }else{
                subscribeActivity.enableAudio()
            }
        }else if(message.code==STOP){
            // After teardown, stopSelf ends the service, which leads to onDestroy.
            unsubscribe(false)
            this.stopSelf()
        }else if(message.code==START_SUBSCRIBE){

            subscribe(message.obj as String)

        }else if(message.code==GET_SYNC_STATE){
            // obj is the Flutter result; it is answered with 0 when getStartADSync() is true and
            // with 1 otherwise.
            val result = message.obj as MethodChannel.Result
            if(subscribeActivity.getStartADSync()){
                result.success(0)
            }else{
                result.success(1)
            }
        }else if(message.code==UPDATE_DELAY){
            // Fetches the delay settings again from the same address used in subscribe.
            subscribeActivity.getDelaySettings("https://frontend-server.example/sites/default/delay_settings_json/delay_settings.json");
        }else if(message.code==SET_BACKEND){
            // To switch backends, the code unsubscribes, sets the Int from obj and subscribes
            // again.
            subscribeActivity.unsubscribe();
            subscribeActivity.setBackend(message.obj as Int)
            subscribeActivity.subscribe(true);
        }else if(message.code== IS_PHENIX_PROCESSING){
            (message.obj as MethodChannel.Result).success(subscribeActivity.isPhenixProcessing())
        }
    }
}
