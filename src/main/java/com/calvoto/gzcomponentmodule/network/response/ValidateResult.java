package com.calvoto.gzcomponentmodule.network.response;

/**
 * The reply of VersionApi's "version" request.
 */
public class ValidateResult {
}
