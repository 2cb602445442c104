/*
 * Response body of the offsets endpoint; Client subtracts this timestamp from the captured offset.
 */
package com.veltetor.clientsdk.data;

@SuppressWarnings("unused")
public class Offset {
    public long millisecTimestamp;
}
