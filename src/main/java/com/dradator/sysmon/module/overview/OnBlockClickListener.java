/*
 * Click handler for overview blocks: the factory stores a content-area class, and each click asks
 * the currently active MainActivity to show that class's view.
 */
package com.dradator.sysmon.module.overview;

import android.util.Log;
import android.view.View;

import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.MainActivity;

class OnBlockClickListener implements View.OnClickListener {

    private Class<? extends IContentArea> clazz;

    public static OnBlockClickListener createBlockListener(Class<? extends IContentArea> clazz) {
        OnBlockClickListener ret = new OnBlockClickListener();
        ret.clazz = clazz;
        return ret;
    }

    @Override
    public void onClick(View v) {

        Log.w("spy", "block clicked!!");

        MainActivity hostIns = MainActivity.ActiveInstance;

        // With no active activity there is nothing to switch, so the click is only logged and
        // dropped.
        if (hostIns == null) {
            Log.w("spy", "main activity active instance is null");
            return;
        }

        hostIns.showViewOnly(clazz);
    }
}
