package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

import java.util.Date;

/**
 * The member represents an active participant in the room. The member's properties
 * and streams can also be accessed from here. The member properties may be modified
 * and set via commitChanges. A reload operation will refresh this member to the
 * state on the server.
 */
public final class Member extends JavaObject {
    private static final String TAG = Member.class.getSimpleName();

    /**
     * Gets the session ID of the member.
     *
     * @return session id
     */
    public final String getSessionId() {
        // The session ID is a plain String read once. The remaining properties are observables.
        throwIfDisposed();
        return getSessionIdNative();
    }

    /**
     * Get the state of the member.
     *
     * @return member state observable
     */
    public final Observable<MemberState> getObservableState() {
        throwIfDisposed();
        return getObservableStateNative();
    }

    /**
     * Get the screen name for the member.
     *
     * @return member screen name observable
     */
    public final Observable<String> getObservableScreenName() {
        throwIfDisposed();
        return getObservableScreenNameNative();
    }

    /**
     * Get the role for the member.
     *
     * @return member role observable
     */
    public final Observable<MemberRole> getObservableRole() {
        throwIfDisposed();
        return getObservableRoleNative();
    }

    /**
     * Get the set of streams published by the member.
     *
     * @return list of member's streams observable
     */
    public final Observable<Stream[]> getObservableStreams() {
        throwIfDisposed();
        return getObservableStreamsNative();
    }

    /**
     * Gets the last update date for the member
     *
     * @return the last update date for the member
     */
    public final Observable<Date> getObservableLastUpdate() {
        throwIfDisposed();
        return getObservableLastUpdateNative();
    }

    /**
     * Commits current changes made to this class to the server as a single unit.
     *
     * @param commitCallback commit operation callback, must not be null
     */
    public final void commitChanges(CommitCallback commitCallback) {
        // Disposal is checked before the callback, so a disposed member fails there first.
        throwIfDisposed();
        // A null callback is logged and thrown as IllegalArgumentException, and nothing reaches
        // native. This differs from createRoom's null options, which report through the callback.
        if (commitCallback == null) {
            Logger.error(TAG, "Member.commitChanges() called with null callback");
            throw new IllegalArgumentException("Member.commitChanges() called with null callback");
        }
        // Local changes go out as one unit, and the result arrives only through commitCallback.
        commitChangesNative(commitCallback);
    }

    /**
     * Reloads this object from the server, undoing any changes made locally.
     */
    public final void reload() {
        throwIfDisposed();
        // Discards local changes in favor of server state. It takes no callback, so completion is
        // not reported here.
        reloadNative();
    }

    /**
     * Commit callback
     */
    public interface CommitCallback {
        /**
         * Callback function to be called after commit operation is complete
         *
         * @param status  RequestStatus indicating success or fail of previous commit operation
         * @param message string result of the commit operation
         */
        void onEvent(RequestStatus status, String message);
    }

    /**
     * Private constructor; the handle is held by JavaObject.
     */
    private Member(long nativeHandle) {
        super(nativeHandle);
    }

    private native String getSessionIdNative();

    private native Observable<MemberState> getObservableStateNative();

    private native Observable<String> getObservableScreenNameNative();

    private native Observable<MemberRole> getObservableRoleNative();

    private native Observable<Stream[]> getObservableStreamsNative();

    private native Observable<Date> getObservableLastUpdateNative();

    private native void commitChangesNative(CommitCallback commitCallback);

    private native void reloadNative();
}
