/*
 * Callback for a permission check: either everything was granted, or here is the list that was
 * denied.
 */
package com.lorranex.baby.pics;

import java.util.List;

public interface PermissionListener {
    void onPermissionsGranted();

    void onPermissionsDenied(List<String> permissions);
}
