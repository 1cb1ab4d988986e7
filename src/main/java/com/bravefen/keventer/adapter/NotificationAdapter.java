package com.bravefen.keventer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.NotificationListFrag;
import com.bravefen.keventer.model.NotificationModelUpdate;

import java.util.ArrayList;

/**
 * Notification list; tapping a row asks the fragment to open that notification's details.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NotificationModelUpdate> notificationList;
    private NotificationListFrag frag;

    public NotificationAdapter(Context context, NotificationListFrag activity) {
        this.context = context;
        frag = activity;
        inflater = LayoutInflater.from(this.context);
        this.notificationList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification_list, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final NotificationAdapter.ViewHolder holder, int position) {
        final NotificationModelUpdate model = notificationList.get(position);
        holder.notiHeading.setText(model.getNotificationHeader());
        holder.notiBody.setText(model.getNotificationBody());
        // Any read flag other than 0 greys the text, bolds the heading and swaps the icon. Nothing
        // resets these for unread rows, so a reused view can keep the read look.
        if (!model.getNotificationRead().equalsIgnoreCase("0")) {
            holder.notiHeading.setTextColor(context.getResources().getColor(R.color.mps_mid_grey));
            holder.notiHeading.setTypeface(holder.notiHeading.getTypeface(), Typeface.BOLD);

            holder.notiBody.setTextColor(context.getResources().getColor(R.color.mps_mid_grey));

            // Read notifications switch to the opened-envelope image.
            holder.imgNoti.setImageResource(R.drawable.notification_read);// grey out and show the opened notification image
        }
        holder.notiTime.setText(model.getNotificationTime());
        holder.childNotiLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model captured at bind time is passed, so each row opens its own
                // notification.
                frag.getDetails(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Copies in the new notifications and redraws every row.
     */
    public void refreshAdapter(ArrayList<NotificationModelUpdate> notiList) {
        this.notificationList.clear();
        this.notificationList.addAll(notiList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView notiHeading, notiBody, notiTime;
        public RelativeLayout childNotiLay;
        public ImageView imgNoti;

        public ViewHolder(View itemView) {
            super(itemView);
            notiHeading = (TextView) itemView.findViewById(R.id.notiHeading);
            notiBody = (TextView) itemView.findViewById(R.id.notiBody);
            notiTime = (TextView) itemView.findViewById(R.id.notiTime);
            imgNoti = (ImageView) itemView.findViewById(R.id.imgNoti);
            childNotiLay = (RelativeLayout) itemView.findViewById(R.id.notiItemLayout);
        }
    }
}
