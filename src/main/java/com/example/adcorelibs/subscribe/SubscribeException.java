/*
 * Checked exception carrying the RequestStatus of a failed subscribe step. Its two subclasses
 * differ only in type, and only code in this package can build them. toString gives, for example,
 * JoinChannelException{status=NO_STREAM_PLAYING}.
 */
package com.example.adcorelibs.subscribe;

import com.brameren.common.RequestStatus;

public abstract class SubscribeException extends Exception {

    public final RequestStatus status;

    SubscribeException(RequestStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + '}';
    }

    public static class SubscribeChannelException extends SubscribeException {

        SubscribeChannelException(RequestStatus status) {
            super(status);
        }
    }

    public static class JoinChannelException extends SubscribeException {

        JoinChannelException(RequestStatus status) {
            super(status);
        }
    }
}
