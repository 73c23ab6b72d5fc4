/*
 * Tags waybill beans with status bits (1 intercept, 2/4 collect/pay-on-delivery, 8 pending pickup,
 * 32 number pattern) and keeps a per-number status cache plus the filtered intercept lists.
 * queryStatus builds one RxJava observable per requested status and runs each on its own new
 * thread. Each one adds bits to the caller's beans in place and emits the same list.
 * Observable.zip waits for all of them and hands the list to the callback on the Android main
 * thread. init must run first: it clears the caches and forces requestInterceptWaybills, whose
 * callbacks fill the intercept lists and mark single intercepts in the cache that the intercept
 * query later reads.
 */
package com.milavan.wireless.bundle.delivery.scan.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.milavan.wireless.bundle.delivery.api.API;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.model.GetByBillCodeRO;
import com.milavan.wireless.bundle.delivery.model.InterceptWaybillRO;
import com.milavan.wireless.bundle.delivery.model.InterceptWaybillsRO;
import com.milavan.wireless.bundle.delivery.service.DeliveryServiceUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.bundle.delivery.service.WaybillStatus;
import com.milavan.wireless.bundle.delivery.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * 运单信息管理
 * <p>
 * 异步并行查询运单的各种状态（拦截、代收/到付、待揽、运单号模式），并缓存拦截运单。
 */
