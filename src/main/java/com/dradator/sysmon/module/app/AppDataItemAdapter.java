/*
 * Binds each AppInfoEntity to a list row showing the app's icon, name, version and package-file
 * size, and wires two buttons on that row. The first button asks the package manager for the app's
 * launch intent and starts it as a new task; when the package has no launch intent it shows a
 * short toast and logs a warning instead. The second button passes the package name to
 * AppInfoService.Instance.showAppSetting. Rows are recycled through convertView, so every text,
 * image and listener is set again on each bind.
 */
package com.dradator.sysmon.module.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.R;
import com.dradator.sysmon.module.common.util.SizeStringUtil;

import java.util.List;

public class AppDataItemAdapter extends ArrayAdapter<AppInfoEntity> {

    public AppDataItemAdapter(Context context, int textViewResourceId,
                              List<AppInfoEntity> objects) {
        super(context, textViewResourceId, objects);
    }


    /**
     * Reuses the recycled row when the list supplies one and inflates applistitem only when it
     * does not. The resource id passed to the constructor is not used for these rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.applistitem, null);
        }

        // A null item returns the view without rebinding it.
        final AppInfoEntity content = super.getItem(position);
        if (content != null) {
            @SuppressWarnings("ResourceType")
            ImageView alIvAppIcon = (ImageView) view.findViewById(R.id.alIvAppIcon);
            alIvAppIcon.setImageBitmap(content.getAppIcon());

            @SuppressWarnings("ResourceType")
            TextView alTvAppName = (TextView) view.findViewById(R.id.alTvAppName);
            alTvAppName.setText(content.getName());

            @SuppressWarnings("ResourceType")
            TextView alTvAppVer = (TextView) view.findViewById(R.id.alTvAppVer);
            alTvAppVer.setText(content.getVersion());

            @SuppressWarnings("ResourceType")
            TextView alTvAppSize = (TextView) view.findViewById(R.id.alTvAppSize);
            // The size is the length in bytes of the package file that AppInfoService recorded,
            // formatted by SizeStringUtil.
            alTvAppSize.setText(SizeStringUtil.B2KBMBCompactString(content.getAppSize()));

            @SuppressWarnings("ResourceType")
            View alBtnStartApp = view.findViewById(R.id.alBtnStartApp);
            // The listener captures this position's content as a final local. When the row is
            // recycled, the next bind replaces the listener, so a click always acts on the item
            // currently shown.
            alBtnStartApp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the application context rather than the adapter's. Starting an activity
                    // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, which is added
                    // below.
                    Context ctx = Application.getContext();
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // main activity, and that case takes the else branch.
                    Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(
                            content.getPackageName());
                    if (intent != null) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        ctx.startActivity(intent);
                    } else {

                        Toast.makeText(getContext(), "该进程没有图形界面", Toast.LENGTH_SHORT).show();
                        Log.w("spy", "startup intent not exists!");
                    }
                }
            });

            // This button only opens the app's detail page through showAppSetting; it removes
            // nothing itself.
            View alBtnUninstallApp = view.findViewById(R.id.alBtnUninstallApp);
            alBtnUninstallApp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppInfoService.Instance.showAppSetting(getContext(), content.getPackageName());

                }
            });
        }
        return view;
    }

}
