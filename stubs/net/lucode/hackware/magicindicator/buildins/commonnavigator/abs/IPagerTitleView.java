// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView),
// which no registry serves: one tab title, a View, told when it is selected or being scrolled to.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pages scroll towards this title; enterPercent runs from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** The pages scroll away from this title; leavePercent runs from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** The bounds of the title's text inside the view, in the view's own coordinates. */
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
