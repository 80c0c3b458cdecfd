// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView),
// which no registry serves: a title with a badge view placed by its x and y rules; with auto-cancel
// on, selecting the title hides the badge.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView != null) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null badge is rejected here because addView throws on a null child, while MagicIndicator's
     * method accepts null and removes the badge.
     */
    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || innerPagerTitleView == null) {
            return;
        }
        int x = badgeView.getLeft();
        int y = badgeView.getTop();
        if (xBadgeRule != null) {
            x = (xBadgeRule.anchor == BadgeAnchor.CONTENT_RIGHT ? getContentRight() : getContentLeft())
                    + xBadgeRule.offset;
        }
        if (yBadgeRule != null) {
            y = (yBadgeRule.anchor == BadgeAnchor.CONTENT_TOP ? getContentTop() : getContentBottom())
                    + yBadgeRule.offset;
        }
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        innerPagerTitleView.onSelected(index, totalCount);
        // The badge is only hidden and stays attached, while MagicIndicator's title removes it on
        // selection, so getBadgeView gives null there afterwards.
        if (autoCancelBadge && badgeView != null) {
            badgeView.setVisibility(GONE);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        innerPagerTitleView.onDeselected(index, totalCount);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        innerPagerTitleView.onEnter(index, totalCount, enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        innerPagerTitleView.onLeave(index, totalCount, leavePercent);
    }

    @Override
    public int getContentLeft() {
        return ((View) innerPagerTitleView).getLeft() + innerPagerTitleView.getContentLeft();
    }

    @Override
    public int getContentTop() {
        return ((View) innerPagerTitleView).getTop() + innerPagerTitleView.getContentTop();
    }

    @Override
    public int getContentRight() {
        return ((View) innerPagerTitleView).getLeft() + innerPagerTitleView.getContentRight();
    }

    @Override
    public int getContentBottom() {
        return ((View) innerPagerTitleView).getTop() + innerPagerTitleView.getContentBottom();
    }
}
