/*
 * Shows single-column and date pickers for Weex and H5 pages and reports the user's choice through
 * callbacks. Options arrive as loosely typed maps or JSON. getOption fills defaults for missing
 * keys and casts the rest, and item lists become display strings through safeConvert or one of the
 * toStringList overloads. The pickOneGroup paths share a private worker that reports the selected
 * index; each caller swaps that index for the original model object before replying. pick,
 * pickDate and selectDate answer the Weex callback directly with plain maps instead of
 * HybridResponse.
 */
package com.milavan.one.hybrid.common.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.model.CNPickModel;
import com.milavan.one.hybrid.common.view.DatePickerView;
import com.milavan.pickview.SinglePickerView;
import com.milavan.pickview.cp.SinglePicker;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CNCHybridModule
public class CNCPicker extends BaseCNCHybridModule {

    private static final String KEY_MODELS = "models";
    private static final String ACTION_PICKONEGROUP = "pickOneGroup";


    /**
     * The cast is unchecked, so a present value of another type is not rejected here. It throws
     * ClassCastException where the caller assigns it, and pick relies on that to fall back from
     * BigDecimal to Integer for "index". A null map throws NullPointerException.
     */
    private <T> T getOption(Map<String, Object> options, String key, T defaultValue) {
        Object value = options.get(key);
        if (value == null) {
            return defaultValue;
        } else {
            return (T) value;
        }
    }


    /**
     * A null or empty list fails at once with 1004. Otherwise a SinglePickerView is shown starting
     * at index 0 with an empty title. Each selected(index) gives a success response whose data is
     * that index as a boxed Integer.
     */
    private void pickOneGroup(List<String> moduls, final IHybridCallback callback){
        if (moduls != null && moduls.size() > 0) {
            SinglePickerView singlePickerView = new SinglePickerView(getActivity());
            singlePickerView.setSinglePickerListener(new SinglePicker.SinglePickerListener() {
                @Override
                public void onDrawFinish() {
                }

                @Override
                public void selected(int index) {
                    callback.onResult(HybridResponse.newSuccessResponse(index));
                }
            });
            singlePickerView.setData(moduls, "", 0);
            singlePickerView.show();
        } else {
            callback.onResult(HybridResponse.newFailResponse(1004, "moduls is null!"));
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_PICKONEGROUP);
        return actions;
    }

    @Override
    public boolean onH5Event(H5Event event, final H5BridgeContext bridgeContext) {
        // H5 input must be an object with a "models" array of JSON objects, and each object's
        // "name" is what the picker shows. The closure keeps the JSONArray so the reply returns
        // the whole chosen element. For example, picking index 1 from [{"name":"A"},{"name":"B"}]
        // sends {"name":"B"}.
        final JSONObject data = getH5Data(event);
        if (data != null && data.containsKey(KEY_MODELS)){
            final JSONArray models = data.getJSONArray(KEY_MODELS);
            pickOneGroup(toStringList(models), new IHybridCallback() {
                @Override
                public void onResult(HybridResponse response) {
                    // At this point response.data holds the boxed Integer index from pickOneGroup;
                    // the (int) cast unboxes it before it is replaced by the element.
                    if (response.success && response.data != null){
                        response.data = models.get((int)response.data);
                    }
                    sendResultToH5(bridgeContext,response);
                }
            });
        }else {
            sendResultToH5(bridgeContext,HybridResponse.newFailResponse(1004,"data is null or has no models!"));
            return false;
        }
        return true;
    }

