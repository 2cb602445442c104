/*
 * Stand-in for the streaming SDK's native core (a renderer and the client of a streaming
 * platform, which cannot be had here): the table of native handles. Each SDK object the core
 * hands out is a wrapper around a handle; the handle maps to this stand-in's state for it.
 */
package com.brameren.standin;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Handles {
    /** State that undoes something when its handle is released (a Disposable's, a room membership's). */
    public interface Released {
        void released();
    }

    private static final Map<Long, Object> STATES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private Handles() {
    }

    /** A new wrapper of the given SDK type whose handle maps to state. */
    public static <T extends JavaObject> T wrap(Class<T> type, Object state) {
        long handle = NEXT.getAndIncrement();
        STATES.put(handle, state);
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, handle));
    }

    /** A new Observable of the subject. */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> observable(Subject<T> subject) {
        return wrap(Observable.class, subject);
    }

    /** The state behind a wrapper, or null when it is not one of this stand-in's. */
    @SuppressWarnings("unchecked")
    public static <S> S state(JavaObject wrapper) {
        if (wrapper == null) {
            return null;
        }
        long handle = ReflectionHelpers.getField(wrapper, "javaPointer_");
        return (S) STATES.get(handle);
    }

    static void release(long handle) {
        Object state = STATES.remove(handle);
        if (state instanceof Released) {
            ((Released) state).released();
        }
    }

    static void reset() {
        STATES.clear();
    }
}
