/*
 * Lists the attributes of one book review detail, each row holding a text and an optional photo.
 * The caller passes the context and the detail through setData, and this must happen before the
 * list is laid out, because the item count and each bind both read that detail's attribute list.
 */
package com.jaldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldatia.R;
import com.jaldatia.entity.BookReviewDetailEntity;
import com.jaldatia.lib.util.ImageLoader2;

public class BookReviewAttributeAdapter extends RecyclerView.Adapter {
    private Context context;
    private BookReviewDetailEntity detail;

    /**
     * Only stores the references and does not notify the adapter, so a caller that replaces the
     * data on an attached list must trigger the refresh itself.
     */
    public void setData(Context context, BookReviewDetailEntity detail) {
        this.context = context;
        this.detail = detail;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shupingcontent, null, false);
        return new AttributeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AttributeViewHolder attributeViewHolder = (AttributeViewHolder) holder;
        BookReviewDetailEntity.AttributesBean attributesBean = detail.getAttributes().get(position);
        attributeViewHolder.contentView.setText(attributesBean.getContent());
        // A location of zero or more means the attribute carries a photo. A negative location
        // hides the image with GONE, so the row collapses to its text. Setting visibility in both
        // branches keeps a recycled row from showing the previous photo.
        if (detail.getAttributes().get(position).getLocation() >= 0){
            attributeViewHolder.imageView.setVisibility(View.VISIBLE);
            ImageLoader2.load(attributeViewHolder.imageView, attributesBean.getPhotoPath());
        }else {
            attributeViewHolder.imageView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return detail.getAttributes().size();
    }

    /**
     * Looks up the text and image views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class AttributeViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentView;
        private final ImageView imageView;


        public AttributeViewHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.content);
            this.imageView = (ImageView) view.findViewById(R.id.img);
        }
    }
}
