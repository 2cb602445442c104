package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * This builder allows developers to create well-defined channels
 */
public final class ChannelOptionsBuilder extends JavaObject {

    /**
     * This method sets the name of the channel
     * @param name  the name for the channel
     * @return ChannelOptionsBuilder
     */
    public final ChannelOptionsBuilder withName(String name){
        // Each with* returns the builder given back by the native call. Chain on that return value
        // rather than assuming it is this object.
        throwIfDisposed();
        return withNameNative(name);
    }

    /**
     * This method sets the alias of the channel.
     * @param alias the alias for the channel
     * @return ChannelOptionsBuilder
     */
    public final ChannelOptionsBuilder withAlias(String alias){
        throwIfDisposed();
        return withAliasNative(alias);
    }

    /**
     * This method sets the description of the channel.
     * @param description the description for the channel
     * @return ChannelOptionsBuilder
     */
    public final ChannelOptionsBuilder withDescription(String description){
        throwIfDisposed();
        return withDescriptionNative(description);
    }

    /**
     * This method returns the ChannelOptions for the channel.
     * @return ChannelOptions
     */
    public final ChannelOptions buildChannelOptions(){
        // Disposal is checked here as for the setters, so build only while the builder is still
        // live.
        throwIfDisposed();
        return buildChannelOptionsNative();
    }

    /**
     * Private constructor; the handle is kept by JavaObject.
     */
    private ChannelOptionsBuilder(long nativeHandle) {
        super(nativeHandle);
    }

    private native ChannelOptionsBuilder withNameNative(String name);

    private native ChannelOptionsBuilder withAliasNative(String alias);

    private native ChannelOptionsBuilder withDescriptionNative(String description);

    private native ChannelOptions buildChannelOptionsNative();
}
