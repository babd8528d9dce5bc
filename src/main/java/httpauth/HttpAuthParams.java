package httpauth;

/**
 * Parameter names for HTTP authentication.
 */
@Deprecated
public interface HttpAuthParams {

    /**
     * Parameter for specifying the credential charset to be used for HTTP auth.
     */
    public static final String CREDENTIAL_CHARSET = "http.auth.credential-charset";

    /**
     * Parameter for the preferred authentication schemes of proxy hosts.
     */
    public static final String PROXY_SCHEME_PREF = "http.auth.proxy-scheme-pref";

    /**
     * Parameter for the preferred authentication schemes of target hosts.
     */
    public static final String TARGET_SCHEME_PREF = "http.auth.target-scheme-pref";

}
