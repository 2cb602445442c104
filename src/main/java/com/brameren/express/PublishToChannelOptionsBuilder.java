/*
 * Assembles PublishToChannelOptions through native setters on the handle held by JavaObject. The
 * settings are channel options or a channel id, member role, stream type, screen name, a viewer
 * stream-selection strategy, and either local PublishOptions or PublishRemoteOptions. Each public
 * method performs the inherited disposal check before its native call and returns the builder
 * type, so setters chain into buildPublishToChannelOptions. Options already built by the publish
 * builders are passed in as nested values.
 */
package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.room.ChannelOptions;
import com.brameren.room.MemberRole;
import com.brameren.room.StreamType;

/** @hidden */
@SuppressWarnings("unused")
public final class PublishToChannelOptionsBuilder extends JavaObject {
    /**
     * Private and not called from Java in this class; it only hands the native handle to
     * JavaObject.
     */
    private PublishToChannelOptionsBuilder(final long nativeHandle) {
        super(nativeHandle);
    }

    private native PublishToChannelOptionsBuilder withChannelOptionsNative(final ChannelOptions channelOptions);

    private native PublishToChannelOptionsBuilder withChannelIdNative(final String channelId);

    private native PublishToChannelOptionsBuilder withMemberRoleNative(final MemberRole role);

    private native PublishToChannelOptionsBuilder withStreamTypeNative(final StreamType streamType);

    private native PublishToChannelOptionsBuilder withScreenNameNative(final String screenName);

    private native PublishToChannelOptionsBuilder withViewerStreamSelectionStrategyNative(final StreamSelectionStrategy
                                                                                                  selectionStrategy);

    private native PublishToChannelOptionsBuilder withPublishOptionsNative(final PublishOptions publishOptions);

    private native PublishToChannelOptionsBuilder withPublishRemoteOptionsNative(final PublishRemoteOptions
                                                                                         publishRemoteOptions);

    private native PublishToChannelOptions buildPublishToChannelOptionsNative();

    /**
     * Both a ChannelOptions object and a separate channel id have setters; Java does not enforce
     * choosing one or reject setting both.
     */
    public final PublishToChannelOptionsBuilder withChannelOptions(final ChannelOptions channelOptions) {
        throwIfDisposed();
        return withChannelOptionsNative(channelOptions);
    }

    public final PublishToChannelOptionsBuilder withChannelId(final String channelId) {
        throwIfDisposed();
        return withChannelIdNative(channelId);
    }

    public final PublishToChannelOptionsBuilder withMemberRole(final MemberRole memberRole) {
        throwIfDisposed();
        return withMemberRoleNative(memberRole);
    }

    public final PublishToChannelOptionsBuilder withStreamType(final StreamType streamType) {
        throwIfDisposed();
        return withStreamTypeNative(streamType);
    }

    public final PublishToChannelOptionsBuilder withScreenName(final String screenName) {
        throwIfDisposed();
        return withScreenNameNative(screenName);
    }

    /**
     * The strategy applies to viewers of the published stream, not to the publisher, and is
     * forwarded without a null check.
     */
    public final PublishToChannelOptionsBuilder withViewerStreamSelectionStrategy(final StreamSelectionStrategy
                                                                                          selectionStrategy) {
        throwIfDisposed();
        return withViewerStreamSelectionStrategyNative(selectionStrategy);
    }

    /**
     * Local and remote publish options have separate setters; Java neither requires one of them
     * nor rejects both being set.
     */
    public final PublishToChannelOptionsBuilder withPublishOptions(final PublishOptions publishOptions) {
        throwIfDisposed();
        return withPublishOptionsNative(publishOptions);
    }

    public final PublishToChannelOptionsBuilder withPublishRemoteOptions(final PublishRemoteOptions publishRemoteOptions) {
        throwIfDisposed();
        return withPublishRemoteOptionsNative(publishRemoteOptions);
    }

    /**
     * No argument in this builder is null-checked in Java, so every value, null included, is
     * passed to native code as given.
     */
    public final PublishToChannelOptions buildPublishToChannelOptions() {
        throwIfDisposed();
        return buildPublishToChannelOptionsNative();
    }
}
