/*
 * Stand-in for the streaming SDK's native core: the factories and the option builders they
 * hand out. A builder keeps what it is given; the options it builds carry a copy.
 */
package com.brameren.standin;

import com.brameren.environment.JavaObject;
import com.brameren.express.JoinRoomOptions;
import com.brameren.express.JoinRoomOptionsBuilder;
import com.brameren.express.MonitorOptions;
import com.brameren.express.PCastExpressFactory;
import com.brameren.express.PCastExpressOptions;
import com.brameren.express.PCastExpressOptionsBuilder;
import com.brameren.express.RoomExpress;
import com.brameren.express.RoomExpressFactory;
import com.brameren.express.RoomExpressOptions;
import com.brameren.express.RoomExpressOptionsBuilder;
import com.brameren.express.SubscribeToMemberStreamOptions;
import com.brameren.express.SubscribeToMemberStreamOptionsBuilder;
import com.brameren.pcast.PCastInitializeOptions;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.VideoRenderSurface;
import com.brameren.room.MemberRole;
import com.brameren.room.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.Map;

public final class ShadowBuilders {
    private ShadowBuilders() {
    }

    /** What a builder or the options it built carry, by name; empty for null options. */
    static Map<String, Object> options(JavaObject options) {
        Map<String, Object> values = Handles.state(options);
        return values == null ? new HashMap<>() : values;
    }

    private static <T extends JavaObject> T newBuilder(Class<T> type) {
        return Handles.wrap(type, new HashMap<String, Object>());
    }

    @Implements(value = PCastExpressFactory.class, isInAndroidSdk = false)
    public static class ShadowPCastExpressFactory {
        @Implementation
        protected static PCastExpressOptionsBuilder createPCastExpressOptionsBuilderNative() {
            return newBuilder(PCastExpressOptionsBuilder.class);
        }
    }

    @Implements(value = RoomExpressFactory.class, isInAndroidSdk = false)
    public static class ShadowRoomExpressFactory {
        @Implementation
        protected static RoomExpress createRoomExpressNative(RoomExpressOptions options) {
            Map<String, Object> pcastOptions = options((JavaObject) options(options).get("pcastExpressOptions"));
            return Handles.wrap(RoomExpress.class, new ShadowSession.ExpressModel(pcastOptions));
        }

        @Implementation
        protected static RoomExpressOptionsBuilder createRoomExpressOptionsBuilderNative() {
            return newBuilder(RoomExpressOptionsBuilder.class);
        }

        @Implementation
        protected static JoinRoomOptionsBuilder createJoinRoomOptionsBuilderNative() {
            return newBuilder(JoinRoomOptionsBuilder.class);
        }

        @Implementation
        protected static SubscribeToMemberStreamOptionsBuilder createSubscribeToMemberStreamOptionsBuilderNative() {
            return newBuilder(SubscribeToMemberStreamOptionsBuilder.class);
        }
    }

    /** Keeps each value under its name and hands back the same builder. */
    public abstract static class ShadowBuilder<B extends JavaObject> {
        @RealObject
        private JavaObject real;

        @SuppressWarnings("unchecked")
        B with(String name, Object value) {
            options(real).put(name, value);
            return (B) real;
        }

        <T extends JavaObject> T build(Class<T> type) {
            return Handles.wrap(type, new HashMap<>(options(real)));
        }
    }

    @Implements(value = PCastExpressOptionsBuilder.class, isInAndroidSdk = false)
    public static class ShadowPCastExpressOptionsBuilder extends ShadowBuilder<PCastExpressOptionsBuilder> {
        @Implementation
        protected PCastExpressOptionsBuilder withPCastUriNative(String uri) {
            return with("pcastUri", uri);
        }

        @Implementation
        protected PCastExpressOptionsBuilder withBackendUriNative(String backendUrl) {
            return with("backendUri", backendUrl);
        }

        @Implementation
        protected PCastExpressOptionsBuilder withAuthenticationDataNative(String authenticationData) {
            return with("authenticationData", authenticationData);
        }

        @Implementation
        protected PCastExpressOptionsBuilder addAuthenticationHeaderNative(String headerName, String headerData) {
            return with("authenticationHeader:" + headerName, headerData);
        }

        @Implementation
        protected PCastExpressOptionsBuilder withAuthenticationTokenNative(String authenticationToken) {
            return with("authenticationToken", authenticationToken);
        }

