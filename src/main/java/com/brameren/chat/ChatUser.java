/*
 * Wraps a chat user held behind a native pointer. Each public getter first calls the inherited
 * throwIfDisposed check, then forwards to its private native counterpart. The session id comes
 * back as a plain string, while screen name, role and last-update time come back as Observable
 * values that callers can subscribe to.
 */
package com.brameren.chat;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;
import com.brameren.room.MemberRole;

import java.util.Date;

/**
 * This class represents a chat user
 */
public final class ChatUser extends JavaObject {
    /**
     * @return member session id
     */
    public final String getSessionId() {
        // The check runs before the native call so that a disposed wrapper is stopped before its
        // pointer is used.
        throwIfDisposed();
        return getSessionIdNative();
    }

    /**
     * @return observable screen name
     */
    public final Observable<String> getObservableScreenName() {
        throwIfDisposed();
        return getObservableScreenNameNative();
    }

    /**
     * @return observable member role
     */
    public final Observable<MemberRole> getObservableMemberRole() {
        throwIfDisposed();
        return getObservableMemberRoleNative();
    }

    /**
     * @return observable last update time
     */
    public final Observable<Date> getObservableLastUpdate() {
        throwIfDisposed();
        return getObservableLastUpdateNative();
    }

    /**
     * Private constructor
     */
    private ChatUser(long javaPointer) {
        // With the constructor private, other Java classes cannot create instances directly.
        super(javaPointer);
    }

    private native String getSessionIdNative();

    private native Observable<String> getObservableScreenNameNative();

    private native Observable<MemberRole> getObservableMemberRoleNative();

    private native Observable<Date> getObservableLastUpdateNative();
}
