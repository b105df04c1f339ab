/*
 * Runs device benchmarks from the profiler screen and shows their results. After inflation it
 * wires the four corner buttons and the center button to sets of profiler item classes, and it
 * also wires a share button and a button that hides the shadow overlay. Each run shows a blocking
 * spinner dialog. A background thread then creates each item class by reflection, runs it, adds
 * its score to lastTotalScore and posts text updates back to the UI thread. At the end the share
 * button reappears and the total is stored in AppSettingData; sharing saves the screen as a JPEG
 * and sends it, with the score, through a chooser.
 */
package com.dradator.sysmon.module.profiler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.sysmon.AppSettingData;
import com.dradator.sysmon.IContentArea;
import com.dradator.sysmon.R;
import com.dradator.sysmon.module.common.util.StatedViewUtil;

import java.io.FileOutputStream;
import java.io.IOException;

public class ProfileView extends RelativeLayout implements IContentArea
{
	private TextView pfTvProfileResult;
	private TextView pfTvProfileItem;
	private TextView pfTvStatus;
	private View     pfBtnShare;
	private View     shadow;
	/**
	 * Sum of the item scores from the latest run. Each run resets it to 0 and the worker thread
	 * writes it, then the share handler reads it to build its message text.
	 */
	private long     lastTotalScore;

