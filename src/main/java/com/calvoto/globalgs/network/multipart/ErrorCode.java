/*
 * Lists API error outcomes as enum constants, each holding a fixed English message, and turns a
 * constant into user-facing text. getLocalizedMessage looks up the string resource matched to the
 * constant and falls back to the fixed message when no text is obtained.
 */
package com.calvoto.globalgs.network.multipart;

import android.content.Context;

import com.calvoto.globalgs.R;

public enum ErrorCode {
    SUCCESS("Response success."),
    NOT_DEFINED_ERROR("Not defined error."),
    NOT_CONNECTED("Your device is not connected to a network. Connect to a network and try again."),
    TIMEOUT("Timeout occurred."),
    CANCELLED("Request is cancelled."),
    INTERNAL_SERVER_ERROR("Internal server error is occurred."),
    BAD_REQUEST("Bad Request ( The data is invalid. )."),
    BAD_RESPONSE("Bad Response ( The data is invalid. )."),
    NOT_FOUND_DATA("Not found data."),
    RESPONSE_FAILURE("Response failure."),
    RECEIVED_FAILURE_MESSAGE("Received failure message from server."),
    AUTH_NEEDED("Authentication is needed."),
    INVALID_USER("Invalid user."),
    INVALID_ACCESS_TOKEN("The access token provided is invalid.")
    ;


    /**
     * Fixed English text for each constant; NOT_DEFINED_ERROR uses it directly, and
     * getLocalizedMessage falls back to it.
     */
    private final String errorMessage;

    ErrorCode(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    /**
     * @return the error message
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * This method will return the localized message if one is found, else this code's default error message.
     */
    public String getLocalizedMessage(Context context) {
        // Stays null for a constant without a case below, so a newly added constant shows its
        // fixed English message until a case is added.
        String message = null;
        try{
        // Every current constant has a case; only NOT_DEFINED_ERROR has no resource and takes its
        // fixed message directly.
        switch (this) {
            case SUCCESS:
                message = context.getResources().getString(R.string.api_err_success);
                break;
            case NOT_DEFINED_ERROR:
                message = getErrorMessage();
                break;
            case NOT_CONNECTED:
                message = context.getResources().getString(R.string.api_err_not_connected);
                break;
            case TIMEOUT:
                message = context.getResources().getString(R.string.api_err_timeout);
                break;
            case CANCELLED:
                message = context.getResources().getString(R.string.api_err_cancelled);
                break;
            case INTERNAL_SERVER_ERROR:
                message = context.getResources().getString(R.string.api_err_internal_server);
                break;
            case BAD_REQUEST:
                message = context.getResources().getString(R.string.api_err_bad_request);
                break;
            case BAD_RESPONSE:
                message = context.getResources().getString(R.string.api_err_bad_response);
                break;
            case NOT_FOUND_DATA:
                message = context.getResources().getString(R.string.api_err_not_found_data);
                break;
            case RESPONSE_FAILURE:
                message = context.getResources().getString(R.string.api_err_response_failure);
                break;
            case RECEIVED_FAILURE_MESSAGE:
                message = context.getResources().getString(R.string.api_err_received_failure_message);
                break;
            case AUTH_NEEDED:
                message = context.getResources().getString(R.string.api_err_auth_needed);
                break;

            case INVALID_USER:
                message = context.getResources().getString(R.string.api_err_invalid_user);
                break;
            case INVALID_ACCESS_TOKEN:
                message = context.getResources().getString(R.string.api_err_invalid_access_token);
                break;
            }
        } catch (Throwable e) {
            // Any failure, such as a missing resource or a null context, is printed and swallowed,
            // leaving message null so the fixed text is returned.
            e.printStackTrace();
        }
        return (message != null) ? message : getErrorMessage();
    }

}
