package com.calvoto.gzcomponentmodule.network;

import com.calvoto.gzcomponentmodule.network.response.ValidateResult;

import http.Endpoint;
import http.QueryParameter;
import retrofit2.Call;

/**
 * Requests the "version" endpoint, sending the OS and app id as query parameters.
 */
public interface VersionApi {
  @Endpoint("version")
  Call<ValidateResult> fetchVersion(
      @QueryParameter("os") String os,
      @QueryParameter("appId") String appId
  );
}
