package com.milavan.sdk.common.helper;

import com.alibaba.fastjson.JSON;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.sdk.common.model.SmsTemplateAttribute;
import com.milavan.sdk.msg.template.orm.DelivererMsgTemplate;
import com.milavan.sdk.msg.template.orm.DelivererMsgTemplateStore;
import com.milavan.wireless.common.service.account.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The courier's own SMS templates, kept per user in the SDK preferences (JSON under
 * "sms_template_cache<userId>"). A template is known by its private id, or its template id when it
 * has none.
 */
public class SmsTemplateCacheHelper {

    private static final SmsTemplateCacheHelper INSTANCE = new SmsTemplateCacheHelper();
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$([^$]+)\\$");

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

    /**
     * Writes the courier's synced templates (the CDSS rows, highest sort first) to
     * "template_list_info", the server template list the list page and the editor read: each
     * $title$ in a text is a placeholder the courier fills in.
     */
    public synchronized void saveTemplateListInfo() {
        List<SmsTemplate> list = new ArrayList<>();
        for (DelivererMsgTemplate row : new DelivererMsgTemplateStore().query()) {
            SmsTemplate template = new SmsTemplate();
            template.setTitle(row.title);
            template.setTemplateName(row.title);
            template.setTemplateId(String.valueOf(row.templateId));
            template.setContent(row.content);
            Map<String, SmsTemplateAttribute> attributes = new LinkedHashMap<>();
            Matcher matcher = PLACEHOLDER.matcher(row.content == null ? "" : row.content);
            while (matcher.find()) {
                SmsTemplateAttribute attribute = new SmsTemplateAttribute();
                attribute.setTitle(matcher.group(1));
                attribute.setType("CLIENT_EDITABLE_PARAMETER");
                attributes.put(matcher.group(1), attribute);
            }
            template.getParameters().setParameters(attributes.values().toArray(new SmsTemplateAttribute[0]));
            list.add(template);
        }
        CourierSDK.instance().preferences().edit().putString("template_list_info", JSON.toJSONString(list)).commit();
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
