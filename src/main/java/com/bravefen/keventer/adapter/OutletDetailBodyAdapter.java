/*
 * Lists outlet detail rows, each with an optional icon, a bold tag and a value, in one of two
 * layouts chosen by the isFromMap flag. getView inflates the layout for that flag, fills the views
 * from the model at the position, and makes row 3 able to place a phone call. In map mode the
 * whole row handles the tap; in list mode a separate call icon appears only when the value is not
 * blank.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.model.OutletDetailBodyModel;

import java.util.ArrayList;

public class OutletDetailBodyAdapter extends BaseAdapter {

    private String TAG = "OutletDetailBodyAdapter";
    private ArrayList<OutletDetailBodyModel> oldetailbodyList;
    private Context context;
    private boolean isFromMap = false;
    private LayoutInflater inflater;

    public OutletDetailBodyAdapter(ArrayList<OutletDetailBodyModel> oldetailbodyList, Context context, boolean isFromMap) {
        this.oldetailbodyList = oldetailbodyList;
        this.context = context;
        this.isFromMap = isFromMap;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return oldetailbodyList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return oldetailbodyList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;
        if (view == null) {
            // isFromMap is fixed at construction, so every recycled view already has the layout
            // this adapter inflates.
            if (!isFromMap) {
                view = inflater.inflate(R.layout.outlet_detail_body_list_single_item, viewGroup, false);
            }
            else
            {
                if (isFromMap)
                    view = inflater.inflate(R.layout.outlet_detail_body_item_from_map, viewGroup, false);


            }
        }

        RelativeLayout baseLayout = (RelativeLayout) view.findViewById(R.id.ln_base_lay_outlet_detail_body_single);

        ImageButton outletDetaislIcon = (ImageButton) view.findViewById(R.id.outlet_details_icon);
        TextView outletDetailTag = (TextView) view.findViewById(R.id.outlet_detail_tag);
        final TextView outletDetailValue = (TextView) view.findViewById(R.id.outlet_detail_value);
        ImageView iv_call = (ImageView) view.findViewById(R.id.iv_call);

        /* Modify the outlet detail icon */
        OutletDetailBodyModel outletDetailObj = oldetailbodyList.get(position);
        // The icon is replaced only when the model supplies one.
        if (outletDetailObj.getIcon() != null) {
            outletDetaislIcon.setImageDrawable(outletDetailObj.getIcon());
        }
        // The bold font is loaded from assets on every bind.
        Typeface arialboldtf = Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf");

        outletDetailTag.setText(outletDetailObj.getOlDetailTag());
        outletDetailTag.setTypeface(arialboldtf);
        outletDetailValue.setText(outletDetailObj.getOlDetailValue());

        // Row 3 holds the phone number; tapping it places a call
        if (isFromMap) {
            // In the map layout the whole row at position 3 places the call. The listener is
            // cleared at other positions, so a recycled view does not keep it.
            if (position == 3) {
                baseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The value is read when the row is tapped, so a blank number places no
                        // call.
                        if (!outletDetailValue.getText().toString().trim().isEmpty()) {

                            Intent callIntent = new Intent(Intent.ACTION_CALL);

                            // ACTION_CALL with a tel: URI dials the number directly and needs the
                            // CALL_PHONE permission at runtime.
                            callIntent.setData(Uri.parse("tel:" + outletDetailValue.getText().toString()));
                            context.startActivity(callIntent);
                        }

                    }
                });
            } else {
                baseLayout.setOnClickListener(null);
            }
        } else {

            if (position == 3) {
                // The call icon appears only for a non-blank number, so there is nothing to tap
                // when no number is present.
                if (!outletDetailValue.getText().toString().trim().isEmpty()) {
                    iv_call.setVisibility(View.VISIBLE);
                    iv_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent callIntent = new Intent(Intent.ACTION_CALL);

                            callIntent.setData(Uri.parse("tel:" + outletDetailValue.getText().toString()));
                            context.startActivity(callIntent);

                        }
                    });
                } else {
                    iv_call.setVisibility(View.GONE);
                }

            } else {
                // Other rows hide the icon, so a recycled view that once showed row 3 does not
                // keep it.
                iv_call.setVisibility(View.GONE);
            }

        }


        return view;
    }
}
