/*
 * Holds the program and language that Gson parses from the service's start JSON.
 */
package com.example.rthk_flutter_app.domain

class PlayRequest{
    lateinit var program: RthkRrogram;
    var language: String = ""
}
