/*
 * Shows saving offers as rows with an image loaded through Glide, a title, a description, an
 * optional expandable bottom text and a deal button. The "learn more" link appears only when the
 * bottom description is non-empty, and tapping it reveals that text. The deal button hands the
 * offer's link to AppUtils.openDealDetail.
 */
package com.norribex.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.models.OfferItem;

import java.util.ArrayList;

public class SavingDealAdapter extends RecyclerView.Adapter<SavingDealAdapter.SavingDealViewHolder> {
    private Context context;
    private ArrayList<OfferItem> items;

    public SavingDealAdapter(Context context, ArrayList<OfferItem> items) {
        this.context = context;
        // The list is held by reference, so the row count follows the caller's list.
        this.items = items;
    }

    @Override
    public SavingDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saving_deal, parent, false);
        return new SavingDealViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SavingDealViewHolder holder, int position) {
        final OfferItem offer = this.items.get(position);
        // Glide ties the load to this context's lifecycle.
        Glide.with(this.context).load(offer.getImageUrl()).into(holder.tipImageView);
        holder.tipDescView.setText(offer.getDescription());
        holder.tipTitleView.setText(offer.getTitle());
        // A non-empty bottom description shows the "learn more" link, and tapping it reveals that
        // text. getBottomDescription must not return null, or length() throws.
        // A recycled row may still show the previous offer's expanded text, so start collapsed.
        holder.bottomDescView.setVisibility(View.GONE);
        if (offer.getBottomDescription().length() > 0) {
            holder.learnMoreView.setVisibility(View.VISIBLE);
            // The bottom text is parsed as HTML, so its markup is rendered.
            holder.bottomDescView.setText(Html.fromHtml(offer.getBottomDescription()));
            // Underline the "learn more" link
            holder.learnMoreView.setPaintFlags(holder.learnMoreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The listener only expands the text; tapping again leaves it visible until the row is
            // bound again.
            holder.learnMoreView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    holder.bottomDescView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The link is hidden but keeps its space, so the row layout does not shift.
            holder.learnMoreView.setVisibility(View.INVISIBLE);
        }
        // The offer's link is passed unchanged to the detail opener.
        holder.dealButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.openDealDetail(SavingDealAdapter.this.context, offer.getLink());
            }
        });
    }

    public int getItemCount() {
        return this.items.size();
    }

    public class SavingDealViewHolder extends RecyclerView.ViewHolder {
        private Button dealButton;
        private TextView tipDescView;
        private ImageView tipImageView;
        private TextView tipTitleView;
        private TextView bottomDescView;
        private TextView learnMoreView;

        public SavingDealViewHolder(View itemView) {
            super(itemView);
            this.learnMoreView = itemView.findViewById(R.id.tvlearnmore);
            this.tipImageView = itemView.findViewById(R.id.ivTipImage);
            this.tipTitleView = itemView.findViewById(R.id.tvTipTitle);
            this.tipDescView = itemView.findViewById(R.id.tvTipDesc);
            this.dealButton = itemView.findViewById(R.id.btnDeal);
            this.bottomDescView = itemView.findViewById(R.id.tvBottomDesc);
        }
    }
}
