/*
 * View holder for a social feed post that looks up its header (author logo, title, tags, date,
 * divider), body text, content images and feed type logo once by id. The caller's click listener
 * is attached in the constructor to the action view only, so one listener instance can serve every
 * holder. There are two content image views, a general one and one for facebook posts.
 */
package com.galvimex.andpreussenmunster.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpreussenmunster.R;

public class SocialFeedHolder extends StreamHolder {
    public final TextView tvAction1;
    public final TextView tvTitleName;
    public final TextView tvTags;
    public final TextView tvDate;
    public final View vDividerHeader;
    public final View container;
    public final ImageView authorLogo;
    public final ImageView feedImage;
    public final ImageView facebookImage;
    public final TextView content;
    public final View infoContent;
    public final View textContent;
    public final ImageView socialLogo;

    public SocialFeedHolder(View itemView, View.OnClickListener interactionListener) {
        super(itemView);
        // container and the info and text sections are kept as plain Views, so only View-level
        // properties such as visibility can be set on them without a cast.
        container = itemView.findViewById(R.id.container);
        authorLogo = (ImageView) itemView.findViewById(R.id.author_logo);
        feedImage = (ImageView) itemView.findViewById(R.id.content_image);
        facebookImage = (ImageView) itemView.findViewById(R.id.content_image_facebook);
        tvAction1 = (TextView) itemView.findViewById(R.id.tv_action1);
        // The action gets the listener passed in; its handler reads the item from the action's tag.
        tvAction1.setOnClickListener(interactionListener);
        tvTitleName = (TextView) itemView.findViewById(R.id.tv_title_name);
        tvTags = (TextView) itemView.findViewById(R.id.tv_tags);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        vDividerHeader = itemView.findViewById(R.id.v_divider_header);
        content = (TextView) itemView.findViewById(R.id.content_text);
        infoContent = itemView.findViewById(R.id.rl_info_content);
        textContent = itemView.findViewById(R.id.ll_text_content);
        socialLogo = (ImageView) itemView.findViewById(R.id.feed_type_image);
    }
}
