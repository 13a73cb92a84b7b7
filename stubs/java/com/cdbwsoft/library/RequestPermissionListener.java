package com.cdbwsoft.library;

import android.content.Context;

/**
 * Stand-in for the maker's app library (not served by any registry): a screen that can ask the
 * user for permissions.
 */
public interface RequestPermissionListener {
    void requestPermission(String[] permissions, String reason, Runnable okRun);

    Context getContext();
}
