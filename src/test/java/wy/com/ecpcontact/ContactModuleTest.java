package wy.com.ecpcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.BackendServer;
import com.symetor.stub.backend.ContactServices;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.ui.plan.NewPlanActivity;
import wy.com.ecpcontact.ui.plan.PlanListActivity;

/**
 * The contacts module's jobs against the back-end stand-in. The module's models answer from raw
 * Threads, so each step waits for its condition while idling the main looper.
 */
@RunWith(AppTestRunner.class)
public class ContactModuleTest {
    private BackendServer server;
    private ContactServices backend;
    private Application app;
    private String url;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        backend = new ContactServices();
        backend.register(server);
        url = server.baseUrl() + "/ecpweb/ecpJson.action";
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        DBAdapter.getInstance(app).close();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the given one started, built and shown. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return start(cls, started);
    }

    /** PlanListActivity as ChartActivity starts it. */
    private PlanListActivity startPlanList() {
        Intent intent = new Intent(app, PlanListActivity.class).putExtra("empid", "E001").putExtra("orgCode", "ORG1")
                .putExtra("cstid", "C001").putExtra("planCn", "客户询问理财产品").putExtra("url", url);
        return start(PlanListActivity.class, intent);
    }

    @Test
    public void planListUploadsTheChosenPlanWithTheChatLines() throws Exception {
        PlanListActivity list = startPlanList();
        ListView listView = list.findViewById(R.id.listview);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        shadowOf(listView).performItemClick(0);
        list.findViewById(R.id.rl_confirm).performClick();
        waitFor(list::isFinishing);

        assertEquals("上传联系计划成功", ShadowToast.getTextOfLatestToast());
        JSONObject plan = backend.customers.get("C001").getJSONArray("plans").getJSONObject(0);
        assertEquals("02", plan.get("CtcPl_St_TpCd"));
        assertEquals("客户询问理财产品", plan.get("CtcPl_Cntnt"));
    }

    @Test
    public void newPlanIsCreatedAndClosesThePlanList() throws Exception {
        PlanListActivity list = startPlanList();
        list.findViewById(R.id.rl_right).performClick();
        NewPlanActivity newPlan = next(list, NewPlanActivity.class);

        newPlan.findViewById(R.id.rl_plantype).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_right).performClick();
        assertEquals("主题活动", ((TextView) newPlan.findViewById(R.id.tv_plantype)).getText().toString());
        ((TextView) newPlan.findViewById(R.id.et_planname)).setText("新品推荐");
        newPlan.findViewById(R.id.rl_right).performClick();
        waitFor(newPlan::isFinishing);

        assertTrue(list.isFinishing());
        JSONObject plan = backend.customers.get("C001").getJSONArray("plans").getJSONObject(1);
        assertEquals("新品推荐", plan.get("CtcPl_Nm"));
        assertEquals("06", plan.get("CtcPl_TpCd"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), plan.get("Pln_StDt"));
    }
}
