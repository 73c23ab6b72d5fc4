/*
 * Holds the scanned items for one type, newest first, and answers selection questions about them.
 * Each item carries its own check flag, so selection lives in the items, and every filter or count
 * is recomputed by walking the list.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.support.annotation.NonNull;

import com.milavan.wireless.bundle.delivery.scan.adapter.ScanItemData;

import java.util.ArrayList;
import java.util.List;

public class ScanDataStore {

    /**
     * Never null: updateDatas refills this list instead of replacing it, so references taken from
     * getDatas stay valid.
     */
    @NonNull
    private List<ScanItemData> mDatas = new ArrayList<>();

    public void addData2Header(ScanItemData data){
        if (data != null){
            // Inserts at index 0 so the latest scan appears first.
            mDatas.add(0, data);
        }
    }

    public void removeDatas(List<ScanItemData> datas){
        if (datas != null){
            // Removes every entry equal to one in datas; a null argument is ignored.
            mDatas.removeAll(datas);
        }
    }

    public void removeData(ScanItemData data){
        if (data != null){
            mDatas.remove(data);
        }
    }

    public void updateDatas(List<ScanItemData> datas){
        // Cleared first, so a null argument leaves the store empty.
        mDatas.clear();
        if (datas != null){
            mDatas.addAll(datas);
        }
    }

    @NonNull
    public List<ScanItemData> getDatas(){
        return mDatas;
    }

    @NonNull
    public List<ScanItemData> getSelectedDatas(){
        List<ScanItemData> tmp = new ArrayList<>();
        for (ScanItemData data : mDatas){
            if (data.isCheck()){
                tmp.add(data);
            }
        }
        return tmp;
    }

    @NonNull
    public List<ScanItemData> getUnSelectedDatas(){
        List<ScanItemData> tmp = new ArrayList<>();
        for (ScanItemData data : mDatas){
            if (!data.isCheck()){
                tmp.add(data);
            }
        }
        return tmp;
    }

    public boolean existSelectedData(){
        for (ScanItemData data : mDatas){
            if (data.isCheck()){
                return true;
            }
        }
        return false;
    }

    /**
     * An empty store is never all-selected: 0 selected out of 0 total returns false.
     */
    public boolean isAllSelected(){
        int total = getTotalCount();
        int selected = getSelectedCount();
        return total > 0 && selected == total;
    }

    public void selectAll(){
        for (ScanItemData data : mDatas){
            data.setCheck(true);
        }
    }

    public void unselectAll(){
        for (ScanItemData data : mDatas){
            data.setCheck(false);
        }
    }

    public int getSelectedCount(){
        return getSelectedDatas().size();
    }

    public int getTotalCount(){
        return mDatas.size();
    }
}
