/*
 * Carries an integer command code and an untyped payload between components.
 */
package com.example.rthk_flutter_app.domain

class EventMessage(code: Int, obj: Any?){
     var code:Int;
     var obj: Any?;
    init {
        this.code = code
        this.obj = obj
    }

}
