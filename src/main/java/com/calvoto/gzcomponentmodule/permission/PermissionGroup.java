/*
 * Enumerates the six permission groups the dialog can explain, mapping each to its Android
 * permission-group name, a title string resource and an icon drawable resource. Each mapping is a
 * switch covering every constant, so case order does not matter.
 */
package com.calvoto.gzcomponentmodule.permission;

import android.Manifest.permission_group;

import com.calvoto.gzcomponentmodule.AppResources;

public enum PermissionGroup {
  PERMISSION_GROUP_CAMERA,
  PERMISSION_GROUP_LOCATION,
  PERMISSION_GROUP_MICROPHONE,
  PERMISSION_GROUP_CONTACTS,
  PERMISSION_GROUP_PHONE,
  PERMISSION_GROUP_STORAGE;

  /**
   * Returns the matching Manifest.permission_group constant string for the group.
   */
  public String getName() {
    switch (this) {
      case PERMISSION_GROUP_CAMERA:
        return permission_group.CAMERA;
      case PERMISSION_GROUP_LOCATION:
        return permission_group.LOCATION;
      case PERMISSION_GROUP_MICROPHONE:
        return permission_group.MICROPHONE;
      case PERMISSION_GROUP_STORAGE:
        return permission_group.STORAGE;
      case PERMISSION_GROUP_CONTACTS:
        return permission_group.CONTACTS;
      case PERMISSION_GROUP_PHONE:
        return permission_group.PHONE;
    }

    // Reached only by a constant without a case; every current constant returns above.
    return "";
  }

  /**
   * Used by PermissionAdapter for each row's title; -1 is returned only for a constant without a
   * case.
   */
  public int getTitleNameResource() {
    switch (this) {
      case PERMISSION_GROUP_CAMERA:
        return AppResources.StringRes.permission_camera_title;
      case PERMISSION_GROUP_LOCATION:
        return AppResources.StringRes.permission_location_title;
      case PERMISSION_GROUP_MICROPHONE:
        return AppResources.StringRes.permission_microphone_title;
      case PERMISSION_GROUP_STORAGE:
        return AppResources.StringRes.permission_storage_title;
      case PERMISSION_GROUP_CONTACTS:
        return AppResources.StringRes.permission_contacts_title;
      case PERMISSION_GROUP_PHONE:
        return AppResources.StringRes.permission_phone_title;
    }

    return -1;
  }

  /**
   * Icon passed to setImageResource for the row; -1 likewise only for a constant without a case.
   */
  public int getImageResource() {
    switch (this) {
      case PERMISSION_GROUP_CAMERA:
        return AppResources.DrawableRes.permission_camera_icon;
      case PERMISSION_GROUP_LOCATION:
        return AppResources.DrawableRes.permission_location_icon;
      case PERMISSION_GROUP_MICROPHONE:
        return AppResources.DrawableRes.permission_microphone_icon;
      case PERMISSION_GROUP_STORAGE:
        return AppResources.DrawableRes.permission_storage_icon;
      case PERMISSION_GROUP_CONTACTS:
        return AppResources.DrawableRes.permission_contacts_icon;
      case PERMISSION_GROUP_PHONE:
        return AppResources.DrawableRes.permission_phone_icon;
    }

    return -1;
  }
}
