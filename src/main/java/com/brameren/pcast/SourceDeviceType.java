package com.brameren.pcast;

public enum SourceDeviceType {
    /**
     * NULL is an enum constant for an invalid type, distinct from a Java null.
     */
    NULL, /*!< Invalid Device Type */
    PHYSICAL, /*!< Acquire from a physical device such as a camera or mic */
    SYSTEM_OUTPUT, /*!< Capture the platform's output */
    URI, /*!< Capture a media stream from a URI */
    MPEGTS_SOCKET /*!< Capture an MPEG-TS stream from a socket */
}
