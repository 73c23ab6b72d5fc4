/*
 * Stores entity objects and protocol-described JSON rows in a local SQLite database, and cascades
 * inserts, queries and deletes from a parent table to the child tables that its to-one and to-many
 * mappings point at. Parents and children are linked because the parent's uuid value is copied
 * into each child's uuid field. Reads load the parent rows first, then load child rows in chunks
 * of at most 999 uuids and attach each child to the parent with the same uuid. Writes are either
 * collected as DbOperation lists and applied as one batch, or run inside a TransactionExecutor
 * when saving entities. The AndSync methods change local rows first, then register an
 * UpwardCallback and queue a DataRowDO through SyncFacade, so the remote result can re-key the row
 * or be reported to the caller.
 */
package com.milavan.wireless.cdss.orm.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.DownwardSync;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.core.enums.DataSyncMethod;
import com.milavan.wireless.cdss.core.facade.SyncFacade;
import com.milavan.wireless.cdss.core.facade.UpwardCallback;
import com.milavan.wireless.cdss.db.DbOperation;
import com.milavan.wireless.cdss.db.DbResolver;
import com.milavan.wireless.cdss.db.SchemaContext;
import com.milavan.wireless.cdss.module.db.DataSet;
import com.milavan.wireless.cdss.module.db.Database;
import com.milavan.wireless.cdss.module.db.Transaction;
import com.milavan.wireless.cdss.module.db.TransactionExecutor;
import com.milavan.wireless.cdss.orm.CDSSOrm;
import com.milavan.wireless.cdss.orm.SyncCallback;
import com.milavan.wireless.cdss.orm.assit.Checker;
import com.milavan.wireless.cdss.orm.assit.Querier;
import com.milavan.wireless.cdss.orm.assit.QueryBuilder;
import com.milavan.wireless.cdss.orm.assit.SQLBuilder;
import com.milavan.wireless.cdss.orm.assit.SQLStatement;
import com.milavan.wireless.cdss.orm.assit.WhereBuilder;
import com.milavan.wireless.cdss.orm.db.TableManager;
import com.milavan.wireless.cdss.orm.model.DBMappingProtocol;
import com.milavan.wireless.cdss.orm.model.EntityTable;
import com.milavan.wireless.cdss.orm.model.MapProperty;
import com.milavan.wireless.cdss.orm.util.ClassUtil;
import com.milavan.wireless.cdss.orm.util.DataUtil;
import com.milavan.wireless.cdss.orm.util.FieldUtil;
import com.milavan.wireless.cdss.protocol.model.DataRowDO;
import com.milavan.wireless.cdss.protocol.model.SchemaConfigDO;
import com.milavan.wireless.cdss.protocol.response.UpwardRequestResponseDataRow;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on the database returned by the inherited mHelper and asks the inherited mTableManager
 * whether a table exists. Reads and deletes skip tables that isSQLTableCreated reports as missing.
 * Public database methods pair acquireReference with releaseReference in a finally block.
 */
public class CascadeSQLiteImpl extends CDSSOrm {

    private static final String TAG = CascadeSQLiteImpl.class.getSimpleName();

    /**
     * Each child query splits the parent uuid list into chunks of this size. For example, 2000
     * uuids run as groups of 999, 999 and 2.
     */
    private static final int MAX_PARAMS_COUNT = 999; //单次查询最多参数个数，sqlite最多支持999个参数查询，必须进行分组查询

    /**
     * Key added to every JSON row returned by the protocol query, holding the name of the table
     * the row came from.
     */
    private static final String PROPERTY_TABLE_NAME = "tableName";

    /**
     * Private, so instances are created only through newInstance.
     */
    private CascadeSQLiteImpl() {

    }

    /**
     * Builds a new object on every call. The class lock only serializes construction and does not
     * make this a singleton.
     */
    public static CDSSOrm newInstance() {
        synchronized (CascadeSQLiteImpl.class) {
            CascadeSQLiteImpl daoBase = new CascadeSQLiteImpl();
            return daoBase;
        }
    }

    /**
     * Inserts the entity and its mapped children through insertRecursive inside one executor
     * transaction, and returns the row id, or -1 when nothing was inserted.
     */
    private long save(final Object entity) {
        this.acquireReference();
        // A one-element array lets the anonymous Transaction pass its result back, because
        // captured locals must be effectively final.
        final long[] rowId = new long[1];
        rowId[0] = -1;
        try {
            final Database db = mHelper.getWritableDatabase();

            TransactionExecutor executor = new TransactionExecutor();
            executor.execute(db, new Transaction() {
                @Override
                public void execute(Database database) throws SQLException {
                    try {
                        //递归插入对象
                        rowId[0] = insertRecursive(entity, db);
                    } catch (Exception e) {
                        // Wrapping fits the Transaction signature, which only declares
                        // SQLException, so any failure in the recursive insert reaches the
                        // executor.
                        throw new SQLException(e);
                    }
                }
            });
            // Still -1 when insertRecursive skipped an entity that had no uuid.
            return rowId[0];
        } finally {
            this.releaseReference();
        }
    }

    /**
     * Accepts a single JSONObject or a JSONArray of them; saveToLocal turns all of them into one
     * batch.
     */
    @Override
    public boolean save(DBMappingProtocol protocol, JSON jsonObj) {
        return saveToLocal(protocol, jsonObj);
    }

