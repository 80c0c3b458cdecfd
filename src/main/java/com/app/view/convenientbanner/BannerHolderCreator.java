package com.app.view.convenientbanner;

/** The same creator, under the name the newer screens use. */
public interface BannerHolderCreator extends CBViewHolderCreator {
}
