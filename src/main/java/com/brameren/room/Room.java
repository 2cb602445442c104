package com.brameren.room;

import com.brameren.common.RequestStatus;
import com.brameren.environment.Logger;

/**
 * A room that can be modified. Changes to the room are collected locally
 * and are not realized until commitChanges is called.
 * <p/>
 * A reload operation will refresh this object to the state on the server.
 */
public final class Room extends ImmutableRoom {
    /**
     * Log tag for the null-callback error in commitChanges.
     */
    private static final String TAG = Room.class.getSimpleName();

    /**
     *  Commit callback
     */
    public interface CommitCallback {
        /**
         * Callback function to be called after commit operation is complete
         *
         * @param status RequestStatus indicating success or fail of previous commit operation
         * @param message string result of the commit operation
         */
        void onEvent(RequestStatus status, String message);
    }

    /**
     * Commits current changes made to this class to the server as a single unit.
     *
     * @param commitCallback commit operation callback, must not be null
     */
    public final void commitChanges(CommitCallback commitCallback) {
        // This takes Room's own CommitCallback type. A Member.CommitCallback with the same shape
        // cannot be passed.
        throwIfDisposed();
        // A null callback is logged and thrown before any native call.
        if (commitCallback == null) {
            Logger.error(TAG, "Room.commitChanges() called with null callback");
            throw new IllegalArgumentException("Room.commitChanges() called with null callback");
        }
        commitChangesNative(commitCallback);
    }

    /**
     * Reloads this object from the server, undoing any changes made locally.
     */
    public final void reload() {
        // Reload drops local changes that have not been committed.
        throwIfDisposed();
        reloadNative();
    }

    /**
     * Private constructor; it reaches JavaObject through ImmutableRoom's protected constructor.
     */
    private Room(long nativeHandle) {
        super(nativeHandle);
    }

    private native void commitChangesNative(CommitCallback commitCallback);

    private native void reloadNative();
}
