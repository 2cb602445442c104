package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * This builder allows developers to create well-defined rooms
 */
public final class RoomOptionsBuilder extends JavaObject {

    /**
     * This method sets the name of the room
     * @param name  the name for the room
     * @return RoomOptionsBuilder
     */
    public final RoomOptionsBuilder withName(String name){
        // Chain on the returned builder. It comes from native and need not be this object.
        throwIfDisposed();
        return withNameNative(name);
    }

    /**
     * This method sets the alias of the room.
     * @param alias the alias for the room
     * @return RoomOptionsBuilder
     */
    public final RoomOptionsBuilder withAlias(String alias){
        throwIfDisposed();
        return withAliasNative(alias);
    }

    /**
     * This method sets the description of the room.
     * @param description the description for the room
     * @return RoomOptionsBuilder
     */
    public final RoomOptionsBuilder withDescription(String description){
        throwIfDisposed();
        return withDescriptionNative(description);
    }

    /**
     * Sets the type of the room
     * @param type the type for the room
     * @return RoomOptionsBuilder
     */
    public final RoomOptionsBuilder withType(RoomType type){
        // type is forwarded unchecked, null included.
        throwIfDisposed();
        return withTypeNative(type);
    }

    /**
     * This method sets the options for the room
     * @param roomOptions an array of options for the room
     * @return RoomOptionsBuilder
     */
    public final RoomOptionsBuilder withOptions(String[] roomOptions){
        // The array reference goes to native as given, and none of its entries are checked here.
        throwIfDisposed();
        return withOptionsNative(roomOptions);

    }

    /**
     * This method returns the RoomOptions for the room.
     * @return RoomOptions
     */
    public final RoomOptions buildRoomOptions(){
        // Build after all the with* calls. Disposal is checked here just as for the setters.
        throwIfDisposed();
        return buildRoomOptionsNative();
    }

    /**
     * Private constructor; the handle is kept in JavaObject.
     */
    private RoomOptionsBuilder(long nativeHandle) {
        super(nativeHandle);
    }

    private native RoomOptionsBuilder withNameNative(String name);

    private native RoomOptionsBuilder withAliasNative(String alias);

    private native RoomOptionsBuilder withDescriptionNative(String description);

    private native RoomOptionsBuilder withTypeNative(RoomType type);

    private native RoomOptionsBuilder withOptionsNative(String[] roomOptions);

    private native RoomOptions buildRoomOptionsNative();
}
