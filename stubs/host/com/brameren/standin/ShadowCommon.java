/*
 * Stand-in for the streaming SDK's native core: the natives of JavaObject (releasing a handle)
 * and Observable (reading, setting and watching a Subject).
 */
package com.brameren.standin;

import com.brameren.common.Disposable;
import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public final class ShadowCommon {
    private ShadowCommon() {
    }

    @Implements(value = JavaObject.class, isInAndroidSdk = false)
    public static class ShadowJavaObject {
        @Implementation
        protected static void dispose(long javaPointer) {
            Handles.release(javaPointer);
        }
    }

    @Implements(value = Observable.class, isInAndroidSdk = false)
    public static class ShadowObservable<T> {
        @RealObject
        private Observable<T> real;

        private Subject<T> subject() {
            return Handles.state(real);
        }

        /** The handler hears the current value at once, then every change until disposed. */
        @Implementation
        protected Disposable subscribeNative(Observable.OnChangedHandler<T> handler) {
            Subject<T> subject = subject();
            subject.handlers.add(handler);
            if (subject.hasValue()) {
                handler.onEvent(subject.get());
            }
            Handles.Released cancel = () -> subject.handlers.remove(handler);
            return Handles.wrap(Disposable.class, cancel);
        }

        @Implementation
        protected boolean hasValueNative() {
            return subject().hasValue();
        }

        @Implementation
        protected T getValueNative() {
            return subject().get();
        }

        @Implementation
        protected T getValueOrDefaultNative() {
            return subject().get();
        }

        @Implementation
        protected void setValueNative(T value) {
            subject().set(value);
        }
    }
}