    /**
     * 删除对象，按照Class和更新时指定的查询条件
     */
    @Override
    public int delete(WhereBuilder whereBuilder) {
        this.acquireReference();
        try {
            // Only carries the 1 or -1 result: success is reported as 1, not as the number of rows
            // removed.
            final int[] rowCount = new int[1];
            rowCount[0] = -1;
            //只有可以能够查询出来的对象才会被删除
            EntityTable et = TableManager.getTable(whereBuilder.getTableClass());
            // Selects only the key and uuid columns of the rows the WhereBuilder matches, through
            // the same cascading query path. Each matched row is then deleted by its uuid rather
            // than by the original clause, so its child rows can be removed with that same value.
            List list = CascadeSQLiteImpl.this.query(QueryBuilder.create(whereBuilder.getTableClass()).columns(new String[]{et.key.column, et.getUUIDProperty().column}).where(whereBuilder));

            ArrayList<DbOperation> ops = new ArrayList<>();

            for (Object obj_ : list) {
                // If the parent table does not exist, no delete operation is queued for the row.
                if (!mTableManager.isSQLTableCreated(et.name)) {
                    continue;
                }

                // FieldUtil.get can throw IllegalAccessException. The outer catch logs it, and the
                // method then returns -1.
                String uuidValue = String.valueOf(FieldUtil.get(et.getUUIDProperty().field, obj_));
                // The same clause is reused for each child table. It matches rows whose column of
                // this name holds the parent's uuid, which handleMapping copies into children on
                // insert.
                String whereClause = et.getUUIDProperty().column + "=?";
                String[] whereArgs = {uuidValue};

                ops.add(DbOperation.newDelete(et.name).withSelection(whereClause, whereArgs).build());
                if (et.mappingList != null && et.mappingList.size() > 0) {
                    for (MapProperty m_ : et.mappingList) {
                        if (m_.isToOne() || m_.isToMany()) {
                            // childType resolves the element class for collection or array
                            // mappings, so to-many children are found as well.
                            EntityTable et_ = TableManager.getTable(childType(m_.field));
                            if (mTableManager.isSQLTableCreated(et_.name)) {
                                ops.add(DbOperation.newDelete(et_.name).withSelection(whereClause, whereArgs).build());
                            }
                        }
                    }
                }
            }
            // Deletes for every matched row and every child table go into one batch. An empty
            // list, when nothing matched, is still handed to applyBatch, and its boolean alone
            // decides 1 or -1.
            boolean result = DbResolver.applyBatch(mHelper.getWritableDatabase(), ops);
            rowCount[0] = result ? 1 : -1;
            return rowCount[0];
        } catch (Exception e) {
            // Logged and converted to -1 by the return below.
            CDSSLogger.e(TAG, "delete where exception:", e);
        } finally {
            this.releaseReference();
        }
        return -1;
    }

    @Deprecated
    @Override
    public int delete(Object entity) {
        // Same behaviour as deleteByUUID: reads the uuid field and cascades to child tables.
        return deleteByUUID(entity);
    }

    /**
     * 删除对象按照UUID
     */
    @Deprecated
    @Override
    public int deleteByUUID(Object entity) {
        EntityTable et = TableManager.getTable(entity.getClass());
        String uuidValue = null;
        try {
            // An IllegalAccessException is only logged. uuidValue then stays null, and the empty
            // check below returns -1.
            Object raw = FieldUtil.get(et.getUUIDProperty().field, entity);
            uuidValue = raw == null ? null : String.valueOf(raw);
        } catch (IllegalAccessException e) {
            CDSSLogger.e(TAG, "delete by UUID exception:", e);
        }

        // Returns -1 when the uuid field is null or empty.
        if (TextUtils.isEmpty(uuidValue)) {
            return -1;
        }
        // delete(String, Class) removes the row and its mapped children by this uuid.
        return delete(uuidValue, entity.getClass());
    }

    /**
     * Deletes the parent row matching uuid and, in the same batch, the rows with that uuid in
     * every created child table. Returns 1 when the batch succeeds, or -1 when the parent table is
     * missing or the batch fails. This overload has no catch, so exceptions reach the caller after
     * the reference is released.
     */
    @Override
    public int delete(String uuid, Class clazz) {
        this.acquireReference();
        try {
            Database db = mHelper.getWritableDatabase();

            EntityTable et = TableManager.getTable(clazz);
            if (!mTableManager.isSQLTableCreated(et.name)) {
                return -1;
            }
            ArrayList<DbOperation> opList = new ArrayList<>();
            opList.add(SQLBuilder.buildDeleteOperation(uuid, et));

            if (et.mappingList != null && et.mappingList.size() > 0) {
                for (MapProperty m_ : et.mappingList) {
                    if (m_.isToOne() || m_.isToMany()) {
                        EntityTable et_ = TableManager.getTable(childType(m_.field), false);
                        // A child table that was never created holds no rows, so it is left out of
                        // the batch instead of making the batch fail.
                        if (mTableManager.isSQLTableCreated(et_.name)) {
                            opList.add(SQLBuilder.buildDeleteOperation(uuid, et_));
                        }
                    }
                }
            }
            boolean done = DbResolver.applyBatch(db, opList);
            return done ? 1 : -1;
        } finally {
            this.releaseReference();
        }
    }

    /**
     * Returns false when a JSON item has no dorado_uuid; otherwise returns the batch result.
     */
    @Override
    public boolean delete(DBMappingProtocol protocol, JSON json) {
        return deleteFromLocal(protocol, json);
    }
    /**
     * 根据class来查找对象
     */
    @Override
    public <T> ArrayList<T> query(Class<T> claxx) {
        // A builder with no conditions, so this returns every row of the table together with its
        // mapped children.
        QueryBuilder qb = new QueryBuilder(claxx);
        return checkTableAndQuery(claxx, qb);
    }

    /**
     * whereSql is appended verbatim after the table name, so it must include its own WHERE
     * keyword.
     */
    @Override
    public JSONArray query(final DBMappingProtocol tprotocol, String whereSql) {
        return query(tprotocol, whereSql, null);
    }

