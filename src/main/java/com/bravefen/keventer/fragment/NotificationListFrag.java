/*
 * Shows stored notifications of one type in a RecyclerView and hands a tapped one to the
 * dashboard. The adapter is created once in onViewCreated and refilled from the local database on
 * every onResume, with the type taken from the arguments. getDetails, called back by the adapter,
 * marks a notification read before opening its detail, so coming back here shows the new state.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.NotificationAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.NotificationModelUpdate;

import java.util.ArrayList;

/**
 * Lists the stored push notifications, newest first; a tapped one is marked read and opened
 * through the dashboard.
 */
public class NotificationListFrag extends Fragment {

    private Context context;
    private DashboardViewInter viewInter;
    private NotificationAdapter adapter;
    private String TAG = getClass().getSimpleName();

    /* The type the list shows when it is opened without one (from the drawer): the invoices that
       NotificationDetailDailog opens */
    public static final String DEFAULT_TYPE = "invoice";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // A host activity that does not implement DashboardViewInter fails here with a
        // ClassCastException.
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewInter.getHeaderTextView().setText("Notifications");
        // Read states may have changed in the detail screen, so the list is read again.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_notification_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.notificationRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // The fragment is passed to the adapter so that a tapped row can call getDetails.
        adapter = new NotificationAdapter(context, this);
        recycler.setAdapter(adapter);
    }

    /**
     * The notifications of the type the push carried ("notification_type" argument when the list
     * is opened from a notification), invoices otherwise.
     */
    private String getNotificationType() {
        // getArguments is null when the fragment was created without a bundle, so it is checked
        // before the entry is read.
        if (getArguments() != null && getArguments().getString("notification_type") != null) {
            return getArguments().getString("notification_type");
        }
        return DEFAULT_TYPE;
    }

    private void refreshList() {
        // The database query does the filtering and ordering, and the result replaces the
        // adapter's whole content.
        ArrayList<NotificationModelUpdate> notificationList = SalesLiteSqlLiteHelper.getInstance(context).getNotificationBody(getNotificationType());
        adapter.refreshAdapter(notificationList);
        // getView is set at this point because onResume always runs after onViewCreated.
        TextView tvEmpty = (TextView) getView().findViewById(R.id.tv_no_notification);
        tvEmpty.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by NotificationAdapter for a tapped row.
     */
    public void getDetails(NotificationModelUpdate model) {
        // The id text must be a whole number, or this throws NumberFormatException before anything
        // is marked read.
        long notificationId = Long.parseLong(model.getNotificationId());
        // The notification is marked read first, so the list reloaded in onResume after the detail
        // screen shows it as read.
        SalesLiteSqlLiteHelper.getInstance(context).updateNotification(notificationId, true);
        viewInter.addNotificationDetailFrag(true, notificationId);
    }
}
