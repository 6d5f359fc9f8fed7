/*
 * Holds one suggested-news slot. It keeps the slot's root view, which NewsViewHolder uses as the
 * click target, and looks up the slot's image, time and title views once.
 */
package com.galvimex.andtvanouvelles.feedholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nurun.lcn.R;

public class SuggestedNewsHolder {

    public final TextView time;
    public final ImageView image;
    public final View itemView;
    public final TextView title;

    public SuggestedNewsHolder(View suggestion) {
        itemView = suggestion;
        image = suggestion.findViewById(R.id.news_small_image);
        time = suggestion.findViewById(R.id.news_time);
        title = suggestion.findViewById(R.id.news_title);
    }

}
