/*
 * Shows a list of remark strings as single text rows, using the same row layout as the reason
 * list. The adapter reads the caller's list directly, and getItem returns the string at a
 * position.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravefen.keventer.R;

import java.util.ArrayList;

public class RemarksStringAdapter extends BaseAdapter{

	private String TAG="ReasonForOrderNotGivingAdapter";

	private Context context;
	private ArrayList<String> remarksList;
	private LayoutInflater inflater;
	
	public RemarksStringAdapter(
			ArrayList<String> remarksList,
			Context context) {
		super();
		this.context = context;
		this.remarksList = remarksList;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return this.remarksList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.remarksList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=inflater.inflate(R.layout.item, parent,false);
		TextView item=(TextView)convertView.findViewById(R.id.item);

		// Each row's text view is tagged with its position and shows the string at that position,
		// overwriting what a recycled row held.
		item.setTag(position);
		item.setText(this.remarksList.get(position));
		return convertView;
	}

}
