/*
 * Orders banner infos by priority, higher values first, for sorting banner lists.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaBannerInfo;

import java.util.Comparator;

class BannerPriorityComparator implements Comparator {
    BannerPriorityComparator(BannerPopupApiListener popupApiListener) {
        this.owner = popupApiListener;
    }

    final BannerPopupApiListener owner;

    /**
     * Example: priorities 5 and 2 give -1, so 5 sorts ahead of 2; swapped arguments give 1, and
     * equal priorities give 0.
     */
    public int comparePriority(MocaaBannerInfo left, MocaaBannerInfo right) {
        if (left.getPriority() < right.getPriority()) {
            return 1;
        }
        if (left.getPriority() == right.getPriority()) {
            return 0;
        }
        return -1;
    }

    @Override
    public int compare(Object a, Object b) {
        MocaaBannerInfo left = (MocaaBannerInfo) a;
        MocaaBannerInfo right = (MocaaBannerInfo) b;
        return comparePriority(left, right);
    }
}
