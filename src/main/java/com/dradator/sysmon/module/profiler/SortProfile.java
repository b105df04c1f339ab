/*
 * Times a CPU benchmark of 60 rounds; each round sorts 10,000 random doubles and takes the arcsine
 * of each one, and the elapsed time becomes the score.
 */
package com.dradator.sysmon.module.profiler;

import android.util.Log;

import java.util.Arrays;
import java.util.Random;

public class SortProfile extends ProfileItemBase
{
	private float  costTime;
	private Random seed = new Random();


	@Override
	public void beginProfile()
	{
		if (onProfileBegin != null)
		{
			onProfileBegin.run();
		}

		long st = System.currentTimeMillis();

		for (int i = 0; i < 60; i++)
		{
			double[] data = prepareData(10000);
			Arrays.sort(data);

			for (double d : data)
			{
				Math.asin(d);
			}
		}
		long et = System.currentTimeMillis();

		// Truncates to tenths of a second: 2567 ms gives 25.67, which is cut to 25 and then
		// becomes 2.5 s.
		costTime = (int) ((et - st) / 1000.0f * 10) / 10.0f;

		if (onProfileEnd != null)
		{
			onProfileEnd.run();
		}

		Log.i("spy", getProfileResult());
	}


	@Override
	public String getProfilerName()
	{
		return "CPU综合运算性能评估";
	}


	@Override
	public String getProfileResult()
	{
		return "完成高密度算法用时:" + this.costTime + "s";
	}


	private double[] prepareData(int n)
	{
		double[] ret = new double[n];

		for (int i = 0; i < n; i++)
		{
			ret[i] = seed.nextDouble();
		}

		return ret;
	}


	@Override
	public long getItemScore()
	{
		// The score is the inverse of the time, so a faster device scores higher: 2.5 s gives 1000
		// / 2.5 = 400.
		return (long) (1000.0f / (this.costTime));
	}

}
