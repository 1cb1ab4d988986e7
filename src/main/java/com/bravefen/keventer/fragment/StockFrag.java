/*
 * Builds one row per item returned for the outlet's discount group, each with a decimal quantity
 * box, inside the order_detail_screen layout with the order-only buttons hidden. The rows are kept
 * in two parallel lists: viewlist for filtering and edlistinput for reading quantities. Both
 * follow the item list's order, which showSummary relies on to pair each box with its item. Search
 * hides rows without touching their boxes. On Summary the filled boxes are validated and converted
 * to cases and bottles, and the resulting lines go to an OrderStockSummaryFragment shown as a
 * dialog, with a shared Constants flag keeping it from opening twice.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Takes the stock of one outlet: the outlet's items with a quantity box each ("cases.bottles"),
 * and the Summary button that opens OrderStockSummaryFragment in stock mode, which submits it
 * (AddStock). The arguments hold a MasterPJPModel under "masterPJPModel".
 */
public class StockFrag extends Fragment implements OnClickListener {

    private DashboardViewInter viewInter;
    private SalesLiteSqlLiteHelper saleslitedbhelper;
    private String cust_name, cust_code, disc_group;
    /**
     * The items in row order: index i here is the item of box i in edlistinput.
     */
    private ArrayList<SalesLiteOrderItemModel> listStockItem;
    private ArrayList<View> viewlist;
    /**
     * Filled by itemLayout as each row is built, so it is appended to in the same order as
     * listStockItem.
     */
    private ArrayList<EditText> edlistinput;
    private LinearLayout lnbodylist, lnOrderDetailHeader;
    private RelativeLayout orderItemsearchBar;
    private EditText edSearchOrderItem;
    private SalesLiteCustomTextView prodemptyState;
    /**
     * A new summary dialog is created on each Summary tap and kept here.
     */
    private OrderStockSummaryFragment ordm;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        viewInter = (DashboardViewInter) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_detail_screen, container, false);
    }

    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MasterPJPModel pjpModel = getPjpModel();
        cust_name = pjpModel.getCust_name();
        cust_code = pjpModel.getCust_code();
        disc_group = pjpModel.getDisc_group();

        // Clears the shared flag each time the view is built, so the first Summary tap on this
        // screen can open the dialog even if the flag was left set.
        Constants.OrderSummaryFragmentadded = false;

        ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_order_body);
        // The stub inflates a ScrollView whose first child is the container the item rows are
        // added to.
        lnbodylist = (LinearLayout) ((ScrollView) stub.inflate()).getChildAt(0);

        prodemptyState = (SalesLiteCustomTextView) view.findViewById(R.id.prod_empty_state);
        lnOrderDetailHeader = (LinearLayout) view.findViewById(R.id.order_detail_header);
        orderItemsearchBar = (RelativeLayout) view.findViewById(R.id.order_item_search_bar);
        edSearchOrderItem = (EditText) view.findViewById(R.id.ed_search);
        ImageButton ibSearch = (ImageButton) view.findViewById(R.id.ib_search);
        Button summary = (Button) view.findViewById(R.id.summary);

        // Stock has no reason for no order, history or scheme; the summary button fills the bar.
        view.findViewById(R.id.submit).setVisibility(View.GONE);
        view.findViewById(R.id.history).setVisibility(View.GONE);
        view.findViewById(R.id.scheme).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.bottom_button_bar)).setWeightSum(1.0f);

        viewlist = new ArrayList<View>();
        edlistinput = new ArrayList<EditText>();

        File databaseFile = new File(Constants.DATABASENAME2);
        if (databaseFile.exists()) {
            saleslitedbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
            // Items are read for the outlet's discount group.
            listStockItem = saleslitedbhelper.getMasterOrderItem(null, disc_group);

            // With no items, the search bar and column header are hidden and only the empty-state
            // text shows.
            if (listStockItem.isEmpty()) {
                orderItemsearchBar.setVisibility(View.GONE);
                lnOrderDetailHeader.setVisibility(View.GONE);
                prodemptyState.setVisibility(View.VISIBLE);
            } else {
                orderItemsearchBar.setVisibility(View.VISIBLE);
                lnOrderDetailHeader.setVisibility(View.VISIBLE);
                prodemptyState.setVisibility(View.GONE);
            }

            // Each row is added both to the screen and to viewlist, and itemLayout adds its box to
            // edlistinput at the same time.
            for (SalesLiteOrderItemModel stockItem : listStockItem) {
                LinearLayout singleItemLayout = itemLayout(stockItem);
                lnbodylist.addView(singleItemLayout);
                viewlist.add(singleItemLayout);
            }
            if (!edlistinput.isEmpty()) {
                // The last box shows Done on the keyboard instead of Next, since there is no
                // further box to move to.
                edlistinput.get(edlistinput.size() - 1).setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            summary.setOnClickListener(this);
            ibSearch.setOnClickListener(this);
            edSearchOrderItem.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters on every keystroke; the search button runs the same filter.
                    filterItems();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Without the database file no rows are built, and the app returns to login.
            reLaunchAPP();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Stock");

        // Checked again on every resume as well as at view creation.
        File databaseFile = new File(Constants.DATABASENAME2);
        if (!databaseFile.exists()) {
            reLaunchAPP();
        }
    }

    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        // CLEAR_TASK with NEW_TASK clears the whole task, so login starts alone and this screen
        // cannot be returned to.
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summary:
                // The keyboard is hidden before the summary dialog opens.
                viewInter.hideKeyBoard();
                showSummary();
                break;
            case R.id.ib_search:
                filterItems();
                break;
            default:
                break;
        }
    }

    /**
     * One row: the item description and its quantity box. The row is tagged with its item so the
     * search can match on the item id.
     */
    private LinearLayout itemLayout(SalesLiteOrderItemModel stockItem) {
        LinearLayout lnparent = new LinearLayout(getActivity());
        lnparent.setOrientation(LinearLayout.VERTICAL);
        lnparent.setBackgroundColor(getResources().getColor(R.color.white));
        // filterItems reads the item back from this tag.
        lnparent.setTag(stockItem);

        LinearLayout ln = new LinearLayout(getActivity());
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setGravity(Gravity.CENTER_VERTICAL);
        ln.setPadding(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(6));

        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        TextView itemDescn = new TextView(getActivity());
        itemDescn.setLayoutParams(params);
        itemDescn.setTextColor(0xFF212121);
        itemDescn.setText(stockItem.getItemdesc());
        ln.addView(itemDescn);

        params = new LayoutParams(dpToPx(60), dpToPx(36));
        EditText edItemqty = new EditText(getActivity());
        edItemqty.setLayoutParams(params);
        edItemqty.setSingleLine(true);
        edItemqty.setGravity(Gravity.CENTER);
        edItemqty.setTextColor(0xFF212121);
        edItemqty.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_state_qty_box));
        // The raw input type brings up a numeric keyboard with a decimal point, and the key
        // listener accepts only digits and '.'. Text such as "1.2.3" can still be typed and is
        // rejected in showSummary.
        edItemqty.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edItemqty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        // At most six characters, for example "999.99".
        edItemqty.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edItemqty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ln.addView(edItemqty);
        // Appending here keeps edlistinput index-aligned with listStockItem, as long as rows are
        // built in list order.
        edlistinput.add(edItemqty);

        View line = new View(getActivity());
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(getResources().getColor(R.color.mps_grey_2));

        lnparent.addView(ln);
        lnparent.addView(line);
        return lnparent;
    }

    /**
     * Shows the rows whose description or item id contains the search text, ignoring case.
     */
    private void filterItems() {
        // An empty search text matches every row, since every string contains the empty string.
        String searchText = edSearchOrderItem.getText().toString().toLowerCase().trim();
        int shown = 0;
        // Only visibility changes: hidden rows keep their typed quantities, and showSummary still
        // reads them.
        for (View itemv : viewlist) {
            SalesLiteOrderItemModel stockItem = (SalesLiteOrderItemModel) itemv.getTag();
            String desc = stockItem.getItemdesc() == null ? "" : stockItem.getItemdesc().toLowerCase();
            String id = stockItem.getItemid() == null ? "" : stockItem.getItemid().toLowerCase();
            if (desc.contains(searchText) || id.contains(searchText)) {
                itemv.setVisibility(View.VISIBLE);
                shown++;
            } else {
                itemv.setVisibility(View.GONE);
            }
        }
        // When nothing matches, the column header gives way to the empty-state text with a search
        // message; the text set here stays in place for later empty results.
        if (shown == 0) {
            lnOrderDetailHeader.setVisibility(View.GONE);
            prodemptyState.setVisibility(View.VISIBLE);
            prodemptyState.setText("No Items Found!");
        } else {
            lnOrderDetailHeader.setVisibility(View.VISIBLE);
            prodemptyState.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the stock lines from the filled quantity boxes and opens the summary in stock mode.
     * A box that is not a number marks the entry; with no non-zero quantity the user is told.
     */
    private void showSummary() {
        SimpleDateFormat dateFormatforStock = new SimpleDateFormat("yyyyMMdd HHmmss");
        String datetimeForStock = dateFormatforStock.format(new Date(System.currentTimeMillis()));
        // The stock number joins the outlet code, the yyyyMMdd date, the letter S and the HHmmss
        // time; outlet "C01" at 14:30:05 gives "C01", the date, then "S143005".
        String stockNo = cust_code + datetimeForStock.split(" ")[0] + "S" + datetimeForStock.split(" ")[1];

        ArrayList<TrnInvoiceModel> listStockInvoice = new ArrayList<TrnInvoiceModel>();
        ArrayList<OrderSummaryModel> listStockSummary = new ArrayList<OrderSummaryModel>();
        EditText firstInvalidInput = null;

        for (int i = 0; i < edlistinput.size(); i++) {
            EditText ed = edlistinput.get(i);
            String qty = ed.getText().toString().trim();
            // Blank boxes are skipped, not treated as errors.
            if (qty.isEmpty()) {
                continue;
            }
            // Every invalid box gets an error mark, but only the first one receives focus below.
            if (!isValidinput(qty)) {
                ed.setError("Please check the input");
                if (firstInvalidInput == null) {
                    firstInvalidInput = ed;
                }
                continue;
            }
            // Uses the box's index, relying on edlistinput and listStockItem being built in the
            // same order.
            SalesLiteOrderItemModel stockItem = listStockItem.get(i);
            String stockQty = toCaseBottle(qty, stockItem.getNob());
            // A zero after conversion, such as "0" or "0.00", adds no line.
            if (Double.parseDouble(stockQty) == 0.0) {
                continue;
            }
            listStockInvoice.add(new TrnInvoiceModel(saleslitedbhelper.getUserId(), cust_code, cust_name,
                    stockItem.getItemid(), stockItem.getItemmrp(), stockQty, "0", "0", "0", "0", "0", "0",
                    "0", "0", "0", stockNo, "0"));
            listStockSummary.add(new OrderSummaryModel(stockItem.getItemdesc(), stockQty, "0", "0"));
        }

        // Any invalid box stops the summary, even if other boxes hold valid quantities.
        if (firstInvalidInput != null) {
            firstInvalidInput.requestFocus();
            return;
        }
        // Reached when every box is blank or zero.
        if (listStockInvoice.isEmpty()) {
            AlertManager.showWrongOkAlert(getActivity(), "Alert!",
                    "You cannot proceed keeping all the fields blank ", "OK");
            return;
        }

        // Called on every Summary tap, before the dialog is created.
        saleslitedbhelper.createOutletStockTable();

        ordm = new OrderStockSummaryFragment();
        // The summary gets its lines through setters, and the outlet and stock-mode flag through
        // arguments.
        ordm.setListOrdersummary(listStockSummary);
        ordm.setListInvoice(listStockInvoice);
        Bundle databndl = new Bundle();
        databndl.putString("outletid", cust_code);
        databndl.putString("outletname", cust_name);
        databndl.putString("disc_group", disc_group);
        databndl.putBoolean("isFromStock", true);
        ordm.setArguments(databndl);

        // If a summary dialog is already up, the new one is built but not shown.
        if (!Constants.OrderSummaryFragmentadded) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ordm.show(fm, "Dialog Fragment");
            Constants.OrderSummaryFragmentadded = true;
        }
    }

    /**
     * Digits, optionally followed by one point and digits: "3", "3.5", "3.05".
     */
    private boolean isValidinput(String input) {
        // A trailing or leading point ("3." or ".5") does not match, and neither does any sign.
        return Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(input).matches();
    }

    /**
     * Reads "cases.bottles" and carries whole cases out of the bottles, e.g. with 12 bottles a case
     * "3.25" gives "5.01"; the bottles always take two digits, so "3.5" gives "3.05".
     */
    private String toCaseBottle(String qty, String nobText) {
        // An unreadable bottles-per-case value leaves nob at 0, and the bottles are then kept as
        // typed, so "2.30" gives "2.30".
        int nob = 0;
        try {
            nob = Integer.parseInt(nobText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String[] parts = qty.split("\\.");
        int cases = Integer.parseInt(parts[0]);
        int bottles = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        // With nob 12, "0.12" gives "1.00", while "1.11" stays "1.11".
        if (nob > 0 && bottles >= nob) {
            cases = cases + bottles / nob;
            bottles = bottles % nob;
        }
        return cases + "." + (bottles < 10 ? "0" + bottles : String.valueOf(bottles));
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 6 dp at density 2.75 is 16.5
        // px, and 16.5 + 0.5 truncates to 17.
        return (int) (dp * displayMetrics.density + 0.5);
    }
}
