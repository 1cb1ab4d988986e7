/*
 * Shows a SKU-wise order report as a list, one row per model with item name, quantity, net amount
 * and discount. getView reuses the recycled row if there is one and inflates a new one otherwise,
 * then finds the four text views and fills them from the model at that position. Views are looked
 * up again on every call rather than cached.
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
import com.bravefen.keventer.model.SKUwiseOrderReportModel;

import java.util.ArrayList;

public class OrderNoDetailsAdapter extends BaseAdapter{

 private String TAG = "OrderNoDetailsAdapter";
 private ArrayList<SKUwiseOrderReportModel> skuWiseOrderReportList;
 private Context context;
 private LayoutInflater inflater;
 
 public OrderNoDetailsAdapter(ArrayList<SKUwiseOrderReportModel> skuWiseOrderReportList,Context context){
  this.skuWiseOrderReportList = skuWiseOrderReportList;
  this.context = context;
  inflater = LayoutInflater.from(this.context);
 }
 @Override
 public int getCount() {
  // The list must not be null; its size is the row count.
  return skuWiseOrderReportList.size();
 }

 @Override
 public Object getItem(int arg0) {
  return skuWiseOrderReportList.get(arg0);
 }

 @Override
 public long getItemId(int arg0) {
  return 0;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup viewGroup) {
  
  View view = convertView;
  if(view == null){
   // Passing the parent with attachToRoot false gives the row layout params sized for the list
   // without adding it to the parent, which the list does itself.
   view = inflater.inflate(R.layout.order_no_details_adapter_item, viewGroup, false);
  }
  
  LinearLayout layout = (LinearLayout)view.findViewById(R.id.ln_base_order_no_detail);
  TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
  TextView tv_item_quantity = (TextView) view.findViewById(R.id.tv_item_quantity);
  TextView tv_item_netordered_amount = (TextView) view.findViewById(R.id.tv_item_netordered_amount);
  TextView tv_item_discount = (TextView) view.findViewById(R.id.tv_item_discount);
  
  
  // Every text field is set on every call, so a recycled row shows only the current item.
  SKUwiseOrderReportModel sKUwiseOrderReportObject = skuWiseOrderReportList.get(position);
  tv_item_name.setText(sKUwiseOrderReportObject.getItemname());
  tv_item_quantity.setText(sKUwiseOrderReportObject.getQuantity());
  tv_item_netordered_amount.setText(sKUwiseOrderReportObject.getNetamount());
  tv_item_discount.setText(sKUwiseOrderReportObject.getDiscount());

  
  return view;
 }

}
