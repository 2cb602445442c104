/*
 * Stand-in for the streaming SDK's native core: subscribed streams (ExpressSubscriber,
 * MediaStream), their tracks and renderers, and publishers. Nothing is decoded or drawn; each
 * call changes the state that the tracks, renderers and observables show.
 */
package com.brameren.standin;

import com.brameren.common.Disposable;
import com.brameren.common.Observable;
import com.brameren.express.ExpressSubscriber;
import com.brameren.pcast.Dimensions;
import com.brameren.pcast.MediaStream;
import com.brameren.pcast.MediaStreamEndedInfo;
import com.brameren.pcast.MediaStreamTrack;
import com.brameren.pcast.Publisher;
import com.brameren.pcast.PublisherEndedInfo;
import com.brameren.pcast.Renderer;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.RendererStartStatus;
import com.brameren.pcast.RendererStatistics;
import com.brameren.pcast.StreamEndedReason;
import com.brameren.room.TrackState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

public final class ShadowMedia {
    private ShadowMedia() {
    }

    /** A changed value that its Disposable puts back. */
    static <T> Disposable override(Subject<T> subject, T value) {
        T previous = subject.get();
        subject.set(value);
        Handles.Released restore = () -> subject.set(previous);
        return Handles.wrap(Disposable.class, restore);
    }

    /** Behind an ExpressSubscriber or a MediaStream: one stream's tracks and renderers. */
    static final class Subscription {
        final StreamingPlatform.StreamModel stream;
        final List<TrackModel> tracks = new ArrayList<>();
        final List<RendererModel> renderers = new ArrayList<>();
        final Subject<MediaStreamEndedInfo> endedInfo = new Subject<>();
        MediaStream mediaStream;
        MediaStream.StreamEndedCallback endedCallback;

        Subscription(StreamingPlatform.StreamModel stream, boolean audioOnly) {
            this.stream = stream;
            tracks.add(new TrackModel("audio", stream.audio.get() == TrackState.ENABLED));
            if (!audioOnly) {
                tracks.add(new TrackModel("video", stream.video.get() == TrackState.ENABLED));
            }
        }

        MediaStreamTrack[] tracks(String kind) {
            List<MediaStreamTrack> found = new ArrayList<>();
            for (TrackModel track : tracks) {
                if (kind == null || track.kind.equals(kind)) {
                    found.add(track.wrapper);
                }
            }
            return found.toArray(new MediaStreamTrack[0]);
        }

        void enable(String kind, boolean enabled) {
            for (TrackModel track : tracks) {
                if (track.kind.equals(kind)) {
                    track.enabled = enabled;
                }
            }
        }

        RendererModel createRenderer() {
            RendererModel renderer = new RendererModel(this);
            renderers.add(renderer);
            return renderer;
        }

        /** Ends the stream: its tracks go off and its renderers stop. */
        void stop() {
            for (TrackModel track : tracks) {
                track.enabled = false;
            }
            for (RendererModel renderer : renderers) {
                renderer.started = false;
            }
            endedInfo.set(Handles.wrap(MediaStreamEndedInfo.class, StreamEndedReason.ENDED));
            if (endedCallback != null) {
                endedCallback.onEvent(mediaStream, StreamEndedReason.ENDED, "stopped");
            }
        }
    }

    static final class TrackModel {
        final String kind;
        volatile boolean enabled;
        final Subject<Long> bandwidthLimit = new Subject<>();
        final MediaStreamTrack wrapper;

        TrackModel(String kind, boolean enabled) {
            this.kind = kind;
            this.enabled = enabled;
            wrapper = Handles.wrap(MediaStreamTrack.class, this);
        }
    }

    static final class RendererModel {
        final Subscription subscription;
        final Subject<Long> playoutDelay = new Subject<>();
        volatile boolean started;
        volatile boolean muted;
        Object surface;

        RendererModel(Subscription subscription) {
            this.subscription = subscription;
        }
    }

    static final class PublisherModel {
        final ShadowSession.SessionModel session;
        final String streamId;
        final Subject<PublisherEndedInfo> endedInfo = new Subject<>();
        final Subject<Long> bandwidthLimit = new Subject<>();
        volatile boolean ended;
        Publisher.PublisherEndedCallback endedCallback;

        PublisherModel(ShadowSession.SessionModel session, String streamId) {
            this.session = session;
            this.streamId = streamId;
        }
    }

    @Implements(value = ExpressSubscriber.class, isInAndroidSdk = false)
    public static class ShadowExpressSubscriber {
        @RealObject
        private ExpressSubscriber real;

        private Subscription subscription() {
            return Handles.state(real);
        }

        @Implementation
        protected Renderer createRendererNative() {
            return Handles.wrap(Renderer.class, subscription().createRenderer());
        }

        @Implementation
        protected Renderer createRendererNative(RendererOptions rendererOptions) {
            return createRendererNative();
        }

        @Implementation
        protected MediaStreamTrack[] getAudioTracksNative() {
            return subscription().tracks("audio");
        }

        @Implementation
        protected MediaStreamTrack[] getVideoTracksNative() {
            return subscription().tracks("video");
        }

        @Implementation
        protected MediaStreamTrack[] getTracksNative() {
            return subscription().tracks(null);
        }

        @Implementation
        protected void stopNative() {
            subscription().stop();
        }

        @Implementation
        protected void enableAudioNative() {
            subscription().enable("audio", true);
        }

        @Implementation
        protected void disableAudioNative() {
            subscription().enable("audio", false);
        }

        @Implementation
        protected void enableVideoNative() {
            subscription().enable("video", true);
        }

        @Implementation
        protected void disableVideoNative() {
            subscription().enable("video", false);
        }
    }

