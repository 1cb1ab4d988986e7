/*
 * Builds one list row per outlet summary, showing either ordered totals or stock totals depending
 * on isForStock. For each row, getView reads that outlet's detail lines from
 * SalesLiteSqlLiteHelper for the PJP date and folds their "cases.bottles" quantities into a case
 * and bottle total; for orders it also sums net amount and discount. Rows whose reason label reads
 * a single space add their displayed quantity to sum_total_qty. That sum is tracked per position,
 * so a redrawn row is not counted twice. Tapping a row whose tag is true hands the outlet to
 * DashboardViewInter to open its detail view.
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
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.OutletWiseOrderSummaryModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OutletwiseSummaryReportAdapter extends BaseAdapter {
    private String TAG = "OrderNoDetailsAdapter";
    private ArrayList<OutletWiseOrderSummaryModel> olSummaryreportList;
    /**
     * Scratch list that each getView call overwrites with the current outlet's detail rows, so it
     * only holds data for the row drawn last.
     */
    private ArrayList<SKUwiseOrderReportModel> listOrderedlistforsingleoutlet;
    private Context context;
    private SalesLiteSqlLiteHelper dbHelper;
    /**
     * Running total added to by getView; each position's figure is counted once and replaced when
     * the row is redrawn while scrolling; it is never reset here.
     */
    private double sum_total_qty;
    /**
     * Quantity last added to sum_total_qty for each list position; getView subtracts this old
     * value when the same position is drawn again.
     */
    private HashMap<Integer, Double> countedQtyByPosition = new HashMap<>();
    private DashboardViewInter fragInter;
    private String today;
    private LayoutInflater inflater;
    private boolean isForStock;

    /**
     * Full constructor for rows that must open a detail view; fragInter, today and isForStock are
     * set only here.
     */
    public OutletwiseSummaryReportAdapter(ArrayList<OutletWiseOrderSummaryModel> olSummaryreportList, Context context,
                                          DashboardViewInter fregInter, String today, boolean isForStock) {
        this.olSummaryreportList = olSummaryreportList;
        this.context = context;
        dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        this.fragInter = fregInter;
        this.today = today;
        this.isForStock = isForStock;
        inflater = LayoutInflater.from(OutletwiseSummaryReportAdapter.this.context);
    }

    /**
     * Leaves fragInter and today null and isForStock false, so every row takes the order branch of
     * getView.
     */
    public OutletwiseSummaryReportAdapter(ArrayList<OutletWiseOrderSummaryModel> olSummaryreportList, Context context) {
        this.olSummaryreportList = olSummaryreportList;
        this.context = context;
        dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        inflater = LayoutInflater.from(OutletwiseSummaryReportAdapter.this.context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when the ListView offers no recycled row; the child views are looked up
        // again on every call because no holder is kept.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.outlet_wise_order_summary_list_single_item, parent, false);
        }

        LinearLayout baseLayout = (LinearLayout) convertView.findViewById(R.id.ln_outlet_wise_order_summary_list_single_item);
        final TextView tvOutletid = (TextView) convertView.findViewById(R.id.tv_outlet_id);
        final TextView tvOutletName = (TextView) convertView.findViewById(R.id.tv_outlet_name);
        final TextView tvTotalCaseforOutlet = (TextView) convertView.findViewById(R.id.tv_total_case_ordered_for_outlet);
        final TextView tvTotalOrderforOutlet = (TextView)convertView.findViewById(R.id.tv_total_amount_ordered_outlet);
        final TextView tvTotalDiscountforOutlet = (TextView) convertView.findViewById(R.id.tv_total_discount_for_outlet);
        final TextView tvReasonOrderNotGiven = (TextView)convertView.findViewById(R.id.tv_reason_order_not_given);


        final OutletWiseOrderSummaryModel outletWiseOrderSummaryObject = olSummaryreportList.get(position);
        tvOutletid.setText(outletWiseOrderSummaryObject.getOutletCode());
        tvOutletName.setText(outletWiseOrderSummaryObject.getOutletName());

        // Order mode shows totals only when getTotalOrder is non-null, non-empty and not the text
        // "0.0"; otherwise the three figure labels are hidden and the reason label shows
        // getTotalAmount.
        if(!isForStock) {
            if (outletWiseOrderSummaryObject.getTotalOrder() != null && !outletWiseOrderSummaryObject.getTotalOrder().equalsIgnoreCase("0.0") &&
                    !outletWiseOrderSummaryObject.getTotalOrder().isEmpty()) {
                tvTotalCaseforOutlet.setVisibility(View.VISIBLE);
                tvTotalOrderforOutlet.setVisibility(View.VISIBLE);
                tvTotalDiscountforOutlet.setVisibility(View.VISIBLE);
                tvReasonOrderNotGiven.setVisibility(View.GONE);
                // The tag records whether the row reacts to taps; the click listener reads it back
                // as a Boolean.
                tvReasonOrderNotGiven.setTag(true);

                int caseno, bottleno;
                double totalAmountSum = 0.0;
                double totalDiscountSum = 0.0;
                int totalcaseamt = 0;
                int totalbottleamt = 0;
                // One database read per drawn row, keyed by the outlet code and the stored PJP
                // date.
                listOrderedlistforsingleoutlet = dbHelper.getSingleOutletDetailedReport(dbHelper.getPJP_date(), outletWiseOrderSummaryObject.getOutletCode());
                for (int i = 0; i < listOrderedlistforsingleoutlet.size(); i++) {
                    SKUwiseOrderReportModel orderddetailobj = listOrderedlistforsingleoutlet.get(i);
                    // Net amount and discount arrive as text and are parsed here, so each must be
                    // a valid double string.
                    totalAmountSum = totalAmountSum + Double.parseDouble(orderddetailobj.getNetamount());
                    totalDiscountSum = totalDiscountSum + Double.parseDouble(orderddetailobj.getDiscount());
                    int nob = orderddetailobj.getNob();
                    String qtyinStr = orderddetailobj.getQuantity();
                    // quantity is "cases.bottles"; a single bottle digit is read as tens
                    if (orderddetailobj.getQuantity().contains(".")) {
                        String[] qtyarray = orderddetailobj.getQuantity().split("\\.");
                        String casenoinStr = qtyarray[0];
                        String bottlenoinStr = qtyarray[1];
                        caseno = Integer.parseInt(casenoinStr);
                        if (bottlenoinStr.length() == 1) {
                            bottleno = Integer.parseInt(bottlenoinStr + "0");
                        } else {
                            bottleno = Integer.parseInt(bottlenoinStr);
                        }

                        // carry full cases out of the bottle count
                        if (bottleno >= nob) {
                            // For example "3.15" with nob 12 gives 15 bottles, so 3 bottles remain
                            // and one case is carried, leaving 4 cases and 3 bottles.
                            int x = bottleno % nob;
                            int y = (Integer.valueOf(bottleno) / nob);
                            bottleno = x;
                            caseno = caseno + y;
                        }
                    } else {
                        // A quantity without a dot is a whole number of cases with no bottles.
                        caseno = Integer.parseInt(orderddetailobj.getQuantity());
                        bottleno = 0;
                    }

                    if (String.valueOf(bottleno).length() == 1) {
                        String totalQuantity = String.valueOf(caseno) + ".0" + String.valueOf(bottleno);
                    } else {
                        String totalQuantity = String.valueOf(caseno) + "." + String.valueOf(bottleno);
                    }
                    // Bottles from different lines are added without a further carry, so two lines
                    // of 8 bottles with nob 12 give a bottle total of 16.
                    totalcaseamt = totalcaseamt + caseno;
                    totalbottleamt = totalbottleamt + bottleno;
                }

                // Pads a single-digit bottle total with a zero, so 5 cases and 3 bottles print
                // "5.03" while 12 bottles print "5.12".
                if (String.valueOf(totalbottleamt).length() == 1) {
                    tvTotalCaseforOutlet.setText(String.valueOf(totalcaseamt) + ".0" + String.valueOf(totalbottleamt));
                } else {
                    tvTotalCaseforOutlet.setText(String.valueOf(totalcaseamt) + "." + String.valueOf(totalbottleamt));
                }
                // String.format here uses the default locale, so the decimal separator follows the
                // device setting.
                tvTotalOrderforOutlet.setText(String.format("%.2f", totalAmountSum));
                tvTotalDiscountforOutlet.setText(String.format("%.2f", totalDiscountSum));
            } else {
                tvTotalCaseforOutlet.setVisibility(View.GONE);
                tvTotalOrderforOutlet.setVisibility(View.GONE);
                tvTotalDiscountforOutlet.setVisibility(View.GONE);
                tvReasonOrderNotGiven.setVisibility(View.VISIBLE);
                // A false tag makes taps on this row do nothing.
                tvReasonOrderNotGiven.setTag(false);
                tvReasonOrderNotGiven.setText(outletWiseOrderSummaryObject.getTotalAmount());
            }
        }else {
            tvTotalCaseforOutlet.setVisibility(View.VISIBLE);
            tvTotalOrderforOutlet.setVisibility(View.GONE);
            tvTotalDiscountforOutlet.setVisibility(View.GONE);
            tvReasonOrderNotGiven.setVisibility(View.GONE);
            tvReasonOrderNotGiven.setTag(true);

            int totalcaseamt = 0, caseno, bottleno;
            int totalbottleamt = 0;
                // Same quantity folding as the order branch, but over the outlet's stock lines and
                // with no amount or discount totals.
                listOrderedlistforsingleoutlet = dbHelper.getSingleOutletDetailedStockReport(dbHelper.getPJP_date(), outletWiseOrderSummaryObject.getOutletCode());
                tvTotalCaseforOutlet.setText("0.00");
                for (SKUwiseOrderReportModel orderddetailobj : listOrderedlistforsingleoutlet) {
                    int nob = orderddetailobj.getNob();
                    String qtyinStr = orderddetailobj.getQuantity();
                    if (orderddetailobj.getQuantity().contains(".")) {
                        String[] qtyarray = orderddetailobj.getQuantity().split("\\.");
                        String casenoinStr = qtyarray[0];
                        String bottlenoinStr = qtyarray[1];
                        caseno = Integer.parseInt(casenoinStr);
                        if (bottlenoinStr.length() == 1) {
                            bottleno = Integer.parseInt(bottlenoinStr + "0");
                        } else {
                            bottleno = Integer.parseInt(bottlenoinStr);
                        }

                        if (bottleno >= nob) {
                            int x = bottleno % nob;
                            int y = (Integer.valueOf(bottleno) / nob);
                            bottleno = x;
                            caseno = caseno + y;
                        }
                    } else {
                        caseno = Integer.parseInt(orderddetailobj.getQuantity());
                        bottleno = 0;
                    }

                    if (String.valueOf(bottleno).length() == 1) {
                        String totalQuantity = String.valueOf(caseno) + ".0" + String.valueOf(bottleno);
                    } else {
                        String totalQuantity = String.valueOf(caseno) + "." + String.valueOf(bottleno);
                    }
                    totalcaseamt = totalcaseamt + caseno;
                    totalbottleamt = totalbottleamt + bottleno;

                    // The label is rewritten inside the loop; it is set to zero before the loop,
                    // so an outlet with no stock rows shows 0.00.
                    if (String.valueOf(totalbottleamt).length() == 1) {
                        tvTotalCaseforOutlet.setText(String.valueOf(totalcaseamt) + ".0" + String.valueOf(totalbottleamt));
                    } else {
                        tvTotalCaseforOutlet.setText(String.valueOf(totalcaseamt) + "." + String.valueOf(totalbottleamt));
                    }
                }

        }
        // Only rows whose reason label text is exactly a single space feed the running total; the
        // case label text, such as "5.03", is parsed back as the number 5.03.
        if(tvReasonOrderNotGiven.getText().toString().equalsIgnoreCase(" ")){
            double rowQty = Double.parseDouble(tvTotalCaseforOutlet.getText().toString());
            // put returns what this position added last time: a first draw of 5.03 adds 5.03, and
            // redrawing it as 5.03 changes the total by 0.
            Double previousQty = countedQtyByPosition.put(position, rowQty);
            sum_total_qty = sum_total_qty + rowQty - (previousQty == null ? 0 : previousQty);
            setSum_total_qty(sum_total_qty);
        }

        // Odd positions get white and even positions the alternate shade, giving striped rows.
        if (position % 2 == 1) {
            baseLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            baseLayout.setBackgroundColor(context.getResources().getColor(R.color.outlet_list_alternate_white));
        }



        // A new listener is set on every bind so it captures this row's model and views, replacing
        // the one left on a recycled row.
        baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag set above; rows that show a reason carry false and ignore the tap.
                if((Boolean) tvReasonOrderNotGiven.getTag()){
                    fragInter.addOutletWiseDetailFrag(true,outletWiseOrderSummaryObject.getOutletName()
                            ,outletWiseOrderSummaryObject.getOutletCode(),today, isForStock);
                }
            }
        });
        return convertView;
    }

        /**
         * Covers only the rows getView has drawn so far, since that is the only place quantities
         * are added.
         */
        public double getSum_total_qty() {
        return sum_total_qty;
    }

    public void setSum_total_qty(double sum_total_qty) {
        this.sum_total_qty = sum_total_qty;
    }
}
