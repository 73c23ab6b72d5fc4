/*
 * Maps one row of the local message template table to an ORM object, with its public fields bound
 * to columns through the name constants declared below.
 */
package com.milavan.sdk.msg.template.orm;

import com.milavan.wireless.cdss.orm.annotation.Column;
import com.milavan.wireless.cdss.orm.annotation.Table;
import com.milavan.wireless.cdss.orm.model.BaseDO;

/**
 * 高频常用短信模板对象实现
 */
@Table("delivery_msg_template_msg_template_info")
public class DelivererMsgTemplate extends BaseDO {

    @Column(TITLE)
    public String title;

    @Column(CONTENT)
    public String content;

    @Column(TEMPLATE_ID)
    public Long templateId;

    /**
     * 0 不包含 ，1 包含
     */
    @Column(HAS_PLACE_HOLDER)
    public Integer hasPlaceholder;

    /**
     * The store lists templates by this column in descending order, so larger values come first.
     */
    @Column(SORT)
    public Long sort;

    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String TEMPLATE_ID = "template_id";
    public static final String HAS_PLACE_HOLDER = "has_placeholder";
    public static final String SORT = "sort";
}
