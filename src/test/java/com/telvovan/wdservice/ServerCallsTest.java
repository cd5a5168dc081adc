/*
 * Checks the shared networking layer against a MockWebServer: the headers each Retrofit request
 * carries, the offline case, how CommonHandleResponse and the base observers route answers by
 * their r code and bean type, and the module registry. Requests go through RetrofitUtils with a
 * one-method Api that fetches any url. A Recorder observer logs each callback as one string, so a
 * test compares the whole sequence at once. waitFor idles the main looper until the first entry
 * appears.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.telvovan.commlib.base.BaseBean;
import com.telvovan.commlib.base.BaseListBean;
import com.telvovan.commlib.base.BaseMixedBean;
import com.telvovan.commlib.base.BaseMixedObserver;
import com.telvovan.commlib.base.BaseObjectBean;
import com.telvovan.commlib.base.BaseObjectObserver;
import com.telvovan.commlib.http.CommonHandleResponse;
import com.telvovan.commlib.http.RetrofitUtils;
import com.telvovan.commlib.proxy.Module;
import com.telvovan.commlib.proxy.ModuleManager;
import com.telvovan.commlib.util.preferences.SpfUtils;
import com.telvovan.wdservice.activity.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends AppTestSupport {

    /**
     * One GET whose full url is given per call, so the mock server's port, known only after start,
     * can be used.
     */
    interface Api {
        @GET
        Observable<BaseObjectBean<String>> get(@Url String url);
    }

    /** Records which callback the observer routed to. */
    static class Recorder extends BaseObjectObserver<String> {
        /**
         * Each entry is the callback name followed by its arguments, e.g. "wrong -3 余额不足".
         */
        final List<String> calls = new ArrayList<>();

        Recorder(GuideActivity view) {
            super(view);
        }

        @Override
        public void onWrong(int code, String desc) {
            // super runs before recording, so the base class still handles the wrong answer; one
            // test expects a toast here.
            super.onWrong(code, desc);
            calls.add("wrong " + code + " " + desc);
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            calls.add("object " + s);
        }

        @Override
        public void onSuccess(List<String> data, int totalNum) {
            // The list, mixed and failForD overloads skip super and only record the call.
            calls.add("list " + data + " " + totalNum);
        }

        @Override
        public void onSuccess(List<String> data, int totalNum, Object extra) {
            calls.add("mixed " + data + " " + totalNum + " " + extra);
        }

        @Override
        public void onFailForD(int code, String data) {
            calls.add("failForD " + code + " " + data);
        }
    }

    /**
     * JUnit makes a new instance per test, so each test gets its own server, started and shut down
     * around it.
     */
    private final MockWebServer server = new MockWebServer();
    private GuideActivity screen;

    @Before
    public void startServer() throws Exception {
        server.start();
        // A GuideActivity serves as the view handed to each observer.
        screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Subscribes a new Recorder to one GET of /api through CommonHandleResponse and waits, up to
     * waitFor's limit, until at least one callback has been logged.
     */
    private Recorder request() {
        Recorder recorder = new Recorder(screen);
        RetrofitUtils.newInstance(Api.class).get(server.url("/api").toString())
                .compose(new CommonHandleResponse<String>()).subscribe(recorder);
        waitFor(() -> !recorder.calls.isEmpty());
        return recorder;
    }

    @Test
    public void requestsCarryTheFixedHeadersAndAuthorizationOnlyWhenStored() throws Exception {
        // One queued answer per request; r 1 with d "ok" goes to onSuccess(String), logged as
        // "object ok".
        server.enqueue(new MockResponse().setBody("{\"r\":1,\"d\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"r\":1,\"d\":\"ok\"}"));

        assertEquals(Arrays.asList("object ok"), request().calls);
        RecordedRequest first = server.takeRequest();
        assertEquals("0", first.getHeader("Device"));
        assertEquals(Build.MODEL, first.getHeader("Device-Model"));
        assertEquals(SpfUtils.getInstance(screen).getDeviceId(), first.getHeader("Device-ID"));
        assertEquals("4.1.0", first.getHeader("Device-Version"));
        // Only the length is fixed by the test; 36 is the length of a UUID's text form.
        assertEquals(36, first.getHeader("Trace-Id").length());
        assertTrue(first.getHeader("Device-Mac").matches("tag=[0-9a-f]{32};sign=[0-9a-f]{16}"));
        assertEquals("application/json", first.getHeader("accept"));
        // The header is absent, not empty, while no Authorization is stored.
        assertNull(first.getHeader("Authorization"));

        // Saving the token through SpfUtils is enough for the very next request to carry it, so
        // the header is read for each request.
        SpfUtils.getInstance(screen).saveData("Authorization", "Bearer t1");
        request();
        assertEquals("Bearer t1", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void withoutNetworkTheRequestIsNotSent() {
        // With no active network the request must end in onWrong with code 0 and never reach the
        // server.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(Arrays.asList("wrong 0 当前网络不可用，请检查您的网络设置"), request().calls);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void answerWithRNotOneEndsInOnWrongWithItsCodeAndMessage() {
        // A value of r other than 1 goes to onWrong with r as the code and m as the message, and
        // the message is also toasted.
        server.enqueue(new MockResponse().setBody("{\"r\":-3,\"m\":\"余额不足\"}"));

        assertEquals(Arrays.asList("wrong -3 余额不足"), request().calls);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void observersRouteByCodeAndBeanType() {
        // onNext is called directly with no server: a list bean with r 1 goes to the list overload
        // with c as totalNum, so dl [a] and c 1 give "list [a] 1".
        Recorder recorder = new Recorder(screen);
        BaseListBean<String> list = new BaseListBean<>();
        list.r = 1;
        list.dl = Arrays.asList("a");
        list.c = 1;
        recorder.onNext(list);
        // A mixed bean adds s as the extra argument: dl [b], c 2 and s "extra" give "mixed [b] 2
        // extra".
        BaseMixedBean<String, String> mixed = new BaseMixedBean<>();
        mixed.r = 1;
        mixed.dl = Arrays.asList("b");
        mixed.s = "extra";
        mixed.c = 2;
        recorder.onNext(mixed);
        // r -600002 still reaches onSuccess with d, while -600100 on the same bean goes to
        // onFailForD with its code and d, so not every negative code is a failure.
        BaseObjectBean<String> object = new BaseObjectBean<>();
        object.r = -600002;
        object.d = "d1";
        recorder.onNext(object);
        object.r = -600100;
        recorder.onNext(object);
        assertEquals(Arrays.asList("list [a] 1", "mixed [b] 2 extra", "object d1", "failForD -600100 d1"), recorder.calls);

        // An anonymous subclass uses the base error handling: a SocketTimeoutException must be
        // toasted as a server timeout.
        new BaseMixedObserver<String, String>(screen) {
        }.onError(new SocketTimeoutException());
        assertEquals("连接服务器超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modulesLoadWhatWasRegisteredAndRefuseUnknownNames() {
        Module<String, String> module = new Module<String, String>() {
            @Override
            public String getUiInterface() {
                return "ui";
            }

            @Override
            public String getServiceInterface() {
                return "service";
            }
        };
        ModuleManager.getInstance().registerModule("order", module);
        // LoadModule returns the very instance registered under that name.
        assertEquals(module, ModuleManager.getInstance().LoadModule("order"));

        ModuleManager.getInstance().unregisterModule("order");
        // A second unregister of the same name must not throw.
        ModuleManager.getInstance().unregisterModule("order");
        // Loading an unknown name throws a RuntimeException whose message names the module.
        try {
            ModuleManager.getInstance().LoadModule("order");
            fail();
        } catch (RuntimeException expected) {
            assertEquals("can not find order module", expected.getMessage());
        }
    }
}
