/*
 * Wraps one untyped target object and uses it in a different role per method: as a text listener,
 * as a button array to re-enable on error, as a Context for opening a database helper, or as a
 * content receiver for committed input-method content. Each method casts target to the type it
 * needs, so calling a method that does not match the wrapped object throws ClassCastException.
 * commitContent turns an input method's content into a clip request and hands it to that receiver.
 */
package app.startlist.ui;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Button;

import app.content.compat.ClipDataBuilder;
import app.content.compat.ClipDataBuilderImpl;
import app.content.compat.ClipDataRequest;
import app.content.compat.ContentCommitCompat;
import app.content.info.ContentInfoHolder;
import app.content.input.CommitInput;
import app.content.receiver.ContentReceiver;
import app.db.OpenHelper;
import app.db.OpenHelperConfiguration;
import app.db.SupportOpenHelperFactory;
import app.db.framework.FrameworkOpenHelper;
import app.task2.ChoiceCallback;
import androidx.core.util.Preconditions;

public final class InputContentHandler implements ErrorCallback, SupportOpenHelperFactory {
    public final Object target;

    public InputContentHandler(Object target) {
        this.target = target;
    }

    public void forwardText(String text) {
        ((TextListener) this.target).onText(text);
    }

    /**
     * The error code is ignored; the only effect is re-enabling the first button of the wrapped
     * array.
     */
    @Override // app.startlist.ui.ErrorCallback
    public void onError(int errorCode) {
        ((Button[]) this.target)[0].setEnabled(true);
    }

    @Override // app.db.SupportOpenHelperFactory
    public OpenHelper create(OpenHelperConfiguration configuration) {
        Context context = (Context) this.target;
        ChoiceCallback callback = configuration.callback;
        // A configuration without a callback fails here before the name is checked.
        Preconditions.checkNotNull(callback, "callback");
        String name = configuration.name;
        // A named configuration gets a FrameworkOpenHelper built with the context and callback; a
        // null or empty name falls through to the exception.
        if (name != null && name.length() != 0) {
            return new FrameworkOpenHelper(context, name, callback, true, true);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    /**
     * Returns true only when receiveContent returns null for the request. With flag bit 1 set on
     * API 25 and up, read permission is requested first, and a failure logs a warning and returns
     * false. The wrapped content info is then added to a copy of the extras, so the caller's
     * bundle is not modified.
     */
    public boolean commitContent(CommitInput commitInput, int flags, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & 1) != 0) {
            try {
                ((ContentInfoHolder) commitInput.contentInfo).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable inputContentInfo = (Parcelable) ((ContentInfoHolder) commitInput.contentInfo).unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ContentInfoHolder contentInfo = (ContentInfoHolder) commitInput.contentInfo;
        // The clip holds a single item, the content URI, labelled with the content's description.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ClipDataBuilder builder;
        // On API 31 and up the CommitInput builder is used, and older versions fill a
        // ClipDataBuilderImpl directly. Both get the same clip and source value 2, then the link
        // URI and extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new CommitInput(clipData, 2);
        } else {
            ClipDataBuilderImpl builderImpl = new ClipDataBuilderImpl();
            builder = builderImpl;
            builderImpl.clip = clipData;
            builderImpl.source = 2;
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        ClipDataRequest request = builder.build();
        return ContentCommitCompat.receiveContent((ContentReceiver) this.target, request) == null;
    }
}
