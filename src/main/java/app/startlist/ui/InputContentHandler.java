package app.startlist.ui;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Button;


import se.tg3.startlist.MainActivity;

/**
 * One handler for several callbacks. Each method casts target to a different type, so an instance
 * works only for the callbacks that match what target really is.
 */
public final class InputContentHandler implements ErrorCallback {
    public final Object target;

    public InputContentHandler(Object target) {
        this.target = target;
    }

    public void forwardText(String text) {
        ((TextListener) this.target).onText(text);
    }

    @Override // app.startlist.ui.ErrorCallback
    public void onError(int i) {
        int i2 = MainActivity.screenWidthDp;
        ((Button[]) this.target)[0].setEnabled(true);
    }


}
