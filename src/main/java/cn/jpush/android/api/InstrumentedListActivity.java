/*
 * A ListActivity base class that reports each start and stop to the NBS application state monitor
 * and to JPushInterface, and on every start passes its own key and class name to
 * ServiceInterface.a. It starts no NBS trace in onCreate. The static initializer builds its key
 * once, with its own five-value mask.
 */
package cn.jpush.android.api;

import android.app.ListActivity;

import cn.jpush.android.service.ServiceInterface;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class InstrumentedListActivity extends ListActivity implements TraceFieldInterface {
    private static final String key;

    static {
        // XOR-decode the obfuscated literal with a 5-value rolling mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index i takes the mask of case i % 5, so indexes 0, 5 and 10 share one mask.
            switch (i % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        key = new String(chars).intern();
    }

    public InstrumentedListActivity() {
    }

    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
        super.onStart();
        JPushInterface.activityStarted(this);
        // getName passes the fully qualified class name here, while the monitor calls use the
        // simple name.
        ServiceInterface.a(this.getApplicationContext(), key, this.getClass().getName());
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
        super.onStop();
        JPushInterface.activityStopped(this);
    }
}
