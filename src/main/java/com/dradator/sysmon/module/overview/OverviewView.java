/*
 * Dashboard content area that summarises CPU, processes, memory, storage, installed apps, cleaning
 * history and profile score. After inflation, its layout is loaded into this view and five
 * tappable blocks are wired to open other content areas through OnBlockClickListener. Calling
 * initialize afterwards looks up the text views and fills them from the process, hardware and app
 * services and the saved settings; the remaining interface methods do nothing.
 */
package com.dradator.sysmon.module.overview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.sysmon.AppSettingData;
import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.R;
import com.dradator.sysmon.module.app.AppInfoService;
import com.dradator.sysmon.module.app.AppInfoView;
import com.dradator.sysmon.module.cleaner.AppCacheView;
import com.dradator.sysmon.module.common.util.StatedViewUtil;
import com.dradator.sysmon.module.hardware.HardwareService;
import com.dradator.sysmon.module.process.ProcessDataEntity;
import com.dradator.sysmon.module.process.ProcessService;
import com.dradator.sysmon.module.process.ProcessView;
import com.dradator.sysmon.module.profiler.ProfileView;

import java.util.List;

public class OverviewView extends RelativeLayout implements IContentArea {

    private TextView tvCpuPercent;
    private TextView ovCpuSpeed;
    private TextView ovProcNum;
    private TextView ovProcFreeRam;
    private TextView ovAppNum;
    private TextView ovFreeRom;
    private TextView ovCleanLastDate;
    private TextView ovCleanTotalSize;
    private TextView ovTopProfileScore;
    private TextView ovUserActiveLevel;


    public OverviewView(Context context) {
        super(context);
    }

    public OverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated with this view as parent, so its children become children of this
        // RelativeLayout and can be found by id afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.overviewview, this);
        internalOnFienishinflated();
    }

    private void internalOnFienishinflated() {
        // Each block gets the same normal and pressed backgrounds plus a listener bound to a
        // target class; the CPU and process blocks both open ProcessView.
        View cpuBlock = this.findViewById(R.id.ovCpuBlock);

        StatedViewUtil.SetViewStatedShow(cpuBlock,
                R.drawable.ticblock_bg,
                R.drawable.ticblock_bg_pressed,
                OnBlockClickListener.createBlockListener(ProcessView.class));

        View procBlock = this.findViewById(R.id.ovProcessBlock);
        StatedViewUtil.SetViewStatedShow(procBlock,
                R.drawable.ticblock_bg,
                R.drawable.ticblock_bg_pressed,
                OnBlockClickListener.createBlockListener(ProcessView.class));

        View apBlock = this.findViewById(R.id.ovAppBlock);
        StatedViewUtil.SetViewStatedShow(apBlock,
                R.drawable.ticblock_bg,
                R.drawable.ticblock_bg_pressed,
                OnBlockClickListener.createBlockListener(AppInfoView.class));

        View ovCleanBlock = this.findViewById(R.id.ovCleanBlock);
        StatedViewUtil.SetViewStatedShow(ovCleanBlock,
                R.drawable.ticblock_bg,
                R.drawable.ticblock_bg_pressed,
                OnBlockClickListener.createBlockListener(AppCacheView.class));

        View ovScoreBlock = this.findViewById(R.id.ovScoreBlock);
        StatedViewUtil.SetViewStatedShow(ovScoreBlock,
                R.drawable.ticblock_bg,
                R.drawable.ticblock_bg_pressed,
                OnBlockClickListener.createBlockListener(ProfileView.class));

    }


    @Override
    public void initialize() {
        // The text view fields stay null until initRef runs, so it must come before any setText
        // below.
        initRef();
        // The cached scan is rescanned only when missing or older than 30 seconds, so repeated
        // opens within that window reuse the same list.
        List<ProcessDataEntity> data = ProcessService.Instance.getLastCache();

        int cpuUsed = 0;

        // Only positive percentages are summed, and unparsable CPU text yields -1 and is skipped;
        // for example entries of 3%, 5% and an unparsable one give 8%.
        for (ProcessDataEntity d : data) {
            if (d.getCpuPersent() > 0)
                cpuUsed += d.getCpuPersent();
        }

        if (cpuUsed > 90) cpuUsed = 80;

        tvCpuPercent.setText(cpuUsed + "%");

        ovCpuSpeed.setText(HardwareService.Instance.getHardwareData().getCpuFrequency() + "MHz");
        // The process count is the size of the same cached list used for the CPU sum.
        ovProcNum.setText(data.size() + "");
        ovProcFreeRam.setText(HardwareService.Instance.getHardwareData().getAvailiableRamSizeString());
        ovAppNum.setText(AppInfoService.Instance.getAppData().size() + "");
        ovFreeRom.setText(HardwareService.Instance.getHardwareData().getAvailiableRomSizeString());
        ovCleanLastDate.setText(AppSettingData.getLastCleanDateString());
        ovCleanTotalSize.setText(AppSettingData.getCleanedSize());
        ovTopProfileScore.setText(AppSettingData.getProfileTotalScore() + "分");

    }

    /**
     * Looks up every value text view by id in the inflated layout, so it depends on
     * onFinishInflate having added those children first.
     */
    private void initRef() {
        tvCpuPercent = (TextView) findViewById(R.id.ovCpuPercent);
        ovCpuSpeed = (TextView) findViewById(R.id.ovCpuSpeed);
        ovProcNum = (TextView) findViewById(R.id.ovProcNum);
        ovProcFreeRam = (TextView) findViewById(R.id.ovProcFreeRam);
        ovAppNum = (TextView) findViewById(R.id.ovAppNum);
        ovFreeRom = (TextView) findViewById(R.id.ovFreeRom);
        ovCleanLastDate = (TextView) findViewById(R.id.ovCleanLastDate);
        ovCleanTotalSize = (TextView) findViewById(R.id.ovCleanTotalSize);
        ovTopProfileScore = (TextView) findViewById(R.id.ovTopProfileScore);
        ovUserActiveLevel = (TextView) findViewById(R.id.ovUserActiveLevel);
    }

    @Override
    public void update() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void run() {

    }
}