    @Implements(value = MediaStream.class, isInAndroidSdk = false)
    public static class ShadowMediaStream {
        @RealObject
        private MediaStream real;

        private Subscription subscription() {
            return Handles.state(real);
        }

        @Implementation
        protected void stopNative() {
            subscription().stop();
        }

        @Implementation
        protected void setStreamEndedCallbackNative(MediaStream.StreamEndedCallback callback) {
            subscription().endedCallback = callback;
        }

        @Implementation
        protected Renderer createRendererNative() {
            return Handles.wrap(Renderer.class, subscription().createRenderer());
        }

        @Implementation
        protected Renderer createRendererNative(RendererOptions options) {
            return createRendererNative();
        }

        @Implementation
        protected MediaStreamTrack[] getAudioTracksNative() {
            return subscription().tracks("audio");
        }

        @Implementation
        protected MediaStreamTrack[] getVideoTracksNative() {
            return subscription().tracks("video");
        }

        @Implementation
        protected MediaStreamTrack[] getTracksNative() {
            return subscription().tracks(null);
        }

        @Implementation
        protected Observable<MediaStreamEndedInfo> getObservableEndedInfoNative() {
            return Handles.observable(subscription().endedInfo);
        }
    }

    @Implements(value = MediaStreamTrack.class, isInAndroidSdk = false)
    public static class ShadowMediaStreamTrack {
        @RealObject
        private MediaStreamTrack real;

        private TrackModel track() {
            return Handles.state(real);
        }

        @Implementation
        protected void setEnabledNative(boolean enabled) {
            track().enabled = enabled;
        }

        @Implementation
        protected boolean isEnabledNative() {
            return track().enabled;
        }

        @Implementation
        protected Disposable limitBandwidthNative(long maxKbps) {
            return override(track().bandwidthLimit, maxKbps);
        }
    }

    @Implements(value = Renderer.class, isInAndroidSdk = false)
    public static class ShadowRenderer {
        @RealObject
        private Renderer real;

        private RendererModel renderer() {
            return Handles.state(real);
        }

        // Nothing is decoded or drawn and no quality is measured, so these callbacks never fire.
        @Implementation
        protected void setDataQualityChangedCallbackNative(Renderer.DataQualityChangedCallback callback) {
        }

        @Implementation
        protected void setLastVideoFrameRenderedReceivedCallbackNative(Renderer.LastFrameRenderedReceivedCallback callback) {
        }

        @Implementation
        protected void setVideoDisplayDimensionsChangedCallbackNative(Renderer.VideoDisplayDimensionsChangedCallback callback) {
        }

        @Implementation
        protected void setFrameReadyCallbackNative(MediaStreamTrack mediaStreamTrack,
                                                   Renderer.FrameReadyForProcessingCallback callback) {
        }

        @Implementation
        protected RendererStartStatus startNative(Object surface) {
            RendererModel renderer = renderer();
            renderer.surface = surface;
            renderer.started = true;
            return RendererStartStatus.OK;
        }

        @Implementation
        protected RendererStartStatus startNative() {
            return startNative(null);
        }

        @Implementation
        protected void stopNative() {
            renderer().started = false;
        }

        @Implementation
        protected void muteAudioNative() {
            renderer().muted = true;
        }

        @Implementation
        protected void unmuteAudioNative() {
            renderer().muted = false;
        }

        /** Nothing is drawn, so there is no last frame to hand back. */
        @Implementation
        protected void requestLastVideoFrameRenderedNative() {
        }

        /** Nothing is drawn, so nothing has dimensions. */
        @Implementation
        protected Dimensions getVideoDisplayDimensionsNative() {
            return null;
        }

        @Implementation
        protected RendererStatistics getStatsNative() {
            return Handles.wrap(RendererStatistics.class, renderer());
        }

        @Implementation
        protected Observable<Long> getObservablePlayoutDelayNative() {
            return Handles.observable(renderer().playoutDelay);
        }

        @Implementation
        protected Disposable overridePlayoutDelayNative(long minimumDelayMs) {
            return override(renderer().playoutDelay, minimumDelayMs);
        }
    }

    @Implements(value = Publisher.class, isInAndroidSdk = false)
    public static class ShadowPublisher {
        @RealObject
        private Publisher real;

        private PublisherModel publisher() {
            return Handles.state(real);
        }

        @Implementation
        protected void setPublisherEndedCallbackNative(Publisher.PublisherEndedCallback callback) {
            publisher().endedCallback = callback;
        }

        /** No quality is measured, so this callback never fires. */
        @Implementation
        protected void setDataQualityChangedCallbackNative(Publisher.DataQualityChangedCallback callback) {
        }

        @Implementation
        protected String getStreamIdNative() {
            return publisher().streamId;
        }

        @Implementation
        protected boolean hasEndedNative() {
            return publisher().ended;
        }

        @Implementation
        protected void stopNative(String reason) {
            PublisherModel publisher = publisher();
            publisher.ended = true;
            publisher.session.platform.published.remove(publisher.streamId);
            publisher.session.log("unpublish " + publisher.streamId + " " + reason);
            publisher.endedInfo.set(Handles.wrap(PublisherEndedInfo.class, reason));
            if (publisher.endedCallback != null) {
                publisher.endedCallback.onEvent(real, StreamEndedReason.ENDED, reason);
            }
        }

        @Implementation
        protected Disposable limitBandwidthNative(long maxKbps) {
            return override(publisher().bandwidthLimit, maxKbps);
        }

        @Implementation
        protected Observable<PublisherEndedInfo> getObservableEndedInfoNative() {
            return Handles.observable(publisher().endedInfo);
        }
    }
}
