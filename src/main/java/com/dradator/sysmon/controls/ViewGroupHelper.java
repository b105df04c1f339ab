/*
 * Holds a list of views so that ShowOnlyView can make the given one visible and every other listed
 * view invisible.
 */
package com.dradator.sysmon.controls;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewGroupHelper {
	public ViewGroupHelper(){
		views=new ArrayList<View>();
	}
	public void ShowOnlyView(View view){
		for(View v:views){
			if(view.equals(v)){
				v.setVisibility(View.VISIBLE);
			}
			else{
				// INVISIBLE keeps each hidden view's layout space, unlike GONE.
				v.setVisibility(View.INVISIBLE);
			}
		}
	}
	public void addViewToGroup(View view){
		views.add(view);
	}
	public void removeAll(){
		views.clear();
	}
	
	private List<View> views;
}
