package com.milavan.octopussdk.event.config;

import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.observer.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One configured rule: who and where it applies (rule), what it shows (interact_ui) and how often (lifecycle).
 */
public class ConfigMessage implements IMessage {
    public String content_id;
    public Rule rule;
    public InteractUi interact_ui;
    public Lifecycle lifecycle;

    public static class Rule {
        public List<String> cp_code;
        public List<String> city;
        public String applife;
        public String enter_page;
        public Mtop mtop;
        public Push push;
    }

    public static class Mtop {
        public String api_name;
        public String res;
        public String is_equals;
    }

    public static class Push {
        public String message_type;
    }

    public static class InteractUi {
        public String type;
        public Content content;
    }

    public static class Content {
        public ArrayList<JSONObject> items;
        public String appear_duration;
        public String title;
        public String desc;
        public String forward_url;
        public String content;
        public String left_icon_name;
        public String right_icon_name;
        public String right_forward_url;
        public String action;
        public String brightnessValue;
        public String fill_mode;
        public String switch_mode;
        public Api api;
    }

    public static class Api {
        public String api;
        public String apiv;
        public Params params;
    }

    public static class Params {
        public String userId;
        public String session;
        public String lang;
        public String sessionId;
    }

    public static class Lifecycle {
        public String show_times;
    }
}
