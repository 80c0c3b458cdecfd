// Stand-in for the banner library com.youth.banner 1.4 (listener.OnBannerListener), which no
// registry serves: told which picture was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
