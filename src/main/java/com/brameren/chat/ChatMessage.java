package com.brameren.chat;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

import java.util.Date;

/**
 * This class represents a chat message
 */
public final class ChatMessage extends JavaObject {

    /**
     * @return chat message id
     */
    public final String getMessageId() {
        // Every accessor checks disposal first, so a call after dispose() throws
        // IllegalStateException instead of reaching the released native object.
        throwIfDisposed();
        return getMessageIdNative();
    }

    /**
     * @return observable chat message timestamp
     */
    public final Observable<Date> getObservableTimeStamp() {
        throwIfDisposed();
        return getObservableTimeStampNative();
    }

    /**
     * @return observable chat user
     */
    public final Observable<ChatUser> getObservableFrom() {
        throwIfDisposed();
        return getObservableFromNative();
    }

    /**
     * @return observable chat message content
     */
    public final Observable<String> getObservableMessage() {
        throwIfDisposed();
        return getObservableMessageNative();
    }

    /**
     * Private constructor
     */
    private ChatMessage(long javaPointer) {
        // Private, so no other Java class can create a message; the pointer is kept by JavaObject
        // and released on dispose.
        super(javaPointer);
    }

    private native String getMessageIdNative();

    private native Observable<Date> getObservableTimeStampNative();

    private native Observable<ChatUser> getObservableFromNative();

    private native Observable<String> getObservableMessageNative();
}
