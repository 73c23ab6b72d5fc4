/*
 * Builds a fixed, two-level catalogue of delivery problem entries and hands it out through one
 * shared instance. A nested holder class creates the single DataInitializer when getInstance is
 * first called. On its first call, initData fills a SparseArray that maps each group index to a
 * list of ProblemBean entries. Later calls return that same array without rebuilding it. Callers
 * therefore share the cached array and its mutable lists, so any change they make is seen by every
 * later caller.
 */
package com.milavan.wireless.bundle.delivery.sign.util;

import android.util.SparseArray;

import com.milavan.wireless.bundle.delivery.problem.ProblemBean;

import java.util.ArrayList;
import java.util.List;

public class DataInitializer {
    /**
     * Stays null until the first initData call. It is the cache that later calls return.
     */
    private SparseArray<List<ProblemBean>> mProblems;

    /**
     * Private, so the only instance is the one the holder creates.
     */
    private DataInitializer() {
    }

    /**
     * The holder class is loaded, and its field initialised, on the first call here. The JVM runs
     * that class initialisation once, so every call returns the same object.
     */
    public static DataInitializer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Fills the cache on the first call only, then returns it. The array has ten keys, 0 to 9,
     * each mapped to a non-empty list.
     */
    public SparseArray<List<ProblemBean>> initData() {

        // Guarded by null rather than emptiness, so a cache that a caller has emptied is not
        // refilled.
        if (mProblems == null) {
            // The capacity of 10 matches the ten groups put below. Each list's capacity likewise
            // equals the number of entries added to it.
            mProblems = new SparseArray<>(10);
            List<ProblemBean> child1 = new ArrayList<>(3);
            // Every entry in a list repeats the group's number and name in its first two
            // arguments. Third-argument codes rise within each group and are distinct across the
            // whole catalogue.
            child1.add(new ProblemBean("1", "破损件", "14", "外包装破损,内件破损,短少,丢失", "共有`"));
            child1.add(new ProblemBean("1", "破损件", "15", "外包装完好,内件不符,破损,短少,丢失", "网点"));
            child1.add(new ProblemBean("1", "破损件", "16", "外包装污染", "共有`"));
            // Each key is the group number minus one. Here key 0 holds group "1", and key 9 below
            // holds group "10", so position-based lookups line up.
            mProblems.put(0, child1);

            List<ProblemBean> child2 = new ArrayList<>(10);
            child2.add(new ProblemBean("2", "信息有误", "17", "面单详情与实际内件不符", "网点"));
            child2.add(new ProblemBean("2", "信息有误", "18", "地址错误", "共有`"));
            child2.add(new ProblemBean("2", "信息有误", "19", "电话错误,空号,停机", "共有`"));
            child2.add(new ProblemBean("2", "信息有误", "20", "面单脱落", "共有`"));
            child2.add(new ProblemBean("2", "信息有误", "21", "双面单", "共有`"));
            child2.add(new ProblemBean("2", "信息有误", "22", "有单无货", "共有`"));
            child2.add(new ProblemBean("2", "信息有误", "23", "收货信息不详", "共有`"));
            child2.add(new ProblemBean("2", "信息有误", "46", "发件公司要求改地址", "网点"));
            child2.add(new ProblemBean("2", "信息有误", "47", "发件公司要求退回", "网点"));
            child2.add(new ProblemBean("2", "信息有误", "51", "无面单已认领", "共有`"));
            mProblems.put(1, child2);

            List<ProblemBean> child3 = new ArrayList<>(5);
            child3.add(new ProblemBean("3", "超派件", "24", "超派件,客户要求更改地址", "网点"));
            child3.add(new ProblemBean("3", "超派件", "25", "超派件,客户自取", "网点"));
            child3.add(new ProblemBean("3", "超派件", "26", "超派件,转发EMS", "共有`"));
            child3.add(new ProblemBean("3", "超派件", "27", "超派件,退回", "共有`"));
            child3.add(new ProblemBean("3", "超派件", "48", "超派,电话联系不上", "网点"));
            mProblems.put(2, child3);

            List<ProblemBean> child4 = new ArrayList<>(6);
            child4.add(new ProblemBean("4", "不可抗力", "28", "天气，自然灾害等原因导致延误", "共有`"));
            child4.add(new ProblemBean("4", "不可抗力", "29", "交通事故导致延误", "共有`"));
            child4.add(new ProblemBean("4", "不可抗力", "30", "突发事件导致延误", "共有`"));
            child4.add(new ProblemBean("4", "不可抗力", "31", "违禁品，机关查扣", "共有`"));
            child4.add(new ProblemBean("4", "不可抗力", "49", "违禁品", "共有`"));
            child4.add(new ProblemBean("4", "不可抗力", "62", "因下雨、下雪等天气原因导致的包裹延误", "共有`"));
            mProblems.put(3, child4);

            List<ProblemBean> child5 = new ArrayList<>(5);
            child5.add(new ProblemBean("5", "错发件", "32", "大字错写导致错发", "共有`"));
            child5.add(new ProblemBean("5", "错发件", "33", "建包错发件", "共有`"));
            child5.add(new ProblemBean("5", "错发件", "53", "网络错分件", "共有`"));
            child5.add(new ProblemBean("5", "错发件", "63", "电子面单信息错误导致错发", "共有`"));
            child5.add(new ProblemBean("5", "错发件", "64", "承包点错分件", "共有`"));
            mProblems.put(4, child5);

            List<ProblemBean> child6 = new ArrayList<>(9);
            child6.add(new ProblemBean("6", "延迟送", "34", "送无人,电话联系明日送", "网点"));
            child6.add(new ProblemBean("6", "延迟送", "35", "送无人,电话联系不上明日送", "网点"));
            child6.add(new ProblemBean("6", "延迟送", "36", "搬家等特殊事件", "网点"));
            child6.add(new ProblemBean("6", "延迟送", "37", "节假日延迟派送", "网点"));
            child6.add(new ProblemBean("6", "延迟送", "38", "客户要求更改地址,时间送", "网点"));
            child6.add(new ProblemBean("6", "延迟送", "50", "超规格", "共有`"));
            child6.add(new ProblemBean("6", "延迟送", "52", "联系好下午送", "网点"));
            child6.add(new ProblemBean("6", "延迟送", "56", "客户超时未取", "网点"));
            child6.add(new ProblemBean("6", "延迟送", "57", "客户要求派送上门", "网点"));
            mProblems.put(5, child6);

            List<ProblemBean> child7 = new ArrayList<>(3);
            child7.add(new ProblemBean("7", "拒收", "40", "客户拒收", "网点"));
            child7.add(new ProblemBean("7", "拒收", "54", "到付费用问题", "网点"));
            child7.add(new ProblemBean("7", "拒收", "55", "发票问题", "网点"));
            mProblems.put(6, child7);

            List<ProblemBean> child8 = new ArrayList<>(5);
            child8.add(new ProblemBean("8", "自取件", "41", "学校自取件", "网点"));
            child8.add(new ProblemBean("8", "自取件", "42", "面单注明自取件", "网点"));
            child8.add(new ProblemBean("8", "自取件", "43", "面单注明自取,客户拒提", "网点"));
            child8.add(new ProblemBean("8", "自取件", "44", "自取件", "网点"));
            child8.add(new ProblemBean("8", "自取件", "45", "客户要求自取","网点"));
            mProblems.put(7, child8);

            List<ProblemBean> child9 = new ArrayList<>(2);
            child9.add(new ProblemBean("9", "拦截件", "58", "退回件","网点"));
            // Unlike the other "共有" values, this fifth argument has no trailing backtick. Code
            // that compares this field by exact string will treat this entry differently.
            child9.add(new ProblemBean("9", "拦截件", "65", "拼多多拦截退回","共有"));
            mProblems.put(8, child9);

            List<ProblemBean> child10 = new ArrayList<>(3);
            child10.add(new ProblemBean("10", "门店代收异常", "59", "二次派件","网点"));
            child10.add(new ProblemBean("10", "门店代收异常", "60", "超时取件","网点"));
            child10.add(new ProblemBean("10", "门店代收异常", "61", "拒签","网点"));
            // This is the last group. A lookup with any key outside 0 to 9 finds nothing in the
            // array.
            mProblems.put(9, child10);
        }
        // Returns the cached array itself, not a copy, so its lists are the ones every caller
        // shares.
        return mProblems;
    }

    /**
     * Holds the single instance so that it is built lazily, on first use of getInstance, without
     * any explicit locking.
     */
    private static class SingletonHolder {
        private static final DataInitializer instance = new DataInitializer();
    }
}
