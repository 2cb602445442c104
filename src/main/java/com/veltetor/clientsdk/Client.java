/*
 * Static link between a native offset-capture library and an HTTP offset service. `Configure`
 * builds the Retrofit service, and `startSynchronization` stores a single callback and starts
 * native capture. When the native side reports a found offset through `onAdOffsetFound`, the
 * server timestamp is fetched and the difference is delivered. After that one result, the callback
 * is cleared. Only one run can hold the callback at a time, and `stopSynchronization`, a result or
 * a failure releases it.
 */
package com.veltetor.clientsdk;

import android.util.Log;

import com.veltetor.clientsdk.data.Offset;
import com.veltetor.clientsdk.service.OffsetSyncService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

@SuppressWarnings("unused")
public class Client
{
    static {
        // Loads the native library once, before any native capture method is called.
        System.loadLibrary("adsync");
    }

    private static OffsetSyncService Service;
    private static SynchronizationCallback Callback;
    private static long Now;

    public static void Configure(String backendUrl) {
        ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(backendUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();

        Service = retrofit.create(OffsetSyncService.class);


    }

    public static void startSynchronization(SynchronizationCallback callback) {

         Now = System.currentTimeMillis();
         // A second start before the first run has delivered a result or been stopped throws
         // instead of replacing the callback.
         if(Callback != null)
             throw new IllegalStateException("Synchronization is in progress");

         Callback = callback;
         // On a failed start the callback is released and the caller is told through onFailed.
         if(!startOffsetCapture(0)) {
             Callback = null;
             callback.onFailed(new IllegalStateException("Offset capture could not start"));
         }
    }

    public static void stopSynchronization() {
        stopOffsetCapture();
        Callback = null;
    }

    static native boolean startOffsetCapture(long timeout);

    static native boolean stopOffsetCapture();

    //Called from JNI (lib)
    @SuppressWarnings(value = "unused")
    private static void onAdOffsetFound(final long offsetMillisec)
    {
        // Offsets arriving after a stop are ignored because no callback is held.
        if(Callback != null) {
            Service.getOffset().enqueue(new Callback<Offset>() {
                @Override
                public void onResponse(Call<Offset> call, Response<Offset> response) {
                    // A stop during the HTTP request drops the response.
                    if(Callback == null)
                        return;
                    Log.d("VelteTor", "onResponse: ");
                    if(!response.isSuccessful()) {
                        Callback.onFailed(new HttpException(response));
                        Callback = null;
                        return;
                    }
                    // Example: a captured offset of 5000 and a server timestamp of 2000 give 3000;
                    // a difference outside int range is reported as not airing.
                    long offset =  offsetMillisec - response.body().millisecTimestamp  ;
                    if(offset < Integer.MAX_VALUE && offset>Integer.MIN_VALUE)
                        Callback.onSynchronized((int) offset);
                    else
                        Callback.onNotAiring();

                    // Releasing the callback lets the next startSynchronization proceed.
                    Callback = null;
                }

                @Override
                public void onFailure(Call<Offset> call, Throwable t) {
                    if(Callback == null)
                        return;

                    Callback.onFailed(t);
                    Callback = null;
                }
            });
        }
    }

    public interface SynchronizationCallback
    {
        void onSynchronized(int offsetMillisec);
        void onNotAiring();
        void onFailed(Throwable error);
    }
}
