/*
 * Custom top bar that inflates its three-toggle layout into itself once XML inflation finishes.
 * Each toggle is registered with a ToggleButtonGroupHelper, so a tap checks only that toggle and
 * then runs the caller's optional Runnable for that slot. Callers set labels and actions with the
 * setOnBtnNAction methods and choose the checked toggle by index with setVisibleTog. A separate
 * next button runs onNextTopBar. The buttons are looked up in onFinishInflate, so every setter and
 * selector needs it to have run first.
 */
package com.dradator.sysmon.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.dradator.sysmon.R;

public class TopBar extends RelativeLayout {

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.topbar, this);
		// Must follow the inflate call, because the lookups find views that the inflate just
		// added.
		internalOnFienishinflated();
	}

	public void setVisibleTog(int i) {
		switch (i) {
		case 1:
			setOnlyTogChecked(this.btn1);
			break;
		case 2:
			setOnlyTogChecked(this.btn2);
			break;
		case 3:
			setOnlyTogChecked(this.btn3);
			break;
		// Any index other than 1 to 3 changes nothing.
		default:
			break;
		}
	}

	// 确保只有1个tog是true，其他是false
	private void setOnlyTogChecked(ToggleButton tbtn) {
		// Does the same job as tbgHelper.switchToToggle without going through the helper, and
		// compares by reference.
		tbtn.setChecked(true);
		if (this.btn1 != tbtn) {
			btn1.setChecked(false);
		}
		if (this.btn2 != tbtn) {
			btn2.setChecked(false);
		}
		if (this.btn3 != tbtn) {
			btn3.setChecked(false);
		}
	}

	private void internalOnFienishinflated() {
		tbgHelper = new ToggleButtonGroupHelper();
		btn1 = (ToggleButton) this.findViewById(R.id.topBarBtn1);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tbgHelper.switchToToggle(btn1);
				if (onBtn1Action != null) {
					onBtn1Action.run();
				}
			}
		});

		btn2 = (ToggleButton) this.findViewById(R.id.topBarBtn2);
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tbgHelper.switchToToggle(btn2);
				if (onBtn2Action != null) {
					onBtn2Action.run();
				}
			}
		});

		btn3 = (ToggleButton) this.findViewById(R.id.topBarBtn3);
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tbgHelper.switchToToggle(btn3);
				if (onBtn3Action != null) {
					onBtn3Action.run();
				}
			}
		});

		View btnTopNext = this.findViewById(R.id.btnTopNext);
		btnTopNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check here, so setOnNextTopBar must be called before this
				// button can be tapped.
				onNextTopBar.run();
			}
		});

		tbgHelper.addToggle(btn1);
		tbgHelper.addToggle(btn2);
		tbgHelper.addToggle(btn3);
	}

	public void setOnBtn1Action(String text, Runnable onBtn1Action) {
		this.btn1.setText(text);
		// Text on and off are set as well, so the label stays the same in either checked state.
		this.btn1.setTextOff(text);
		this.btn1.setTextOn(text);
		this.onBtn1Action = onBtn1Action;
	}

	public void setOnBtn2Action(String text, Runnable onBtn2Action) {
		this.btn2.setText(text);
		this.btn2.setTextOff(text);
		this.btn2.setTextOn(text);
		this.onBtn2Action = onBtn2Action;
	}

	public void setOnBtn3Action(String text, Runnable onBtn3Action) {
		this.btn3.setText(text);
		this.btn3.setTextOff(text);
		this.btn3.setTextOn(text);
		this.onBtn3Action = onBtn3Action;
	}

	public void setOnNextTopBar(Runnable onNextTopBar) {
		this.onNextTopBar = onNextTopBar;
	}

	public void unCheckAll() {
		btn1.setChecked(false);
		btn2.setChecked(false);
		btn3.setChecked(false);
	}

	private ToggleButton btn1;
	private ToggleButton btn2;
	private ToggleButton btn3;
	private Runnable onBtn1Action;
	private Runnable onBtn2Action;
	private Runnable onBtn3Action;
	private Runnable onNextTopBar;
	private ToggleButtonGroupHelper tbgHelper;
}
