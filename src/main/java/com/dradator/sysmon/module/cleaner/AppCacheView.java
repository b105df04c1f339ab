/*
 * Custom layout that lists apps holding cache data, shows their total, and offers a clear-all
 * action. update shows a blocking spinner and empties the list. It then gathers per-app cache
 * sizes on a worker thread through CleanerService and posts back to the UI thread to fill the
 * adapter, colour a notice bar by total size and set the summary text. The clear button runs
 * CleanerService.clearAllAppCache; when that reports back, it records lastCachedSize, dismisses
 * its spinner and calls update again. update needs the fields set in onFinishInflate, so it can
 * run only after inflation from XML.
 */
package com.dradator.sysmon.module.cleaner;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.sysmon.AppSettingData;
import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.R;
import com.dradator.sysmon.module.app.AppInfoService;
import com.dradator.sysmon.module.common.util.SizeStringUtil;

import java.util.ArrayList;
import java.util.List;

public class AppCacheView extends RelativeLayout implements IContentArea {

    private TextView acCacheText;
    private View acCacheSizeNotifyBar;
    private CacheListAdapter adapter;
    /**
     * Total cache bytes found by the most recent scan. The clear action passes this value to
     * AppSettingData.appendCleanSize.
     */
    private long lastCachedSize;

    public AppCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.appcacheview, this);
        internalOnFienishinflated();
    }

    private void internalOnFienishinflated() {
        acCacheText = (TextView) this.findViewById(R.id.acCacheText);
        acCacheSizeNotifyBar = this.findViewById(R.id.acCacheSizeNotifyBar);

        // The adapter wraps this list, so adapter.add and adapter.clear change it.
        ArrayList<AppCacheItem> data = new ArrayList<AppCacheItem>();
        ListView acAppCacheList = (ListView) this.findViewById(R.id.acAppCacheList);
        adapter = new CacheListAdapter(getContext(), R.layout.appcacheitem, data);
        acAppCacheList.setAdapter(adapter);
        acAppCacheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The package name of the tapped row's AppCacheItem selects which system detail
                // page opens.
                AppCacheItem item = adapter.getItem(position);
                AppInfoService.Instance.showAppSetting(getContext(), item.getPackName());

            }
        });
        this.findViewById(R.id.acClearAllAppCache).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final ProgressDialog dlg = new ProgressDialog(getContext());
                    dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dlg.setTitle("正在清理缓存...");
                    dlg.setIndeterminate(true);
                    dlg.setCancelable(false);
                    dlg.show();
                    // The callback runs on CleanerService's worker thread, so all UI work is
                    // posted back through this view.
                    CleanerService.Instance.clearAllAppCache(new Runnable() {

                        @Override
                        public void run() {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Credits the size found by the last scan, closes the spinner,
                                    // then scans again; update empties and refills the list.
                                    AppSettingData.appendCleanSize(lastCachedSize);
                                    dlg.dismiss();
                                    update();
                                }
                            });
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void run() {

    }

    @Override
    public void initialize() {
        // The first scan runs as soon as the area is initialized.
        update();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void update() {
        acCacheText.setText("正在检查缓存");
        final ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlg.setTitle("正在检测缓存...");
        dlg.setIndeterminate(true);
        dlg.setCancelable(false);
        dlg.show();
        // Emptying the list before the worker starts means it stays empty until the posted block
        // adds the new results.
        adapter.clear();
        // getAllAppCacheInfo can block for up to 60 seconds, so it runs on a new thread, and its
        // result reaches the UI only through post.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final List<AppCacheItem> data = CleanerService.Instance.getAllAppCacheInfo();
                AppCacheView.this.post(new Runnable() {

                    @Override
                    public void run() {
                        for (AppCacheItem aci : data) {
                            adapter.add(aci);
                        }
                        long total = computeTotalCacheSize(data);
                        lastCachedSize = total;
                        // The thresholds are in bytes: below 1024 is black, below 4096 blue, below
                        // 10240 yellow, and anything else red. For example, a total of 5000 bytes
                        // fails the first two tests and shows yellow.
                        if (total < 1024L) {
                            acCacheSizeNotifyBar.setBackgroundColor(Color.BLACK);
                        } else if (total < 1024L * 4) {
                            acCacheSizeNotifyBar.setBackgroundColor(Color.BLUE);
                        } else if (total < 1024L * 10) {
                            acCacheSizeNotifyBar.setBackgroundColor(Color.YELLOW);
                        } else {
                            acCacheSizeNotifyBar.setBackgroundColor(Color.RED);
                        }
                        acCacheText.setText("共检测出垃圾文件大小：" + SizeStringUtil.B2KBMBCompactString(total));
                        dlg.dismiss();
                    }
                });
            }
        }).start();

    }

    /**
     * Sums getCacheSize over the items. An empty list gives 0, which shows the black bar.
     */
    private long computeTotalCacheSize(List<AppCacheItem> data) {
        long total = 0L;
        for (AppCacheItem d : data) {
            total += d.getCacheSize();
        }
        return total;
    }
}
