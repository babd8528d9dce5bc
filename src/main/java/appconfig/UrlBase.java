/*
 * Keeps the server address in two static, mutable fields that any class may read.
 */
package appconfig;

/**
 * The server base URL that the Application fills at start.
 */
public class UrlBase {
    public static String prefix = "http://";
    public static String base = "";
}
