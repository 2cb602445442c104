/*
 * Receives the outcome of a room subscribe attempt: the joined room service, the started
 * subscriber with its renderer, a missing active stream, or a failure wrapped in
 * SubscribeException.
 */
package com.example.adcorelibs.subscribe;

import com.brameren.express.ExpressSubscriber;
import com.brameren.pcast.Renderer;
import com.brameren.room.RoomService;

public interface OnSubscribeCallback {

    void onJoinChannelSuccess(RoomService roomService);

    void onSubscribeSuccess(ExpressSubscriber subscriber,Renderer renderer);

    void onNoActiveStream();

    void onError(SubscribeException exception);

}
