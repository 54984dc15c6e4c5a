// Replacement for the Permissions library's PermissionHandler (com.nabinbhandari.android.permissions),
// written from the app's call: onGranted() runs once every asked permission is granted.
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {

    public abstract void onGranted();
}
