/*
 * Shows the products sold to one customer as a list, with the customer's name in a bundled serif
 * font and a total case count above it. The caller passes the customer name under "custName" and a
 * serializable product list under "productList" in the argument bundle. onViewCreated reads both,
 * adds each product's quantity and scheme quantity into one total, and hands that total and the
 * list to DistributorViewSalesDetailsAdapter. The hosting activity must implement
 * DashboardViewInter, because onAttach casts the activity to it.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.distributor.DistributorViewSalesDetailsAdapter;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.model.ViewSalesResponseModel;

import java.util.ArrayList;

public class ViewSalesProductDetailsFrag extends Fragment {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private DashboardViewInter inter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
        // The cast throws ClassCastException when the hosting activity does not implement
        // DashboardViewInter, so the fragment fails at attach time.
        inter = (DashboardViewInter) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_view_sales_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView outlet_name = getOutletNameTV();
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/BASKVILL.TTF");
        outlet_name.setTypeface(face);
        outlet_name.setText(getCustName());

        // The total starts at 0, so an empty product list shows "Total Case : 0.0".
        double totalCase = 0;
        ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> arrPtoduct = getProductList();
        // Each product adds its quantity plus its scheme quantity. A value that is null or not a
        // number counts as 0 because both parse failures are swallowed. For example, "2" and "1.5"
        // add 3.5, while "abc" and "1" add 1.
        for (int i = 0; i < arrPtoduct.size(); i++) {
            ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct productModel = arrPtoduct.get(i);
            double productQty = 0;
            double productSchemeQty = 0;
            try {
                productQty = Double.parseDouble(productModel.product_qty);
            } catch (Exception e) {
            }
            try {
                productSchemeQty = Double.parseDouble(productModel.scheme_qty);
            } catch (Exception e) {
            }
            totalCase += productQty + productSchemeQty;
        }

        SalesLiteCustomTextView txtTotalCase = (SalesLiteCustomTextView) view.findViewById(R.id.totalCase);
        // totalCase is a double, so whole totals print with a decimal, for example "Total Case :
        // 3.0".
        txtTotalCase.setText("Total Case : " + totalCase);

        RecyclerView recycler = getSalesDetailsRecycler();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the computed total before it receives any rows; the list is
        // supplied afterwards through refreshAdapter.
        DistributorViewSalesDetailsAdapter adapter = new DistributorViewSalesDetailsAdapter(context, totalCase);
        recycler.setAdapter(adapter);
        // getProductList reads the bundle again, so the adapter receives the same list object that
        // the loop summed.
        adapter.refreshAdapter(getProductList());
    }

    /**
     * View getters
     **/

    private RecyclerView getSalesDetailsRecycler() {
        // getView() is non-null only after onCreateView has returned, so these view getters work
        // only from onViewCreated onward.
        return (RecyclerView) getView().findViewById(R.id.viewSalesDetailsRecycler);
    }

    private TextView getOutletNameTV() {
        return (TextView) getView().findViewById(R.id.outlet_name);
    }

    private ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> getProductList() {
        // This is an unchecked cast of the bundled Serializable. If the key is missing it returns
        // null, and the size() call in onViewCreated then throws NullPointerException.
        return (ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct>) getArguments().getSerializable("productList");
    }

    private String getCustName() {
        // This returns null when "custName" is absent, and the outlet name view then shows
        // nothing.
        return getArguments().getString("custName");
    }

}
