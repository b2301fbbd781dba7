/*
 * Stand-in for the networkbench monitoring SDK's AsyncTask wrapper: there is no monitoring here;
 * the task is run exactly as AsyncTask.execute would run it.
 */
package com.networkbench.agent.impl.instrumentation;

import android.os.AsyncTask;

public class NBSAsyncTaskInstrumentation {

	@SafeVarargs
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.execute(params);
	}
}
