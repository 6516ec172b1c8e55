/*
 * Holds the icon, name and card views of one list row for a RecyclerView adapter, so they are
 * looked up once per row. It starts the vibrate animation on the icon once when the holder is
 * created, not each time a recycled holder is bound.
 */
package write.voicesms.voicetyping.copper.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import write.voicesms.voicetyping.copper.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout card;

    public TextView name;

    public ImageView icon;


    public AppViewHolder(View view) {
        super(view);

        icon = view.findViewById(R.id.appicon);
        Animation vibrate = AnimationUtils.loadAnimation(view.getContext(), R.anim.vibrate);
        icon.startAnimation(vibrate);

        name = view.findViewById(R.id.appname);
        card = view.findViewById(R.id.rel_cardList);

    }
}