    /**
     * Reads the protocol's table as JSONObjects and keeps only rows whose DORADO_USER_ID equals
     * the bound user. It then fills each row's sub-object keys from the child tables. Returns an
     * empty array when the table is missing or no user is bound. If an exception occurs, it
     * returns whatever rows were collected up to that point.
     */
    private JSONArray query(final DBMappingProtocol tprotocol, String whereSql, String[] whereArgs) {
        this.acquireReference();

        JSONArray result = new JSONArray();
        try {
            if (!mTableManager.isSQLTableCreated(tprotocol.getTableName())) {
                return result;
            }

            Database db = mHelper.getWritableDatabase();

            String sql = "SELECT * FROM " + tprotocol.getTableName();
            if (!TextUtils.isEmpty(whereSql)) {
                sql = sql + " " + whereSql;
            }

            // whereArgs bind the ? placeholders in whereSql; querySub passes uuid chunks this way.
            Querier.doQuery(db, new SQLStatement(sql, whereArgs), new Querier.CursorParser() {

                @Override
                public void parseEachCursor(Database readableDatabase, DataSet cursor) throws Exception {

                    // With no bound user every row is dropped, so the result stays empty.
                    if (TextUtils.isEmpty(CDSSContext.getBindUser())) {
                        return;
                    }

                    // Rows owned by another user, or with a null user column, are skipped, because
                    // equals(null) is false.
                    String userId = cursor.getString(cursor.getColumnIndex("DORADO_USER_ID"));

                    if (!CDSSContext.getBindUser().equals(userId)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    // The table name is put in first; injectDataToObject then adds the column
                    // values as the protocol maps them.
                    jsonObject.put(PROPERTY_TABLE_NAME, tprotocol.getTableName());
                    DataUtil.injectDataToObject(cursor, jsonObject, tprotocol);
                    result.add(jsonObject);
                }
            });

            // Without parent rows there is nothing to attach children to, so the uuid index is not
            // built.
            if (result.size() <= 0) {
                return result;
            }

            Map<String, DBMappingProtocol> propertySubDOMap = tprotocol.getPropertySubDOMap();
            if (propertySubDOMap == null || propertySubDOMap.size() <= 0) {
                return result;
            }

            // Indexes rows by dorado_uuid so child rows can find their parent. Rows that share a
            // uuid collapse to the last one, and only that one receives children.
            Map<String, JSONObject> rs_ = new HashMap<>();
            for (Object json : result) {
                JSONObject jo_ = (JSONObject) json;
                rs_.put(jo_.getString("dorado_uuid"), jo_);
            }

            String[] uuids = rs_.keySet().toArray(new String[0]);

            // Worked example with 1500 uuids: quotient 1, remainder 501, totalGroup 2. Group 0
            // copies indices 0 to 998; group 1 has end 1998, which is more than 1500, so its
            // length is 1500 minus 999, which is 501.
            int quotient = uuids.length / MAX_PARAMS_COUNT;
            int remainder = uuids.length % MAX_PARAMS_COUNT;
            int totalGroup = quotient + (remainder == 0 ? 0 : 1);
            for (int i = 0; i < totalGroup; i++) {
                int start = i * MAX_PARAMS_COUNT;
                int end = (i + 1) * MAX_PARAMS_COUNT;
                String[] subUuids = new String[end > uuids.length ? uuids.length - start : MAX_PARAMS_COUNT];
                System.arraycopy(uuids, start, subUuids, 0, subUuids.length);
                // querySub calls this query method again for each sub protocol, so nested
                // sub-objects are loaded the same way and are also filtered by the bound user.
                querySub(propertySubDOMap, rs_, subUuids);
            }

            return result;
        } catch (Exception e) {
            CDSSLogger.e(TAG, "checkTableAndQuery exception", e);
        } finally {
            this.releaseReference();
        }
        return result;
    }

    /**
     * Builds one placeholder per uuid and queries each sub protocol's table for rows whose
     * DORADO_UUID is in this chunk. Each child is stored on its parent under the sub's property
     * key. When isArrayAsSubItem is set, children are appended to a JSONArray; otherwise the child
     * is set directly, so a later child with the same uuid replaces an earlier one.
     */
    private void querySub(Map<String, DBMappingProtocol> propertySubDOMap, Map<String, JSONObject> rs_, String[] uuids) {
        // For three uuids the list becomes ?,?,?.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uuids.length; i++) {
            sb.append("?");
            if (i < uuids.length - 1) {
                sb.append(",");
            }
        }
        for (String key : propertySubDOMap.keySet()) {
            DBMappingProtocol sub_ = propertySubDOMap.get(key);
            JSONArray subRs_ = query(sub_, "WHERE DORADO_UUID IN (" + sb.toString() + ")", uuids);
            if (subRs_ != null && subRs_.size() > 0) {
                for (Object obj : subRs_) {
                    JSONObject o_ = (JSONObject) obj;
                    String uuid = o_.getString("dorado_uuid");
                    if (sub_.isArrayAsSubItem()) {
                        // A child's dorado_uuid is its parent's uuid, so rs_ returns the parent
                        // row. The array for each key is created when the first child arrives.
                        JSONArray arr_ = (JSONArray) rs_.get(uuid).get(key);
                        if (arr_ == null) {
                            arr_ = new JSONArray();
                            rs_.get(uuid).put(key, arr_);
                        }
                        arr_.add(o_);
                    } else {
                        rs_.get(uuid).put(key, o_);
                    }
                }
            }
        }
    }

    /**
     * 根据条件在class中查询
     */
    @Override
    public <T> ArrayList<T> query(QueryBuilder<T> query) {
        // Uses the class and conditions held by the builder itself.
        return checkTableAndQuery(query.getQueryClass(), query);
    }

