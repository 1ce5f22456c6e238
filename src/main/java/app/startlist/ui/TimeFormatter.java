package app.startlist.ui;

import android.graphics.drawable.Drawable;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

public final class TimeFormatter {
    /**
     * Row status icons, indexed by status; MainActivity.onCreate fills slots 1 to 3.
     */
    public static final Drawable[] statusIcons = new Drawable[4];

    /**
     * "HH:MM:SS", the form of Person.startTime and the key of MainActivity.firstIndexByTime.
     */
    public static String format(int h, int m, int s) {
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    /**
     * The fixed AES-128 key of the stored upload password. It must never change, or stored
     * passwords no longer decrypt.
     */
    public static Key secretKey() {
        return new SecretKeySpec("se.tg3.startlist".getBytes(StandardCharsets.US_ASCII), "AES");
    }
}
