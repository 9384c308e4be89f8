/*
 * Fluent permission check: set the permissions and the listener, then call check().
 */
package com.lorranex.baby.pics;

public interface PermissionRequest {
    PermissionRequest withPermissions(String... permissions);

    PermissionRequest withListener(PermissionListener listener);

    void check();
}
