/*
 * Lists reasons for not taking an order as single text rows, one per ReasonMasterModel, each
 * showing the reason's name. The list is the caller's own. getItem returns the model at a
 * position, for example for a selection handler.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.model.ReasonMasterModel;

import java.util.ArrayList;

public class ReasonForOrderNotGivingAdapter extends BaseAdapter{

	private String TAG="ReasonForOrderNotGivingAdapter";

	private Context context;
	private ArrayList<ReasonMasterModel> reasonForOrderNotGivingList;
	private LayoutInflater inflater;
	
	public ReasonForOrderNotGivingAdapter(
			ArrayList<ReasonMasterModel> reasonForOrderNotGivingList,
			Context context) {
		super();
		this.context = context;
		this.reasonForOrderNotGivingList = reasonForOrderNotGivingList;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return this.reasonForOrderNotGivingList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.reasonForOrderNotGivingList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; the text and the tag are reset every time.
		if(convertView==null)
			convertView=inflater.inflate(R.layout.item, parent,false);
		TextView item=(TextView)convertView.findViewById(R.id.item);
		ReasonMasterModel model = this.reasonForOrderNotGivingList.get(position);
		// The row's text view carries its position as a tag.
		item.setTag(position);
		item.setText(model.getReasonName());
		return convertView;
	}

}
