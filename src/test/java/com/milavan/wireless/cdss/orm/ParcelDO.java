package com.milavan.wireless.cdss.orm;

import com.milavan.wireless.cdss.orm.annotation.Column;
import com.milavan.wireless.cdss.orm.annotation.Mapping;
import com.milavan.wireless.cdss.orm.annotation.Relation;
import com.milavan.wireless.cdss.orm.annotation.Table;
import com.milavan.wireless.cdss.orm.model.BaseDO;

import java.util.List;

/** A test entity with a to-one child (listed first), a list and an array of children. */
@Table("cdss_parcel")
public class ParcelDO extends BaseDO {
    @Column("name")
    public String name;

    @Mapping(Relation.OneToOne)
    public Sign sign;

    @Mapping(Relation.OneToMany)
    public List<Part> items;

    @Mapping(Relation.OneToMany)
    public Mark[] marks;

    @Table("cdss_parcel_item")
    public static class Part extends BaseDO {
        @Column("code")
        public String code;

        public Part() {
        }

        Part(String code) {
            this.code = code;
        }
    }

    @Table("cdss_parcel_sign")
    public static class Sign extends BaseDO {
        @Column("code")
        public String code;
    }

    @Table("cdss_parcel_mark")
    public static class Mark extends BaseDO {
        @Column("mark")
        public String mark;

        public Mark() {
        }

        Mark(String mark) {
            this.mark = mark;
        }
    }
}