public class WaybillInfoManager {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        static WaybillInfoManager INSTANCE = new WaybillInfoManager();
    }

    /**
     * 运单缓存信息
     */
    private Map<String, WaybillBean> mCacheWaybillInfos = Collections.synchronizedMap(new LinkedHashMap<String, WaybillBean>());
    /**
     * 拦截运单缓存
     * first : 单个拦截
     * second : 区间拦截
     * 结果有序
     */
    private Pair<List<InterceptWaybillRO>, List<InterceptWaybillRO>> mCacheInterceptWaybills = null;
    /**
     * 主动拦截运单是否请求成功
     */
    private volatile boolean mHasRequestInterceptWaybillsSuccess = false;
    /**
     * 主动拦截运单是否请求中
     */
    private volatile boolean mRequestInterceptWaybillsing = false;

    private WaybillInfoManager() {
    }

    /**
     * Drops every cached bean and both intercept lists; init and release both go through here.
     */
    private void clearWaybillCache() {
        mCacheWaybillInfos.clear();
        mCacheInterceptWaybills = null;
    }

    /**
     * Builds the pair that requestInterceptWaybills stores: first holds single intercepts, second
     * holds range intercepts. Each pair and list is non-null even for null input. Records are
     * first de-duplicated by key, then filtered and split.
     */
    @NonNull
    private Pair<List<InterceptWaybillRO>, List<InterceptWaybillRO>> filterInterceptWaybills(InterceptWaybillsRO responseData) {
        List<InterceptWaybillRO> dataSet0 = new ArrayList<>();
        List<InterceptWaybillRO> dataSet1 = new ArrayList<>();
        Pair<List<InterceptWaybillRO>, List<InterceptWaybillRO>> result = new Pair<>(dataSet0, dataSet1);
        if (responseData == null) {
            return result;
        }
        // LinkedHashMap keeps keys in first-seen order, so the output lists follow the server's
        // order of first appearance.
        Map<String, InterceptWaybillRO> hashKeyMap = new LinkedHashMap<>();
        List<InterceptWaybillRO> responseList = responseData.getData();
        if (responseList == null) {
            return result;
        }
        for (InterceptWaybillRO element : responseList) {
            if (element == null) {
                continue;
            }
            // A null key covers records that are invalid or neither type "1" nor "2", so those are
            // dropped here.
            String hashKey = WaybillInterceptUtil.getWaybillKey(element);
            if (hashKey == null) {
                continue;
            }
            InterceptWaybillRO hasExistedRO = hashKeyMap.get(hashKey);
            if (hasExistedRO == null) {
                hashKeyMap.put(hashKey, element);
                continue;
            }
            // The higher version wins, and a tie goes to the later record. Example: two records
            // for key "123" with versions "3" then "5" keep the "5" one. An unparsable version
            // counts as 0.
            if (WaybillInterceptUtil.getVersion(element) >= WaybillInterceptUtil.getVersion(hasExistedRO)) {
                hashKeyMap.put(hashKey, element);
            }
        }
        // Only records that pass isWaybillStatusCanIntercept are kept. A record of any other type
        // is discarded even if it passed the key step.
        for (Map.Entry<String, InterceptWaybillRO> entry : hashKeyMap.entrySet()) {
            if (!WaybillInterceptUtil.isWaybillStatusCanIntercept(entry.getValue())) {
                continue;
            }
            if (WaybillInterceptUtil.isInterceptTypeSingle(entry.getValue())) {
                dataSet0.add(entry.getValue());
            } else if (WaybillInterceptUtil.isInterceptTypeScope(entry.getValue())) {
                dataSet1.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * Returns the single shared manager; the constructor is private, so this is the only way to
     * reach it.
     */
    public static WaybillInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 模拟数据用于测试
     */
    private void mock() {
        WaybillBean waybillBean0 = new WaybillBean("000000");
        WaybillBean waybillBean1 = new WaybillBean("000001");
        WaybillBean waybillBean2 = new WaybillBean("000002");
        WaybillBean waybillBean3 = new WaybillBean("000003");
        WaybillBean waybillBean4 = new WaybillBean("000004");

        WaybillBean waybillBean5 = new WaybillBean("000000_");
        WaybillBean waybillBean6 = new WaybillBean("000001_");
        WaybillBean waybillBean7 = new WaybillBean("000002_");
        WaybillBean waybillBean8 = new WaybillBean("000003_");
        WaybillBean waybillBean9 = new WaybillBean("000004_");

        waybillBean0.addStatus(1);
        waybillBean1.addStatus(8);
        waybillBean2.addStatus(2);
        waybillBean3.addStatus(1).addStatus(2);
        waybillBean4.addStatus(8).addStatus(2);

        waybillBean5.addStatus(1);
        waybillBean6.addStatus(8);
        waybillBean7.addStatus(2);
        waybillBean8.addStatus(1).addStatus(2);
        waybillBean9.addStatus(8).addStatus(2);

        updateWaybillCache(waybillBean0);
        updateWaybillCache(waybillBean1);
        updateWaybillCache(waybillBean2);
        updateWaybillCache(waybillBean3);
        updateWaybillCache(waybillBean4);

        updateWaybillCache(waybillBean5);
        updateWaybillCache(waybillBean6);
        updateWaybillCache(waybillBean7);
        updateWaybillCache(waybillBean8);
        updateWaybillCache(waybillBean9);
    }

    /**
     * 查询代收/到付状态
     *
     * @param byServer 为 true 时不使用缓存
     */
    private Observable<List<WaybillBean>> observableQueryCollectPaymentWaybill(final List<WaybillBean> datas, final boolean byServer) {
        // Collect/pay-on-delivery query. With byServer false, beans already cached with bit 2 or 4
        // take those bits and are left out of the server call. The remaining numbers are sent in
        // one synchronous request on a new thread. Bit 2 is added for "代收" and bit 4 for "到付".
        return Observable.create(new Observable.OnSubscribe<List<WaybillBean>>() {
            @Override
            public void call(Subscriber<? super List<WaybillBean>> subscriber) {
                subscriber.onStart();
                do {
                    if (datas == null || datas.size() <= 0) {
                        break;
                    }
                    List<WaybillBean> queryDatas = new ArrayList<>(datas);
                    // A bean without a cache entry, or with a cache entry lacking both 2 and 4,
                    // stays in the query list.
                    if (byServer == false) {
                        List<WaybillBean> removeDatas = new ArrayList<>();
                        for (WaybillBean element : queryDatas) {
                            if (element == null) {
                                continue;
                            }
                            if (element.getWaybillNo() == null) {
                                continue;
                            }
                            WaybillBean cacheData = mCacheWaybillInfos.get(element.getWaybillNo());
                            if (cacheData == null) {
                                //缓存中不存在，需要查询后台，保留
                                continue;
                            }
                            boolean needRemove = false;
                            if (cacheData.containStatus(2)) {
                                element.addStatus(2);
                                needRemove = true;
                            }
                            if (cacheData.containStatus(4)) {
                                element.addStatus(4);
                                needRemove = true;
                            }
                            if (needRemove) {
                                removeDatas.add(element);
                            }
                        }
                        queryDatas.removeAll(removeDatas);
                    }
                    // The numbers are joined with commas. Example: beans "A", "B", "C" build
                    // "A,B,C," and the trailing comma is then cut.
                    StringBuilder stringBuilder = new StringBuilder();
                    int index = 0;
                    final int MAX = 1000;
                    for (WaybillBean element : queryDatas) {
                        // The check runs before appending and index starts at 0, so at most 1001
                        // numbers are sent.
                        if (index > MAX) {
                            break;
                        }
                        stringBuilder.append(element.getWaybillNo());
                        stringBuilder.append(",");
                        index++;
                    }
                    // For an empty query list the builder stays empty and the request goes out
                    // with an empty string.
                    if (stringBuilder.length() > 1) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    GetByBillCodeRO getByBillCodeRO = API.getCodStatusSync(stringBuilder.toString());
                    // A null or empty response leaves every bean untouched, but the list is still
                    // emitted so zip can finish.
                    if (getByBillCodeRO == null
                            || getByBillCodeRO.Data == null
                            || getByBillCodeRO.Data.size() <= 0) {
                        break;
                    }
                    for (GetByBillCodeRO.Data element : getByBillCodeRO.Data) {
                        if (TextUtils.isEmpty(element.BillCode)) {
                            continue;
                        }
                        // Codes are compared case-insensitively. Once one bean gets bit 2 or 4,
                        // the scan for this response row stops, so only the first matching bean is
                        // marked. A row with any other code type marks nothing.
                        for (WaybillBean bean : queryDatas) {
                            if (element.BillCode.equalsIgnoreCase(bean.getWaybillNo())) {
                                if ("代收".equals(element.getCodeType())) {
                                    bean.addStatus(2);
                                    break;
                                } else if ("到付".equals(element.getCodeType())) {
                                    bean.addStatus(4);
                                    break;
                                }
                            }
                        }
                    }
                } while (false);
                // Emits the caller's original list rather than queryDatas, so the callers see the
                // bits added to the shared bean objects.
                subscriber.onNext(datas);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * 查询拦截状态
     *
     * @param byServer 为 true 时不使用缓存
     */
    private Observable<List<WaybillBean>> observableQueryInterceptWaybill(final List<WaybillBean> datas, final boolean byServer) {
        // Intercept query, local only. A bean gets bit 1 when its cache entry already carries bit
        // 1, or when its number falls inside any cached range intercept. With byServer true
        // nothing is marked.
        return Observable.create(new Observable.OnSubscribe<List<WaybillBean>>() {
            @Override
            public void call(Subscriber<? super List<WaybillBean>> subscriber) {
                subscriber.onStart();
                do {
                    if (datas == null || datas.size() <= 0) {
                        break;
                    }
                    List<WaybillBean> queryDatas = new ArrayList<>(datas);
                    if (byServer == false) {
                        List<WaybillBean> removeDatas = new ArrayList<>();
                        for (WaybillBean element : queryDatas) {
                            if (element == null) {
                                continue;
                            }
                            if (element.getWaybillNo() == null) {
                                continue;
                            }
                            //在缓存中，已确定属于可拦截，命中缓存
                            WaybillBean cacheData = mCacheWaybillInfos.get(element.getWaybillNo());
                            // Bit 1 in the cache comes from the single-intercept records added in
                            // requestInterceptWaybills' success callback.
                            boolean matchSingle = false;
                            if (cacheData != null
                                    && cacheData.containStatus(1)) {
                                matchSingle = true;
                            }
                            boolean matchScope = false;
                            // The range lists are scanned only when no single match was found and
                            // the intercept lists have arrived; before that, only cached bit 1 can
                            // match.
                            if (matchSingle == false
                                    && mCacheInterceptWaybills != null) {
                                for (InterceptWaybillRO interceptWaybillRO : mCacheInterceptWaybills.second) {
                                    if (WaybillInterceptUtil.isScopeMatched(interceptWaybillRO, element.getWaybillNo())) {
                                        matchScope = true;
                                        break;
                                    }
                                }
                            }
                            if (matchSingle || matchScope) {
                                element.addStatus(1);
                                removeDatas.add(element);
                            }
                        }
                        queryDatas.removeAll(removeDatas);
                    }
                } while (false);
                subscriber.onNext(datas);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * 查询运单号模式
     */
    private Observable<List<WaybillBean>> observableQueryPatternWaybill(final List<WaybillBean> datas) {
        // Adds bit 32 to every bean whose number fails DeliveryServiceUtil.isWaybillPattern. Beans
        // that match are left as they are.
        return Observable.create(new Observable.OnSubscribe<List<WaybillBean>>() {
            @Override
            public void call(Subscriber<? super List<WaybillBean>> subscriber) {
                subscriber.onStart();
                do {
                    if (datas == null || datas.size() <= 0) {
                        break;
                    }
                    for (WaybillBean element : datas) {
                        if (DeliveryServiceUtil.isWaybillPattern(element.getWaybillNo()) == false) {
                            //运单号不符合运单号模式
                            element.addStatus(32);
                        }
                    }
                } while (false);
                subscriber.onNext(datas);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * 查询不同状态
     *
     * @param status 状态位的组合（1 拦截，2/4 代收/到付，8 待揽，32 运单号模式）
     */
    @NonNull
    private List<Observable<List<WaybillBean>>> observableQueryStatus(List<WaybillBean> datas, int status) {
        // Adds one observable for each test that passes. If both the 2 and 4 tests pass, only one
        // collect/payment observable is added. A null list gives an empty result.
        List<Observable<List<WaybillBean>>> dataSet = new ArrayList<>();
        if (datas != null) {
            if (DeliveryServiceUtil.containsWaybillStatus(status, 1)) {
                dataSet.add(observableQueryInterceptWaybill(datas, false));
            }
            if (DeliveryServiceUtil.containsWaybillStatus(status, 2)
                    || DeliveryServiceUtil.containsWaybillStatus(status, 4)) {
                // Collect/payment and pending-pickup are built with byServer true, so they skip
                // the cache step. Only intercept uses the cache.
                dataSet.add(observableQueryCollectPaymentWaybill(datas, true));
            }
            if (DeliveryServiceUtil.containsWaybillStatus(status, 8)) {
                dataSet.add(observableQueryUnpickWaybill(datas, true));
            }
            if (DeliveryServiceUtil.containsWaybillStatus(status, 32)) {
                dataSet.add(observableQueryPatternWaybill(datas));
            }
        }
        return dataSet;
    }

    /**
     * 查询待揽状态
     *
     * @param byServer 为 true 时不使用缓存
     */
    private Observable<List<WaybillBean>> observableQueryUnpickWaybill(final List<WaybillBean> datas, final boolean byServer) {
        // Pending-pickup query. When byServer is false, a bean whose cache entry has bit 8 gets
        // bit 8; when it is true, the beans are emitted unchanged.
        return Observable.create(new Observable.OnSubscribe<List<WaybillBean>>() {
            @Override
            public void call(Subscriber<? super List<WaybillBean>> subscriber) {
                subscriber.onStart();
                do {
                    if (datas == null || datas.size() <= 0) {
                        break;
                    }
                    List<WaybillBean> queryDatas = new ArrayList<>(datas);
                    if (byServer == false) {
                        List<WaybillBean> removeDatas = new ArrayList<>();
                        for (WaybillBean element : queryDatas) {
                            if (element == null) {
                                continue;
                            }
                            if (element.getWaybillNo() == null) {
                                continue;
                            }
                            WaybillBean cacheData = mCacheWaybillInfos.get(element.getWaybillNo());
                            if (cacheData == null) {
                                continue;
                            }
                            if (cacheData.containStatus(8)) {
                                element.addStatus(8);
                                removeDatas.add(element);
                            }
                        }
                        queryDatas.removeAll(removeDatas);
                    }
                } while (false);
                subscriber.onNext(datas);
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Takes the given bit off every cached bean but leaves the entries in place.
     */
    private void removeWaybillCacheStatus(@WaybillStatus int status) {
        // Iterating a Collections.synchronizedMap view needs a manual lock on the map. Without it,
        // a concurrent put could throw ConcurrentModificationException.
        synchronized (mCacheWaybillInfos) {
            for (Map.Entry<String, WaybillBean> entry : mCacheWaybillInfos.entrySet()) {
                entry.getValue().removeStatus(status);
            }
        }
    }

    /**
     * 请求拦截运单
     *
     * @param forceRequest 是否强制请求
     */
    private void requestInterceptWaybills(boolean forceRequest) {
        // Starts at most one intercept download at a time. A forced call clears the success flag
        // so the list is fetched again. Otherwise a call that comes after a success does nothing.
        LogUtil.log("requestInterceptWaybills (force,requesting,success) = "
                + forceRequest + "," + mRequestInterceptWaybillsing + "," + mHasRequestInterceptWaybillsSuccess);
        if (mRequestInterceptWaybillsing) {
            return;
        }
        if (forceRequest == true) {
            mHasRequestInterceptWaybillsSuccess = false;
        }
        if (mHasRequestInterceptWaybillsSuccess) {
            return;
        }
        // Before the request goes out, the range list and every cached bit 1 are cleared. Until
        // the new data arrives, intercept queries match nothing.
        mRequestInterceptWaybillsing = true;
        mCacheInterceptWaybills = null;
        removeWaybillCacheStatus(1);
        LogUtil.log("requestInterceptWaybills requesting...");
        // Two callbacks are passed. The second one's onSuccess fills mCacheInterceptWaybills. The
        // first one's onSuccess reads that field, so its marking only takes effect if the field is
        // already set when it runs.
        API.getInterceptWaybills(
                new ApiResult<InterceptWaybillsRO>() {

                    @Override
                    public void onError(String errCode, String error) {
                        LogUtil.log("requestInterceptWaybills failure");
                        // Only the in-progress flag is reset on failure. The success flag stays
                        // false, so the next call tries again.
                        mRequestInterceptWaybillsing = false;
                    }

                    @Override
                    public void onSuccess(InterceptWaybillsRO data) {
                        mRequestInterceptWaybillsing = false;
                        mHasRequestInterceptWaybillsSuccess = true;
                        // Each single intercept becomes a cache entry with bit 1, which the
                        // intercept query reads by waybill number.
                        if (mCacheInterceptWaybills != null) {
                            for (InterceptWaybillRO element : mCacheInterceptWaybills.first) {
                                if (element != null) {
                                    WaybillBean updateData = new WaybillBean(element.waybillNo);
                                    updateData.addStatus(1);
                                    updateWaybillCache(updateData);
                                }
                            }
                        }
                        LogUtil.log("requestInterceptWaybills success"
                                + " (single,scope) = "
                                + (mCacheInterceptWaybills != null ? mCacheInterceptWaybills.first.size() : 0) + "," + (mCacheInterceptWaybills != null ? mCacheInterceptWaybills.second.size() : 0));
                    }
                },
                new ApiResult<InterceptWaybillsRO>() {
                    @Override
                    public void onError(String errCode, String error) {

                    }

                    @Override
                    public void onSuccess(InterceptWaybillsRO data) {
                        long tick = System.currentTimeMillis();
                        // Replaces the whole intercept pair; the time spent filtering is logged.
                        mCacheInterceptWaybills = filterInterceptWaybills(data);
                        LogUtil.log("requestInterceptWaybills filter (cost) = " + (System.currentTimeMillis() - tick));
                    }
                }
        );
    }

    /**
     * Merges a bean into the cache by waybill number. An existing entry gains the new bean's
     * status bits, and an unknown number stores the given bean object itself. Null beans and empty
     * numbers are ignored.
     */
    private void updateWaybillCache(WaybillBean bean) {
        do {
            if (bean == null) {
                break;
            }
            if (TextUtils.isEmpty(bean.getWaybillNo())) {
                break;
            }
            // The get-then-put runs under the map lock so two threads cannot both insert the same
            // number.
            synchronized (mCacheWaybillInfos) {
                WaybillBean cacheWaybill = mCacheWaybillInfos.get(bean.getWaybillNo());
                if (cacheWaybill != null) {
                    cacheWaybill.addStatus(bean.getStatus());
                } else {
                    mCacheWaybillInfos.put(bean.getWaybillNo(), bean);
                }
            }
        } while (false);
    }

    /**
     * 初始化：清空缓存并强制请求拦截运单。
     */
    public void init() {
        // Clearing first means stale cached bits cannot survive into the new session before the
        // forced intercept request refills them.
        clearWaybillCache();
        requestInterceptWaybills(true);
    }

    /**
     * 查询运单对应状态
     *
     * @param datas         运单列表
     * @param queryCategory 查询的分类，WaybillStatus的复合。
     * @param callback      运单结果回调
     */
    public void queryStatus(final List<WaybillBean> datas, int queryCategory, final Action<List<WaybillBean>> callback) {
        // A null callback makes this a no-op. A null or empty list is passed straight back to the
        // callback. Otherwise the result arrives on the main thread once every status query has
        // emitted.
        if (callback == null) {
            return;
        }
        do {
            if (datas == null || datas.size() == 0) {
                break;
            }
            List<Observable<List<WaybillBean>>> cacheStatus = observableQueryStatus(datas, queryCategory);
            // The zip function ignores the emitted values and returns datas. Every source emits
            // that same list, already updated in place.
            Observable.zip(cacheStatus, new FuncN<Object>() {
                @Override
                public List<WaybillBean> call(final Object... args) {
                    return datas;
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(final Object datas) {
                            // The zipped value is cast back to the list; anything that is not a
                            // List is passed to the callback as null.
                            final List<WaybillBean> waybillBeans = datas != null && (datas instanceof List) ? (List) datas : null;
                            callback.call(waybillBeans);
                        }
                    }, new Action1<Throwable>() {
                        // On any error the callback still gets the original beans, carrying
                        // whatever bits were added before the failure.
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.log("queryStatus failure: " + throwable);
                            callback.call(datas);
                        }
                    });
            return;
        } while (false);
        // Reached only for a null or empty list, since the normal path returns after subscribing.
        callback.call(datas);
    }

    /**
     * Empties both caches, the same as init does before its request.
     */
    public void release() {
        clearWaybillCache();
    }
}
