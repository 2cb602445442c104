package com.example.rthk_flutter_app

import android.app.Application

class MyApplication : Application() {
    companion object {
        /**
         * The phone's clock minus the NTP server's, in milliseconds; set by GetNTPTime.
         */
        var phoneTimeDelay: Int = 0
    }
}
