package com.brameren.pcast;

import com.brameren.common.RequestStatus;
import com.brameren.environment.Logger;

/**
 * The PCastAdmin class allows an admin user to generate tokens that can be used to publish or
 * subscribe on a user's behalf. PCastAdmin is deprecated, secure token generation is preferred
 * over passing your secret.
 *
 */
@SuppressWarnings("unused")
@Deprecated
public final class PCastAdmin extends PCast {
    /**
     * A separate tag, so log lines from these checks name PCastAdmin rather than PCast.
     */
    private static final String TAG = PCastAdmin.class.getSimpleName();

    /**
     * Callback interface used to deliver the result of {@link PCastAdmin#issueAuthenticationToken
     * (String, String, IssueAuthenticationTokenCallback, String[])}.
     *
     * @see PCastAdmin#issueAuthenticationToken(String, String, IssueAuthenticationTokenCallback, String[])
     */
    public interface IssueAuthenticationTokenCallback {
        /**
         * Called with the result of a call to {@link PCastAdmin#issueAuthenticationToken(String,
         * String, IssueAuthenticationTokenCallback, String[])}.
         *
         * @param pcast             The object that generated the event.
         * @param status            Success or failure of the token generation.
         * @param authenticationToken   New authentication token if success, NULL if failure.
         */
        void onEvent(PCast pcast,
                     RequestStatus status,
                     String authenticationToken);
    }

    /**
     * Callback interface used to deliver the result of {@link PCastAdmin#issueStreamToken(String,
     * String, String, IssueStreamTokenCallback, String, String[])}.
     *
     * @see PCastAdmin#issueStreamToken(String, String, String, IssueStreamTokenCallback, String, String[])
     */
    public interface IssueStreamTokenCallback {
        /**
         * Called with the result of a call to {@link PCastAdmin#issueStreamToken(String, String,
         * String, IssueStreamTokenCallback, String, String[])}.
         *
         * @param pcast             The object that generated this event.
         * @param status            Success or failure of the token generation.
         * @param streamToken       New Stream token if success, NULL if failure.
         */
        void onEvent(PCast pcast,
                     RequestStatus status,
                     String streamToken);
    }

    /**
     * Callback interface used to deliver the result of {@link PCastAdmin#listStreams(String,
     * String, ListStreamsCallback, String, int)}.
     *
     * @see PCastAdmin#listStreams(String, String, ListStreamsCallback, String, int)
     */
    public interface ListStreamsCallback {
        /**
         * Called with the result of a call to {@link PCastAdmin#listStreams(String, String,
         * ListStreamsCallback, String, int)}.
         *
         * @param pcast             The object that generated this event.
         * @param status            Success or failure of listing operation.
         * @param matchingStreamIds Returns list of streams if success, NULL if failure.
         */
        void onEvent(PCast pcast,
                     RequestStatus status,
                     String[] matchingStreamIds);
    }

