/*
 * Checks runtime permissions through a fluent builder. check() collects the permissions not yet
 * granted and reports success at once when there are none. Otherwise it adds a headless
 * RequestFragment, commits it immediately and has it ask the system. The fragment's result
 * callback gathers the denials, removes itself and calls the listener. The listener must be set
 * before check(), since both paths call it without a null check.
 */
package com.lorranex.baby.pics;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests; the answer comes back through a headless fragment added to the
 * activity, so the activity needs no onRequestPermissionsResult of its own.
 */
public class Permissions {

    public static PermissionRequest with(FragmentActivity activity) {
        return new RequestBuilder(activity);
    }

    public static class RequestBuilder implements PermissionRequest {
        public final FragmentActivity activity;
        /**
         * This defaults to empty, so check() with no permissions reports them as granted straight
         * away.
         */
        public String[] permissions = new String[0];
        public PermissionListener listener;

        public RequestBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public PermissionRequest withPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        @Override
        public PermissionRequest withListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        // Reports at once when everything is granted, otherwise asks the system for the rest.
        @Override
        public void check() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onPermissionsGranted();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.listener = listener;
            // commitNow attaches the fragment synchronously, so it is already attached when
            // requestPermissions runs on the next line.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitNow();
            // Only the missing permissions are requested. Request code 1 is never checked when the
            // result arrives.
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    public static class RequestFragment extends Fragment {
        /**
         * Set by check() before the request. A fragment recreated by the system would start with
         * this null, which is why the callback checks for it.
         */
        public PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // Each fragment serves one request and is removed whatever the outcome, before the
            // listener is told.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (listener == null) {
                return;
            }
            // Empty result arrays, as when the request is interrupted, are reported as a denial
            // with an empty list.
            if (denied.isEmpty() && grantResults.length > 0) {
                listener.onPermissionsGranted();
            } else {
                listener.onPermissionsDenied(denied);
            }
        }
    }
}
