/*
 * An Activity base class that reports each start and stop to the NBS application state monitor and
 * to JPushInterface, and starts an NBS trace in onCreate. On every start it also passes a key and
 * the concrete class name to ServiceInterface.a. The static initializer builds the key once,
 * before any instance exists, and all instances share it. Subclasses that override onStart, onStop
 * or onCreate need to call super to keep these calls.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.service.ServiceInterface;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class InstrumentedActivity extends Activity implements TraceFieldInterface {
    private static final String key;

    static {
        // XOR-decode the obfuscated literal with a 5-value rolling mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters, so the character at index 7 uses the mask of
            // case 7 % 5 = 2.
            switch (i % 5) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 65;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        // intern() returns the pooled canonical String instance for this content.
        key = new String(chars).intern();
    }

    public InstrumentedActivity() {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing begins only after super.onCreate and is named by the simple class name, so
        // subclasses with different names get separate trace names.
        NBSTraceEngine.startTracing(this.getClass().getSimpleName());
    }

    public void onStart() {
        // The monitor is told before super.onStart runs, while JPushInterface and ServiceInterface
        // are told after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
        super.onStart();
        JPushInterface.activityStarted(this);
        ServiceInterface.a(this.getApplicationContext(), key, this.getClass().getName());
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
        super.onStop();
        JPushInterface.activityStopped(this);
    }
}
