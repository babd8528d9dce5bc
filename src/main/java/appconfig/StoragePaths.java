/*
 * Keeps the app name in one static, mutable field that any class may read.
 */
package appconfig;

/**
 * The app's name as its storage folders use it; the Application fills it at start.
 */
public class StoragePaths {
    public static String appName = "";
}
