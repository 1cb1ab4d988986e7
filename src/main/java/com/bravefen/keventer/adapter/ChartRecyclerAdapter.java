/*
 * Drives a drag-sortable RecyclerView of dashboard chart cards, each backed by one AnalyticsModel
 * in chartList. getItemViewType returns the model's type number, and onCreateViewHolder uses it to
 * inflate the matching card and holder. onBindViewHolder fills the dates and title. It rebuilds a
 * card's chart through the type's initializer only when the card is empty or was last bound to a
 * different model. Each initializer casts the model's BundleObj to the matching response data. The
 * "more" icon's tag holds the bound model, and the popup menu listener reads it back to expand,
 * share or delete that chart. Long-pressing a card starts a drag; move reorders chartList, and
 * onDrop asks the fragment to save the new order.
 */
package com.bravefen.keventer.adapter;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.db.chart.Tools;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.StackBarChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.makeramen.dragsortadapter.DragSortAdapter;
import com.makeramen.dragsortadapter.NoForegroundShadowBuilder;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.fragment.AnalyticsDashboardFrag;
import com.bravefen.keventer.fragment.analytics.BundleObj;
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedoDataResponse;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * Drag-sortable adapter showing the analytics dashboard charts
 * (1 = bar, 2 = line, 3 = pie, 4 = speedometer).
 * </p>
 */
public class ChartRecyclerAdapter extends DragSortAdapter<ChartRecyclerAdapter.ViewHolder> {

    /**
     * Base holder for every card type, holding the views all card layouts share. cardView is not
     * looked up here, so each subclass must assign it before onCreateViewHolder attaches the
     * long-click listener to it.
     */
    static class ViewHolder extends DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title;
        public TextView lastUpdate;
        public ImageView more;
        public LinearLayout thumbnail;
        public CardView cardView;

        public ViewHolder(DragSortAdapter adapter, View v) {
            super(adapter, v);
            title = (TextView) v.findViewById(R.id.title);
            lastUpdate = (TextView) v.findViewById(R.id.lastUpdate);
            more = (ImageView) v.findViewById(R.id.more);
            thumbnail = (LinearLayout) v.findViewById(R.id.thumbnail);
        }

        @Override
        public void onClick(@NonNull View v) {
            // A title click only writes a debug log line; it does not open or change the chart.
            Log.d(TAG, " clicked!");
        }

        @Override
        public boolean onLongClick(@NonNull View v) {
            // Starts the library's drag for this item. Returning true consumes the long press, so
            // no click follows it.
            startDrag();
            return true;
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View itemView, android.graphics.Point touchPoint) {
            // The drag shadow is built by the library's NoForegroundShadowBuilder from the item
            // view and the touch point.
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }

    /**
     * Holder for view type 2; card_line must provide the card_view, lineChart, xUnit and yUnit
     * ids.
     */
    public class LineHolder extends ViewHolder {
        public LineChartView lineChart;
        public TextView xUnit, yUnit;

        public LineHolder(DragSortAdapter adapter, View v) {
            super(adapter, v);
            cardView = (CardView) v .findViewById(R.id.card_view);
            lineChart = (LineChartView) v.findViewById(R.id.lineChart);
            xUnit = (TextView) v.findViewById(R.id.xUnit);
            yUnit = (TextView) v.findViewById(R.id.yUnit);
        }
    }

    /**
     * Holder for view type 1; card_bar must provide the card_view, barChart, xUnit and yUnit ids.
     */
    public class BarHolder extends ViewHolder {
        public StackBarChartView barChart;
        public TextView xUnit, yUnit;

        public BarHolder(DragSortAdapter adapter, View v) {
            super(adapter, v);
            cardView = (CardView) v .findViewById(R.id.card_view);
            barChart = (StackBarChartView) v.findViewById(R.id.barChart);
            xUnit = (TextView) v.findViewById(R.id.xUnit);
            yUnit = (TextView) v.findViewById(R.id.yUnit);
        }
    }

    /**
     * Holder for view type 3; card_pie must provide the card_view and pieChart ids.
     */
    public class PieHolder extends ViewHolder {
        public PieChart pieChart;

