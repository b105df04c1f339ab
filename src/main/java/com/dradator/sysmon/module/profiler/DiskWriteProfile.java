/*
 * Measures write speed in the app's cache directory by writing fresh random text to a temporary
 * file in 20 passes, timing only the writes, and dividing total bytes by total time. Each pass
 * creates, fills, closes and deletes the file, so no data carries between passes. beginProfile
 * runs on the calling thread between the optional begin and end callbacks and stores one rounded
 * speed that getProfileResult and getItemScore report.
 */
package com.dradator.sysmon.module.profiler;

import android.util.Log;

import com.dradator.sysmon.Application;
import com.dradator.sysmon.module.common.util.SizeStringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class DiskWriteProfile extends ProfileItemBase {

	private double maxWriteMBPerSecond;
	private Random seed=new Random();
	
	@Override
	public void beginProfile() {
		if (onProfileBegin!=null){
			onProfileBegin.run();
		}
		/***
		 * 打开一个写流 在缓冲目录写入大数据分片写入并记录时间
		 * 然后删除tempfile，循环重复
		 */
		
		FileOutputStream fos=null;
		File file=null;
		try {
			File cacheDir = Application.getContext().getCacheDir();
			int repeatTimes=20;
			long nBytes=0;
			long nTotalTime=0;
			for(int i=0;i<repeatTimes;i++){
				 file=
						  new File(cacheDir.getAbsolutePath()+File.separator+"writeprofile.tmp");  
			      if (file.exists()){
			       file.delete();
			      }
			     fos=new FileOutputStream(file);
			      
				// The clock starts after the stream is open, so creating and closing the file fall
				// outside the measured time.
				long st=System.nanoTime();
				int innerTimes=50;
				for(int j=0;j<innerTimes;j++){
					byte[] tempData=getRandomData();
					nBytes+=tempData.length;
					fos.write(tempData);
				}
				long et=System.nanoTime();
				nTotalTime+=et-st;
				 
				fos.close(); 
				// Nulled so the catch block only closes a stream left open by a failed write.
				fos=null;
				file.delete();
				
			} 
			// Uses total time in nanoseconds rather than a per-pass average.
			maxWriteMBPerSecond=nBytes*1.0f/
					nTotalTime/1024/1024*1000000000;
					maxWriteMBPerSecond=	SizeStringUtil.shortFloat((float) maxWriteMBPerSecond);
		} catch (IOException e) {
			e.printStackTrace();
			if (fos!=null){
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} 
			// Deletes a file left by a failed pass; on success each pass deletes its own file
			// inside the loop.
			if (file!=null && file.exists()){
			    file.delete();
			}
		}
		
		if (onProfileEnd!=null){
			onProfileEnd.run();
		}
		Log.i("spy",getProfileResult());
	}

	@Override
	public String getProfilerName() {
		return "存储器写速度测试";
	}

	@Override
	public String getProfileResult() {
		
		return "稳定写入速度:"+maxWriteMBPerSecond+"MB/s";
	}

	private byte[] getRandomData(){
		StringBuilder ret=new StringBuilder();
		// 500 ints per chunk, a quarter of the chunk size DiskReadProfile uses.
		for (int i = 0; i < 500; i++) {
			ret.append(seed.nextInt());
		}
		return ret.toString().getBytes();
		
	}
	@Override
	public long getItemScore() {
		
		// One point per 0.1 MB/s: 12.3 MB/s scores 123.
		return (long)(maxWriteMBPerSecond*10);
	}

}
