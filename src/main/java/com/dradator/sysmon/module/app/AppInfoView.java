/*
 * Inflates its own layout once inflation finishes, then binds a list adapter that starts empty.
 * initialize and update refill the adapter from AppInfoService's full app list. The search label
 * runs PTypeFilter over that same list with the typed text, and the filter writes its result into
 * the adapter. dispose and run do nothing, so this screen gets no periodic refresh.
 */
package com.dradator.sysmon.module.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.R;

import java.util.ArrayList;

/**
 * Installed-app list with a quick search that keeps only the apps of exactly the name typed.
 */
public class AppInfoView extends RelativeLayout implements IContentArea {

    private AppDataItemAdapter adapter;
    private EditText etAppQuickSerach;

    public AppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaching to this makes the layout's views children of this view, so it must come before
        // the findViewById calls that follow.
        LayoutInflater.from(getContext()).inflate(R.layout.appinfoview, this);
        internalOnFienishinflated();
    }

    private void internalOnFienishinflated() {
        etAppQuickSerach = (EditText) findViewById(R.id.etAppQuickSerach);
        ListView lvAppList = (ListView) findViewById(R.id.lvAppList);
        adapter = new AppDataItemAdapter(getContext(), R.layout.applistitem,
                new ArrayList<AppInfoEntity>());
        lvAppList.setAdapter(adapter);

        findViewById(R.id.appBtnSearchLabel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new filter on each tap, fed the service's full list rather than what the
                // adapter now holds, so each search starts again from all apps.
                new PTypeFilter(AppInfoService.Instance.getAppData(), adapter)
                        .filter(etAppQuickSerach.getText());
            }
        });
    }

    @Override
    public void initialize() {
        update();
    }

    @Override
    public void update() {
        // Cleared before addAll, otherwise each update would append a second copy of the list.
        adapter.clear();
        adapter.addAll(AppInfoService.Instance.getAppData());
    }

    @Override
    public void dispose() {

    }

    @Override
    public void run() {

    }
}
