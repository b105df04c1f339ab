/*
 * Keeps a list of toggle buttons and checks only the chosen one while unchecking the rest, like a
 * radio group.
 */
package com.dradator.sysmon.controls;

import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class ToggleButtonGroupHelper {
	public ToggleButtonGroupHelper(){
		toggles=new ArrayList<ToggleButton>();
	}
	public void addToggle(ToggleButton toggle){
		toggles.add(toggle);
	}
	public void removeAllToggles(){
		toggles.clear();
	}
	public void switchToToggle(ToggleButton toggle){
		for (ToggleButton t : toggles) {
			// Matching uses equals; passing a toggle that is not listed leaves every listed one
			// unchecked.
			if(toggle.equals(t)){
				t.setChecked(true);
			}
			else{
				t.setChecked(false);
			}
		}
	}
	private List<ToggleButton> toggles;
}
