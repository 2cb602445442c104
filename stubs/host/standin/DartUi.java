/*
 * Stand-in for the Dart side of the Flutter app (the Flutter engine and the Dart UI are not
 * served by any registry): calls methods on the app's method channel and listens to its event
 * channels, through the Flutter stand-in's messenger, with the Android main looper run in between.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public final class DartUi {
    private final BinaryMessenger messenger;
    private final String channel;

    public DartUi(BinaryMessenger messenger, String methodChannel) {
        this.messenger = messenger;
        this.channel = methodChannel;
    }

    /** Listens to an event channel; the list fills with its events. */
    public List<Object> listen(String eventChannel) {
        List<Object> events = new CopyOnWriteArrayList<>();
        messenger.listen(eventChannel, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add("error " + errorCode);
            }

            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    /** Calls a method without running the main looper; the reply, if any, is the first element. */
    public List<Object> send(String method, Object arguments) {
        List<Object> reply = new CopyOnWriteArrayList<>();
        messenger.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.add(result == null ? "null" : result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                reply.add("not implemented");
            }
        });
        return reply;
    }

    /** Calls a method, runs the main looper and returns the reply. */
    public Object call(String method, Object arguments) {
        List<Object> reply = send(method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply.isEmpty() ? "no reply" : reply.get(0);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
