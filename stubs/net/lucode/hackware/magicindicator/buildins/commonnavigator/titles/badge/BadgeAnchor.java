// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor),
// which no registry serves: the edge of a title's text that a badge is placed against.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Only two anchors exist here, while MagicIndicator's enum also offers the view's edges and
 * centres and the other content edges.
 */
public enum BadgeAnchor {
    CONTENT_TOP,
    CONTENT_RIGHT
}
