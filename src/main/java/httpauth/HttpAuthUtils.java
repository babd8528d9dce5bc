package httpauth;

import cz.msebera.android.httpclient.params.i_2;
import cz.msebera.android.httpclient.protocol.f_2;

import markers.ClassMarker;

/**
 * Utilities for reading and writing HTTP authentication parameters in {@link i_2}.
 */
@Deprecated
@ClassMarker
public final class HttpAuthUtils {

    private HttpAuthUtils() {
    }

    /**
     * Returns the credential charset, or the default charset if none is set.
     *
     * @param params the parameters associated with a request
     * @return the charset
     *
     * @see HttpAuthParams#CREDENTIAL_CHARSET
     */
    public static String getCredentialCharset(final i_2 params) {
        cz.msebera.android.httpclient.util.a_2.h(params, "HTTP parameters");
        // The cast assumes any stored value is a String; a value of another type throws
        // ClassCastException.
        String charset = (String) params.getParameter(HttpAuthParams.CREDENTIAL_CHARSET);
        if (charset == null) {
            // An unset or null value falls back to the name of f_2.u.
            charset = f_2.u.name();
        }
        return charset;
    }

    /**
     * Sets the credential charset.
     *
     * @param params the parameters associated with a request
     * @param charset the charset
     *
     * @see HttpAuthParams#CREDENTIAL_CHARSET
     */
    public static void setCredentialCharset(final i_2 params, final String charset) {
        cz.msebera.android.httpclient.util.a_2.h(params, "HTTP parameters");
        // The charset is stored without validation, and getCredentialCharset reads it back from
        // the same key.
        params.setParameter(HttpAuthParams.CREDENTIAL_CHARSET, charset);
    }

}
