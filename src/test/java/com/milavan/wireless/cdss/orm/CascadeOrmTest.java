package com.milavan.wireless.cdss.orm;

import static com.milavan.wireless.cdss.CdssTestSupport.admin;
import static com.milavan.wireless.cdss.CdssTestSupport.answerInto;
import static com.milavan.wireless.cdss.CdssTestSupport.foreground;
import static com.milavan.wireless.cdss.CdssTestSupport.login;
import static com.milavan.wireless.cdss.CdssTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.milavan.stub.server.cdss.CdssSyncServer;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.CdssTestSupport;
import com.milavan.wireless.cdss.core.TopicManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The cascade ORM over a topic whose schema has child tables, against the sync stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CascadeOrmTest {

    private static final String SCHEMA = "{\"needLogin\":true,\"version\":\"1.0\",\"schema\":{\"dbInfoList\":["
            + "{\"tbl_name\":\"cdss_parcel\",\"columns\":{\"name\":\"name\"}},"
            + "{\"tbl_name\":\"cdss_parcel_sign\",\"property\":\"sign\",\"columns\":{\"code\":\"code\"}},"
            + "{\"tbl_name\":\"cdss_parcel_item\",\"property\":\"items\",\"array\":true,\"columns\":{\"code\":\"code\"}},"
            + "{\"tbl_name\":\"cdss_parcel_mark\",\"property\":\"marks\",\"array\":true,\"columns\":{\"mark\":\"mark\"}}]}}";

    @Before
    public void setUp() throws Exception {
        CdssTestSupport.startFresh();
        admin("topic", JSON.parseObject("{\"topic\":\"parcel\"}").fluentPut("def", JSON.parseObject(SCHEMA)));
    }

    @After
    public void tearDown() {
        CdssTestSupport.stop();
    }

    @Test
    public void cascadeSaveKeepsChildrenWithTheParentThroughTheSync() throws Exception {
        ActivityController<?> front = foreground();
        login();
        // initTopics drops the topic before asking; the init answer brings it back with its schema.
        CDSS.initTopics(new String[]{"parcel"});
        waitFor(() -> TopicManager.getInstance().isTableHadCreate("cdss_parcel_mark"));
        front.pause().stop();

        ParcelDO p = new ParcelDO();
        p.name = "P1";
        p.items = Arrays.asList(new ParcelDO.Part("A"), new ParcelDO.Part("B"));
        p.marks = new ParcelDO.Mark[]{new ParcelDO.Mark("fragile"), new ParcelDO.Mark("urgent")};
        final String[] uuid = new String[1];
        CDSSOrm orm = CDSSOrm.newCascadeInstance();
        orm.saveAndSync(p, answerInto(uuid));
        // Stored locally under a temporary uuid: the null to-one does not stop the later
        // mappings, and the array children are linked to the parent.
        assertTrue(p.uuid.startsWith("m"));
        ParcelDO local = orm.queryByUUID(p.uuid, ParcelDO.class);
        assertEquals("P1", local.name);
        assertNull(local.sign);
        assertEquals(2, local.items.size());
        assertEquals("fragile", local.marks[0].mark);
        assertEquals("1", local.marks[1].userId);
        assertEquals(1, orm.queryCount(ParcelDO.class));

        foreground();
        waitFor(() -> uuid[0] != null);
        assertTrue(uuid[0].startsWith("u"));
        assertEquals("P1", CdssSyncServer.get().rows("1", "parcel").get(0).getJSONObject("data").getString("name"));
        // The server's push of the new row has been applied.
        waitFor(() -> "1".equals(TopicManager.getInstance().getTopic("parcel").topicDO.localSequence));
        ParcelDO synced = orm.queryByUUID(uuid[0], ParcelDO.class);
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(synced.items.get(0).code, synced.items.get(1).code));
        assertEquals(2, synced.marks.length);
        assertEquals(1, orm.queryCount(ParcelDO.class));
        // No rows stay under the temporary uuid: the children are there once, under the server's.
        assertEquals(2, orm.queryCount(ParcelDO.Part.class));
        assertEquals(2, orm.queryCount(ParcelDO.Mark.class));

        // Saved again (a change of a synced row): its old children go with the old row.
        synced.items = Arrays.asList(new ParcelDO.Part("C"));
        orm.saveAndSync(synced, null);
        ParcelDO changed = orm.queryByUUID(uuid[0], ParcelDO.class);
        assertEquals(1, changed.items.size());
        assertEquals("C", changed.items.get(0).code);
        assertEquals(2, changed.marks.length);

        // Deleted and synced: the row and all its children go.
        final String[] deleted = new String[1];
        orm.deleteAndSync(changed, answerInto(deleted));
        // The change's push can land after the local delete (and its answer can reach this callback): wait for the delete's push too.
        waitFor(() -> uuid[0].equals(deleted[0]) && "3".equals(TopicManager.getInstance().getTopic("parcel").topicDO.localSequence));
        assertEquals(0, orm.queryCount(ParcelDO.class));
        assertEquals(0, orm.queryCount(ParcelDO.Part.class));
        assertEquals(0, orm.queryCount(ParcelDO.Mark.class));

        assertTrue(CdssSyncServer.get().isSubscribed("1", "parcel"));
        CDSS.uninitTopics(new String[]{"parcel"});
        assertNull(TopicManager.getInstance().getTopic("parcel"));
        waitFor(() -> !CdssSyncServer.get().isSubscribed("1", "parcel"));
    }
}
