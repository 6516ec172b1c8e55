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


    public AppViewHolder(View ApplicationsView) {
        super(ApplicationsView);

        icon = ApplicationsView.findViewById(R.id.appicon);
        Animation fadeIn = AnimationUtils.loadAnimation(ApplicationsView.getContext(), R.anim.vibrate);
        icon.startAnimation(fadeIn);

        name = ApplicationsView.findViewById(R.id.appname);
        card = ApplicationsView.findViewById(R.id.rel_cardList);

    }
}