        public PieHolder(DragSortAdapter adapter, View v) {
            super(adapter, v);
            cardView = (CardView) v .findViewById(R.id.card_view);
            pieChart = (PieChart) v.findViewById(R.id.pieChart);
        }
    }

    /**
     * Holder for view type 4; card_speedo must provide the card_view and speedometer ids.
     */
    public class SpeedoHolder extends ViewHolder {
        public SpeedometerGauge speedometer;

        public SpeedoHolder(DragSortAdapter adapter, View v) {
            super(adapter, v);
            cardView = (CardView) v .findViewById(R.id.card_view);
            speedometer = (SpeedometerGauge) v.findViewById(R.id.speedometer);
        }
    }

    private static final String TAG = "ChartRecyclerAdapter";
    private Context mContext;
    /**
     * Backing list in display order, so an adapter position is an index here. Each model's id
     * doubles as the stable item id that the drag logic uses.
     */
    private ArrayList<AnalyticsModel> chartList;
    /**
     * Dashboard callbacks used for expanding a chart, saving its image or CSV, and the
     * clearStack/showAnalytics calls made by addItem.
     */
    private DashboardViewInter mInter;
    private int height;
    /**
     * Fragment told to saveChart after a drop or delete, and to initViews after a delete.
     */
    private AnalyticsDashboardFrag frag;

    /**
     * The list starts empty and is filled through addItem.
     */
    public ChartRecyclerAdapter(RecyclerView recyclerView, Context mContext, DashboardViewInter inter, int height, AnalyticsDashboardFrag frag) {
        super(recyclerView);
        mInter = inter;
        this.mContext = mContext;
        this.height = height;
        chartList = new ArrayList<>();
        this.frag = frag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ChartRecyclerAdapter.ViewHolder vh = null;

        if(viewType==1) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.card_bar, viewGroup, false);

