/*
 * Assembles PCastExpressOptions from backend and PCast URIs, authentication data, headers, token,
 * route overrides, PCast initialization options and an unrecoverable-error callback, each stored
 * through a native setter on the handle held by JavaObject. Every public method runs the inherited
 * disposal check before its native call, and every setter returns the builder type so calls chain
 * into buildPCastExpressOptions. Only headerName and the error callback are checked for null in
 * Java. All other arguments, null included, go to native code as given.
 */
package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.PCastInitializeOptions;

/** @hidden */
@SuppressWarnings("unused")
public final class PCastExpressOptionsBuilder extends JavaObject {
    /**
     * Logging tag, the class's simple name, used for the null-argument errors below.
     */
    private static final String TAG = PCastExpressOptionsBuilder.class.getSimpleName();

    /**
     * Private and not called from Java in this class; it only hands the native handle to
     * JavaObject.
     */
    private PCastExpressOptionsBuilder(final long nativeHandle) {
        super(nativeHandle);
    }

    private native PCastExpressOptionsBuilder withPCastUriNative(final String uri);

    private native PCastExpressOptionsBuilder withBackendUriNative(final String backendUrl);

    private native PCastExpressOptionsBuilder withAuthenticationDataNative(final String authenticationData);

    private native PCastExpressOptionsBuilder addAuthenticationHeaderNative(final String headerName,
                                                                            final String headerData);

    private native PCastExpressOptionsBuilder withAuthenticationTokenNative(final String authenticationToken);

    private native PCastExpressOptionsBuilder withAuthenticationRouteOverrideNative(final String routeOverride);


    private native PCastExpressOptionsBuilder withStreamRouteOverrideNative(final String routeOverride);

    private native PCastExpressOptionsBuilder withPCastInitializationOptionsNative(final PCastInitializeOptions options);

    private native PCastExpressOptionsBuilder withUnrecoverableErrorCallbackNative(
            final PCastExpressOptions.UnrecoverableErrorCallback callback);

    private native PCastExpressOptions buildPCastExpressOptionsNative();

    public final PCastExpressOptionsBuilder withBackendUri(final String backendUri) {
        throwIfDisposed();
        return withBackendUriNative(backendUri);
    }

    public final PCastExpressOptionsBuilder withPCastUri(final String pcastUri) {
        throwIfDisposed();
        return withPCastUriNative(pcastUri);
    }

    public final PCastExpressOptionsBuilder withAuthenticationData(final String authenticationData) {
        throwIfDisposed();
        return withAuthenticationDataNative(authenticationData);
    }

    /**
     * Only headerName is validated; a null headerData is passed on to native code unchanged.
     */
    public final PCastExpressOptionsBuilder addAuthenticationHeader(final String headerName,
                                                                    final String headerData) {
        throwIfDisposed();
        // The error is logged under TAG before the exception is thrown, so the failure shows in
        // the log even if the caller catches the exception.
        if (null == headerName) {
            Logger.error(TAG, "addAuthenticationHeader() called with null headerName");
            throw new IllegalArgumentException("addAuthenticationHeader() called with null headerName");
        }
        return addAuthenticationHeaderNative(headerName, headerData);
    }

    public final PCastExpressOptionsBuilder withAuthenticationToken(final String authenticationToken) {
        throwIfDisposed();
        return withAuthenticationTokenNative(authenticationToken);
    }

    public final PCastExpressOptionsBuilder withAuthenticationRouteOverride(final String routeOverride) {
        throwIfDisposed();
        return withAuthenticationRouteOverrideNative(routeOverride);
    }

    public final PCastExpressOptionsBuilder withStreamRouteOverride(final String routeOverride) {
        throwIfDisposed();
        return withStreamRouteOverrideNative(routeOverride);
    }

    public final PCastExpressOptionsBuilder withPCastInitializationOptions(final PCastInitializeOptions pcastInitializeOptions) {
        throwIfDisposed();
        return withPCastInitializationOptionsNative(pcastInitializeOptions);
    }

    /**
     * The disposal check runs before the null check, so a disposed builder fails with whatever
     * that check throws even when the callback is also null.
     */
    public final PCastExpressOptionsBuilder withUnrecoverableErrorCallback(final PCastExpressOptions.UnrecoverableErrorCallback unrecoverableErrorCallback) {
        throwIfDisposed();
        // A null callback is rejected with a logged error and IllegalArgumentException, so the
        // native setter never receives null here.
        if (null == unrecoverableErrorCallback) {
            Logger.error(TAG, "PCastExpressOptionsBuilder.withUnrecoverableErrorCallback() called with null callback");
            throw new IllegalArgumentException("PCastExpressOptionsBuilder.withUnrecoverableErrorCallback() called with null callback");
        }
        return withUnrecoverableErrorCallbackNative(unrecoverableErrorCallback);
    }

    /**
     * Produces the options from whatever setters were called so far; nothing in Java requires any
     * particular setter to have been used first.
     */
    public final PCastExpressOptions buildPCastExpressOptions() {
        throwIfDisposed();
        return buildPCastExpressOptionsNative();
    }
}
