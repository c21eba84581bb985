/*
 * Lists highlight video addresses with one WebView per row, and each row loads the address at its
 * position when it is bound.
 */
package com.galvimex.andpreussenmunster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlight videos of a match, each played in a web view.
 */
public class MatchCenterHighlightsAdapter extends RecyclerView.Adapter<MatchCenterHighlightsAdapter.HighlightHolder> {

    /**
     * Backs getItemCount, and row i loads mVideoUrls.get(i).
     */
    private final List<String> mVideoUrls = new ArrayList<>();

    @Override
    public HighlightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HighlightHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_highlight, parent, false));
    }

    @Override
    public void onBindViewHolder(HighlightHolder holder, int position) {
        // A recycled holder's WebView is simply pointed at the new address.
        holder.webView.loadUrl(mVideoUrls.get(position));
    }

    @Override
    public int getItemCount() {
        return mVideoUrls.size();
    }

    static class HighlightHolder extends RecyclerView.ViewHolder {
        final WebView webView;

        HighlightHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.web_view);
            // JavaScript is enabled once, when the holder is created, rather than on every bind.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }
}
