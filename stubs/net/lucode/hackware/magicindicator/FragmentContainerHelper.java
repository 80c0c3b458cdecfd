// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.FragmentContainerHelper), which no
// registry serves: keeps the selected tab when there is no ViewPager and shows it on the attached
// indicators.
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> magicIndicators = new ArrayList<>();
    private int lastSelectedIndex = -1;

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        magicIndicators.add(magicIndicator);
        if (lastSelectedIndex >= 0) {
            magicIndicator.onPageSelected(lastSelectedIndex);
        }
    }

    /**
     * The switch is immediate, while MagicIndicator's helper animates it by default through
     * page-scroll events.
     */
    public void handlePageSelected(int selectedIndex) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        lastSelectedIndex = selectedIndex;
        for (MagicIndicator magicIndicator : magicIndicators) {
            magicIndicator.onPageSelected(selectedIndex);
        }
    }
}
