// Stand-in for BadgeView (q.rorbin.badgeview.Badge), which no registry serves: a number badge drawn
// over a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** 0 hides the badge, a negative number shows a dot, more than 99 shows "99+". */
    Badge setBadgeNumber(int badgeNum);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    /** Moves the badge in from the target's top right corner, in dp when isDpValue. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);

    void hide(boolean animate);
}
