/*
 * Presents a small centred menu for one customer with two paths. The PJP choice fills and shows
 * the ReasonforOrdernotGiving dialog held in a field, then closes this menu. The other-PJP choice
 * stops AutoSyncService and starts OrderFrag with the customer's discount group, name and id. The
 * dialog reads customer and cooler details from its arguments and picks its header text from the
 * cooler flags. A GoogleApiClient for the location API is connected when the view is created and
 * disconnected when the view is destroyed. Constants.isInterMenuFragAdded is cleared on detach and
 * on dismiss so the menu can be opened again.
 */
package com.bravefen.keventer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.fragment.OrderFrag;
import com.bravefen.keventer.fragment.StockFrag;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.CoolerListingModel;
import com.bravefen.keventer.service.AutoSyncService;
import com.bravefen.keventer.utils.Constants;

import java.util.ArrayList;

public class OrderMenuActivity extends DialogFragment implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private DashboardViewInter viewInter;

    private TextView tv_header_order_menu, tvOrderMenuHeader;

    private ImageButton btnPjp, btnOtherPjp, ib_home_btn, ib_next_btn;

    private RelativeLayout rlPJP, rlOtherPJP;

    private LayoutInflater inflatera;

    private String disc_grp, custdesc, custid, coolerid, coolername,flowType;
    private FragmentManager fm = getFragmentManager();
    private ArrayList<CoolerListingModel> listCoolerModel;

    private int listCoolerModelPosition;
    private boolean isFromCoolerListing;
    private boolean isForNewCooler;
    private boolean isFromStock;
    private boolean isFromPresalemenu;
    private SalesLiteSqlLiteHelper dbhelper;

    private Context context;
    /**
     * One reason dialog instance is created with this fragment and reused on every PJP click;
     * getChildFragmentofMenu hands out this same instance.
     */
    ReasonforOrdernotGiving robj = new ReasonforOrdernotGiving();


    public OrderMenuActivity() {
    }

    /**
     * onAttach later overwrites both fields with the hosting activity, so the host activity must
     * also implement DashboardViewInter, or the cast there throws.
     */
    public OrderMenuActivity(Context context, StockFrag stockfrag) {

        this.context = context;
        viewInter = (DashboardViewInter) stockfrag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Constants.isInterMenuFragAdded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_order_menu,
                container, false);

        inflatera = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();

        // Only taps outside the dialog are ignored; the back key can still cancel it.
        getDialog().setCanceledOnTouchOutside(false);

        params.width = (int) (WindowManager.LayoutParams.WRAP_CONTENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 2f;
        getDialog().getWindow().setAttributes(params);


        mLocationRequest =  new LocationRequest();

        // The client is connected here and disconnected in onDestroyView, so each creation of the
        // view is paired with one connection.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();

        Bundle bundle = getArguments();
        disc_grp = bundle.getString("disc_group");
        custdesc = bundle.getString("custdesc");
        custid = bundle.getString("custid");
        // The cooler id and name default to empty strings when absent, while "disc_group",
        // "custdesc" and "custid" stay null if the caller leaves them out.
        coolerid = bundle.getString("coolerid", "");
        coolername = bundle.getString("coolername", "");



        // Unchecked cast of the serialized list; it is null when no "coolerList" was passed.
        listCoolerModel = (ArrayList<CoolerListingModel>) bundle
                .getSerializable("coolerList");
        listCoolerModelPosition = bundle.getInt("position", 0);
        isFromCoolerListing = bundle.getBoolean("isfromCoolerList", false);
        isForNewCooler = bundle.getBoolean("isForNewCooler", false);
        isFromStock = bundle.getBoolean("isFromStock", false);

        isFromPresalemenu = bundle.getBoolean("isFromPresalemenu", false);

        dbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
        flowType = dbhelper.getFlowStat();

        tv_header_order_menu = (TextView) rootView
                .findViewById(R.id.order_detail_header_title);
        tv_header_order_menu.setText("Order Menu");
        tvOrderMenuHeader = (TextView) rootView
                .findViewById(R.id.tv_intermediate_menu_title);
        Typeface baskvillTypeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/BASKVILL.TTF");
        tvOrderMenuHeader.setTypeface(baskvillTypeface);
        // Cooler listing is checked first, so if both flags are true the header reads "Cooler!";
        // with neither set it reads "Order!".
        if (isFromCoolerListing) {
            tvOrderMenuHeader.setText("Cooler!");
        } else if (isForNewCooler) {
            tvOrderMenuHeader.setText("New Cooler!");
        } else {
            tvOrderMenuHeader.setText("Order!");
        }
        ib_home_btn = (ImageButton) rootView.findViewById(R.id.drawer_icon);
        ib_next_btn = (ImageButton) rootView.findViewById(R.id.ib_next_btn);

        btnPjp = (ImageButton) rootView
                .findViewById(R.id.btn_pjp);
        btnOtherPjp = (ImageButton) rootView
                .findViewById(R.id.btn_other_pjp);
        rlPJP = (RelativeLayout) rootView.findViewById(R.id.rl_pjp);
        rlOtherPJP = (RelativeLayout) rootView
                .findViewById(R.id.rl_other_pjp);
        // Each button and the layout around it share the same listener, so tapping anywhere in a
        // choice's area takes the same path in onClick.
        btnPjp.setOnClickListener(this);
        btnOtherPjp.setOnClickListener(this);
        ib_next_btn.setOnClickListener(this);
        rlPJP.setOnClickListener(this);
        rlOtherPJP.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where the view was destroyed before onCreateView built
        // the client.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

       Constants.isInterMenuFragAdded = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_pjp:
            case R.id.btn_pjp:

                // The outlet name and code are set on every click, even when the flag below keeps
                // the reason dialog from being shown.
                robj.setOlname(custdesc);

                robj.setOlcode(custid);
                if (!Constants.OrderReasonFragmentAdded){

                    Bundle bun = new Bundle();
                    robj.setArguments(bun);
                    // The flags go into the same Bundle object that was just handed to
                    // setArguments, so the reason dialog reads "isForCooler" as false and the
                    // caller's "isFromPresalemenu" value.
                    bun.putBoolean("isForCooler", false);
                    bun.putBoolean("isFromPresalemenu", isFromPresalemenu);
                    robj.show(getFragmentManager(), "Dialog Fragment");

                    // Set right after showing so a second click cannot show the reason dialog
                    // again until the flag is cleared.
                    Constants.OrderReasonFragmentAdded = true;


                    getDialog().dismiss();

                }
                // Runs whether or not the reason dialog was shown, so this menu always closes on a
                // PJP click.
                dismiss();

                break;

            case R.id.rl_other_pjp:
            case R.id.btn_other_pjp:
                // Auto-sync is stopped before the order screen starts; this path does not dismiss
                // the menu.
                Intent stopServAutoSync = new Intent(getActivity(),AutoSyncService.class);
                getActivity().stopService(stopServAutoSync);
                Intent iMenutoOrder = new Intent(getActivity(), OrderFrag.class);
                iMenutoOrder.putExtra("disc_group", disc_grp);
                iMenutoOrder.putExtra("custdesc", custdesc);
                iMenutoOrder.putExtra("custid", custid);
                iMenutoOrder.putExtra("isFromPresalemenu", isFromPresalemenu);
                startActivity(iMenutoOrder);
                break;



        }

    }



    /**
     * Gives the caller the same ReasonforOrdernotGiving instance this menu shows, so it can work
     * with that dialog after the menu is gone.
     */
    public ReasonforOrdernotGiving getChildFragmentofMenu()
    {
        return robj;
    }



    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Built and connected in onCreateView; the connection callbacks below take no action.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mCurrentLocation;
    protected LocationSettingsRequest mLocationSettingsRequest;

    public void callLocationSetting() {
    }

    @Override
    public void onConnected(Bundle bundle) {



    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
