/*
 * Appends a slash only when missing: "a/b" becomes "a/b/", and "a/b/" stays as it is; a null base
 * throws.
 */
package url;

/**
 * Makes a Retrofit base URL, which must end in "/".
 */
public class UrlBuilder {
    public static String build(String baseUrl) {
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
