package com.milavan.wireless.cdss.orm.db;

import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.orm.annotation.Column;
import com.milavan.wireless.cdss.orm.annotation.Mapping;
import com.milavan.wireless.cdss.orm.annotation.PrimaryKey;
import com.milavan.wireless.cdss.orm.annotation.Table;
import com.milavan.wireless.cdss.orm.model.EntityTable;
import com.milavan.wireless.cdss.orm.model.MapProperty;
import com.milavan.wireless.cdss.orm.model.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads entity classes into EntityTables (cached per class) and tells whether a synced table
 * exists locally: the CDSS tables are created from the server's schema when their topic is
 * initialised, so a table counts as created once a topic's schema lists it.
 */
public class TableManager {

    private static final Map<Class<?>, EntityTable> sTables = new HashMap<>();

    public static EntityTable getTable(Object entity) {
        return getTable(entity.getClass(), true);
    }

    public static EntityTable getTable(Class<?> claxx) {
        return getTable(claxx, true);
    }

    /**
     * needPK: whether a missing key is an error for this caller.
     */
    public static synchronized EntityTable getTable(Class<?> claxx, boolean needPK) {
        EntityTable table = sTables.get(claxx);
        if (table != null) {
            return table;
        }
        table = new EntityTable();
        table.claxx = claxx;
        Table t = claxx.getAnnotation(Table.class);
        table.name = t != null ? t.value() : claxx.getSimpleName();
        // Base class fields first, so the key and the uuid columns lead.
        ArrayList<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Mapping mapping = f.getAnnotation(Mapping.class);
                if (mapping != null) {
                    f.setAccessible(true);
                    if (table.mappingList == null) {
                        table.mappingList = new ArrayList<>();
                    }
                    table.mappingList.add(new MapProperty(f, mapping.value()));
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                f.setAccessible(true);
                Property p = new Property(column.value(), f);
                if (f.getAnnotation(PrimaryKey.class) != null) {
                    table.key = p;
                }
                table.pmap.put(column.value(), p);
            }
        }
        if (needPK && table.key == null && t != null) {
            throw new RuntimeException("No primary key in entity " + claxx.getName());
        }
        sTables.put(claxx, table);
        return table;
    }

    public boolean isSQLTableCreated(String tableName) {
        return TopicManager.getInstance().isTableHadCreate(tableName);
    }
}
