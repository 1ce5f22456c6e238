package app.schedule;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AlertDialog;

import app.importui.DialogOkListener;

/**
 * Dialog and file-name helpers of the importers.
 */
public final class DialogHelper {
    /**
     * A message with OK; OK returns to the main screen.
     */
    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogOkListener(1, activity))
                .create().show();
    }

    /**
     * The display name of a content URI; the last path segment when the provider gives none, and
     * "" when there is neither.
     */
    public static String resolveFileName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No provider or no such column: fall back to the path.
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name != null ? name : "";
    }

    // build and newInstance are named only by library code merged into app.tasks.DispatchRunnable
    // (Room InvalidationTracker) and app.preference.SharedFactory (ViewModelProvider.Factory),
    // which nothing in the app reaches. They stand in for those library internals.
    public static builders.SetBuilder build(builders.SetBuilder ids) {
        throw new UnsupportedOperationException();
    }

    public static androidx.lifecycle.O_2 newInstance(Class modelClass) {
        throw new UnsupportedOperationException();
    }
}
