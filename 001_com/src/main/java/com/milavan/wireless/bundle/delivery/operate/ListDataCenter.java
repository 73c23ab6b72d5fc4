/*
 * Process-wide singleton holding the three waybill lists by type (0 delivering, 1 deliveried, 2
 * issue), plus the waybill numbers marked as consumed, which filterConsumedItems strips from any
 * list passed to it. The fields are public, so every caller shares one mutable state.
 */
package com.milavan.wireless.bundle.delivery.operate;

import android.text.TextUtils;

import com.milavan.wireless.bundle.delivery.helper.SortUtil;
import com.milavan.wireless.bundle.delivery.model.WaybillPO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ListDataCenter {
    private static ListDataCenter listDataCenter = new ListDataCenter();

    public List<WaybillPO> mDeliveringList;
    public List<WaybillPO> mDeliveriedList;
    public List<WaybillPO> mIssueList;
    public List<String> mDeliveringConsumedList = new ArrayList<>();

    public static ListDataCenter getInstance() {
        return listDataCenter;
    }

    /**
     * Ignores null and duplicates, so the list behaves as a set.
     */
    public void addConsumedItem(String waybillNO) {
        if (waybillNO == null) {
            return;
        }
        if (mDeliveringConsumedList.contains(waybillNO)) {
            return;
        }
        mDeliveringConsumedList.add(waybillNO);
    }

    public void filterConsumedItems(List<WaybillPO> waybillPOS) {
        if (waybillPOS == null) {
            return;
        }
        Iterator<WaybillPO> iterator = waybillPOS.iterator();
        while (iterator.hasNext()) {
            WaybillPO waybillPO = iterator.next();
            // Removes entries in place through the iterator, so the list passed in must support
            // removal; rows without a waybill number are always kept.
            if (!TextUtils.isEmpty(waybillPO.waybillNo) && mDeliveringConsumedList.contains(waybillPO.waybillNo)) {
                iterator.remove();
            }
        }
    }

    /**
     * Sorts the given list in place and returns it, while a null or empty list yields null.
     * SortUtil.compare's result is negated unless inversed is true, and a pair whose comparison
     * throws counts as equal.
     */
    public static List<WaybillPO> sortByTime(List<WaybillPO> list, final boolean inversed) {
        if (list == null || list.size() < 1) {
            return null;
        }
        Collections.sort(list, new Comparator<WaybillPO>() {
            @Override
            public int compare(WaybillPO lhs, WaybillPO rhs) {
                try {
                    int result = SortUtil.compare(lhs.scanTime, rhs.scanTime);
                    return inversed ? result : -result;
                } catch (Exception e) { e.printStackTrace();
                }

                return 0;
            }
        });

        return list;
    }

    /**
     * Unknown types fall back to the delivering list, the same fallback setDeliveryList uses.
     */
    public List<WaybillPO> getDeliveryList(int type) {
        if (type == 0) {
            return mDeliveringList;
        } else if (type == 1) {
            return mDeliveriedList;
        } else if (type == 2) {
            return mIssueList;
        }
        return mDeliveringList;
    }

    public void setDeliveryList(List<WaybillPO> list, int type) {
        if (type == 0) {
            mDeliveringList = list;
        } else if (type == 1) {
            mDeliveriedList = list;
        } else if (type == 2) {
            mIssueList = list;
        } else {
            mDeliveringList = list;
        }
    }
}
