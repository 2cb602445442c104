package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

/**
 * Contains members, room id, and other information
 */
public class ImmutableRoom extends JavaObject {

    /**
     * This method returns the room ID.
     * @return the room ID.
     */
    public final String getRoomId() {
        // The room ID is a plain value read once. The other properties are exposed as observables.
        throwIfDisposed();
        return getRoomIdNative();
    }

    /**
     * Observable alias of the room
     * @return alias of the room
     */
    public final Observable<String> getObservableAlias() {
        throwIfDisposed();
        return getObservableAliasNative();
    }

    /**
     * Observable name of the room
     * @return name of the room
     */
    public final Observable<String> getObservableName() {
        throwIfDisposed();
        return getObservableNameNative();
    }

    /**
     * Observable description of the room
     * @return the description of the room
     */
    public final Observable<String> getObservableDescription() {
        throwIfDisposed();
        return getObservableDescriptionNative();
    }

    /**
     * Observable type of the room
     * @return the type of the room
     */
    public final Observable<RoomType> getObservableType() {
        throwIfDisposed();
        return getObservableTypeNative();
    }

    /**
     * Observable list of members
     * @return currently connected members
     */
    public final Observable<Member[]> getObservableMembers() {
        throwIfDisposed();
        return getObservableMembersNative();
    }

    /**
     * Observable on the bridge ID tied to the room
     * @return bridge ID for the room
     */
    public final Observable<String> getObservableScreenBridgeId() {
        // The public name says ScreenBridgeId but it reads the native bridge ID observable.
        // getObservableScreenPin below follows the same pattern with the PIN.
        throwIfDisposed();
        return getObservableBridgeIdNative();
    }

    /**
     * Observable on the PIN of the bridge tied to the room
     * @return PIN for the room
     */
    public final Observable<String> getObservableScreenPin() {
        throwIfDisposed();
        return getObservablePinNative();
    }

    /**
     * Observable estimated size of the room
     *
     * @return the estimated size of the room as an observable's value
     */
    public final Observable<Long> getObservableEstimatedSize() {
        // The estimated size is delivered as a boxed Long observable.
        throwIfDisposed();
        return getObservableEstimatedSizeNative();
    }

    /**
     * Protected rather than private, as in the other classes here, so that Room can extend this
     * class and share the native handle.
     */
    protected ImmutableRoom(long nativeHandle) {
        super(nativeHandle);
    }

    private native String getRoomIdNative();

    private native Observable<String> getObservableAliasNative();

    private native Observable<String> getObservableNameNative();

    private native Observable<String> getObservableDescriptionNative();

    private native Observable<RoomType> getObservableTypeNative();

    private native Observable<Member[]> getObservableMembersNative();

    private native Observable<String> getObservableBridgeIdNative();

    private native Observable<String> getObservablePinNative();

    private native Observable<Long> getObservableEstimatedSizeNative();
}
