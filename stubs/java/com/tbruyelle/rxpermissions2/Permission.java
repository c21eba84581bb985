/*
 * Stand-in for RxPermissions (not served by any registry): a small working replacement with the
 * members the app calls.
 */
package com.tbruyelle.rxpermissions2;

/**
 * The answer to a permission request; for a combined request, the names joined and granted when
 * all are.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