            vh = new BarHolder(this, v);
            // Each branch wires the same two listeners: a title click that only logs, and a long
            // press on the card that starts a drag.
            vh.title.setOnClickListener(vh);
            vh.cardView.setOnLongClickListener(vh);

        } else if (viewType==2) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.card_line, viewGroup, false);

            vh = new LineHolder(this, v);
            vh.title.setOnClickListener(vh);
            vh.cardView.setOnLongClickListener(vh);

        } else if (viewType==3) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.card_pie, viewGroup, false);

            vh = new PieHolder(this, v);
            vh.title.setOnClickListener(vh);
            vh.cardView.setOnLongClickListener(vh);

        } else if (viewType==4) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.card_speedo, viewGroup, false);

            vh = new SpeedoHolder(this, v);
            vh.title.setOnClickListener(vh);
            vh.cardView.setOnLongClickListener(vh);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Always refreshed, even when the chart itself is kept.
        holder.lastUpdate.setText("Start date : "+chartList.get(position).getStartDate() + "\nEnd date : "+chartList.get(position).getEndDate());
        switch (holder.getItemViewType()) {
            case 1 :
                BarHolder barHolder = ((BarHolder)holder);

                // only initialise a chart that has no data yet or was bound to another chart
                if(barHolder.barChart.getData().size()==0 || holder.more.getTag()!=chartList.get(position)) {

                    // Removes the previous model's BarSet first; otherwise barInitializer's
                    // addData would add the new set next to the old one.
                    barHolder.barChart.getData().clear();
                    barInitializer(barHolder, position);

                    // Records which model this holder now shows. The bind check above reads this
                    // tag, and MyMenuItemClickListener reads it to find the chart to act on.
                    holder.more.setTag(chartList.get(position));
                    // The listener is replaced only when the chart is rebuilt. The type it passes
                    // selects which popup menu is shown.
                    holder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupMenu(holder.more, 1);
                        }
                    });
                }
                break;

            case 2 :
                LineHolder lineHolder = ((LineHolder)holder);

                if(lineHolder.lineChart.getData().size()==0 || holder.more.getTag()!=chartList.get(position)) {
                    // Same reset-then-build order as the bar case, so old points do not stay in
                    // the chart.
                    lineHolder.lineChart.getData().clear();
                    lineInitializer(lineHolder, position);

                    holder.more.setTag(chartList.get(position));
                    holder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupMenu(holder.more, 2);
                        }
                    });
                }
                break;

            case 3 :
                PieHolder pieHolder = ((PieHolder)holder);
                // A PieChart holds null data until setData is called, so null is the empty test.
                // No clearing is needed because setData replaces the data.
                if(pieHolder.pieChart.getData()==null || holder.more.getTag()!=chartList.get(position)) {

                    pieInitializer(pieHolder, position);

                    holder.more.setTag(chartList.get(position));
                    holder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupMenu(holder.more, 3);
                        }
                    });
                }
                break;

                case 4 :
                final SpeedoHolder speedoHolder = ((SpeedoHolder)holder);
                // The gauge counts as empty when its speed reads 0. A model whose value is 0 is
                // therefore rebuilt on every bind.
                if(speedoHolder.speedometer.getSpeed()==0 || holder.more.getTag()!=chartList.get(position)) {
                    speedoInitializer(speedoHolder, position);

                    holder.more.setTag(chartList.get(position));
                    holder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupMenu(holder.more, 4);
                        }
                    });
                }
                break;
        }
        holder.title.setText(chartList.get(position).getChartText());
        // The model id is turned into an Integer through its string form, so an id outside int
        // range makes parseInt throw. The comparison with getDraggingId below is numeric after
        // unboxing.
        Integer itemId = Integer.parseInt(""+chartList.get(position).getId());

        // hide the view we are currently dragging
        holder.cardView.setVisibility(getDraggingId() == itemId ? View.INVISIBLE : View.VISIBLE);
        // Requests a redraw so the visibility change takes effect even when called off the UI
        // thread.
        holder.cardView.postInvalidate();
    }

    public void addItem(AnalyticsModel item) {
        // The whole list is refreshed after each single add.
        chartList.add(item);
        notifyDataSetChanged();
        // When Constants.isFirstTime is false, each added chart also triggers clearStack and
        // showAnalytics(false) on the dashboard.
        if(!Constants.isFirstTime) {
            mInter.clearStack();
            mInter.showAnalytics(false);
        }
    }

    public void clearAdapter() {
        chartList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onDrop() {
        // Lets the library finish the drop first, then asks the fragment to save, so it sees
        // chartList in its final order.
        super.onDrop();
        Log.e(TAG, "onDrop");
        frag.saveChart();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids let DragSortAdapter keep following the dragged item while positions shift;
        // getPositionForId maps an id back to a position.
        return chartList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return chartList.size();
    }

    @Override
    public int getPositionForId(long itemId) {
        // Linear scan that returns the first match. It returns -1 when no model has the id, for
        // example after a delete.
        for (int i = 0; i < chartList.size(); i++) {
            AnalyticsModel item = chartList.get(i);
            if (item.getId() == itemId) return i;
        }
        return -1;
    }

    public ArrayList<AnalyticsModel> getChartList() {
        // Returns the adapter's own list, not a copy, so callers that change it must also notify
        // the adapter.
        return chartList;
    }

    @Override
    public int getItemViewType(int position){
        // This value reaches onCreateViewHolder as viewType, so it must be 1 to 4.
        return chartList.get(position).getTypeInt();
    }

    @Override
    public boolean move(int fromPosition,  int toPosition) {
        // Removes first, then inserts, so toPosition is read in the shortened list. For example,
        // [A,B,C,D] with move(0,2) becomes [B,C,A,D]. Only the two end positions are reported as
        // changed.
        chartList.add(toPosition, chartList.remove(fromPosition));
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        return true;
    }

    public boolean swapItems(int fromPosition, int toPosition) {
        // Exchanges just the two entries; for example, [A,B,C] with swapItems(0,2) becomes
        // [C,B,A].
        Collections.swap(chartList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        notifyItemMoved(toPosition, fromPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        return true;

    }

    /**
     * Builds a stacked bar chart from the model's ChartDataResponse.Data. A wrong BundleObj type,
     * an empty reportList or a non-numeric yValue throws inside the try. The exception is printed
     * and the card is left as far as it got.
     */
    private void barInitializer(BarHolder holder, int position) {
        try {
            BundleObj bundleObj = chartList.get(position).getBundleObj();

            if(bundleObj!=null) {
                ChartDataResponse.Data data = (ChartDataResponse.Data) bundleObj;
                holder.xUnit.setText((data.xUnit));
                holder.yUnit.setText((data.yUnit));

                // Palette made of holo blue followed by five ColorTemplate arrays in order;
                // setData builds the same list for pies.
                ArrayList<Integer> colors = new ArrayList<>();

                colors.add(ColorTemplate.getHoloBlue());
                for (int c : ColorTemplate.JOYFUL_COLORS)
                    colors.add(c);
                for (int c : ColorTemplate.COLORFUL_COLORS)
                    colors.add(c);
                for (int c : ColorTemplate.PASTEL_COLORS)
                    colors.add(c);

                for (int c : ColorTemplate.VORDIPLOM_COLORS)
                    colors.add(c);

                for (int c : ColorTemplate.LIBERTY_COLORS)
                    colors.add(c);

                StackBarChartView barChartView = holder.barChart;

                BarSet barSet = new BarSet();

                // Seeds min and max with the first value, so an empty reportList throws here and
                // ends the build.
                float maxNumber = Float.parseFloat(data.reportList.get(0).yValue);
                float minNumber = Float.parseFloat(data.reportList.get(0).yValue);

                for(int i = 0; i<data.reportList.size(); i++) {

                    ChartDataResponse.Data.ReportData reportData = data.reportList.get(i);
                    float value = Float.parseFloat(reportData.yValue);
                    // Drops each pair of spaces from the x label; for example, "Jan  01" becomes
                    // "Jan01".
                    Bar bar = new Bar(reportData.xValue.replaceAll("  ", ""), value);
                    barSet.addBar(bar);

                    bar.setData(reportData.data);
                    // Bar colours come from the palette by index, wrapping around after the colours
                    // gathered above.
                    bar.setColor(colors.get(i % colors.size()));

                    // With a single entry, min and max already equal the seed, so the update is
                    // skipped.
                    if(data.reportList.size()>1) {
                        float number = Float.parseFloat(data.reportList.get(i).yValue);

                        if(number<minNumber) {
                            minNumber = number;
                        }

                        if(number>maxNumber) {
                            maxNumber = number;
                        }
                    }

                }

                barChartView.addData(barSet);

                Paint gridPaint = new Paint();
                gridPaint.setColor(Color.parseColor("#727272"));
                gridPaint.setStyle(Paint.Style.STROKE);
                gridPaint.setAntiAlias(true);
                gridPaint.setStrokeWidth(Tools.fromDpToPx(1f));

                barChartView.setGrid(ChartView.GridType.NONE, gridPaint);

                // Sets the y-axis step. With one entry, the step is the value cast to int and then
                // divided by 5 as integers: 42.7 gives 42/5 = 8. With more entries, it is the
                // range divided by the count, truncated: values 10, 40 and 25 give (40-10)/3 = 10.
                // Values below 5, or a range smaller than the count, give a step of 0.
                if(data.reportList.size()==1) {
                    int number = (int) Float.parseFloat(data.reportList.get(0).yValue)/5;
                    barChartView.setStep(number);
                } else {
                    int number = (int) ((maxNumber - minNumber) / data.reportList.size());
                    barChartView.setStep(number);
                }

                Tooltip mTip = new Tooltip(mContext, R.layout.linechart_three_tooltip, R.id.value, data.yUnit);
                mTip.setVisibility(View.VISIBLE);

                ((TextView) mTip.findViewById(R.id.value)).setTypeface(Typeface
                        .createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf"));
                mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
                mTip.setDimensions((int) Tools.fromDpToPx(65), (int) Tools.fromDpToPx(25));

                // Pop-in and pop-out animations are set only on API 14 and up. The pivot is at the
                // bottom centre of the 65x25 dp tooltip, so it scales from its anchor point.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1)).setDuration(200);

                    mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0)).setDuration(200);

                    mTip.setPivotX(Tools.fromDpToPx(65) / 2);
                    mTip.setPivotY(Tools.fromDpToPx(25));
                }

                barChartView.setTooltips(mTip);

                Animation anim = new Animation();
                // The chart draws with a bounce easing when shown.
                anim.setEasing(new BounceEase());

                barChartView.show(anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a single-line chart the same way barInitializer builds bars, with one LineSet in
     * place of per-bar colours. Any parse or cast failure ends in the same catch and print.
     */
    private void lineInitializer(LineHolder lineHolder, int position) {
        try {

            BundleObj bundleObj = chartList.get(position).getBundleObj();

            if(bundleObj!=null) {
                ChartDataResponse.Data chart = (ChartDataResponse.Data) bundleObj;
                lineHolder.xUnit.setText((chart.xUnit));
                lineHolder.yUnit.setText((chart.yUnit));

                LineChartView lineChartView = lineHolder.lineChart;

                LineSet lineSet = new LineSet();
                lineSet.setThickness(5f);
                float maxNumber = Float.parseFloat(chart.reportList.get(0).yValue);
                float minNumber = Float.parseFloat(chart.reportList.get(0).yValue);

                for(int i = 0; i<chart.reportList.size(); i++) {
                    ChartDataResponse.Data.ReportData reportData = chart.reportList.get(i);
                    float value = Float.parseFloat(reportData.yValue);
                    // Same label clean-up as the bar labels: double spaces are removed.
                    Point point = new Point(reportData.xValue.replaceAll("  ", ""), value);
                    lineSet.addPoint(point);
                    point.setData(reportData.data);

                    if(chart.reportList.size()>1) {
                        float number = Float.parseFloat(chart.reportList.get(i).yValue);

                        if(number<minNumber) {
                            minNumber = number;
                        }

                        if(number>maxNumber) {
                            maxNumber = number;
                        }
                    }
                }

                lineChartView.addData(lineSet);

                // Dot and line styling goes onto the LineSet object already added to the chart, so
                // it still applies when show draws it.
                lineSet.setDotsColor(Color.parseColor("#ffffff"));
                lineSet.setDotsRadius(15);
                lineSet.setDotsStrokeColor(Color.parseColor("#ff6700"));
                lineSet.setDotsStrokeThickness(8);
                lineSet.setColor(mContext.getResources().getColor(R.color.colorPrimary));

                Paint gridPaint = new Paint();
                gridPaint.setColor(Color.parseColor("#727272"));
                gridPaint.setStyle(Paint.Style.STROKE);
                gridPaint.setAntiAlias(true);
                gridPaint.setStrokeWidth(Tools.fromDpToPx(1f));

                lineChartView.setGrid(ChartView.GridType.NONE, gridPaint);

                // Same step rule as the bar chart: a single value divided by 5, otherwise the
                // range divided by the number of points.
                if(chart.reportList.size()==1) {
                    int number = (int) Float.parseFloat(chart.reportList.get(0).yValue)/5;
                    lineChartView.setStep(number);
                } else {
                    int number = (int) ((maxNumber - minNumber) / chart.reportList.size());
                    lineChartView.setStep(number);
                }

                Tooltip mTip = new Tooltip(mContext, R.layout.linechart_three_tooltip, R.id.value, chart.yUnit);
                mTip.setVisibility(View.VISIBLE);

                ((TextView) mTip.findViewById(R.id.value)).setTypeface(Typeface
                        .createFromAsset(mContext.getAssets(), "OpenSans-Semibold.ttf"));
                mTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
                mTip.setDimensions((int) Tools.fromDpToPx(65), (int) Tools.fromDpToPx(25));

                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1)).setDuration(200);

                    mTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0)).setDuration(200);

                    mTip.setPivotX(Tools.fromDpToPx(65) / 2);
                    mTip.setPivotY(Tools.fromDpToPx(25));
                }

                lineChartView.setTooltips(mTip);

                Animation anim = new Animation();
                anim.setEasing(new BounceEase());

                lineChartView.show(anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the pie chart's look and touch behaviour, then fills it with setData and animates
     * it in over 200 ms. A cast or parse failure is caught and printed.
     */
    private void pieInitializer(PieHolder holder, int position) {
        try {
            BundleObj bundleObj = chartList.get(position).getBundleObj();

            if(bundleObj!=null) {
                PieDataResponse.Data data = (PieDataResponse.Data) bundleObj;

                PieChart mChart = holder.pieChart;

                // Together with the PercentFormatter in setData, slices are labelled as shares of
                // the total; for example, values 30 and 10 show as 75 % and 25 %.
                mChart.setUsePercentValues(true);
                mChart.setDescription("");
                mChart.setExtraOffsets(5, 10, 5, 5);

                mChart.setDragDecelerationFrictionCoef(0.95f);

                mChart.setCenterText("");

                // This second setExtraOffsets call replaces the offsets set a few lines above.
                mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

                mChart.setDrawHoleEnabled(false);
                mChart.setHoleColor(Color.WHITE);

                mChart.setTransparentCircleColor(Color.WHITE);
                mChart.setTransparentCircleAlpha(110);

                mChart.setHoleRadius(0f);
                mChart.setTransparentCircleRadius(61f);

                mChart.setDrawCenterText(true);

                mChart.setRotationAngle(0);
                // enable rotation of the chart by touch
                mChart.setRotationEnabled(true);
                // A tap on a slice highlights it.
                mChart.setHighlightPerTapEnabled(true);
                // Data is attached only after styling, and the animation starts after that, so it
                // runs on the new data.
                setData(data, holder.pieChart);
                mChart.animateY(200, Easing.EasingOption.EaseInOutQuad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the gauge's maximum from data.maxLimit, then animates the needle to data.value. A
     * missing or non-numeric string throws into the catch.
     */
    private void speedoInitializer(SpeedoHolder holder, int position) {
        try {
            BundleObj bundleObj = chartList.get(position).getBundleObj();

            if(bundleObj!=null) {

                    SpeedoDataResponse.Data data = (SpeedoDataResponse.Data)bundleObj;


                    SpeedometerGauge speedometer = holder.speedometer;

                    speedometer.setMaxSpeed(Double.parseDouble(data.maxLimit));

                    // A labelled tick every 5 units, with 4 minor ticks between each pair.
                    speedometer.setMajorTickStep(5);
                    speedometer.setMinorTicks(4);


                    // The coloured bands are fixed at 0-30, 30-45 and 45-50, whatever maxLimit is.
                    speedometer.addColoredRange(0, 30, Color.GREEN);
                    speedometer.addColoredRange(30, 45, Color.YELLOW);
                    speedometer.addColoredRange(45, 50, Color.RED);

                    // Moves to the value over 1000 ms after a 300 ms delay.
                    speedometer.setSpeed(Double.parseDouble(data.value), 1000, 300);

                    speedometer.setLabelTextSize(12);

                    // Tick labels are rounded to whole numbers; for example, 12.6 shows as "13".
                    speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
                        @Override
                        public String getLabelFor(double progress, double maxProgress) {
                            return String.valueOf((int) Math.round(progress));
                        }
                    });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each report row into a PieEntry of its parsed value and label, carrying the row's data
     * object. It then wraps the entries in one styled data set and replaces the chart's data.
     */
    private void setData(PieDataResponse.Data data, PieChart pieChart) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < data.reportList.size(); i++) {
            PieDataResponse.Data.ReportData reportData =data.reportList.get(i);
            PieEntry pieEntry = new PieEntry(Float.parseFloat(reportData.value),
                    reportData.label);
            pieEntry.setData(reportData.data);
            entries.add(pieEntry);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(ColorTemplate.getHoloBlue());
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        // Colours are given to slices by index, from the same palette as the bars.
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        // Value labels sit outside the slices, joined by a two-part line starting at 80 % of the
        // radius.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData mData = new PieData(dataSet);
        mData.setValueFormatter(new PercentFormatter());
        mData.setValueTextSize(11f);
        mData.setValueTextColor(Color.BLACK);
        pieChart.setData(mData);

        // undo all highlights
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * Bar and line charts get menu_bar_line; pie and speedometer charts get menu_other. The anchor
     * view is the more icon, whose tag holds the chart's model.
     */
    private void showPopupMenu(View view, int type) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();

        if(type == 1 || type == 2) {
            inflater.inflate(R.menu.menu_bar_line, popup.getMenu());
        } else {
            inflater.inflate(R.menu.menu_other, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(view, type));

        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        /**
         * The more icon the menu was opened from; its tag and parent are read when an item is
         * chosen.
         */
        private View view;
        /**
         * Chart type 1 to 4, used to cast the BundleObj for expand.
         */
        private int type;

        public MyMenuItemClickListener(View view, int type) {
            this.view = view;
            this.type = type;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            boolean handled = true;
            // The model stored on the icon by onBindViewHolder.
            AnalyticsModel chart = (AnalyticsModel) view.getTag();

            switch (item.getItemId()) {
                // Casts the model's data to the type's response class and asks the dashboard to
                // open the chart in full. The speedometer call takes one argument fewer.
                case R.id.expand:
                    switch (type) {
                        case 1:
                            ChartDataResponse.Data data = (ChartDataResponse.Data) chart.getBundleObj();
                            mInter.addBarChart(true, chart, data, chart.getChartText(), true);
                            break;

                        case 2:

                            data = (ChartDataResponse.Data) chart.getBundleObj();
                            mInter.addLineChart(true, chart, data, chart.getChartText(), true);
                            break;

                        case 3:
                            PieDataResponse.Data pieData = (PieDataResponse.Data) chart.getBundleObj();
                            mInter.addPieChart(true, chart, pieData, chart.getChartText(), true);
                            break;

                        case 4:
                            SpeedoDataResponse.Data speedoData = (SpeedoDataResponse.Data) chart.getBundleObj();
                            mInter.addSpeedometerChart(true, chart, speedoData, chart.getChartText());
                            break;
                    }

                    break;

                case R.id.saveImage:
                // Saves the first child of the icon's parent RelativeLayout, so card layouts must
                // place the chart view there. An empty returned path means saving failed.
                String path = mInter.saveChartImage(((RelativeLayout)view.getParent()).getChildAt(0));
                if(!path.isEmpty()) {
                    File image = new File(path);

                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + image));
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Sharing File...");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT,"Sharing File...");
                    mContext.startActivity(Intent.createChooser(intent,"Share File"));
                } else {
                    AlertManager.showWrongOkAlert(mContext,"Error", "Error while sharing !!", "OK");
                }
                    break;

                case R.id.saveExcel:
                    // Passes the icon itself to the dashboard. An empty path means the CSV could
                    // not be written, and an error alert is shown instead of sharing.
                    String exlPath = mInter.saveChartExcel(view);
                    if(!exlPath.isEmpty()) {

                        File excel = new File(exlPath);
                        MimeTypeMap mmap = MimeTypeMap.getSingleton();
                        String extension = MimeTypeMap.getFileExtensionFromUrl(excel.getName());
                        mmap.getMimeTypeFromExtension(extension);
                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/csv");
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + excel));
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Sharing File...");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT,"Sharing File...");
                        mContext.startActivity(Intent.createChooser(intent,"Share File"));
                    } else {
                        AlertManager.showWrongOkAlert(mContext,"Error", "Error while sharing !!", "OK");
                    }
                    break;

                case R.id.delete:
                    // Updates the stored chart order and marks the chart disabled in the database.
                    // It then removes the model by indexOf, which uses equals, so a model not in
                    // the list would make remove(-1) throw. Finally it refreshes the list,
                    // rebuilds the fragment's views and saves the remaining charts.
                    SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(mContext);
                    dbHelper.updateNotEnabledChartOrder(chart);
                    dbHelper.changeChartStatus(chart, false);
                    chartList.remove(chartList.indexOf(chart));
                    notifyDataSetChanged();
                    frag.initViews();
                    frag.saveChart();
                    break;

                default:
                    handled = false;
            }
            return handled;
        }
    }
}
