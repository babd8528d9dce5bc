package httpauth;

import cz.msebera.android.httpclient.params.e_2;
import cz.msebera.android.httpclient.params.i_2;

/**
 * An adaptor for setting authentication parameters in {@link i_2}.
 */
@Deprecated
public class AuthParams extends e_2 {

    public AuthParams(final i_2 params) {
        super(params);
    }

    /**
     * Routes through HttpAuthUtils so reads and writes share the HttpAuthParams.CREDENTIAL_CHARSET
     * key.
     */
    public void setCredentialCharset(final String charset) {
        HttpAuthUtils.setCredentialCharset(this.a, charset);
    }

}