    @JSMethod
    public void pick(final Map<String, Object> params, final JSCallback callback) {
        // Hides the soft keyboard from the root view first so it does not cover the picker.
        InputMethodManager manager = ((InputMethodManager) mWXSDKInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(mWXSDKInstance.getRootView().getWindowToken(), 0);

        // Items of any type are shown through String.valueOf, so 3 becomes "3" and null becomes
        // "null".
        List<Object> rawItems = getOption(params, "items", new ArrayList<Object>());
        List<String> items = safeConvert(rawItems);

        // The numeric "index" may come as a BigDecimal or an Integer. The BigDecimal cast is tried
        // first and then Integer; any other type, such as the string "2", leaves 0, and a missing
        // key also gives 0 via the BigDecimal default.
        int index;
        try {
            BigDecimal bigIndex = getOption(params, "index", new BigDecimal(0));
            index = bigIndex.intValue();
        } catch (Exception e) {
            try {
                index = getOption(params, "index", 0);
            }catch (Exception e2){
                index = 0;
            }
        }
        // A missing title is passed as null, unlike pickDate, where it defaults to an empty
        // string.
        String title = getOption(params, "title", null);
        SinglePickerView singlePickerView = new SinglePickerView(mWXSDKInstance.getContext());
        singlePickerView.setSinglePickerListener(new SinglePicker.SinglePickerListener() {
            @Override
            public void onDrawFinish() {
            }

            // The reply carries "result":"success" and the chosen index under "data" as a plain
            // map, so its keys differ from the HybridResponse used by pickOneGroup.
            @Override
            public void selected(int index) {
                Map<String, Object> data = new HashMap<>();
                data.put("result", "success");
                data.put("data" , index);
                callback.invoke(data);
            }
        });
        singlePickerView.setData(items, title, index);
        singlePickerView.show();
    }

    @JSMethod
    public void pickDate(final Map<String, Object> params, final JSCallback callback) {
        // All date options default to empty strings and autohide defaults to true when absent;
        // DatePickerView interprets their formats.
        String selectedDate = getOption(params,"selectedDate","");
        String endDate = getOption(params,"endDate","");
        String startDate = getOption(params,"startDate","");
        String dateFormat = getOption(params,"dateFormat","");
        String title = getOption(params,"title","");
        boolean autoHide = getOption(params,"autohide",true);

        DatePickerView.pickDate(
                mWXSDKInstance.getContext(),
                title,
                selectedDate,
                endDate,
                startDate,
                dateFormat,
                autoHide,
                new DatePickerView.OnPickListener() {
                    @Override
                    public void onPick(boolean success, @Nullable String date) {
                        // Both branches report "success": true. A cancelled pick is signalled only
                        // by "didFinish": false and the absence of "data". A finished pick wraps
                        // the date string in a CNPickModel.
                        if (success) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("success", true);
                            data.put("didFinish", true);
                            data.put("data", new CNPickModel(date));
                            callback.invoke(data);
                        } else {
                            Map<String, Object> data = new HashMap<>();
                            data.put("success", true);
                            data.put("didFinish", false);
                            callback.invoke(data);
                        }
                    }
                }
        );
    }

    /**
     * Only each PickerModel's name is shown, and the selected index is mapped back to the full
     * PickerModel, name and code, before replying. A null list becomes a null label list and so
     * the 1004 fail reply.
     */
    @JSMethod
    public void pickOneGroup(final List<PickerModel> models, final JSCallback callback){
        try {
            pickOneGroup(toStringList(models), new IHybridCallback() {
                @Override
                public void onResult(HybridResponse response) {
                    if (response.success && response.data != null){
                        response.data = models.get((int)response.data);
                    }
                    sendResultToWeex(callback,response);
                }
            });
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }

    /**
     * Behaves like pickDate, except that a finished pick returns the bare date string as "data"
     * instead of a CNPickModel.
     */
    @JSMethod
    public void selectDate(final Map<String, Object> params, final JSCallback callback) {
        String selectedDate = getOption(params,"selectedDate","");
        String endDate = getOption(params,"endDate","");
        String startDate = getOption(params,"startDate","");
        String dateFormat = getOption(params,"dateFormat","");
        String title = getOption(params,"title","");
        boolean autoHide = getOption(params,"autohide",true);

        DatePickerView.pickDate(
                mWXSDKInstance.getContext(),
                title,
                selectedDate,
                endDate,
                startDate,
                dateFormat,
                autoHide,
                new DatePickerView.OnPickListener() {
                    @Override
                    public void onPick(boolean success, @Nullable String date) {
                        if (success) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("success", true);
                            data.put("didFinish", true);
                            data.put("data", date);
                            callback.invoke(data);
                        } else {
                            Map<String, Object> data = new HashMap<>();
                            data.put("success", true);
                            data.put("didFinish", false);
                            callback.invoke(data);
                        }
                    }
                }
        );
    }

    /**
     * Element type of the Weex pickOneGroup list; name is the display text, and code is returned
     * untouched inside the selected model.
     */
    public static class PickerModel {
        public String name;
        public String code;
    }

    /**
     * Takes a raw List because the items map holds untyped values; the result keeps the input's
     * size and order.
     */
    private List<String> safeConvert(final List items) {
        List<String> sItems = new ArrayList<>(items.size());
        for (Object item: items) {
            sItems.add(String.valueOf(item));
        }
        return sItems;
    }

    /**
     * Each element must be a JSON object. Its "name", possibly null, becomes the label at the same
     * index, which keeps labels aligned with the JSONArray for the index lookup in onH5Event.
     */
    private List<String> toStringList(JSONArray array){
        List<String> stringList = new ArrayList<>();
        for (int i = 0 , count = array.size() ; i < count ; i ++){
            stringList.add(((JSONObject)array.get(i)).getString("name"));
        }
        return stringList;
    }

    /**
     * Returns null, not an empty list, for null input, which leaves pickOneGroup to send the 1004
     * fail.
     */
    private List<String> toStringList(List<PickerModel> array){
        if (array == null ) return null;
        List<String> stringList = new ArrayList<>();
        for (PickerModel model : array){
            stringList.add(model.name);
        }
        return stringList;
    }


}
