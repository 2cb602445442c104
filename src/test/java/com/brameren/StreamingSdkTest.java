package com.brameren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brameren.common.RequestStatus;
import com.brameren.environment.android.AndroidContext;
import com.brameren.express.PCastExpressFactory;
import com.brameren.express.PCastExpressOptions;
import com.brameren.express.RoomExpress;
import com.brameren.express.RoomExpressFactory;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamingSdkTest {
    private RoomExpress roomExpress;

    @Before
    public void setUp() {
        AndroidContext.setContext(RuntimeEnvironment.getApplication());
        PCastExpressOptions options = PCastExpressFactory.createPCastExpressOptionsBuilder()
                .withBackendUri("https://backend.test/pcast")
                .withUnrecoverableErrorCallback((status, reason) -> { })
                .buildPCastExpressOptions();
        roomExpress = RoomExpressFactory.createRoomExpress(RoomExpressFactory.createRoomExpressOptionsBuilder()
                .withPCastExpressOptions(options).buildRoomExpressOptions());
    }

    @Test
    public void setUpGivesAWorkingSession() {
        assertNotNull(roomExpress.getPCastExpress().getPCast().getSessionId());
        assertTrue(roomExpress.getPCastExpress().getObservableIsOnlineStatus().getValue());
    }
}