        @Implementation
        protected PCastExpressOptionsBuilder withAuthenticationRouteOverrideNative(String routeOverride) {
            return with("authenticationRouteOverride", routeOverride);
        }

        @Implementation
        protected PCastExpressOptionsBuilder withStreamRouteOverrideNative(String routeOverride) {
            return with("streamRouteOverride", routeOverride);
        }

        @Implementation
        protected PCastExpressOptionsBuilder withPCastInitializationOptionsNative(PCastInitializeOptions options) {
            return with("pcastInitializationOptions", options);
        }

        @Implementation
        protected PCastExpressOptionsBuilder withUnrecoverableErrorCallbackNative(
                PCastExpressOptions.UnrecoverableErrorCallback callback) {
            return with("unrecoverableErrorCallback", callback);
        }

        @Implementation
        protected PCastExpressOptions buildPCastExpressOptionsNative() {
            return build(PCastExpressOptions.class);
        }
    }

    @Implements(value = RoomExpressOptionsBuilder.class, isInAndroidSdk = false)
    public static class ShadowRoomExpressOptionsBuilder extends ShadowBuilder<RoomExpressOptionsBuilder> {
        @Implementation
        protected RoomExpressOptionsBuilder withPCastExpressOptionsNative(PCastExpressOptions options) {
            return with("pcastExpressOptions", options);
        }

        @Implementation
        protected RoomExpressOptions buildRoomExpressOptionsNative() {
            return build(RoomExpressOptions.class);
        }
    }

    @Implements(value = JoinRoomOptionsBuilder.class, isInAndroidSdk = false)
    public static class ShadowJoinRoomOptionsBuilder extends ShadowBuilder<JoinRoomOptionsBuilder> {
        @Implementation
        protected JoinRoomOptionsBuilder withCapabilitiesNative(String[] capabilities) {
            return with("capabilities", capabilities);
        }

        @Implementation
        protected JoinRoomOptionsBuilder withRoleNative(MemberRole role) {
            return with("role", role);
        }

        @Implementation
        protected JoinRoomOptionsBuilder withScreenNameNative(String screenName) {
            return with("screenName", screenName);
        }

        @Implementation
        protected JoinRoomOptionsBuilder withRoomIdNative(String roomId) {
            return with("roomId", roomId);
        }

        @Implementation
        protected JoinRoomOptionsBuilder withRoomAliasNative(String roomAlias) {
            return with("roomAlias", roomAlias);
        }

        @Implementation
        protected JoinRoomOptionsBuilder withStreamsNative(Stream[] streams) {
            return with("streams", streams);
        }

        @Implementation
        protected JoinRoomOptions buildJoinRoomOptionsNative() {
            return build(JoinRoomOptions.class);
        }
    }

    @Implements(value = SubscribeToMemberStreamOptionsBuilder.class, isInAndroidSdk = false)
    public static class ShadowSubscribeToMemberStreamOptionsBuilder
            extends ShadowBuilder<SubscribeToMemberStreamOptionsBuilder> {
        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withCapabilitiesNative(String[] capabilities) {
            return with("capabilities", capabilities);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withRendererOptionsNative(RendererOptions rendererOptions) {
            return with("rendererOptions", rendererOptions);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withRendererNative(VideoRenderSurface videoRenderSurface) {
            return with("renderer", videoRenderSurface);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withAudioOnlyRendererNative() {
            return with("audioOnlyRenderer", true);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withRendererNative() {
            return with("renderer", null);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withMonitorNative(
                MonitorOptions.SetupFailedCallback setupFailedCallback,
                MonitorOptions.StreamEndedCallback streamEndedCallback,
                MonitorOptions monitorOptions) {
            with("setupFailedCallback", setupFailedCallback);
            with("streamEndedCallback", streamEndedCallback);
            return with("monitorOptions", monitorOptions);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withConnectOptionsNative(String[] connectOptions) {
            return with("connectOptions", connectOptions);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withTagsNative(String[] tags) {
            return with("tags", tags);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withStreamTokenNative(String streamToken) {
            return with("streamToken", streamToken);
        }

        @Implementation
        protected SubscribeToMemberStreamOptionsBuilder withSkipRetryOnUnauthorizedNative() {
            return with("skipRetryOnUnauthorized", true);
        }

        @Implementation
        protected SubscribeToMemberStreamOptions buildSubscribeToMemberStreamOptionsNative() {
            return build(SubscribeToMemberStreamOptions.class);
        }
    }
}
