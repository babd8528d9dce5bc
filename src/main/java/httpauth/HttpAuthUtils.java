package httpauth;

import cz.msebera.android.httpclient.annotation.Immutable;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HTTP;

/**
 * Utilities for reading and writing HTTP authentication parameters in {@link HttpParams}.
 */
@Deprecated
@Immutable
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
    public static String getCredentialCharset(final HttpParams params) {
        cz.msebera.android.httpclient.util.Args.notNull(params, "HTTP parameters");
        // The cast assumes any stored value is a String; a value of another type throws
        // ClassCastException.
        String charset = (String) params.getParameter(HttpAuthParams.CREDENTIAL_CHARSET);
        if (charset == null) {
            // An unset or null value falls back to the name of HTTP.DEF_PROTOCOL_CHARSET.
            charset = HTTP.DEF_PROTOCOL_CHARSET.name();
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
    public static void setCredentialCharset(final HttpParams params, final String charset) {
        cz.msebera.android.httpclient.util.Args.notNull(params, "HTTP parameters");
        // The charset is stored without validation, and getCredentialCharset reads it back from
        // the same key.
        params.setParameter(HttpAuthParams.CREDENTIAL_CHARSET, charset);
    }

}
