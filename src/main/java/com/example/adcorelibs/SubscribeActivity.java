/*
 * Runs a live audio and video subscription through one of two room-express backends and times its
 * playout delay against a broadcast. `initialize` configures the sync client and builds one
 * subscribe component per backend. `setBackend` picks the active component and channel.
 * `subscribe` starts playback into the player view and, the first time, a sync run. When the run
 * reports an offset, `getSyncDelay` turns it into `displayMS` and calls `subscribe(true)` again,
 * and `onSubscribeSuccess` applies `displayMS` as the renderer's playout delay. Two optional
 * background tasks adjust the measured delay: one downloads delay profiles and a TV delay over
 * HTTPS, the other finds the phone's clock offset by NTP.
 */
package com.example.adcorelibs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.veltetor.clientsdk.Client;
import com.example.adcorelibs.subscribe.OnSubscribeCallback;
import com.example.adcorelibs.subscribe.PhenixSubscribeComponent;
import com.example.adcorelibs.subscribe.SubscribeException;
import com.brameren.common.Disposable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.android.AndroidContext;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.PCastExpressFactory;
import com.brameren.express.PCastExpressOptions;
import com.brameren.express.RoomExpress;
import com.brameren.express.RoomExpressFactory;
import com.brameren.pcast.Renderer;
import com.brameren.room.RoomService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity implements OnSubscribeCallback {
    /**
     * The active component; it always points at one of the two below and is chosen by setBackend.
     */
    private PhenixSubscribeComponent phenixSubscribeComponent;


    private PhenixSubscribeComponent phenixSubscribeComponent1;
    private PhenixSubscribeComponent phenixSubscribeComponent2;

    private SurfaceView playerView = null;

    private RoomService currentRoomService = null;
    private ExpressSubscriber currentSubscriber = null;
    private Renderer currentRenderer = null;

    /**
     * True from subscribe until one of the subscribe callbacks (success, no stream, error) clears
     * it; while set, subscribe and unsubscribe do nothing, and isPhenixProcessing reports it.
     */
    private boolean clicked = false;

    private String selectedChannel = "RTHK_31";
    private String selectedRegion = "asia-east";
    private String selectedLang = "AD";

    private int backend_pos = 0;

    /**
     * Last measured sync delay in ms; set to -1 when a sync run fails or reports not airing.
     */
    private int delayMS = 0;
    /**
     * Playout delay applied on the next subscribe success; 0 leaves the renderer's default, and
     * values 90 and up become an override.
     */
    private int displayMS = 1120;
    /**
     * Last accepted playout delay, restored into displayMS when the profile lookup finds no range.
     */
    private int savedDisplayMS = 1120;
    /**
     * Subtracted from every sync offset; replaced by the downloaded "tvDelayMS" setting and reset
     * to 3680 if that download can't be parsed.
     */
    private int tvDelayMS = 3680;

    /**
     * Parallel arrays of length delayProfileNo: profile i maps a measured delay in the inclusive
     * range startDelays[i]..endDelays[i] to returnValues[i].
     */
    private int [] startDelays;
    private int [] endDelays;
    private int [] returnValues;

    /**
     * Handle returned by overridePlayoutDelay; unsubscribe disposes it before stopping the stream.
     */
    private Disposable currentRendererPlayoutDelayOverride = null;

    private Context context = null;
    private Activity act = null;

    private RoomExpress roomExpress;
    private RoomExpress roomExpress2;

    /**
     * Phone clock minus NTP server time in ms, written by GetNTPTime; stays 0 until findPhoneDelay
     * finishes.
     */
    private int phoneTimeDelay = 0;

    /**
     * When true, the next subscribe starts a sync run and clears it, so only the first subscribe
     * syncs unless setStartSyncTimer re-arms it.
     */
    private boolean startSyncTimer = true;

    /**
     * Set once a valid sync result has triggered a resubscribe; later results in the same run no
     * longer change delayMS or resubscribe.
     */
    private boolean isSync = false;

    /**
     * True while a sync run is outstanding; the timeout and stopSynchronization check it before
     * stopping the client.
     */
    private boolean startADSync = false;

    private CountDownTimer countDownTimer = null;

    private String syncServerUrl = "http://203.0.113.7/";

    private boolean isEnableToast = false;

    /**
     * Zero means no downloaded profiles, so getDisplayMS falls back to its built-in ranges.
     */
    private int delayProfileNo = 0;

    public void initialize(Context context, Activity act) {
        this.context = context;
        this.act = act;

        // Must run before any sync run starts, since Client.startSynchronization relies on the
        // service built here.
        Client.Configure(syncServerUrl);

        //Phenix setup
        this.roomExpress = createCustomeRoomExpress(this.context, "https://demo-integration.brameren.com/pcast");
        this.roomExpress2 = createCustomeRoomExpress(this.context, "https://pcast-backend.example/pcast");

        phenixSubscribeComponent1 = new PhenixSubscribeComponent(roomExpress);
        phenixSubscribeComponent2 = new PhenixSubscribeComponent(roomExpress2);

        // Selects the first backend, which also replaces the default channel field with
        // "MT_2audio".
        setBackend(0);
    }

    public void subscribe(Boolean isASEnabled) {
        if(!clicked) {
            // Tears down only when a previous success left all three handles set.
            if(currentRoomService != null && currentSubscriber != null && currentRenderer != null) {
                unsubscribe();
            }

            clicked = true;

            // Without a player view no stream starts, but the sync run below can still start.
            if(playerView!=null) {
                phenixSubscribeComponent.subscribe(
                        isASEnabled,
                        selectedChannel,
                        selectedRegion,
                        selectedLang,
                        playerView,
                        this
                );
            }

            if (startSyncTimer) {
                startSyncTimer = false;
                getSyncDelay();
            }
        }
    }

    public void unsubscribe() {
        // Skipped while a subscription is in flight, because the handles are not complete yet.
        if(!clicked && currentRoomService != null && currentSubscriber != null && currentRenderer != null) {
            if(currentRendererPlayoutDelayOverride!= null) {
                currentRendererPlayoutDelayOverride.dispose();
                currentRendererPlayoutDelayOverride = null;
            }

            phenixSubscribeComponent.stopSubscription(
                    currentRoomService,
                    currentSubscriber,
                    currentRenderer
            );

            currentRoomService = null;
            currentSubscriber = null;
            currentRenderer = null;
        }
    }

    @Override
    public void onJoinChannelSuccess(RoomService roomService) {
        this.currentRoomService = roomService;
    }

    @Override
    public void onSubscribeSuccess(ExpressSubscriber subscriber, Renderer renderer) {
        this.currentSubscriber = subscriber;
        this.currentRenderer = renderer;

        // Values 1 to 89 and negatives are not applied, and the renderer keeps its default delay.
        if(displayMS >= 90) {
            currentRendererPlayoutDelayOverride = renderer.overridePlayoutDelay(displayMS);
            Log.d("TestLog", "Delay " + displayMS + " Completed");
        } else if (displayMS == 0) {
            Log.d("TestLog", "Delay " + displayMS + " Completed");
        }
        // Clearing the flag lets the next subscribe or unsubscribe proceed.
        clicked = false;

        if (isEnableToast) {
            Toast.makeText(context, "Play Completed. Delay value: " + displayMS, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNoActiveStream() {
        Toast.makeText(
                context,
                "Channel is offline. Waiting...",
                Toast.LENGTH_LONG
        ).show();
        clicked = false;
    }

    @Override
    public void onError(SubscribeException e) {
        Toast.makeText(
                context,
                getHumanFriendlyPhenixStatusDescription(e.status),
                Toast.LENGTH_LONG
        ).show();
        clicked = false;
    }

    /**
     * Returns a string resource id for the status, or 0 for any status not listed.
     */
    public static int getHumanFriendlyPhenixStatusDescription(RequestStatus status) {
        switch (status) {
            case OK:
                return R.string.phenix_request_status_ok;
            case NO_STREAM_PLAYING:
                return R.string.phenix_request_status_noStreamPlaying;
            case BAD_REQUEST:
                return R.string.phenix_request_status_badRequest;
            case UNAUTHORIZED:
                return R.string.phenix_request_status_unauthorized;
            case CONFLICT:
                return R.string.phenix_request_status_conflict;
            case GONE:
                return R.string.phenix_request_status_gone;
            case NOT_INITIALIZED:
                return R.string.phenix_request_status_notInitialized;
            case NOT_STARTED:
                return R.string.phenix_request_status_notStarted;
            case UPGRADE_REQUIRED:
                return R.string.phenix_request_status_upgradeRequired;
            case FAILED:
                return R.string.phenix_request_status_failed;
            case CAPACITY:
                return R.string.phenix_request_status_capacity;
            case TIMEOUT:
                return R.string.phenix_request_status_timeout;
            case NOT_READY:
                return R.string.phenix_request_status_notReady;
            default:
                return 0;
        }
    }

    // Maps a measured delay to a playout delay, using the downloaded profiles if any; -1 if no range matches
    private int getDisplayMS(int delayMS) {
        int displayMS = -1;

        // Profiles are checked in download order, and the first range containing delayMS wins when
        // ranges overlap.
        if (delayProfileNo > 0) {
            for(int i = 0; i < delayProfileNo; i++) {
                if ((delayMS >= startDelays[i]) && (delayMS <= endDelays[i])) {
                    displayMS = returnValues[i];
                    break;
                }
            }
        } else {
            // Built-in table, for example a delay of 300 gives 1120, 500 gives 1280, and 1300 or
            // -400 matches nothing and gives -1.
            if ((delayMS >= -320) && (delayMS < 240)) {
                displayMS = 960;
            } else if ((delayMS >= 240) && (delayMS <= 400)){
                displayMS = 1120;
            } else if ((delayMS > 400) && (delayMS <= 1200)){
                displayMS = 1280;
            }
        }

        return displayMS;
    }

    private void getSyncDelay() {
        isSync = false;

        startADSync = true;

        Client.startSynchronization(new Client.SynchronizationCallback() {
            @Override
            public void onSynchronized(final int offsetMillisec) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: an offset of 4000 with phoneTimeDelay 0 and tvDelayMS
                        // 3680 gives 320, which the built-in table maps to 1120.
                        int measuredDelay = offsetMillisec - phoneTimeDelay - tvDelayMS;

                        // -320 is the lowest delay any built-in range accepts; results below it
                        // are rejected without touching displayMS.
                        if ((measuredDelay >= -320) && (!isSync)) {
                            if (isEnableToast) {
                                Toast.makeText(context, "Valid result: " + measuredDelay, Toast.LENGTH_SHORT).show();
                            }

                            delayMS = measuredDelay;

                            displayMS = getDisplayMS(delayMS);

                            // A mapping of -1 or 1 to 89 is not saved, so savedDisplayMS keeps the
                            // last good value.
                            if ((displayMS == 0) || (displayMS >= 90)) {
                                savedDisplayMS = displayMS;
                            } else {
                                if (isEnableToast) {
                                    Toast.makeText(context, "Invalid Offset: " + displayMS, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            if (isEnableToast) {
                                Toast.makeText(context, "Invalid result: " + measuredDelay, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Resubscribing tears down the current stream and plays again with the new
                        // displayMS; startSyncTimer was cleared when this run began, so this
                        // normally starts no second run, and it does nothing if a subscribe is
                        // still in flight.
                        if (((displayMS == 0) || (displayMS >= 90)) && (measuredDelay >= -320) && (!isSync)) {
                            isSync = true;

                            subscribe(true);
                        }

                        // Keeps a failed lookup from leaving -1 for the next subscribe.
                        if (displayMS <= -1) {
                            displayMS = savedDisplayMS;
                        }

                        startADSync = false;
                    }
                });
            }

            @Override
            public void onFailed(Throwable error) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        delayMS = -1;

                        if (isEnableToast) {
                            Toast.makeText(context, "Error: " + error.toString(), Toast.LENGTH_SHORT).show();
                        }

                        startADSync = false;
                    }
                });
            }

            @Override
            public void onNotAiring() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        delayMS = -1;

                        if (isEnableToast) {
                            Toast.makeText(context, "Early to sync", Toast.LENGTH_SHORT).show();
                        }

                        startADSync = false;
                    }
                });
            }
        });

        // Gives each sync run 600000 ms (10 minutes); onFinish stops the client only if the run
        // has produced no result by then.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(600000, 600000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (startADSync) {
                    Client.stopSynchronization();

                    startADSync = false;

                    if (isEnableToast) {
                        Toast.makeText(context, "Completed trying sync", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.start();
    }

    private RoomExpress createCustomeRoomExpress(
            Context appContext, String pCastUri
    ) {
        // The application context is registered before building options, so both room-express
        // instances share it.
        AndroidContext.setContext(appContext.getApplicationContext());
        PCastExpressOptions pcastOps = PCastExpressFactory.createPCastExpressOptionsBuilder()
                .withBackendUri(pCastUri)
                .withUnrecoverableErrorCallback((status, reason) -> {
                    Log.e("Test", "Phenix couldn't connect: " + reason);
                })
                .buildPCastExpressOptions();

        return RoomExpressFactory.createRoomExpress(
                RoomExpressFactory.createRoomExpressOptionsBuilder()
                        .withPCastExpressOptions(pcastOps)
                        .buildRoomExpressOptions()
        );
    }

    public void setBackend(int pos) {
        backend_pos = pos;
        // Any position other than 0 selects the second backend and channel "RTHK_31".
        if(backend_pos == 0) {
            this.phenixSubscribeComponent = phenixSubscribeComponent1;
            this.selectedChannel = "MT_2audio"
            ;

        } else {
            this.phenixSubscribeComponent = phenixSubscribeComponent2;
            this.selectedChannel = "RTHK_31";
        }
    }

    public void setSyncServer(String syncServerUrl) {
        this.syncServerUrl = syncServerUrl;

        // Rebuilds the client's HTTP service, so later offset lookups go to the new URL.
        Client.Configure(syncServerUrl);
    }

    public void setPlayerView(SurfaceView playerView) {
        this.playerView = playerView;
    }

    public void setLang(String lang) {
        this.selectedLang = lang;
    }


    public void setEnableToast(boolean isEnable) {
        this.isEnableToast = isEnable;
    }

    public void setDisplayMS(int displayMS) {
        this.displayMS = displayMS;
        // Setting both makes this value the fallback when a later profile lookup fails.
        this.savedDisplayMS = displayMS;
    }

    public int getDisplayMS() {

        return this.displayMS;
    }

    public void enableAudio() {
        if(currentSubscriber!=null) {
            currentSubscriber.enableAudio();
        }
    }

    public void disableAudio() {
        if(currentSubscriber!=null) {
            currentSubscriber.disableAudio();
        }
    }

    public boolean isPhenixProcessing() {
        return clicked;
    }

    public void stopSynchronization() {
        // Cancels any outstanding sync run and its timeout; safe to call when none is running.
        if (startADSync) {
            Client.stopSynchronization();

            startADSync = false;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();

            countDownTimer = null;
        }
    }

    public void findPhoneDelay() {
        GetNTPTime NTPTimeDelay = new GetNTPTime();
        NTPTimeDelay.execute("");
    }

    /**
     * Measures phone time minus the NTP server's transmit time, which also includes the reply's
     * travel time; on an IOException, including the 5000 ms timeout, the result stays 0.
     */
    private class GetNTPTime extends AsyncTask<String, Void, Long> {

        private long offsetTo = 0;
        @Override
        protected Long doInBackground(String... strings) {
            NTPUDPClient timeClient = new NTPUDPClient();
            timeClient.setDefaultTimeout(5000);

            InetAddress inetAddress = null;

            try {
                inetAddress = InetAddress.getByName("stdtime.gov.hk");

                TimeInfo timeInfo = timeClient.getTime(inetAddress);

                Calendar cal = Calendar.getInstance();
                Date lastDate = cal.getTime();
                long currentTime = lastDate.getTime();

                long transmitTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server transmit time

                // Example: phone time 10500 and server transmit time 10000 give 500, which is
                // later subtracted from each sync offset.
                offsetTo = currentTime - transmitTime;  //remove server transmit time from phone current time
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                timeClient.close();
            }

            return offsetTo;
        }

        @Override
        protected void onPostExecute(final Long offset) {
            // Runs on the UI thread, so the sync callbacks read the new value there.
            phoneTimeDelay = (int) offsetTo;

            if (isEnableToast) {
                Toast.makeText(context, "Phone delay offset: " + phoneTimeDelay, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getDelaySettings(String url) {
        GetJsonTask getJsonTask = new GetJsonTask();
        getJsonTask.execute(url);
    }

    /**
     * Downloads the delay settings as text; on a non-200 status or any exception the response
     * stays empty, so parsing fails and the defaults are restored.
     */
    private class GetJsonTask extends AsyncTask<String, Void, Long> {
        private String response = "";
        @Override
        protected Long doInBackground(String... strings) {
            HttpURLConnection httpURLConnection = null;

            try {
                String url = strings[0];

                if (url.indexOf("https://") != 0) {
                    url = "https://" + url;
                }

                URL urlObj = new URL(url);
                httpURLConnection = (HttpURLConnection) urlObj.openConnection();
                httpURLConnection.setRequestMethod("GET");

                httpURLConnection.setDoInput(true);
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(5000);

                int responseCode = httpURLConnection.getResponseCode();

                response = "";

                //HTTP OK
                if(responseCode == 200) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(httpURLConnection.getInputStream())
                    );
                    String line = null;

                    while ((line = br.readLine()) != null) {
                        response+=line;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Long result) {
            String tvDelayTag = "tvDelayMS";
            String startDelayTag = "start";
            String endDelayTag = "end";
            String returnDelayTag = "returnValue";

            try {
                // Expected shape: {"tvDelayMS": n, "delayProfiles": [{"start": a, "end": b,
                // "returnValue": c}, ...]}, with all values read as ints.
                JSONObject jsonObject = new JSONObject(response);

                tvDelayMS = jsonObject.getInt(tvDelayTag);

                JSONArray jsonArray = jsonObject.getJSONArray("delayProfiles");

                delayProfileNo = jsonArray.length();

                startDelays = new int[delayProfileNo];
                endDelays = new int[delayProfileNo];
                returnValues = new int[delayProfileNo];

                for(int x = 0; x < delayProfileNo; x++) {
                    startDelays[x] = jsonArray.getJSONObject(x).getInt(startDelayTag);
                    endDelays[x] = jsonArray.getJSONObject(x).getInt(endDelayTag);
                    returnValues[x] = jsonArray.getJSONObject(x).getInt(returnDelayTag);
                }
            } catch (JSONException e) {
                tvDelayMS = 3680;
                delayProfileNo = 0;
            }
        }
    }

    public boolean getStartADSync() {
        return startADSync;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setStartSyncTimer(boolean value) {
        startSyncTimer = value;
    }
}
