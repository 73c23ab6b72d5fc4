package com.milavan.sdk.common.helper;

import com.alibaba.fastjson.JSON;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.wireless.common.service.account.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The courier's own SMS templates, kept per user in the SDK preferences (JSON under
 * "sms_template_cache<userId>"). A template is known by its private id, or its template id when it
 * has none.
 */
public class SmsTemplateCacheHelper {

    private static final SmsTemplateCacheHelper INSTANCE = new SmsTemplateCacheHelper();

    public static SmsTemplateCacheHelper instance() {
        return INSTANCE;
    }

    private String key() {
        User user = CourierSDK.instance().accountService() == null ? null : CourierSDK.instance().accountService().userInfo();
        return "sms_template_cache" + (user == null ? "" : user.getUserId());
    }

    private static String idOf(SmsTemplate template) {
        return template.getTemplatePrivateId() != null ? template.getTemplatePrivateId() : template.getTemplateId();
    }

    public synchronized List<SmsTemplate> getDataListFromCache() {
        List<SmsTemplate> list = JSON.parseArray(CourierSDK.instance().preferences().getString(key(), "[]"), SmsTemplate.class);
        return list == null ? new ArrayList<SmsTemplate>() : list;
    }

    private void save(List<SmsTemplate> list) {
        CourierSDK.instance().preferences().edit().putString(key(), JSON.toJSONString(list)).commit();
    }

    /** Adds the template, or replaces the one with the same id. */
    public synchronized void add(SmsTemplate template) {
        List<SmsTemplate> list = getDataListFromCache();
        for (int i = 0; i < list.size(); i++) {
            if (idOf(template).equals(idOf(list.get(i)))) {
                list.set(i, template);
                save(list);
                return;
            }
        }
        list.add(template);
        save(list);
    }

    public synchronized void remove(SmsTemplate template) {
        List<SmsTemplate> list = getDataListFromCache();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (idOf(template).equals(idOf(list.get(i)))) {
                list.remove(i);
            }
        }
        save(list);
    }

    /** The templates grouped by kind (title), kinds in the order they first appear. */
    public synchronized List<SmsTemplate> getSortedList() {
        Map<String, List<SmsTemplate>> groups = new LinkedHashMap<>();
        for (SmsTemplate template : getDataListFromCache()) {
            String title = String.valueOf(template.getTitle());
            if (!groups.containsKey(title)) {
                groups.put(title, new ArrayList<SmsTemplate>());
            }
            groups.get(title).add(template);
        }
        List<SmsTemplate> sorted = new ArrayList<>();
        for (List<SmsTemplate> group : groups.values()) {
            sorted.addAll(group);
        }
        return sorted;
    }

    /** Marks the first template of each kind as its section's header. */
    public List<SmsTemplate> resetSectionIndex(List<SmsTemplate> list) {
        String previous = null;
        for (int i = 0; i < list.size(); i++) {
            String title = String.valueOf(list.get(i).getTitle());
            list.get(i).setSectionHeader(i == 0 || !title.equals(previous));
            previous = title;
        }
        return list;
    }
}
