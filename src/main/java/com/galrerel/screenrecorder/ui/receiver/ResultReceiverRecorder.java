/*
 * Passes each result sent to this ResultReceiver on to one replaceable callback. A result that
 * arrives while no callback is set is dropped. Delivery runs on the handler given to the
 * constructor.
 */
package com.galrerel.screenrecorder.ui.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

@SuppressLint("ParcelCreator")
public class ResultReceiverRecorder extends ResultReceiver {
    private Callback callback;

    public ResultReceiverRecorder(Handler handler) {
        super(handler);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback != null) {
            callback.onResult(resultCode, resultData);
        }
    }

    public interface Callback {
        void onResult(int resultCode, Bundle resultData);
    }
}
