/*
 * Shows a list of item beans in a ListView, where each bean names the ViewProvider class that
 * draws its row. Provider classes are registered with addProvider, and a class's index in that
 * list serves as its view type. getView creates one instance of each provider class on first use,
 * caches it by class name and binds it to a holder from ListViewHolder for the provider's layout.
 * An optional empty provider, set with setEmptyProvider, draws a single placeholder row when the
 * data is empty. The data mutators other than removeDataByProvider call notifyDataSetChanged
 * themselves.
 */
package com.milavan.sdk.common.base.MTSimpleAdapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milavan.sdk.common.base.MTSimpleAdapter.bean.IItemBean;
import com.milavan.sdk.common.base.MTSimpleAdapter.provider.ViewProvider;
import com.milavan.sdk.common.base.MTSimpleAdapter.viewholder.ListViewHolder;
import com.milavan.sdk.common.base.MTSimpleAdapter.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListViewAdapter<T extends IItemBean> extends BaseAdapter {

    /**
     * 空布局item的viewType
     */
    private final int EMPTY_VIEW_TYPE = -2;

    /**
     * 错误布局item的viewType
     */
    private final int ERROR_VIEW_TYPE = -1;

    private Context mContext;

    private List<T> mDataSet;

    private LayoutInflater mInflater;

    /**
     * Registered provider classes, kept without duplicates. A class's index here is the view type
     * that getItemViewType returns, so removing a class shifts the types of those after it down by
     * one.
     */
    private List<Class<? extends ViewProvider>> mProviders;

    /**
     * Provider instances keyed by class name, created lazily in getView, so each provider class is
     * instantiated once per cache entry.
     */
    private Map<String, ViewProvider> mCacheMap;

    private ViewProvider mErrorProvider;

    private ViewProvider mEmptyProvider;

    private ViewProvider viewProvider;


    public ListViewAdapter(Context context) {
        init(context, null);
    }

    /**
     * Unlike the one-argument constructor, this one rejects a null context or list. The given list
     * becomes the backing store as is and is not copied.
     */
    public ListViewAdapter(Context context, List<T> dataSet) {
        checkParams(context, dataSet);
        init(context, dataSet);
    }

    private void checkParams(Context context, List<? extends IItemBean> dataSet) {
        if (context == null || dataSet == null) {
            throw new RuntimeException("context == null || dataSource == null, please check your params");
        }
    }

    public void addItem(T item) {
        mDataSet.add(item);
        notifyDataSetChanged();
    }

    public void addItemToHead(T item) {
        mDataSet.add(0, item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        mDataSet.addAll(items);
        notifyDataSetChanged();
    }

    public void addItemsToHead(List<T> items) {
        mDataSet.addAll(0, items);
        notifyDataSetChanged();
    }


    /**
     * Classes are compared by identity, so adding a class twice leaves one entry and keeps its
     * first index.
     */
    public void addProvider(Class<? extends ViewProvider> c) {
        if (!mProviders.contains(c)) {
            mProviders.add(c);
        }
    }

    public void clear() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = mDataSet == null ? 0 : mDataSet.size();
        // With no data, the empty provider's row is the one row.
        return size == 0 && mEmptyProvider != null ? 1 : size;
    }

    public List<? extends IItemBean> getDataSet() {
        return mDataSet;
    }

    @Override
    public IItemBean getItem(int i) {
        // Out-of-range positions return null instead of throwing, which also covers the single
        // placeholder row that getCount reports for an empty list.
        return (mDataSet == null || i >= mDataSet.size() || i < 0) ? null : mDataSet.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        // The bean's provider class is matched by name against the registered list. For example,
        // with providers [A, B], a bean naming B gets type 1. An unregistered class falls back to
        // type 0.
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {
            IItemBean dataSource = mDataSet.get(position);
            if (dataSource.getViewProviderClass() != null) {
                Class<?> c = dataSource.getViewProviderClass();
                for (int i = 0, size = mProviders.size(); i < size; i++) {
                    if (c.getName().equals(mProviders.get(i).getName())) {
                        return i;
                    }
                }
                return 0;
            } else {
                // A bean that names no provider class fails here instead of getting a view type.
                throw new IllegalArgumentException("IItemBean implements method getViewProvider() return not null");
            }
        } else {
            if (mEmptyProvider != null) {
                return EMPTY_VIEW_TYPE;
            } else {
                return 0;
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // At least one provider must be registered, even when only the empty row would be shown.
        if (mProviders == null || mProviders.size() < 1) {
            throw new IllegalArgumentException("providers must not null or size < 1");
        }

        // This branch runs only for a position outside the data. The empty provider is bound with
        // null data.
        if (getItemViewType(i) == EMPTY_VIEW_TYPE && mEmptyProvider != null) {
            ViewHolder holder = ListViewHolder.getViewHolder(mContext, view, viewGroup, mEmptyProvider.getLayoutId());
            mEmptyProvider.bindView(mContext, holder, i, null);
            return holder.getContentView();
        }

        T dataSource = mDataSet.get(i);
        if (dataSource.getViewProviderClass() != null) {
            Class<?> c = dataSource.getViewProviderClass();
            String key = c.getName();
            // On a cache miss, the provider is created through its no-argument constructor, but
            // only if its class is registered. If creation fails, the stack trace is printed and
            // tempProvider stays null, which leads to the "not add this provider" exception below.
            ViewProvider tempProvider = mCacheMap.get(key);

            if (tempProvider == null) {
                for (int j = 0, size = mProviders.size(); j < size; j++) {
                    if (key.equals(mProviders.get(j).getName())) {
                        try {
                            tempProvider = (ViewProvider) dataSource.getViewProviderClass().newInstance();
                            mCacheMap.put(key, tempProvider);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            if (tempProvider != null) {
                int layoutId = tempProvider.getLayoutId();
                // A layout id of zero passes this check. Only negative values are rejected.
                if (layoutId >= 0) {
                    ViewHolder holder = ListViewHolder.getViewHolder(mContext, view, viewGroup, layoutId);
                    tempProvider.bindView(mContext, holder, i, dataSource);
                    return holder.getContentView();
                } else {
                    throw new IllegalArgumentException("getLayoutId() return not null");
                }
            } else {
                throw new IllegalArgumentException(key + " not add this provider");
            }
        } else {
            throw new IllegalArgumentException(dataSource + " getViewProviderClass() return not null");
        }
    }

    public ViewProvider getViewProvider() {
        return viewProvider;
    }

    @Override
    public int getViewTypeCount() {
        // At least one type is reported even with no providers, because ListView needs a view type
        // count of one or more.
        int count = mProviders.size();
        return count > 0 ? count : 1;
    }

    /**
     * Calling this again replaces the context and data and starts a fresh, empty provider list and
     * cache. The empty provider is left unchanged.
     */
    public void init(Context context, List<T> dataSource) {

        this.mContext = context;

        this.mInflater = LayoutInflater.from(context);

        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }

        this.mDataSet = dataSource;

        this.mCacheMap = new HashMap<>();

        this.mProviders = new ArrayList<>();
    }

    public void remove(int position) {
        mDataSet.remove(position);
        notifyDataSetChanged();
    }

    public void remove(IItemBean item) {
        mDataSet.remove(item);
        notifyDataSetChanged();
    }

    public void removeDataByProvider(Class<? extends ViewProvider> mClass) {
        if (mDataSet != null && mDataSet.size() > 0) {
            // The walk goes through the iterator so that removal during iteration does not throw
            // ConcurrentModificationException. Beans are matched by provider class name.
            Iterator<T> iterator = mDataSet.iterator();
            while (iterator.hasNext()) {
                IItemBean item = iterator.next();
                if (mClass.getName().equals(item.getViewProviderClass().getName())) {
                    iterator.remove();
                }
            }
        }
    }

    public void removeProviderAndData(Class<? extends ViewProvider> mClass) {
        // Nothing happens unless mClass is registered. The list is refreshed once, after both the
        // provider and its beans are removed.
        if (mProviders.contains(mClass)) {
            mProviders.remove(mClass);
            removeDataByProvider(mClass);
            notifyDataSetChanged();
        }
    }

    public void setDataSet(List<T> dataSet) {
        // A null list is ignored and the current data is kept. Otherwise the given list replaces
        // the backing store without copying.
        if (dataSet == null) {
            return;
        }
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    /**
     * The provider is created through its no-argument constructor. A null class or a failed
     * creation clears the empty provider, after which an empty list reports zero rows. No
     * notifyDataSetChanged call is made here.
     */
    public void setEmptyProvider(Class<? extends ViewProvider> c) {
        ViewProvider vp = null;
        try {
            if (c != null) {
                vp = (ViewProvider) c.newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            vp = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            vp = null;
        }
        mEmptyProvider = vp;
    }
}