    /**
     * Starts a connection to the administrative API.
     *
     * @param applicationId                 The application identifier.
     * @param secret                        The application API secret.
     * @param authenticationCallback        A valid callback to register.
     * @param onlineCallback                Pass valid callback or <tt>null</tt> to ignore.
     * @param offlineCallback               Pass valid callback or <tt>null</tt> to ignore.
     */
    public final void start(String applicationId,
                            String secret,
                            AuthenticationCallback authenticationCallback,
                            OnlineCallback onlineCallback,
                            OfflineCallback offlineCallback) {
        throwIfDisposed();
        // Checks run in order: callback, then applicationId, then secret. A null callback throws;
        // the others are reported as BAD_REQUEST with a null token on the caller's thread.
        if (authenticationCallback == null) {
            Logger.error(TAG, "PCastAdmin.start() called with null authenticationCallback");
            throw new IllegalArgumentException("PCastAdmin.start() called with null authenticationCallback");
        }
        if (applicationId == null) {
            Logger.warn(TAG, "PCastAdmin.start(): applicationId is null, returning status BAD_REQUEST");
            authenticationCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        if (secret == null) {
            Logger.warn(TAG, "PCastAdmin.start(): secret is null, returning status BAD_REQUEST");
            authenticationCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        // Calls this class's own private startNative. PCast's startNative is private and not
        // inherited, so the two are distinct native methods.
        startNative(applicationId, secret, authenticationCallback, onlineCallback, offlineCallback);
    }

    /**
     * Issues a new authentication token.
     *
     * @param applicationId                 The application identifier.
     * @param secret                        The application API secret.
     * @param    issueAuthenticationTokenCallback   Result of token generation.
     * @param traceIds                      An optional array of string identifiers.
     */
    public final void issueAuthenticationToken(String applicationId,
                                               String secret,
                                               IssueAuthenticationTokenCallback issueAuthenticationTokenCallback,
                                               String[] traceIds) {
        throwIfDisposed();
        // The same order as start: callback, applicationId, secret. Only the first failure is
        // reported.
        if (issueAuthenticationTokenCallback == null) {
            Logger.error(TAG, "PCastAdmin.issueAuthenticationToken() called with null callback");
            throw new IllegalArgumentException("PCastAdmin.issueAuthenticationToken() called with null callback");
        }
        if (applicationId == null) {
            Logger.warn(TAG, "PCastAdmin.issueAuthenticationToken(): applicationId is null, returning status BAD_REQUEST");
            issueAuthenticationTokenCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        if (secret == null) {
            Logger.warn(TAG, "PCastAdmin.issueAuthenticationToken(): secret is null, returning status BAD_REQUEST");
            issueAuthenticationTokenCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        // traceIds may be null. The three-argument overload passes null.
        issueAuthenticationTokenNative(applicationId, secret, issueAuthenticationTokenCallback, traceIds);
    }

    /**
     * Issues a new authentication token.
     *
     * @param applicationId                 The application identifier.
     * @param secret                        The application API secret.
     * @param    issueAuthenticationTokenCallback   Result of token generation.
     */
    public final void issueAuthenticationToken(String applicationId,
                                               String secret,
                                               IssueAuthenticationTokenCallback issueAuthenticationTokenCallback) {
        throwIfDisposed();
        // The disposal check also runs again inside the four-argument overload.
        this.issueAuthenticationToken(applicationId, secret, issueAuthenticationTokenCallback, null);
    }

    /**
     * Issues a new stream token.
     *
     * @param applicationId                 The application identifier.
     * @param secret                        The application API secret.
     * @param sessionId                     SessionId values from the PCast object.
     * @param issueStreamTokenCallback      Result of token generation.
     * @param streamId                      An optional stream identifier.
     * @param traceIds                      An optional array of string identifiers.
     */
    public final void issueStreamToken(String applicationId,
                                       String secret,
                                       String sessionId,
                                       IssueStreamTokenCallback issueStreamTokenCallback,
                                       String streamId,
                                       String[] traceIds) {
        throwIfDisposed();
        // Checks run in order: callback, applicationId, secret, sessionId. streamId and traceIds
        // are optional and passed on unchecked, null included.
        if (issueStreamTokenCallback == null) {
            Logger.error(TAG, "PCastAdmin.issueStreamToken() called with null callback");
            throw new IllegalArgumentException("PCastAdmin.issueStreamToken() called with null callback");
        }
        if (applicationId == null) {
            Logger.warn(TAG, "PCastAdmin.issueStreamToken(): applicationId is null, returning status BAD_REQUEST");
            issueStreamTokenCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        if (secret == null) {
            Logger.warn(TAG, "PCastAdmin.issueStreamToken(): secret is null, returning status BAD_REQUEST");
            issueStreamTokenCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        if (sessionId == null) {
            Logger.warn(TAG, "PCastAdmin.issueStreamToken(): sessionId is null, returning status BAD_REQUEST");
            issueStreamTokenCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        // sessionId is expected to come from a PCast object, for example getSessionId. Its value
        // is not checked beyond null.
        issueStreamTokenNative(applicationId, secret, sessionId, issueStreamTokenCallback, streamId, traceIds);
    }

    /**
     * Issues a new stream token.
     *
     * @param applicationId                 The application identifier.
     * @param secret                        The application API secret.
     * @param sessionId                     SessionId values from the PCast object.
     * @param issueStreamTokenCallback      Result of token generation.
     * @param streamId                      An optional stream identifier.
     */
    public final void issueStreamToken(String applicationId,
                                       String secret,
                                       String sessionId,
                                       IssueStreamTokenCallback issueStreamTokenCallback,
                                       String streamId) {
        throwIfDisposed();
        // Same as the six-argument form with no trace identifiers.
        this.issueStreamToken(applicationId, secret, sessionId, issueStreamTokenCallback, streamId, null);
    }

    /**
     * Issues a new stream token.
     *
     * @param applicationId                 The application identifier.
     * @param secret                        The application API secret.
     * @param sessionId                     SessionId values from the PCast object.
     * @param streamToken                   Result of token generation.
     */
    public final void issueStreamToken(String applicationId,
                                       String secret,
                                       String sessionId,
                                       IssueStreamTokenCallback streamToken) {
        throwIfDisposed();
        // The parameter named streamToken is the callback. streamId and traceIds both go through
        // as null.
        this.issueStreamToken(applicationId, secret, sessionId, streamToken, null, null);
    }

    /**
     * Lists the streamIds of active streams that are associated with the listed applicationId.
     *
     * @param applicationId                 Application identifier.
     * @param secret                        The application API secret.
     * @param listStreamsCallback           Result of a listing operation.
     * @param tag                           An optional tag filter.
     * @param count                         Number of streams to return.
     */
    public final void listStreams(String applicationId,
                                  String secret,
                                  ListStreamsCallback listStreamsCallback,
                                  String tag,
                                  int count) {
        throwIfDisposed();
        // Only the callback, applicationId and secret are checked. tag may be null, and count is
        // passed on as given, zero or negative included.
        if (listStreamsCallback == null) {
            Logger.error(TAG, "PCastAdmin.listStreams() called with null callback");
            throw new IllegalArgumentException("PCastAdmin.listStreams() called with null callback");
        }
        if (applicationId == null) {
            Logger.warn(TAG, "PCastAdmin.listStreams(): applicationId is null, returning status BAD_REQUEST");
            listStreamsCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        if (secret == null) {
            Logger.warn(TAG, "PCastAdmin.listStreams(): secret is null, returning status BAD_REQUEST");
            listStreamsCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        listStreamsNative(applicationId, secret, listStreamsCallback, tag, count);
    }

    /**
     * Lists the streamIds of active streams that are associated with the listed applicationId.
     *
     * @param applicationId                 Application identifier.
     * @param secret                        The application API secret.
     * @param listStreamsCallback           Result of a listing operation.
     * @param tag                           An optional tag filter.
     */
    public final void listStreams(String applicationId,
                                  String secret,
                                  ListStreamsCallback listStreamsCallback,
                                  String tag) {
        throwIfDisposed();
        // With no count given, at most 32 stream ids are requested.
        listStreams(applicationId, secret, listStreamsCallback, tag, 32);
    }

    /**
     * Lists the streamIds of active streams that are associated with the listed applicationId.
     *
     * @param applicationId                 Application identifier.
     * @param secret                        The application API secret.
     * @param listStreamsCallback           Result of a listing operation.
     */
    public final void listStreams(String applicationId,
                                  String secret,
                                  ListStreamsCallback listStreamsCallback) {
        throwIfDisposed();
        // A null tag means no tag filter. The count defaults to 32, as in the four-argument form.
        listStreams(applicationId, secret, listStreamsCallback, null, 32);
    }

    /**
     * Private and not called in this class. Each instance wraps a native handle.
     */
    private PCastAdmin(long handle) {
        super(handle);
    }

    /**
     * Private natives for the admin operations. They are separate from the natives declared in
     * PCast.
     */
    private final native void startNative(String applicationId,
                                          String secret,
                                          AuthenticationCallback authenticationCallback,
                                          OnlineCallback onlineCallback,
                                          OfflineCallback offlineCallback);
    private final native void issueAuthenticationTokenNative(String applicationId,
                                                             String secret,
                                                             IssueAuthenticationTokenCallback callback,
                                                             String[] traceIds);
    private final native void issueStreamTokenNative(String applicationId,
                                                     String secret,
                                                     String sessionId,
                                                     IssueStreamTokenCallback callback,
                                                     String streamId,
                                                     String[] traceIds);
    private final native void listStreamsNative(String applicationId,
                                                String secret,
                                                ListStreamsCallback callback,
                                                String tag,
                                                int count);
}
