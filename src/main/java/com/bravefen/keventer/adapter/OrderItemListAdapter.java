/*
 * Binds a list of order-item models to rows that show the description, the MRP and an editable
 * quantity, and recycles rows through a ViewHolder stored as each row's tag. getView takes the
 * model at the position, then reuses the holder or inflates a new row and caches its child views.
 * It writes all three fields on every call so that a recycled row never shows values from an item
 * it held before.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderItemListAdapter extends BaseAdapter{

    String arrtemp[];
    HashMap<Integer, String> editTextList=new HashMap<Integer, String>();
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList myItems = new ArrayList();
	Context Ctx;
    ArrayList<SalesLiteOrderItemModel> lstMasterOrderItem;
    LinearLayout itemLay;

	
	public OrderItemListAdapter(Context appContext,
			ArrayList<SalesLiteOrderItemModel> lst,LinearLayout layout) {
		Ctx = appContext;
		lstMasterOrderItem = lst;
		itemLay=layout;
		this.notifyDataSetChanged();
	}
	 @Override
	    public int getCount() {
	        // A null or empty list gives zero rows, so the list never asks getItem or getView for
	        // a position.
	        return lstMasterOrderItem != null && !lstMasterOrderItem.isEmpty() ? lstMasterOrderItem.size() : 0;
	    }
	    @Override
	    public Object getItem(int i) {
	        return lstMasterOrderItem.get(i);
	    }

	    @Override
	    public long getItemId(int i) {
	        // Every row reports id 0, so callers cannot tell rows apart by id.
	        return 0;
	    }

	  
	    @SuppressWarnings("static-access")
		@Override
	    public View getView(int i, View view, ViewGroup viewGroup) {
	        View v = view;
	        ViewHolder holder;
	        final SalesLiteOrderItemModel mastcust = lstMasterOrderItem.get(i);
	        arrtemp = new String[lstMasterOrderItem.size()];	
	        // Only a new row pays for inflation and the findViewById lookups; setTag lets later
	        // calls for recycled rows skip both.
	        if (v == null) {
	            holder = new ViewHolder();
	            LayoutInflater vi = (LayoutInflater) Ctx.
	                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.order_info_single_item, null);
                Typeface customTypeFace = Typeface.createFromAsset(Ctx.getAssets(), "fonts/arial.ttf");

                holder.itemDescn = (TextView) v.findViewById(R.id.tv_item_desc);
                holder.itemMRP = (TextView) v.findViewById(R.id.tv_item_mrp);
                holder.edItemqty = (EditText) v.findViewById(R.id.ed_item_qty);
                v.setTag(holder);
	        } else {
	            holder = (ViewHolder) v.getTag();	           
	        }
	        

	        holder.ref = i;
            holder.itemDescn.setText(mastcust.getItemdesc());
            holder.itemMRP.setText(mastcust.getItemmrp());
	        // A null or empty quantity clears the field explicitly; without this, a recycled
	        // EditText would keep the quantity typed for the row it last showed.
	        if(lstMasterOrderItem.get(i).getQuantity()==null || lstMasterOrderItem.get(i).getQuantity().isEmpty())
	        	holder.edItemqty.setText("");
	        else
	        	holder.edItemqty.setText((lstMasterOrderItem.get(i).getQuantity()));	 
	        
	        return v;
	    }
	   
	    
	    /**
	     * Holds the child views looked up once per inflated row; ref is updated to the current
	     * position on each bind.
	     */
	    class ViewHolder {

            EditText edItemqty;
            TextView itemDescn;
            TextView itemDisc;
            TextView itemID;
            TextView itemMRP;
            int ref;
            LinearLayout rlBaseoutlet;

        }
    

}
