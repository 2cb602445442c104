/*
 * Measures the phone's clock offset against an NTP server in the background and publishes it.
 * doInBackground queries the server and returns client time minus server transmit time in
 * milliseconds, or null when the query fails. onPostExecute runs on the UI thread. It stores the
 * offset in MyApplication and, when the channels exist, sends a sync status and a log event to
 * Flutter as JSON strings.
 */
package com.example.rthk_flutter_app;

import android.os.AsyncTask;

import io.flutter.plugin.common.EventChannel;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

class GetNTPTime extends AsyncTask<String, Void, Long> {
    /**
     * Milliseconds the phone clock is ahead of the server, negative when behind. onPostExecute
     * reads this field rather than its argument; on success both hold the same value.
     */
    private long offset = 0;
    public GetNTPTime(){

    }
    @Override
    protected Long doInBackground(String... strings) {
        NTPUDPClient timeClient = new NTPUDPClient();
        // A reply must arrive within 5000 ms or getTime throws a timeout, which is an IOException
        // and ends in the null return.
        timeClient.setDefaultTimeout(5000);
        InetAddress inetAddress;
        TimeInfo timeInfo;
        try {
            inetAddress = InetAddress.getByName("stdtime.gov.hk");
            timeInfo = timeClient.getTime(inetAddress);
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server time
            Date time = Calendar.getInstance().getTime();
            long currentTime = time.getTime(); //client time
            // Example: a phone reading of 10,000,500 against a server stamp of 10,000,000 gives
            // +500, a phone 500 ms ahead.
            offset = (currentTime - returnTime);
        } catch (IOException e) {
            e.printStackTrace();
            // No measurement: nothing is stored or reported.
            return null;
        } finally {
            timeClient.close();
        }

        return offset;
    }

    @Override
    protected void onPostExecute(Long result) {
        if (result == null) {
            return;
        }
        // The int cast holds offsets exactly only up to about 24.8 days either way.
        MyApplication.Companion.setPhoneTimeDelay((int)offset);

        if(MainActivity.Companion.getSyncStatusEventChannel() != null){
            int status;
            // Status 0 is sent for an offset within 1000 either way, 2 when the phone is further
            // behind, and 1 when it is further ahead.
            if(Math.abs(offset) <= 1000){
                status = 0;
            }else if(offset < 0){
                status = 2;
            }else {
                status = 1;
            }
            EventChannel.EventSink syncStatusEventChannel = MainActivity.Companion.getSyncStatusEventChannel();
            syncStatusEventChannel.success("{\"sync_status\":"+status+"}");

        }
        if(MainActivity.Companion.getLogEventChannel() !=null){

            // event_detail carries the offset as a quoted string, so 250 is sent as "250".
            MainActivity.Companion.getLogEventChannel().success("{\"event_type\":\"sync_time\",\"event_detail\":\""+result+"\"}");

        }


    }
}
