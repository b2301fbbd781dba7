/*
 * Closes the map marker screen on click. Each click is first passed to the event tracer, then the
 * held activity is finished.
 */
package com.miterel.ui.shop;

import android.view.View;

import com.miterel.ui.shop.open.MapMarkerActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FinishOnClickListener implements View.OnClickListener {
    final MapMarkerActivity activity;

    public FinishOnClickListener(MapMarkerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        activity.finish();
    }

}
