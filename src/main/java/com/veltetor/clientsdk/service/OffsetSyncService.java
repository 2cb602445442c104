/*
 * Retrofit interface that issues GET "offsets" relative to the base URL passed to Client.Configure
 * and decodes the body into Offset.
 */
package com.veltetor.clientsdk.service;

import com.veltetor.clientsdk.data.Offset;

import retrofit2.Call;
import retrofit2.http.GET;

public interface OffsetSyncService {
    @GET("offsets")
    Call<Offset> getOffset();
}
