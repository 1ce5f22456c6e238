/*
 * Exception for an install error code; its message joins the code, an error name and a
 * documentation anchor when both lookup maps know the code.
 */
package app.install;

import app.installerrors.InstallErrorCodes;

import java.util.Locale;

public final class InstallException extends Exception
{
    public InstallException(int errorCode)
    {
        super(errorCode + ": " + buildMessage(errorCode));
        // The check runs after super, so code 0 still goes through buildMessage before
        // IllegalArgumentException is thrown.
        if (errorCode == 0)
        {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
    }

    private static String buildMessage(int errorCode)
    {
        String errorCategory = "";
        // Without an entry in both maps the category stays empty.
        if (InstallErrorCodes.names.containsKey(errorCode) && InstallErrorCodes.anchors.containsKey(errorCode))
        {
            errorCategory =
                    InstallErrorCodes.names.get(errorCode)
                            + " (https://developer.android.com/reference/com/google/android/play/core/install/model/InstallErrorCode#"
                            + InstallErrorCodes.anchors.get(errorCode)
                            + ")";
        }
        return String.format(Locale.getDefault(), "Install Error(%d): %s", errorCode, errorCategory);
    }
}
