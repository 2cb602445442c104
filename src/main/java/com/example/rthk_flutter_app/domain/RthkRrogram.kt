/*
 * Program record that Gson fills from play-request JSON; its title, detail title and cover feed
 * the notification.
 */
package com.example.rthk_flutter_app.domain

class RthkRrogram {
    var id: Int = 0
    var title: String = ""
    var detailTitle: String = ""
    var cover: String = ""
    var broadcastStartTime: String = ""
    var broadcastEndTime: String = ""
    var broadcastChannel: String = ""
    var currentEpisode: String = ""
}
