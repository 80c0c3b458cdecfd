/*
 * ConvenientBanner calls createHolder once per page it builds and casts the result to Holder.
 */
package com.app.view.convenientbanner;

/** Makes the {@link Holder} that builds and fills one page of a ConvenientBanner. */
public interface CBViewHolderCreator {
    Object createHolder();
}
