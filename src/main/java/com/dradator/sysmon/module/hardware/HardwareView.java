/*
 * Shows the hardware data as a list of icon/key/value rows and offers a share button that sends a
 * text summary. onFinishInflate inflates the layout into this view and creates the adapter, so
 * initialize must come after inflation. initialize then fetches the service's data, rebuilds the
 * rows and caches the share text. run, dispose and update do nothing here.
 */
package com.dradator.sysmon.module.hardware;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.R;
import com.dradator.sysmon.module.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HardwareView extends RelativeLayout implements IContentArea
{
	private HardwareDataItemAdapter adapter;
	/**
	 * Share text from the last initialize. getLastText builds it when still null, and it is not
	 * refreshed between initialize calls.
	 */
	private String cachedHardwareInfo = null;

	public HardwareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		// Inflates hardwareview with this view as root, attaching its children here; the
		// findViewById lookups below depend on that.
		inflater.inflate(R.layout.hardwareview, this);
		internalOnFienishinflated();
	}

	private void internalOnFienishinflated()
	{
		ListView lv = (ListView) this.findViewById(R.id.hwLvInfo);
		List<HardwareInfoDisplayItem> adapterData = new ArrayList<HardwareInfoDisplayItem>();
		adapter = new HardwareDataItemAdapter(this.getContext(),
				R.layout.hardwareinfo, adapterData);
		lv.setAdapter(adapter);

		this.findViewById(R.id.hwBtnShare).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// The text is read from the cache when the button is pressed, not when the
						// listener is set.
						Intent sendIntent = new Intent(); 
						sendIntent.setAction(Intent.ACTION_SEND); 
						sendIntent.putExtra(Intent.EXTRA_TITLE, "安卓系统监控王性能测试结果");
						sendIntent.putExtra(Intent.EXTRA_TEXT, "我正在使用 #安卓系统监控王# 的硬件配置识别功能，我的爱机机硬件配置如下：" + getLastText() + ".你也可以和我比一比" + "哈哈哈！！"); 
						getContext().startActivity(Intent.createChooser(sendIntent, "分享结果")); 
					}
				});
	}

	@Override
	public void run()
	{
	}

	@Override
	public void initialize()
	{
		// Battery percent is current as of this call, but the CPU, memory and storage figures come
		// from the last refreshHardwareData, which this does not call.
		HardwareData data = HardwareService.Instance.getHardwareData();
		cachedHardwareInfo = getHardwareInfoText(data);
		List<HardwareInfoDisplayItem> adapterData = convertTo(data);
		// Clearing first keeps rows from doubling when initialize runs again.
		adapter.clear();
		for (HardwareInfoDisplayItem item : adapterData)
		{
			adapter.add(item);
		}

	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void update()
	{
	}

	/**
	 * Builds eleven rows in a fixed order, each with its icon loaded from resources.
	 */
	private List<HardwareInfoDisplayItem> convertTo(HardwareData data)
	{
		List<HardwareInfoDisplayItem> ret = new ArrayList<HardwareInfoDisplayItem>();

		HardwareInfoDisplayItem cpuNameItem = new HardwareInfoDisplayItem();
		cpuNameItem.setIcon(ResourceUtil.getBitmapInResource(this.getContext(),
				R.drawable.cpu));
		cpuNameItem.setItemKey("CPU型号");
		// Names longer than 15 characters are cut down by shortCpuName.
		String cpuName = shortCpuName(data.getCpuName());
		cpuNameItem.setItemValue(cpuName);
		ret.add(cpuNameItem);

		HardwareInfoDisplayItem cpuHz = new HardwareInfoDisplayItem();
		cpuHz.setIcon(ResourceUtil.getBitmapInResource(this.getContext(),
				R.drawable.cpumh));
		cpuHz.setItemKey("CPU主频");
		cpuHz.setItemValue(String.valueOf(data.getCpuFrequency()) + "MHz");
		ret.add(cpuHz);

		HardwareInfoDisplayItem phoneBrandItem = new HardwareInfoDisplayItem();
		phoneBrandItem.setIcon(ResourceUtil.getBitmapInResource(
				this.getContext(), R.drawable.brand));
		phoneBrandItem.setItemKey("品牌型号");
		phoneBrandItem.setItemValue(data.getBrand() + " "
				+ data.getProductType());
		ret.add(phoneBrandItem);

		HardwareInfoDisplayItem framewareVersionItem = new HardwareInfoDisplayItem();
		framewareVersionItem.setIcon(ResourceUtil.getBitmapInResource(
				this.getContext(), R.drawable.os));
		framewareVersionItem.setItemKey("Android版本");
		framewareVersionItem.setItemValue(data.getFrameworeVersion());
		ret.add(framewareVersionItem);

		HardwareInfoDisplayItem battery = new HardwareInfoDisplayItem();
		battery.setIcon(ResourceUtil.getBitmapInResource(this.getContext(),
				R.drawable.battery));
		battery.setItemKey("电池使用率");
		battery.setItemValue(
				String.valueOf(data.getBatteryPercent()) + "%可用");
		ret.add(battery);

		HardwareInfoDisplayItem ram = new HardwareInfoDisplayItem();
		ram.setIcon(ResourceUtil.getBitmapInResource(this.getContext(),
				R.drawable.ram));
		ram.setItemKey("RAM内存");
		// Shown as free/total, each part formatted by shortForMB.
		ram.setItemValue(data.getAvailiableRamSizeString() + "/"
				+ data.getRamSizeString());
		ret.add(ram);

		HardwareInfoDisplayItem rom = new HardwareInfoDisplayItem();
		rom.setIcon(ResourceUtil.getBitmapInResource(this.getContext(),
				R.drawable.rom));
		rom.setItemKey("ROM存储器");
		rom.setItemValue(data.getAvailiableRomSizeString() + "/"
				+ data.getRomSizeString());
		ret.add(rom);

		HardwareInfoDisplayItem sdCard = new HardwareInfoDisplayItem();
		sdCard.setIcon(ResourceUtil.getBitmapInResource(this.getContext(),
				R.drawable.sdcard));
		sdCard.setItemKey("SD卡");
		sdCard.setItemValue(data.getAvaliableSdSizeString() + "/"
				+ data.getSdSizeString());
		ret.add(sdCard);

		HardwareInfoDisplayItem screen = new HardwareInfoDisplayItem();
		screen.setIcon(ResourceUtil.getBitmapInResource(this.getContext(),
				R.drawable.display));
		screen.setItemKey("分辨率");
		screen.setItemValue(data.getScreenHeightPixels() + "*"
				+ data.getScreenWidthPixels());
		ret.add(screen);

		HardwareInfoDisplayItem runningTimeItem = new HardwareInfoDisplayItem();
		runningTimeItem.setIcon(ResourceUtil.getBitmapInResource(
				this.getContext(), R.drawable.time));
		runningTimeItem.setItemKey("已运行时间");
		long runningTime = data.getRunningTime();
		// Integer division drops the seconds, and the rest splits into days, hours and minutes.
		// For example, 200,000,000 ms gives 3333 min, which is 2 days, 7 hours (55 − 48) and 33
		// minutes (3333 − 420 − 2880).
		long runningTimeMinutes = runningTime / 1000 / 60;
		
		int RunningTimeDay = (int)(runningTimeMinutes/60/24);
		int RunningTimeHour = (int)(runningTimeMinutes/60 - RunningTimeDay * 24);
		int RunningTimeMinutes = (int)(runningTimeMinutes - RunningTimeHour*60 - RunningTimeDay*24*60) ;
		
		String RunningTimeShow = "";
		// Zero days or zero hours are left out, but minutes always appear, giving for example
		// "2天7小时33分钟" or "5分钟".
		if (RunningTimeDay > 0)
		{
			RunningTimeShow = String.valueOf(RunningTimeDay) + "天" + RunningTimeShow;
		}
		if (RunningTimeHour > 0)
		{
			RunningTimeShow = RunningTimeShow  + RunningTimeHour + "小时";
		}
		RunningTimeShow = RunningTimeShow +  RunningTimeMinutes + "分钟";
		runningTimeItem.setItemValue(RunningTimeShow);
		ret.add(runningTimeItem);
		
		HardwareInfoDisplayItem bootTimeItem = new HardwareInfoDisplayItem();
		bootTimeItem.setIcon(ResourceUtil.getBitmapInResource(
				this.getContext(), R.drawable.time));
		bootTimeItem.setItemKey("开机时间");
		
		long currentTime = System.currentTimeMillis();
		// Boot time is derived as wall clock minus elapsed time, so it shifts if the wall clock
		// has been changed since boot.
		long bootTime = currentTime - runningTime;
		Date d = new Date(bootTime);
		
		// Date.getYear() counts from 1900 and Date.getMonth() from 0
		bootTimeItem.setItemValue(String.valueOf(d.getYear() + 1900) + "年" + (d.getMonth() + 1) + "月" + d.getDate() 
				+ " " + d.getHours() + ":" + d.getMinutes());
		ret.add(bootTimeItem);
		
		return ret;
	}

	/**
	 * Names of up to 15 characters are returned as they are. Any longer name comes back as its
	 * first 14 characters, so "ARMv7 Processor rev 2 " gives "ARMv7 Processo".
	 */
	private String shortCpuName(String cpuName)
	{
		if (cpuName.length() <= 15)
		{
			return cpuName;
		}
		int lastBlankIndex = cpuName.lastIndexOf(" ");
		if (lastBlankIndex > 0)
		{
			shortCpuName(cpuName.substring(0, lastBlankIndex));
		}
		cpuName = cpuName.substring(0, 14);
		return cpuName;
	}

	/**
	 * Builds the text from the service's data when the button is pressed before initialize has
	 * run.
	 */
	protected String getLastText()
	{
		if(this.cachedHardwareInfo == null)
		{
			HardwareData data = HardwareService.Instance.getHardwareData();
			cachedHardwareInfo = getHardwareInfoText(data);
		}
		return cachedHardwareInfo;
	}
	
	/**
	 * Joins brand, Android version, CPU name and frequency, ROM total and free, then RAM and SD as
	 * free/total, in that order. The screen, battery and uptime rows are not included.
	 */
	private String getHardwareInfoText(HardwareData data)
	{
		String chi = "我的爱机型号是：" + data.getBrand();
		chi += "，Android " + data.getFrameworeVersion() + " 系统";
		chi += "，它的CPU型号是：" + data.getCpuName() + "，主频 " + data.getCpuFrequency() + "MHz";
		chi += "，排除固件系统文件占用后ROM总空间为:" + data.getRomSizeString() + ", 剩余ROM空间："
				+ data.getAvailiableRomSizeString();
		chi += ", 我的内存状况是：" + data.getAvailiableRamSizeString() + "/" + data.getRamSizeString();
		chi += ", 我的SD卡状况是" + data.getAvaliableSdSizeString() + "/" + data.getSdSizeString();
		return chi;
	}
}
