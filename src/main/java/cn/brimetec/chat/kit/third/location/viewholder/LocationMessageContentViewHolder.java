/*
 * Binds a location message as its title and "lat, lng". The click listener is set once in the
 * constructor and reads the holder's message at click time, so a recycled holder opens the map for
 * the message bound last. showMap builds a geo URI and asks any installed app to view it, showing
 * a toast when none can.
 */
package cn.brimetec.chat.kit.third.location.viewholder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.wildfirechat.message.LocationMessageContent;
import cn.wildfirechat.message.Message;

/**
 * A location message: the place's name and coordinates; a tap shows it in a map app.
 */
@MessageContentType(LocationMessageContent.class)
public class LocationMessageContentViewHolder extends NormalMessageContentViewHolder {
    private final TextView titleTextView;
    private final TextView coordinateTextView;

    public LocationMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
        titleTextView = itemView.findViewById(R.id.locationTitleTextView);
        coordinateTextView = itemView.findViewById(R.id.locationCoordinateTextView);
        // Set once per holder instead of on each bind; showMap reads the current message.
        itemView.findViewById(R.id.locationLayout).setOnClickListener(v -> showMap());
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        super.onBind(message, showTime);
        LocationMessageContent location = (LocationMessageContent) message.content;
        titleTextView.setText(location.title);
        // For example, lat 31.2 and lng 121.5 show "31.2, 121.5".
        coordinateTextView.setText(location.lat + ", " + location.lng);
    }

    private void showMap() {
        LocationMessageContent location = (LocationMessageContent) message.content;
        // For example, 31.2, 121.5 and title "Park A" give "geo:31.2,121.5?q=Park%20A"; Uri.encode
        // keeps spaces or "&" in the title from breaking the query.
        Uri uri = Uri.parse("geo:" + location.lat + "," + location.lng + "?q=" + Uri.encode(location.title));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以显示位置的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
