/*
 * Wraps an HttpParams so callers can set the credential charset bean-style; setCredentialCharset
 * writes through HttpAuthUtils into the wrapped params under HttpAuthParams.CREDENTIAL_CHARSET.
 */
package httpauth;

import cz.msebera.android.httpclient.params.HttpAbstractParamBean;
import cz.msebera.android.httpclient.params.HttpParams;

/**
 * An adaptor for setting authentication parameters in {@link HttpParams}.
 */
@Deprecated
public class AuthParams extends HttpAbstractParamBean {

    public AuthParams(final HttpParams params) {
        super(params);
    }

    public void setCredentialCharset(final String charset) {
        HttpAuthUtils.setCredentialCharset(this.params, charset);
    }

}