    /**
     * 检查表是否有创建，这里检查的对象已经就在对象的一级表中
     */
    private <T> ArrayList<T> checkTableAndQuery(final Class<T> claxx, final QueryBuilder builder) {
        this.acquireReference();
        // Returned even on failure, so callers receive an empty or partial list rather than an
        // exception.
        final ArrayList<T> result = new ArrayList<>();
        try {
            // Each row becomes a new instance of claxx filled by injectDataToObject. The instance
            // is also recorded by its uuid, so the mapping passes can set child fields on it.
            final EntityTable table = TableManager.getTable(claxx, false);
            if (mTableManager.isSQLTableCreated(table.name)) {
                final Database db = mHelper.getWritableDatabase();
                final HashMap<String, T> parentObjects = new HashMap<String, T>();
                Querier.doQuery(db, builder.createStatement(), new Querier.CursorParser() {
                    @Override
                    public void parseEachCursor(Database readableDatabase, DataSet cursor) throws Exception {

                        T t = ClassUtil.newInstance(claxx);
                        DataUtil.injectDataToObject(cursor, t, table);
                        result.add(t);

                        // Rows that share a uuid keep only the last object in parentObjects. The
                        // earlier ones stay in the result but get no children.
                        String uuid = (String) FieldUtil.getUUIDKeyObject(table.getUUIDProperty(), t);
                        parentObjects.put(uuid, t);
                    }
                });
                // Each to-one or to-many mapping is loaded with its own chunked queries, after all
                // parent rows have been read.
                if (table.mappingList != null && table.mappingList.size() > 0) {
                    for (MapProperty map : table.mappingList) {
                        if (map.isToOne()) {
                            queryMapToOne(parentObjects, map.field, db);
                        } else if (map.isToMany()) {
                            queryMapToMany(parentObjects, map.field, db);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CDSSLogger.e(TAG, "checkTableAndQuery exception", e);
        } finally {
            this.releaseReference();
        }
        return result;
    }

    /**
     * Loads the child rows whose uuid matches a parent uuid, in chunks of at most 999, and sets
     * each child on the parent with that uuid. When several child rows share a uuid, the last one
     * set wins. Parents with no matching child keep their field value.
     */
    private <T> void queryMapToOne(HashMap<String, T> parentEntitys, Field field, Database targetDatabase) throws IllegalAccessException, InstantiationException {
        Class<?> claxx = field.getType();
        EntityTable et = TableManager.getTable(claxx);
        if (mTableManager.isSQLTableCreated(et.name)) {
            String[] uuids = parentEntitys.keySet().toArray(new String[0]);
            int quotient = uuids.length / MAX_PARAMS_COUNT;
            int remainder = uuids.length % MAX_PARAMS_COUNT;
            int totalGroup = quotient + (remainder == 0 ? 0 : 1);
            for (int i = 0; i < totalGroup; i++) {
                int start = i * MAX_PARAMS_COUNT;
                int end = (i + 1) * MAX_PARAMS_COUNT;
                String[] subUuids = new String[end > uuids.length ? uuids.length - start : MAX_PARAMS_COUNT];
                System.arraycopy(uuids, start, subUuids, 0, subUuids.length);

                // The relation statement selects child rows by the given uuids, and the rows are
                // mapped to objects of et.claxx.
                SQLStatement sql = SQLBuilder.buildQueryRelationSql(et, subUuids);
                ArrayList<?> result = sql.query(targetDatabase, et.claxx);
                for (Object obj : result) {
                    String uuidValue = (String) FieldUtil.getUUIDKeyObject(et.getUUIDProperty(), obj);
                    FieldUtil.set(field, parentEntitys.get(uuidValue), obj);
                }
            }
        }
    }

    /**
     * Finds the element class from the field's generic type or array component, then loads child
     * rows for each chunk of parent uuids. Children are grouped by uuid in collections made by
     * ClassUtil.newCollectionForField, and each group is set on its parent. A parent without
     * children gets null rather than an empty collection, and array fields receive the group
     * converted with toArray.
     */
    @SuppressWarnings("unchecked")
    private <T> void queryMapToMany(HashMap<String, T> parentEntitys, Field field, Database targetDatabase) throws IllegalAccessException, InstantiationException {
        Class<?> genericType;
        if (Collection.class.isAssignableFrom(field.getType())) {
            genericType = FieldUtil.getGenericType(field);
        } else if (field.getType().isArray()) {
            genericType = FieldUtil.getComponentType(field);
        } else {
            // Any other field type is rejected before a query runs.
            throw new RuntimeException("OneToMany and ManyToMany Relation, you must use collection or array object");
        }
        EntityTable et = TableManager.getTable(genericType);
        if (mTableManager.isSQLTableCreated(et.name)) {
            String[] uuids = parentEntitys.keySet().toArray(new String[0]);
            int quotient = uuids.length / MAX_PARAMS_COUNT;
            int remainder = uuids.length % MAX_PARAMS_COUNT;
            int totalGroup = quotient + (remainder == 0 ? 0 : 1);
            for (int i = 0; i < totalGroup; i++) {
                int start = i * MAX_PARAMS_COUNT;
                int end = (i + 1) * MAX_PARAMS_COUNT;
                String[] subUuids = new String[end > uuids.length ? uuids.length - start : MAX_PARAMS_COUNT];
                System.arraycopy(uuids, start, subUuids, 0, subUuids.length);

                SQLStatement sql = SQLBuilder.buildQueryRelationSql(et, subUuids);
                ArrayList<?> result = sql.query(targetDatabase, et.claxx);
                // Grouping per chunk is enough, because each child uuid matches exactly one parent
                // key of the chunk that queried it.
                HashMap<String, Collection<Object>> relateResult = new HashMap<>();
                for (Object obj : result) {
                    String uuidValue = (String) FieldUtil.getUUIDKeyObject(et.getUUIDProperty(), obj);
                    if (relateResult.containsKey(uuidValue)) {
                        Collection<Object> values = relateResult.get(uuidValue);
                        values.add(obj);
                    } else {
                        Collection<Object> values = (Collection<Object>) ClassUtil.newCollectionForField(field);
                        values.add(obj);
                        relateResult.put(uuidValue, values);
                    }
                }
                if (Collection.class.isAssignableFrom(field.getType())) {
                    // Every uuid in the chunk is visited, so a parent with no child rows has this
                    // field set to null.
                    for (String key : subUuids) {
                        FieldUtil.set(field, parentEntitys.get(key), relateResult.get(key));
                    }
                } else if (field.getType().isArray()) {
                    for (String key : subUuids) {
                        Collection<Object> values = relateResult.get(key);
                        FieldUtil.set(field, parentEntitys.get(key), values == null ? null : values.toArray());
                    }
                } else {
                    throw new RuntimeException("OneToMany and ManyToMany Relation, you must use collection or array object");
                }
            }
        }
    }

    /**
     * Writes each non-null to-one or to-many child. Before writing, it copies the parent's uuid
     * (or its key value when the uuid is null) and the parent's user id into the child's uuid and
     * user id fields. This lets later queries and deletes find the children by the parent's uuid.
     */
    private void handleMapping(Object uuidValueReal, Object entity, Database db) throws Exception {
        EntityTable et = TableManager.getTable(entity);
        Object uuidValue = FieldUtil.get(et.getUUIDProperty().field, entity);
        Object idValue = FieldUtil.get(et.key.field, entity);
        Object myselfUuid = uuidValue;
        // Falling back to the key still gives the children a link value.
        if (uuidValue == null) {
            CDSSLogger.w(TAG, "save handleMapping uuidValue is null and set uuidValue = idValue");
            myselfUuid = idValue;
        }

        // Copied into every child, so each child row carries the same user id as its parent.
        Object userIdValue = FieldUtil.get(et.getUserIdProperty().field, entity);

        //持有关系递归插入
        if (et.mappingList != null) {
            for (MapProperty map : et.mappingList) {
                if (map.isToOne()) {
                    Object toOneEntity = FieldUtil.get(map.field, entity);
                    // A null to-one or to-many field is skipped; the later mappings are still saved.
                    if (toOneEntity == null) {
                        continue;
                    }
                    EntityTable et_ = TableManager.getTable(map.field.getType());

                    // Overwrites whatever uuid the child already held.
                    FieldUtil.set(et_.getUUIDProperty().field, toOneEntity, myselfUuid);

                    FieldUtil.set(et_.getUserIdProperty().field, toOneEntity, userIdValue);

                    // The child is inserted or replaced directly and its own mappings are not
                    // followed, so cascading goes one level deep.
                    handleMapToOne(toOneEntity, db);
                } else if (map.isToMany()) {
                    Object toManyEntity = FieldUtil.get(map.field, entity);
                    if (toManyEntity == null) {
                        continue;
                    }

                    // For collection fields the uuid and user id fields come from the generic
                    // element type's table; for array fields they come from the component type's
                    // table.
                    if (ClassUtil.isCollection(map.field.getType())) {
                        EntityTable et_ = TableManager.getTable(FieldUtil.getGenericType(map.field));
                        Collection<?> coll = (Collection<?>) toManyEntity;
                        for (Object one : coll) {
                            FieldUtil.set(et_.getUUIDProperty().field, one, myselfUuid);
                            FieldUtil.set(et_.getUserIdProperty().field, one, userIdValue);
                        }
                        handleMapToMany(coll, db);
                    } else if (ClassUtil.isArray(map.field.getType())) {
                        EntityTable et_ = TableManager.getTable(FieldUtil.getComponentType(map.field));
                        Object[] objs = (Object[]) toManyEntity;
                        for (Object one : objs) {
                            FieldUtil.set(et_.getUUIDProperty().field, one, myselfUuid);
                            FieldUtil.set(et_.getUserIdProperty().field, one, userIdValue);
                        }
                        // Arrays.asList wraps the array so both cases share handleMapToMany.
                        handleMapToMany(Arrays.asList(objs), db);
                    } else {
                        throw new RuntimeException("OneToMany and ManyToMany Relation, you must use collection or array object");
                    }
                }
            }
        }
    }

    /**
     * Insert-or-replace into the child's table, using the column values that
     * SQLBuilder.buildValues reads from the object.
     */
    private void handleMapToOne(Object one, Database targetDatabase) throws Exception {
        if (one != null) {
            EntityTable et = TableManager.getTable(one);
            targetDatabase.executeInsertOrReplace(et.name, SQLBuilder.buildValues(one));
        }
    }

    /**
     * Each element is written to the table of its own runtime class. An empty collection only logs
     * a warning.
     */
    private void handleMapToMany(Collection<?> coll, Database targetDatabase) throws Exception {
        if (!Checker.isEmpty(coll)) {
            for (Object one : coll) {
                EntityTable et = TableManager.getTable(one);
                targetDatabase.executeInsertOrReplace(et.name, SQLBuilder.buildValues(one));
            }
        } else {
            CDSSLogger.w(TAG, "handleMapToMany coll is empty");
        }
    }

    /**
     * Converts the number to its decimal string and matches it against the uuid column, not the
     * key column.
     */
    @Override
    public <T> T queryByUUID(long id, Class<T> claxx) {
        return queryByUUID(String.valueOf(id), claxx);
    }

    /**
     * Counts rows using the builder's where clause, or all rows when it has none. -1 means the
     * table is missing or counting failed, so it must not be read as a count. Child tables are not
     * counted.
     */
    @Override
    public long queryCount(QueryBuilder query) {
        this.acquireReference();
        try {
            if (mTableManager.isSQLTableCreated(query.getTableName())) {
                Database db = mHelper.getWritableDatabase();
                WhereBuilder wd = query.getwhereBuilder();
                if (wd == null) {
                    return DbResolver.getCount(db, query.getTableName(), null, null);
                } else {
                    return DbResolver.getCount(db, query.getTableName(), wd.getWhere(), wd.getWhereArgs());
                }
            }

            return -1;
        } catch (Exception e) {
            CDSSLogger.e(TAG, "queryCount exception:", e);
            return -1;
        } finally {
            this.releaseReference();
        }
    }

    /**
     * Runs the full cascading query on uuid equality and returns the first object. Returns null
     * when nothing matches, the table is missing or the query failed.
     */
    @Override
    public <T> T queryByUUID(String value, Class<T> claxx) {
        EntityTable et = TableManager.getTable(claxx);
        QueryBuilder builder = new QueryBuilder(claxx).whereEquals(et.getUUIDProperty().column, String.valueOf(value));

        List<T> list = checkTableAndQuery(claxx, builder);
        if (!(Checker.isEmpty(list))) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Counts every row of the class's table, with the same -1 rules.
     */
    @Override
    public <T> long queryCount(Class<T> claxx) {
        return queryCount(new QueryBuilder(claxx));
    }

    /**
     * Deletes the entity and its children locally by uuid. Then, if the entity has a local key, it
     * registers a callback and queues a DELETE DataRowDO carrying the entity as JSON on the
     * table's configured topic. Every path returns -1; the outcome reaches the caller only through
     * callback. A remote failure does not bring back the deleted local rows.
     */
    @Override
    public int deleteAndSync(final Object entity, final SyncCallback callback) {
        final EntityTable et = TableManager.getTable(entity);
        final SchemaConfigDO schemaConfigDO = TopicManager.getInstance().findConfigByTable(et.name);

        // If the table has no topic config, nothing is deleted or synced.
        if (schemaConfigDO == null) {
            CDSSLogger.w(TAG, "deleteAndSync cant find config");
            return -1;
        }

        try {
            Object uuidValue = FieldUtil.getUUIDKeyObject(et.getUUIDProperty(), entity);
            final String uuid = uuidValue == null ? "" : uuidValue.toString();
            if (TextUtils.isEmpty(uuid)) {
                CDSSLogger.i(TAG, "deleteAndSync not uuid");
                return -1;
            }

            Object idValue = FieldUtil.get(et.key.field, entity);
            final String localId = idValue == null ? "" : idValue.toString();
            // The delete runs before the key check, so an entity without a key is removed locally
            // but never sent.
            delete(uuid, entity.getClass());
            if (TextUtils.isEmpty(localId)) {
                return -1;
            }
            // Serialized from the in-memory object after the local rows are gone.
            String data = JSONObject.toJSONString(entity);
            // onCallback passes the result to callback.onSuccess with the returned uuid, or to
            // onFail with errorCode and errorMsg. A null callback only causes a log line.
            DownwardSync.setUpwardCallback(new UpwardCallback() {
                @Override
                public String getTopic() {
                    return schemaConfigDO.getTopic();
                }

                @Override
                public void onCallback(UpwardRequestResponseDataRow upwardRequestResponseDataRow) {
                    try {
                        CDSSLogger.i(TAG, "deleteAndSyncremote sync result  uuid:{} ,result:{}", upwardRequestResponseDataRow.uuid, upwardRequestResponseDataRow.isSuccess);

                        if (callback == null) {
                            return;
                        }
                        if (upwardRequestResponseDataRow.isSuccess) {
                            callback.onSuccess(upwardRequestResponseDataRow.uuid);
                        } else {
                            callback.onFail(upwardRequestResponseDataRow.errorCode, upwardRequestResponseDataRow.errorMsg);
                        }
                    } catch (Exception e) {
                        CDSSLogger.e(TAG, "deleteAndSync", e);
                    }
                }

                @Override
                public String getUUid() {
                    return uuid;
                }

                @Override
                public String getLocalId() {
                    return localId;
                }
            });
            DataRowDO dataRowDO = new DataRowDO();
            dataRowDO.data = data;
            dataRowDO.localId = localId;
            dataRowDO.method = DataSyncMethod.DELETE.getMethod();
            dataRowDO.uuid = uuid;

            // The current time in milliseconds is passed as the third argument, as a string.
            SyncFacade.request(schemaConfigDO.getTopic(), dataRowDO, String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            CDSSLogger.e(TAG, "saveAndSync exception", e);
        }

        return -1;
    }

    /**
     * An entity with a uuid is treated as a modify: its old rows and children are deleted, and
     * then it is saved again. An entity without a uuid is treated as an add and first receives a
     * temporary uuid in handleSaveSync. Nothing happens when the table has no topic config, and
     * exceptions are only logged.
     */
    @Override
    public void saveAndSync(final Object entity, final SyncCallback callback) {
        final EntityTable et = TableManager.getTable(entity);
        final SchemaConfigDO schemaConfigDO = TopicManager.getInstance().findConfigByTable(et.name);

        if (schemaConfigDO == null) {
            CDSSLogger.w(TAG, "saveAndSync cant find config");
            return;
        }

        try {
            Object uuidValue = FieldUtil.getUUIDKeyObject(et.getUUIDProperty(), entity);
            final String uuid = uuidValue == null ? "" : uuidValue.toString();

            if (!TextUtils.isEmpty(uuid)) {
                delete(uuid, entity.getClass());
                handleSaveSync(DataSyncMethod.MODIFY, entity,uuid,et,schemaConfigDO,callback);
            } else {
                handleSaveSync(DataSyncMethod.ADD, entity,uuid,et,schemaConfigDO,callback);
            }
        } catch (Exception e) {
            CDSSLogger.e(TAG, "saveAndSync exception", e);
        }
    }

    /**
     * Saves locally, and only when save returns a positive row id does it register the callback
     * and send the row. For ADD, a successful response deletes the rows stored under the temporary
     * uuid and saves the entity again under the server uuid before calling onSuccess. For MODIFY,
     * the result is only forwarded.
     */
    private void handleSaveSync(final DataSyncMethod method, final Object entity, final String uuid, final EntityTable et, final SchemaConfigDO schemaConfigDO, final SyncCallback callback) {
        if (TextUtils.isEmpty(uuid)) {
            try {
                // The temporary uuid is m followed by the current millis; for example, millis
                // 12345 gives m12345. If setting it fails, the save is abandoned.
                FieldUtil.set(et.getUUIDProperty().field, entity, "m" + System.currentTimeMillis());
            } catch (Exception e) {
                CDSSLogger.e(TAG, "handleSaveSync exception", e);
                return;
            }
        }

        // The row id from insertRecursive; a value of 0 or below skips the sync.
        final long localId = save(entity);

        if (localId > 0) {
            String data = JSONObject.toJSONString(entity);
            DownwardSync.setUpwardCallback(new UpwardCallback() {
                @Override
                public String getTopic() {
                    return schemaConfigDO.getTopic();
                }

                @Override
                public void onCallback(UpwardRequestResponseDataRow upwardRequestResponseDataRow) {
                    try {
                        if (method == DataSyncMethod.MODIFY) {
                            CDSSLogger.i(TAG, "Modify handleSaveSync remote sync result  uuid:{} ,result:{}", upwardRequestResponseDataRow.uuid, upwardRequestResponseDataRow.isSuccess);
                            if (callback != null) {
                                if (upwardRequestResponseDataRow.isSuccess) {
                                    callback.onSuccess(upwardRequestResponseDataRow.uuid);
                                } else {
                                    callback.onFail(upwardRequestResponseDataRow.errorCode, upwardRequestResponseDataRow.errorMsg);
                                }
                            }
                        }
                        // Only ADD continues past this point; MODIFY has already reported its
                        // result.
                        if (method != DataSyncMethod.ADD) {
                            return;
                        }
                        CDSSLogger.i(TAG, "Add handleSaveSync remote sync result {} ,result:{}", upwardRequestResponseDataRow.uuid, upwardRequestResponseDataRow.isSuccess);
                        if (upwardRequestResponseDataRow.isSuccess) {
                            // The rows under the temporary uuid go first (children have no row id).
                            CascadeSQLiteImpl.this.delete(String.valueOf(FieldUtil.get(et.getUUIDProperty().field, entity)), entity.getClass());
                            // The entity now carries the server uuid. save writes it back with the
                            // key assigned by the first save, and handleMapping copies the new
                            // uuid into the children.
                            FieldUtil.set(et.getUUIDProperty().field, entity, upwardRequestResponseDataRow.uuid);
                            CascadeSQLiteImpl.this.save(entity);

                            if (callback != null) {
                                callback.onSuccess(upwardRequestResponseDataRow.uuid);
                            }
                        } else if (callback != null) {
                            callback.onFail(upwardRequestResponseDataRow.errorCode, upwardRequestResponseDataRow.errorMsg);
                        }
                    } catch (Exception e) {
                        CDSSLogger.e(TAG, "saveAndSync", e);
                    }
                }

                @Override
                public String getUUid() {
                    // For ADD this is the empty uuid passed in, not the temporary one set on the
                    // entity; localId still identifies the row.
                    return uuid;
                }

                @Override
                public String getLocalId() {
                    return String.valueOf(localId);
                }
            });
            // data was serialized right after the local save, so it includes the key and, for ADD,
            // the temporary uuid.
            DataRowDO dataRowDO = new DataRowDO();
            dataRowDO.data = data;
            dataRowDO.localId = String.valueOf(localId);
            dataRowDO.method = method.getMethod();
            dataRowDO.uuid = uuid;

            SyncFacade.request(schemaConfigDO.getTopic(), dataRowDO, String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * 从远端数据通过protocol存到本地
     */
    private boolean saveToLocal(DBMappingProtocol databaseProtocol, JSON jsonObj) {
        this.acquireReference();
        try {
            // Array items that are not objects are ignored. Any other JSON type leaves the op list
            // empty, and the batch result for that empty list is returned.
            ArrayList<DbOperation> opList = new ArrayList<>();
            if (jsonObj instanceof JSONObject) {
                buildSingleInsert(opList, databaseProtocol, (JSONObject) jsonObj);
            } else if (jsonObj instanceof JSONArray) {
                JSONArray arr = (JSONArray) jsonObj;
                for (Object jsonObject : arr) {
                    if (jsonObject instanceof JSONObject) {
                        buildSingleInsert(opList, databaseProtocol, (JSONObject) jsonObject);
                    }
                }
            }
            // The operations built from all objects are applied together as one batch.
            return DbResolver.applyBatch(mHelper.getWritableDatabase(), opList);
        } finally {
            this.releaseReference();
        }
    }

    /**
     * 删除本地的某条数据
     */
    private boolean deleteFromLocal(DBMappingProtocol dbMappingProtocol, JSON jsonObj) {
        this.acquireReference();
        try {
            Database db = mHelper.getWritableDatabase();
            // Each object is reduced to just its dorado_uuid before the deletes are built, so the
            // clause matches on the uuid alone. An array item without a uuid makes the whole call
            // return false with nothing applied, even if earlier items were valid.
            ArrayList<DbOperation> opList = new ArrayList<>();

            if (jsonObj instanceof JSONObject) {
                JSONObject jsonObj_UUID = buildUuidJson((JSONObject) jsonObj);
                if (jsonObj_UUID == null) {
                    return false;
                }
                buildSingleDelete(opList, dbMappingProtocol, jsonObj_UUID);
            } else if (jsonObj instanceof JSONArray) {
                JSONArray arr = (JSONArray) jsonObj;
                for (Object jsonObject : arr) {
                    if (jsonObject instanceof JSONObject) {
                        JSONObject jsonObj_UUID = buildUuidJson((JSONObject) jsonObject);
                        if (jsonObj_UUID == null) {
                            return false;
                        }
                        buildSingleDelete(opList, dbMappingProtocol, jsonObj_UUID);
                    }
                }
            }
            return DbResolver.applyBatch(db, opList);
        } finally {
            this.releaseReference();
        }
    }

    //-------------------------------------------------------- Private Method ---------------------------------------

    /**
     * The entity class a mapped field holds: the element type of a collection or array, so the
     * children of a to-many mapping are deleted with their parent too.
     */
    private static Class<?> childType(Field field) {
        if (ClassUtil.isCollection(field.getType())) {
            return FieldUtil.getGenericType(field);
        }
        // A to-one field is its own entity class.
        return ClassUtil.isArray(field.getType()) ? FieldUtil.getComponentType(field) : field.getType();
    }

    /**
     * 递归插入对象及其关联对象，返回行ID
     */
    private long insertRecursive(Object entity, Database db) throws Exception {
        EntityTable et = TableManager.getTable(entity);

        // Without a uuid the entity is not written at all, and -1 is returned, which save reports
        // as failure.
        Object uuidValue = FieldUtil.get(et.getUUIDProperty().field, entity);

        if (uuidValue == null) {
            return -1;
        }

        // Insert-or-replace lets a repeat save of an entity with the same key overwrite its row.
        db.executeInsertOrReplace(et.name, SQLBuilder.buildValues(entity));
        // A numeric assigned key is used as the row id directly: key 42 gives rowId 42. A key such
        // as abc logs a warning and falls back to the last insert id.
        Object assignedKey = FieldUtil.getAssignedKeyObject(et.key, entity);
        long rowId = -1;
        if (assignedKey != null) {
            try {
                rowId = Long.parseLong(String.valueOf(assignedKey));
            } catch (NumberFormatException e) {
                CDSSLogger.w("DB", "The key type of table " + et.name + " is not Long");
            }
        }
        // Covers a missing key, a non-numeric key, and zero or negative keys.
        if (rowId <= 0) {
            rowId = DbResolver.getLastInsertId(db, et.name);
            // The entity keeps its new row id, so saving it again replaces the row.
            if (assignedKey == null && rowId > 0) {
                FieldUtil.set(et.key.field, entity, rowId);
            }
        }
        // Children are written after the parent so they can copy its uuid and user id, all within
        // the caller's transaction.
        handleMapping(uuidValue, entity, db);

        return rowId;
    }

    /**
     * Delegates building the operations to SchemaContext's dbSyncProcessor, with the protocol's
     * topic name and the object's dorado_uuid, and appends them to the caller's list.
     */
    private void buildSingleInsert(ArrayList<DbOperation> ops, DBMappingProtocol dbProtocol, JSONObject jsonObj) {
        List<DbOperation> dbOps = SchemaContext.getInstance().dbSyncProcessor.buildInsertOperations(dbProtocol.getTopicName(), jsonObj, jsonObj.getString("dorado_uuid"));
        ops.addAll(dbOps);
    }

    /**
     * Builds an AND of column=? terms for each property in jsonObj that maps to a column and has a
     * non-empty value, skipping sub-object properties. It then recurses into each sub protocol
     * with a JSON holding only dorado_uuid, so child rows with that uuid are deleted as well.
     */
    private void buildSingleDelete(ArrayList<DbOperation> opList, DBMappingProtocol dbProtocol, JSONObject jsonObj) {
        Map<String, String> propertyColumnMap = dbProtocol.getPropertyColumnMap();
        Map<String, DBMappingProtocol> propertySubDOMap = dbProtocol.getPropertySubDOMap();

        // Without a column map no delete is added for this table, but the sub-item deletes below
        // are still added.
        if (propertyColumnMap == null || propertyColumnMap.size() <= 0) {
            CDSSLogger.i(TAG, "DBMappingProtocol没有property和column映射");
        } else {
            StringBuilder whereClause = new StringBuilder();
            List<String> params = new ArrayList<>();

            int argCounter = 0;
            for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                String property = entry.getKey();
                if (propertySubDOMap != null && propertySubDOMap.containsKey(property)) {
                    continue;//如果当前字段是subDO，则不参与where构建
                }
                String column = propertyColumnMap.get(property);
                // The value must be non-null, because calling toString on a null value throws.
                String value = entry.getValue().toString();

                if (TextUtils.isEmpty(column) || TextUtils.isEmpty(value)) {
                    continue;
                }
                // For example, two matching properties give A=? AND B=? with two params, in the
                // JSON object's entry order.
                if (argCounter != 0) {
                    whereClause.append(" AND ");
                }
                whereClause.append(column).append("=? ");
                params.add(value);
                argCounter++;
            }

            String tableName = dbProtocol.getTableName();
            String whereSql = whereClause.toString();
            CDSSLogger.i(TAG, String.format("delete from %1$s, where clause: %2$s, args: %3$s", tableName, whereSql, TextUtils.join(",", params)));

            DbOperation op = DbOperation.newDelete(tableName).withSelection(whereSql, params.toArray(new String[0])).build();
            opList.add(op);
        }
        //删除所有子item
        if (propertySubDOMap != null && propertySubDOMap.size() > 0) {
            for (Map.Entry<String, DBMappingProtocol> entry : propertySubDOMap.entrySet()) {
                DBMappingProtocol sub_ = entry.getValue();
                JSONObject jo_ = new JSONObject();
                // Child tables are matched on the parent's uuid alone, and each sub protocol
                // follows the same rules, including its own sub items.
                jo_.put("dorado_uuid", jsonObj.get("dorado_uuid"));
                buildSingleDelete(opList, sub_, jo_);
            }
        }
    }

    /**
     * Returns a new object holding only dorado_uuid, or null when that value is missing or empty,
     * which deleteFromLocal treats as failure.
     */
    private JSONObject buildUuidJson(JSONObject jsonObject) {
        String uuidString = jsonObject.getString("dorado_uuid");
        if (TextUtils.isEmpty(uuidString)) {
            CDSSLogger.i(TAG, "JSON数据没有传入dorado_uuid");
            return null;
        }
        JSONObject jsonObj_ = new JSONObject();
        jsonObj_.put("dorado_uuid", uuidString);
        return jsonObj_;
    }
}
