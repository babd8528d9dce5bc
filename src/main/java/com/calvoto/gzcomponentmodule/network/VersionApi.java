/*
 * Retrofit GET on the "version" path, sending os and appId as query parameters and parsing the
 * body into ValidateResult.
 */
package com.calvoto.gzcomponentmodule.network;

import com.calvoto.gzcomponentmodule.network.response.ValidateResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionApi {
  @GET("version")
  Call<ValidateResult> fetchVersion(
      @Query("os") String os,
      @Query("appId") String appId
  );
}
