/*
 * Assembles PublishToRoomOptions through native setters on the handle held by JavaObject. The
 * settings are room options or a room id, member role, stream type, screen name, a viewer
 * stream-selection strategy, a wildcard-token setting, and either local PublishOptions or
 * PublishRemoteOptions. Each public method performs the inherited disposal check before its native
 * call and returns the builder type, so setters chain into buildPublishToRoomOptions. Options
 * already built by the publish builders are passed in as nested values.
 */
package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.room.MemberRole;
import com.brameren.room.RoomOptions;
import com.brameren.room.StreamType;

/** @hidden */
@SuppressWarnings("unused")
public final class PublishToRoomOptionsBuilder extends JavaObject {
    /**
     * Private and not called from Java in this class; it only hands the native handle to
     * JavaObject.
     */
    private PublishToRoomOptionsBuilder(final long nativeHandle) {
        super(nativeHandle);
    }

    private native PublishToRoomOptionsBuilder withRoomOptionsNative(final RoomOptions roomOptions);

    private native PublishToRoomOptionsBuilder withRoomIdNative(final String roomId);

    private native PublishToRoomOptionsBuilder withMemberRoleNative(final MemberRole role);

    private native PublishToRoomOptionsBuilder withStreamTypeNative(final StreamType streamType);

    private native PublishToRoomOptionsBuilder withScreenNameNative(final String screenName);

    private native PublishToRoomOptionsBuilder withViewerStreamSelectionStrategyNative(
            final StreamSelectionStrategy selectionStrategy);

    private native PublishToRoomOptionsBuilder withWildcardTokensNative();

    private native PublishToRoomOptionsBuilder withPublishOptionsNative(final PublishOptions publishOptions);

    private native PublishToRoomOptionsBuilder withPublishRemoteOptionsNative(final PublishRemoteOptions
                                                                                      publishRemoteOptions);

    private native PublishToRoomOptions buildPublishToRoomOptionsNative();

    /**
     * Both a RoomOptions object and a separate room id have setters; Java does not enforce
     * choosing one or reject setting both.
     */
    public final PublishToRoomOptionsBuilder withRoomOptions(final RoomOptions roomOptions) {
        throwIfDisposed();
        return withRoomOptionsNative(roomOptions);
    }

    public final PublishToRoomOptionsBuilder withRoomId(final String roomId) {
        throwIfDisposed();
        return withRoomIdNative(roomId);
    }

    public final PublishToRoomOptionsBuilder withMemberRole(final MemberRole memberRole) {
        throwIfDisposed();
        return withMemberRoleNative(memberRole);
    }

    public final PublishToRoomOptionsBuilder withStreamType(final StreamType streamType) {
        throwIfDisposed();
        return withStreamTypeNative(streamType);
    }

    public final PublishToRoomOptionsBuilder withScreenName(final String screenName) {
        throwIfDisposed();
        return withScreenNameNative(screenName);
    }

    /**
     * The strategy applies to viewers of the published stream and is forwarded without a null
     * check.
     */
    public final PublishToRoomOptionsBuilder withViewerStreamSelectionStrategy(final StreamSelectionStrategy
                                                                                       selectionStrategy) {
        throwIfDisposed();
        return withViewerStreamSelectionStrategyNative(selectionStrategy);
    }

    /**
     * Takes no value; the setting is carried entirely by which native method is called, and
     * repeated calls each reach native code again.
     */
    public final PublishToRoomOptionsBuilder withWildcardTokens() {
        throwIfDisposed();
        return withWildcardTokensNative();
    }

    /**
     * Local and remote publish options have separate setters; Java neither requires one of them
     * nor rejects both being set.
     */
    public final PublishToRoomOptionsBuilder withPublishOptions(final PublishOptions publishOptions) {
        throwIfDisposed();
        return withPublishOptionsNative(publishOptions);
    }

    public final PublishToRoomOptionsBuilder withPublishRemoteOptions(final PublishRemoteOptions publishRemoteOptions) {
        throwIfDisposed();
        return withPublishRemoteOptionsNative(publishRemoteOptions);
    }

    /**
     * No argument in this builder is null-checked in Java, so every value, null included, is
     * passed to native code as given.
     */
    public final PublishToRoomOptions buildPublishToRoomOptions() {
        throwIfDisposed();
        return buildPublishToRoomOptionsNative();
    }
}
