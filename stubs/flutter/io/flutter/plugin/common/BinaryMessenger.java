/*
 * Stand-in for the Flutter engine's messenger: it keeps the handlers that the app's
 * channels register by name, and gives the host side (what the Dart UI does) a way to
 * call a method on a channel and to listen to an event channel.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodCallHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    /** The Dart side calls a method; the reply arrives through result. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        methodCallHandlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
    }

    /** The Dart side starts listening to an event channel; its events arrive through events. */
    public void listen(String channel, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(null, events);
    }

    /** The Dart side stops listening to an event channel. */
    public void cancel(String channel) {
        streamHandlers.get(channel).onCancel(null);
    }
}