	public ProfileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Inflates the layout into this view, so the findViewById lookups in
		// internalOnFienishinflated only find the children after this call.
		LayoutInflater.from(getContext()).inflate(R.layout.profileview, this);
		internalOnFienishinflated();
	}


	private void internalOnFienishinflated()
	{
		ImageView pfCenterPart = (ImageView) findViewById(R.id.pfCenterPart);
		shadow = findViewById(R.id.pfTestingShadow);
		pfTvProfileResult = (TextView) findViewById(R.id.pfTvProfileResult);
		pfTvProfileItem = (TextView) findViewById(R.id.pfTvProfileItem);
		pfTvStatus = (TextView) findViewById(R.id.pfTvStatus);
		pfBtnShare = findViewById(R.id.pfBtnShare);

		pfBtnShare.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The shadow view is only used to reach the window root, so the shared image is
				// the whole visible screen, not just this layout.
				View rootView = shadow.getRootView();
				rootView.setDrawingCacheEnabled(true);
				Bitmap bitmap = rootView.getDrawingCache();
				FileOutputStream fi = null;

				try
				{
					fi = new FileOutputStream("/sdcard/pvshare.jpg");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fi);
					// Closing and nulling the stream here lets the finally block skip a second
					// close after a successful write; if anything throws first, finally closes it.
					fi.close();
					fi = null;
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_TITLE, "安卓系统监控王性能测试结果");
					intent.putExtra(Intent.EXTRA_TEXT, "我正在使用 #安卓系统监控王# 的手机性能测试功能，得分："
					        + lastTotalScore + "分.你也可以和我比一比哈哈哈！！");
					// The attached stream points at the file just written, which is why it is
					// closed before the chooser starts.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/pvshare.jpg"));
					getContext().startActivity(Intent.createChooser(intent, "分享结果"));
				} catch (Exception e)
				{
					// Any failure while writing the file or launching the chooser is only printed;
					// the user sees no message.
					e.printStackTrace();
				} finally
				{
					if (fi != null)
						try
						{
							fi.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
				}

			}
		});

		findViewById(R.id.pfBtnHideShadow).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This is the only place that hides the overlay that startProfile shows.
				shadow.setVisibility(View.GONE);
			}
		});

		// 所有项目测试
		StatedViewUtil.SetViewStatedShow(pfCenterPart, R.drawable.btn_center,
		        R.drawable.btn_center_pressed, new OnClickListener()
		        {
			        @Override
			        public void onClick(View v)
			        {
				        // Runs the four items in this order, so the final score is the sum of
				        // their separate scores.
				        startProfile(true, SortProfile.class,
				                PragmaticProfile1.class,
				                DiskReadProfile.class,
				                DiskWriteProfile.class);
			        }
		        });

		// CPU性能测试
		ImageView pfLeftTopPart = (ImageView) findViewById(R.id.pfLeftTopPart);

		StatedViewUtil.SetViewStatedShow(pfLeftTopPart, R.drawable.btn_topleft,
		        R.drawable.btn_topleft_pressed, new OnClickListener()
		        {
			        @Override
			        public void onClick(View v)
			        {
				        startProfile(SortProfile.class);
			        }
		        });

		// PragmaticProfile1 测试
		ImageView pfLeftBottomPart = (ImageView) findViewById(R.id.pfLeftBottomPart);

		StatedViewUtil.SetViewStatedShow(pfLeftBottomPart, R.drawable.btn_bottomleft,
		        R.drawable.btn_bottomleft_pressed,
		        new OnClickListener()
		        {

			        @Override
			        public void onClick(View v)
			        {
				        startProfile(PragmaticProfile1.class);
			        }

		        });

		// 磁盘读写测试
		ImageView pfRightTopPart = (ImageView) findViewById(R.id.pfRightTopPart);

		StatedViewUtil.SetViewStatedShow(pfRightTopPart, R.drawable.btn_topright,
		        R.drawable.btn_topright_pressed,
		        new OnClickListener()
		        {
			        @Override
			        public void onClick(View v)
			        {
				        startProfile(DiskReadProfile.class,
				                DiskWriteProfile.class);
			        }
		        });

		// 右下按钮只设置按下效果，没有点击动作
		ImageView pfRightBottomPart = (ImageView) findViewById(R.id.pfRightBottomPart);

		StatedViewUtil.SetViewStatedShow(pfRightBottomPart, R.drawable.btn_bottomright,
		        R.drawable.btn_bottomright_pressed);

	}


	/**
	 * These content-area calls do nothing; all the work starts from button clicks.
	 */
	@Override
	public void run()
	{
	}


	@Override
	public void initialize()
	{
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
	 * Shortcut used by the single-area buttons; it passes false for isAll.
	 */
	private void startProfile(Class<? extends IProfilerItem>... items)
	{
		startProfile(false, items);
	}


	/**
	 * Called from click handlers on the UI thread, so it can change views and show the dialog
	 * directly before handing the items to a worker thread that runs them one after another.
	 */
	private void startProfile(boolean isAll, Class<? extends IProfilerItem>... items)
	{
		pfTvProfileItem.setText("");
		pfTvProfileResult.setText("");
		pfBtnShare.setVisibility(View.GONE);
		shadow.setVisibility(View.VISIBLE);
		final ProgressDialog dlg = new ProgressDialog(getContext());
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlg.setTitle("正在测试，请稍候...");
		dlg.setIndeterminate(true);
		// The dialog cannot be cancelled, so the user stays on it until the worker dismisses it at
		// the end.
		dlg.setCancelable(false);
		dlg.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs off the UI thread, so every view change below goes through post and is
				// applied on the UI thread in the order it was posted.
				ProfileView.this.lastTotalScore = 0;
				String pfString = "";
				setPfTvStatus("测试中 请稍候...");

				for (Class<? extends IProfilerItem> itemClazz : items)
				{
					try
					{
						// newInstance needs a public no-argument constructor. If it fails or the
						// item throws, the exception is printed and the loop goes on, so that item
						// adds nothing to the text or the score.
						final IProfilerItem item = itemClazz.newInstance();
						final String profileName = item.getProfilerName();
						post(new Runnable()
						{
							@Override
							public void run()
							{
								dlg.setMessage(profileName);
							}
						});
						setProfileTextItemString(profileName);

						item.beginProfile();

						String result = item.getProfileResult();
						// The result text grows with each item. After two items it holds a dash
						// line, the first name and result, then a dash line, the second name and
						// result; the whole string is posted again each time.
						pfString += "---------------\n" + profileName;
						pfString += "\n" + result + "\n";
						setProfileResultTextString(pfString);
						lastTotalScore += item.getItemScore();
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				setProfileTextItemString("");
				setPfTvStatus("测试完毕！您的设备得分:" + lastTotalScore + "分");
				post(new Runnable()
				{
					@Override
					public void run()
					{
						pfBtnShare.setVisibility(View.VISIBLE);
						ViewGroup indicatorArea = (ViewGroup) findViewById(R.id.indicatorArea);
						indicatorArea.removeAllViews();
					}
				});
				// Saves the final total, which leaves out any item that failed.
				AppSettingData.setProfileTotalScore(lastTotalScore);
				dlg.dismiss();
			}
		}).start();

	}


	/**
	 * Posting to this view's queue lets the worker thread call this method. A null or empty string
	 * hides the status line instead of showing blank text.
	 */
	protected void setPfTvStatus(final String s)
	{
		super.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (s != null && !s.equals(""))
				{
					pfTvStatus.setVisibility(View.VISIBLE);
					pfTvStatus.setText(s);
				}
				else
				{
					pfTvStatus.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * Same pattern as setPfTvStatus; the empty string passed after the loop hides the current-item
	 * label.
	 */
	private void setProfileTextItemString(final String s)
	{
		super.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (s != null && !s.equals(""))
				{
					pfTvProfileItem.setVisibility(View.VISIBLE);
					pfTvProfileItem.setText("当前正在测试的项目:\n" + s);
				}
				else
				{
					pfTvProfileItem.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * Receives the full accumulated text each time, so every call replaces the shown result rather
	 * than appending to it.
	 */
	private void setProfileResultTextString(final String s)
	{
		super.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (s != null && !s.equals(""))
				{
					pfTvProfileResult.setVisibility(View.VISIBLE);
					pfTvProfileResult.setText(s);
				}
				else
				{
					pfTvProfileResult.setVisibility(View.GONE);
				}
			}
		});
	}
}
