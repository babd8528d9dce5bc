/*
 * Groups copies of R fields into nested classes by resource kind, so other code names
 * AppResources.StringRes and its siblings rather than R. Each field simply holds the value of the
 * R field it names. Adding a resource here means adding a field that reads it from R, and a name
 * that R lacks fails to compile.
 */
package com.calvoto.gzcomponentmodule;

/**
 * The component module's names for its resources, over R.
 */
public final class AppResources {

    /**
     * Three message strings, then six permission titles whose order matches the icons in
     * DrawableRes.
     */
    public static final class StringRes {
        public static final int response_error_message = R.string.response_error_message;
        public static final int network_unavailable_message = R.string.network_unavailable_message;
        public static final int request_failed_message = R.string.request_failed_message;
        public static final int permission_camera_title = R.string.permission_camera_title;
        public static final int permission_location_title = R.string.permission_location_title;
        public static final int permission_microphone_title = R.string.permission_microphone_title;
        public static final int permission_storage_title = R.string.permission_storage_title;
        public static final int permission_contacts_title = R.string.permission_contacts_title;
        public static final int permission_phone_title = R.string.permission_phone_title;
    }

    /**
     * Layout ids, read straight from R.layout.
     */
    public static final class LayoutRes {
        public static final int permission_item = R.layout.permission_item;
        public static final int dialog_permission_dialog = R.layout.dialog_permission_dialog;
    }

    /**
     * View ids, read straight from R.id.
     */
    public static final class IdRes {
        public static final int permission_item_icon = R.id.permission_item_icon;
        public static final int permission_item_title = R.id.permission_item_title;
        public static final int permission_item_message = R.id.permission_item_message;
        public static final int permission_dialog_title = R.id.permission_dialog_title;
        public static final int permission_dialog_confirm = R.id.permission_dialog_confirm;
        public static final int permission_dialog_list = R.id.permission_dialog_list;
    }

    /**
     * One icon per permission title in StringRes, in the same order: camera, location, microphone,
     * storage, contacts, phone.
     */
    public static final class DrawableRes {
        public static final int permission_camera_icon = R.drawable.permission_camera_icon;
        public static final int permission_location_icon = R.drawable.permission_location_icon;
        public static final int permission_microphone_icon = R.drawable.permission_microphone_icon;
        public static final int permission_storage_icon = R.drawable.permission_storage_icon;
        public static final int permission_contacts_icon = R.drawable.permission_contacts_icon;
        public static final int permission_phone_icon = R.drawable.permission_phone_icon;
    }
}
