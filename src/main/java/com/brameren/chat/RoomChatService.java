package com.brameren.chat;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

/**
 * This class represents a chat service interface
 */
public final class RoomChatService extends JavaObject {
    /**
     * Log tag taken from the class name, used in the error log below.
     */
    private final static String TAG = RoomChatService.class.getSimpleName();

    /**
     * This callback will be called once history message request is performed
     *
     * @see com.brameren.chat.RoomChatService#getMessages(int, String, String, GetMessagesCallback)
     */
    public interface GetMessagesCallback {
        /**
         * Method called once history message request is performed
         *
         * @param chatService provided service
         * @param chatMessages chat messages from room history
         * @param requestStatus operation result
         */
        void onEvent(RoomChatService chatService,
                     ChatMessage[] chatMessages,
                     RequestStatus requestStatus);
    }

    /**
     * This callback will be called once send message request is performed
     *
     * @see com.brameren.chat.RoomChatService#sendMessageToRoom(String, SendMessageCallback)
     */
    public interface SendMessageCallback {
        /**
         * Method called once send message request is performed
         *
         * @param requestStatus operation result
         * @param messageId     sent message id
         */
        void onEvent(RequestStatus requestStatus,
                     String messageId);
    }

    /**
     * @return observable whether chat service is enabled or not
     */
    public final Observable<Boolean> getObservableChatEnabled() {
        throwIfDisposed();
        return getObservableChatEnabledNative();
    }

    /**
     * @return observable chat messages
     */
    public final Observable<ChatMessage[]> getObservableChatMessages() {
        throwIfDisposed();
        return getObservableChatMessagesNative();
    }

    /**
     * Send a chat message.
     *
     * @param message  chat message to be sent
     * @param callback send message callback
     */
    public final void sendMessageToRoom(String message,
                                        SendMessageCallback callback) {
        // The callback is not checked here, so null is accepted; the one-argument overload relies
        // on that.
        throwIfDisposed();
        sendMessageToRoomNative(message, callback);
    }

    /**
     * Send a chat message.
     *
     * @param message  chat message to be sent
     * @see #sendMessageToRoom(String, SendMessageCallback)
     */
    public final void sendMessageToRoom(String message) {
        // Sends with no callback, so neither the result nor the message id is reported back.
        sendMessageToRoom(message, null);
    }

    /**
     * Retrieve room history chat messages.
     *
     * @param limit    maximum messages in result
     * @param from     messages started from this message id
     * @param to       messages ended with this message id
     * @param callback get messages callback
     */
    public final void getMessages(int limit,
                                  String from,
                                  String to,
                                  GetMessagesCallback callback) {
        // Disposal is checked before the callback, so a disposed service throws
        // IllegalStateException even when the callback is also null.
        throwIfDisposed();
        // History results arrive only through the callback, so a null one is logged and thrown as
        // IllegalArgumentException before any native request. The limit, from and to values are
        // passed on unchecked.
        if (callback == null) {
            Logger.error(TAG, "RoomChatService.getMessages() called with null callback");
            throw new IllegalArgumentException("RoomChatService.getMessages() called with null callback");
        }
        getMessagesNative(limit, from, to, callback);
    }

    /**
     * Private constructor
     */
    private RoomChatService(long javaPointer) {
        super(javaPointer);
    }

    private native Observable<Boolean> getObservableChatEnabledNative();

    private native Observable<ChatMessage[]> getObservableChatMessagesNative();

    private native void sendMessageToRoomNative(String message,
                                                SendMessageCallback callback);

    private native void getMessagesNative(int limit,
                                          String from,
                                          String to,
                                          GetMessagesCallback callback);
}
