/*
 * Gets the index of the tapped page in the banner's data list.
 */
package com.app.view.convenientbanner;

/** Told which page of a ConvenientBanner was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
