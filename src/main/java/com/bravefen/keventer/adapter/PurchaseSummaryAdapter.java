/*
 * Fills one row per product of an order summary with the product name, the scheme quantity and a
 * cases.bottles quantity. The price and discount views are hidden. The adapter reads the list it
 * was given directly and has no refresh method, so changes the caller makes show after
 * notifyDataSetChanged.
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
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;

import java.util.ArrayList;

public class PurchaseSummaryAdapter extends BaseAdapter{

	private String TAG="OrderNoDetailsAdapter";

	private Context context;
	private ArrayList<OrderSummaryModel> olSummaryreportList;
	private LayoutInflater inflater;
	private ArrayList<SKUwiseOrderReportModel> listOrderedlistforsingleoutlet;
	private SalesLiteSqlLiteHelper dbHelper;
	/**
	 * Holds the parts of the last quantity split in getView and is overwritten for each row whose
	 * quantity has a dot.
	 */
	private String[] total_bottle_quantity;
	private int total_case_bottles=0; 
	private int total_loose_bottles=0;
	
	
	public PurchaseSummaryAdapter(
			ArrayList<OrderSummaryModel> olSummaryreportList, Context context) {
		// Keeps the caller's list itself rather than a copy.
		this.olSummaryreportList = olSummaryreportList;
		this.context = context;
		this.dbHelper = SalesLiteSqlLiteHelper.getInstance(this.context);
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return olSummaryreportList.size();
	}

	@Override
	public Object getItem(int position) {
		return olSummaryreportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	

	@Override
	public View getView(final int position, View convertView , ViewGroup parent) {
		if(convertView==null)
			convertView=inflater.inflate(R.layout.order_summary_single_item, parent,false);
		OrderSummaryModel outletWiseOrderSummaryObject=olSummaryreportList.get(position);
		LinearLayout baseLayout=(LinearLayout)convertView.findViewById(R.id.base_lay_order_summary_single);
		TextView tvProductName=(TextView)convertView.findViewById(R.id.tv_ordered_product_name);
		TextView tvScheme=(TextView)convertView.findViewById(R.id.tv_scheme_qty);
		TextView tvProductQuantity=(TextView)convertView.findViewById(R.id.tv_ordered_product_quantity);
		TextView tvProductprice=(TextView)convertView.findViewById(R.id.tv_ordered_product_total_price);
		tvProductprice.setVisibility(View.GONE);
		TextView tvProductDiscount=(TextView)convertView.findViewById(R.id.tv_ordered_product_discount);
		
		tvProductName.setText(outletWiseOrderSummaryObject.getProductname());
		// The price is filled even though its view is hidden above. Double.valueOf throws
		// NumberFormatException if the total is not a number.
		tvProductprice.setText(String.format("%.2f", Double.valueOf(outletWiseOrderSummaryObject.getTotal())));
		
		String schemeQty = outletWiseOrderSummaryObject.getSchemeQty();
		// A missing or empty scheme quantity shows as "0.00". Otherwise it is parsed and shown
		// with two decimals, so "3" becomes "3.00".
		if(schemeQty != null && !schemeQty.isEmpty()) {
			tvScheme.setText(String.format("%.2f",Double.valueOf(schemeQty)));
		} else {
			tvScheme.setText("0.00");
		}		 
		
		tvProductDiscount.setVisibility(View.GONE);
		
		String caseno;
		String bottleno;
		// The quantity has the form "cases.bottles", and the dot is escaped because split takes a
		// regex. With no dot, the bottle part is "0".
		if(outletWiseOrderSummaryObject.getQuantity().contains("."))
		{
			total_bottle_quantity=outletWiseOrderSummaryObject.getQuantity().split("\\.");

			caseno=total_bottle_quantity[0];
			bottleno=total_bottle_quantity[1];
		}else
		{
			caseno=outletWiseOrderSummaryObject.getQuantity();
			bottleno="0";
		}

		// A single bottle digit is padded with a zero, so "4.5" shows as "4.05" and "4" shows as
		// "4.00". Two digits pass through unchanged, as in "4.12".
		if(bottleno.length()==1)
		{
			tvProductQuantity.setText(caseno+".0"+bottleno);
		}else
		{
			tvProductQuantity.setText(caseno+"."+bottleno);
		}
		
		// Every row gets the same white background, which overrides whatever a recycled row had.
		baseLayout.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		return convertView;
	}
	
	


}
