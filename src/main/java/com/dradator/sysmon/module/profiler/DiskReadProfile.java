/*
 * Measures read speed in the app's cache directory: it writes a temporary file of random text,
 * reads it back 20 times with each of three buffer sizes, and turns the average time per pass into
 * MB/s. beginProfile does all the work on the calling thread, running the optional begin and end
 * callbacks from ProfileItemBase around it, and stores three rounded speeds that getProfileResult
 * and getItemScore read afterward. The temporary file is deleted in finally whether or not the run
 * succeeds; on an IOException the speeds keep their earlier values, 0 on a first run.
 */
package com.dradator.sysmon.module.profiler;

import android.util.Log;

import com.dradator.sysmon.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class DiskReadProfile extends ProfileItemBase {

	/**
	 * Speeds in MB/s, one per buffer size, each truncated to one decimal by shortFloat.
	 */
	private float liteReadMBPerSecond;
	private float largeReadMBPerSecond;
	private float maxReadMBPerSecond;
	private Random seed = new Random();

	@Override
	public void beginProfile() {
		if (onProfileBegin != null) {
			onProfileBegin.run();
		}
		/***
		 * 打开一个写流 在缓冲目录分片写入大数据 然后打开流读出， 用不同大小的缓冲读取并统计
		 */
		FileOutputStream fos = null;
		File file = null;
		try {
			File cacheDir = Application.getContext().getCacheDir();
			file = new File(cacheDir.getAbsolutePath() + File.separator
					+ "readprofile.tmp");
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
			// 50 chunks from getRandomData; nBytes counts the bytes actually written, since chunk
			// length varies with the digits of each random int.
			int repeatTimes = 50;
			long nBytes = 0;
			for (int i = 0; i < repeatTimes; i++) {
				byte[] tempData = getRandomData();
				nBytes += tempData.length;
				fos.write(tempData);
			}
			fos.close();
			// Nulled after closing so the catch block does not close it a second time.
			fos = null;
			 int liteBufferSize = 512;
			 // Set to 20 here and reused unchanged by all three read loops.
			 repeatTimes=20;
			 long times1=0;
			for (int i=0;i< repeatTimes;i++){
				// A new stream per pass makes each pass read the whole file from the start; only
				// the read loop is timed, not the open or close.
				FileInputStream fis = new FileInputStream(file);
				 byte[] buffer=new byte[liteBufferSize];
				 long st=System.nanoTime();
				 while (fis.read(buffer)>0){
						 buffer.toString();
				 } 
				 long et=System.nanoTime();
				 times1+=(et-st);
				 fis.close();
			}
			// Time is measured in nanoseconds and averaged per pass as a float. Example: 1,000,000
			// bytes in 10 ms gives about 95.3 MB/s.
			liteReadMBPerSecond=
					nBytes*1.0f/
					(times1 * 1.0f / repeatTimes)/1024/1024*1000000000;
					liteReadMBPerSecond =	shortFloat(liteReadMBPerSecond); 

			 int largeBufferSize = 10240;
			 
			 long times2=0;
			for (int i=0;i< repeatTimes;i++){
				FileInputStream fis = new FileInputStream(file);
				 byte[] buffer=new byte[largeBufferSize];
				 long st=System.nanoTime();
				 while (fis.read(buffer)>0){
						 buffer.toString();
				 } 
				 long et=System.nanoTime();
				 times2+=(et-st);
				 fis.close();
			}
			largeReadMBPerSecond=
					nBytes*1.0f/
					(times2 * 1.0f / repeatTimes)/1024/1024*1000000000;
			largeReadMBPerSecond =	shortFloat(largeReadMBPerSecond); 
			 
			 // Same measure with a 100 KB buffer, so each pass needs fewer read calls than with
			 // 512 or 10240 bytes; reported as the maximum speed.
			 int maxBufferSize = 102400;
			 
			 long times3=0;
			for (int i=0;i< repeatTimes;i++){
				FileInputStream fis = new FileInputStream(file);
				 byte[] buffer=new byte[maxBufferSize];
				 long st=System.nanoTime();
				 while (fis.read(buffer)>0){
						 buffer.toString();
				 } 
				 long et=System.nanoTime();
				 times3+=(et-st);
				 fis.close();
			}
			maxReadMBPerSecond=
					nBytes*1.0f/
					(times3 * 1.0f / repeatTimes)/1024/1024*1000000000;
			maxReadMBPerSecond =	shortFloat(maxReadMBPerSecond); 
			
			
			
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			if (file != null && file.exists()) {
				file.delete();
			}
		}
		if (onProfileEnd != null) {
			onProfileEnd.run();
		}
		Log.i("spy", getProfileResult());
	}

	@Override
	public String getProfilerName() {
		return "存储器读速度测试";
	}

	@Override
	public String getProfileResult() {

		StringBuilder sb=new StringBuilder();
		sb.append("小文件读取速度:").append(liteReadMBPerSecond).append("MB/s\n");
		sb.append("稳定读取速度:").append(largeReadMBPerSecond).append("MB/s\n");
		sb.append("最大读取速度:").append(maxReadMBPerSecond).append("MB/s");
		
		return sb.toString();
	}

	private byte[] getRandomData() {
		StringBuilder ret = new StringBuilder();
		// 2000 ints as decimal text, up to 11 characters each, turned into bytes with the
		// platform's default charset.
		for (int i = 0; i < 2000; i++) {
			ret.append(seed.nextInt());
		}
		return ret.toString().getBytes();

	}
	
	private float shortFloat(float c){

		// Truncates toward zero to one decimal: 95.37 becomes 953.7, then 953, then 95.3.
		return ((int)(c*10))/10.0f; 
	}

	@Override
	public long getItemScore() {
		// Weights favor small-buffer reads: speeds of 10, 50 and 100 MB/s score 200 + 100 + 100 =
		// 400.
		return (long) (liteReadMBPerSecond*20+largeReadMBPerSecond*2+maxReadMBPerSecond);
	}
}
