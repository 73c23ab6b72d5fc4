package com.milavan.wireless.bundle.delivery.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.bean.ScanReceiveMessageResponse;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.GetDeliveryListRO;
import com.milavan.wireless.bundle.delivery.model.InterceptWaybillsRO;
import com.milavan.wireless.bundle.delivery.model.TrackDetailRO;
import com.milavan.wireless.bundle.delivery.model.TrackDetailScanListPO;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.bundle.delivery.util.TimeUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The delivery clients (API over HTTP, MAPI over the MTOP stand-in) against the local stand-in
 * server, started on the port of the delivery_server_host setting with its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryServerTest {

    /**
     * Holds the outcome of one callback.
     */
    private static class Outcome<T> implements ApiResult<T> {
        boolean done;
        T data;
        String code;
        String message;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        Outcome<T> await() throws InterruptedException {
            for (int i = 0; i < 1500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CourierServer.start(Uri.parse(app.getString(R.string.delivery_server_host)).getPort());
    }

    @After
    public void tearDown() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    private void login() throws InterruptedException {
        Outcome<LoginDataDo> login = new Outcome<LoginDataDo>();
        MAPI.manualLogin("100001", "10010001", "123456", login);
        assertNotNull(login.await().data);
        DeliveryUserCenter.getInstance().manualLogin(MtopDoConvert.convert(login.data));
    }

    @Test
    public void deliveryListOfLoggedInCourier() throws Exception {
        login();
        // The seeded waybill 880000000004 was signed by this courier 30 minutes before start.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(TimeUtil.getServerTimeStamp() - 30 * 60000L));
        Outcome<GetDeliveryListRO> list = new Outcome<GetDeliveryListRO>();
        API.getDeliveryList(date, 795, list);

        list.await();
        assertEquals("000", list.data.respCode);
        assertEquals(1, list.data.data.size());
        assertEquals("880000000004", list.data.data.get(0).waybillNo);
        assertEquals("冯八", list.data.data.get(0).receiverName);
        assertEquals("本人签收", list.data.data.get(0).recieverSignoff);
    }

    @Test
    public void signScanShowsInTrack() throws Exception {
        login();
        Waybill signed = new Waybill();
        signed.waybillNo = "880000000003";
        signed.recieverSignoff = "本人签收";
        Waybill intercepted = new Waybill();
        intercepted.waybillNo = "880000000007";
        Outcome<ScanReceiveMessageResponse.Data> scan = new Outcome<ScanReceiveMessageResponse.Data>();
        MAPI.scan(1, Arrays.asList(signed, intercepted), scan);

        scan.await();
        assertEquals("000", scan.data.respCode);
        assertEquals(1, scan.data.messages.size());
        assertEquals("880000000007", scan.data.messages.get(0).waybillNo);
        assertEquals("拦截件，禁止派送", scan.data.messages.get(0).errorDescription);

        Outcome<TrackDetailRO> track = new Outcome<TrackDetailRO>();
        API.getTrackDetail("880000000003", track);
        TrackDetailScanListPO latest = track.await().data.getData().get(0).getScanList().get(0);
        assertEquals("签收", latest.getScanType());
        assertEquals("快件已签收，签收人：本人签收", latest.getMemo());
    }

    @Test
    public void pageThatIsNotJsonEndsTheDownloadWithAnError() throws Exception {
        CourierServer.stop();
        Application app = RuntimeEnvironment.getApplication();
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Uri.parse(app.getString(R.string.delivery_server_host)).getPort()), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>维护中</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        portal.start();
        try {
            Outcome<InterceptWaybillsRO> download = new Outcome<InterceptWaybillsRO>();
            API.getInterceptWaybills(download, null);
            assertEquals("102", download.await().code);
        } finally {
            portal.stop(0);
        }
    }
}
