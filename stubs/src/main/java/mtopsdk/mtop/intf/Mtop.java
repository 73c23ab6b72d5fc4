/*
 * Stand-in for the MTOP SDK client. The MTOP SDK and its gateway are a vendor's, bound to the
 * vendor's servers and not served by any public registry. This client POSTs the API name, version
 * and JSON data to a gateway at the given address (the project's local stand-in), reads the reply
 * {"ret":["CODE::message"],"data":{...}} into the given BaseOutDo class with fastjson and calls
 * back on the main thread; a ret code other than SUCCESS is an error.
 */
package mtopsdk.mtop.intf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.BaseOutDo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Mtop {

    public interface Listener<T extends BaseOutDo> {
        void onSuccess(T out);

        void onError(String code, String message);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    private final String mGatewayUrl;

    private Mtop(String gatewayUrl) {
        mGatewayUrl = gatewayUrl;
    }

    public static Mtop instance(String gatewayUrl) {
        return new Mtop(gatewayUrl);
    }

    private static final java.util.Map<String, Mtop> INSTANCES = new java.util.HashMap<>();

    private mtopsdk.mtop.domain.EnvModeEnum mEnvMode = mtopsdk.mtop.domain.EnvModeEnum.ONLINE;

    /**
     * The named instance of the SDK's set-up (one per id); it calls the gateway of the "mtop.gateway" setting.
     */
    public static synchronized Mtop instance(android.content.Context context, String instanceId) {
        Mtop mtop = INSTANCES.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(System.getProperty("mtop.gateway", "http://127.0.0.1:18080"));
            INSTANCES.put(instanceId, mtop);
        }
        return mtop;
    }

    public void switchEnvMode(mtopsdk.mtop.domain.EnvModeEnum envMode) {
        mEnvMode = envMode;
    }

    public mtopsdk.mtop.domain.EnvModeEnum getEnvMode() {
        return mEnvMode;
    }

    /**
     * Calls api/version with data; sid is the session token sent in the x-sid header (may be null).
     */
    public <T extends BaseOutDo> void request(String api, String version, String sid, Object data,
                                              final Class<T> outClass, final Listener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder()
                .url(mGatewayUrl + "/gw/" + api + "/" + version + "/")
                .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(data)));
        if (sid != null) {
            builder.header("x-sid", sid);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(main, listener, null, "NETWORK_ERROR", "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                response.close();
                if (!response.isSuccessful() || body == null) {
                    post(main, listener, null, "HTTP_" + response.code(), "网络错误");
                    return;
                }
                try {
                    JSONObject json = JSON.parseObject(body);
                    JSONArray ret = json.getJSONArray("ret");
                    String[] codeMsg = (ret == null || ret.isEmpty() ? "FAIL::" : ret.getString(0)).split("::", 2);
                    if ("SUCCESS".equals(codeMsg[0])) {
                        // Reply classes may keep data in a private field without a setter.
                        post(main, listener, JSON.parseObject(body, outClass, Feature.SupportNonPublicField), null, null);
                    } else {
                        post(main, listener, null, codeMsg[0], codeMsg.length > 1 ? codeMsg[1] : "");
                    }
                } catch (Exception e) {
                    post(main, listener, null, "PARSE_ERROR", "数据异常");
                }
            }
        });
    }

    private static <T extends BaseOutDo> void post(Handler main, final Listener<T> listener, final T out,
                                                   final String code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (out != null) {
                    listener.onSuccess(out);
                } else {
                    listener.onError(code, message);
                }
            }
        });
    }
}
