/*
 * Shows a per-SKU order or stock report. Each row has the name, the MRP and a normalised
 * cases.bottles quantity, plus net amount and discount unless the adapter was built for stock. The
 * caller's list is read directly, and rows alternate background colours.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;

import java.util.ArrayList;

public class SKUWiseReportAdapter extends BaseAdapter{
	
	private String TAG="OrderNoDetailsAdapter";
	
	private Context context;
	private ArrayList<SKUwiseOrderReportModel> skuWiseOrderReportList;
	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime, so every row takes the same branch in getView and recycled
	 * rows never need their hidden views shown again.
	 */
	private boolean isForStock=false;
	private SalesLiteSqlLiteHelper dbHelper;

	public SKUWiseReportAdapter(ArrayList<SKUwiseOrderReportModel> skuWiseOrderReportList, Context context, boolean isForStock) {
		this.skuWiseOrderReportList = skuWiseOrderReportList;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.isForStock=isForStock;
		this.dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
	}

	@Override
	public int getCount() {
		return skuWiseOrderReportList.size();
	}

	@Override
	public Object getItem(int position) {
		return skuWiseOrderReportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView , ViewGroup parent) {
		if(convertView==null)
			convertView=inflater.inflate(R.layout.sku_wise_order_summary_single_item, parent,false);
		LinearLayout baseLayout=(LinearLayout)convertView.findViewById(R.id.base_lay_sku_report_single_item);
		TextView tvItemname=(TextView)convertView.findViewById(R.id.tv_item_name);
		TextView tvItemMrp=(TextView)convertView.findViewById(R.id.tv_item_mrp);
		TextView tvItemQuantity=(TextView)convertView.findViewById(R.id.tv_item_quantity);
		TextView tvItemnetOrderdamount=(TextView)convertView.findViewById(R.id.tv_item_netordered_amount);
		TextView tvDiscount=(TextView)convertView.findViewById(R.id.tv_item_discount);
		SKUwiseOrderReportModel skuwisemodelObj=skuWiseOrderReportList.get(position);
		int caseno,bottleno;
		int nob=skuwisemodelObj.getNob();
		String quantity;
		//Quantity is "cases.bottles"; excess bottles are carried over into cases
		if(skuwisemodelObj.getQuantity().contains("."))
		{
			String[] qtyarray=skuwisemodelObj.getQuantity().split("\\.");
			String casenoinStr=qtyarray[0];
			String bottlenoinStr=qtyarray[1];
			caseno=Integer.parseInt(casenoinStr);
			// One digit after the dot is read as tens, so ".5" means 50 bottles, while ".05" means
			// 5.
			if(bottlenoinStr.length()==1)
			{
				bottleno=Integer.parseInt(bottlenoinStr+"0");
			}else{
				bottleno=Integer.parseInt(bottlenoinStr);
			}
			// nob must be above zero, or the modulo throws ArithmeticException. With nob 12 and
			// "2.5", bottles are 50, 50 % 12 leaves 2, and 50 / 12 adds 4 cases, giving 6 cases
			// and 2 bottles.
			if(bottleno>=nob)
			{
				int x=bottleno%nob;
				int y=((Integer)bottleno).intValue()/nob;
				bottleno=x;
				caseno=caseno+y;
			}

		}else
		{
			// With no dot, the whole value is cases, and parseInt throws NumberFormatException on
			// anything that is not a plain integer.
			caseno=Integer.parseInt(skuwisemodelObj.getQuantity());
			bottleno=0;
		}

		// Pads a one-digit bottle count, so the example above shows "6.02" and "3" shows "3.00".
		if(String.valueOf(bottleno).length()==1)
		{
			quantity=String.valueOf(caseno)+".0"+String.valueOf(bottleno);
		}else{
			quantity=String.valueOf(caseno)+"."+String.valueOf(bottleno);
		}


		tvItemname.setText(skuwisemodelObj.getItemname());
		tvItemMrp.setText(skuwisemodelObj.getItemmrp());
		tvItemQuantity.setText(quantity);
		if(!isForStock){
			// Both amounts are parsed and shown with two decimals, and a non-numeric value throws.
			tvItemnetOrderdamount.setText(String.format("%.2f", Double.parseDouble(skuwisemodelObj.getNetamount())));
			tvDiscount.setText(String.format("%.2f", Double.parseDouble(skuwisemodelObj.getDiscount())));			
		} else {
			tvItemnetOrderdamount.setVisibility(View.GONE);
			tvDiscount.setVisibility(View.GONE);
		}
		
		// Odd rows are white and even rows take the alternate colour; this is reset on every call
		// because rows are recycled.
		if(position%2==1)
			baseLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		else
			baseLayout.setBackgroundColor(context.getResources().getColor(R.color.outlet_list_alternate_white));

		return convertView;
	}
}
