package app.task2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.startlist.ui.ErrorCallback;
import app.startlist.ui.ImportResultHandler;
import app.startlist.ui.ChoiceClickListener;
import app.task.DispatchRunnable;

import java.util.Objects;

/**
 * Either a group of icons of which one is chosen (selection; listener hears of each choice), or
 * the automatic-upload timer: payload is a main-looper Handler that runs runnable
 * (app.task.DispatchRunnable kind 8) every intervalMillis.
 */
public final class ChoiceCallback {
    // Choice group
    public ImageView[] icons;
    public Drawable[] plainDrawables;
    public Drawable[] chosenDrawables;
    public int selection = -1;
    public ErrorCallback listener;

    // Timer
    public Object payload;
    public Object runnable;
    public long intervalMillis;

    /**
     * Each icon gets a plain and a chosen look, made as VisibilityToggle makes its hidden and
     * shown ones: the chosen look draws the icon over the check drawable. A click on an icon or
     * its label chooses it.
     */
    public ChoiceCallback(boolean night, ImageView[] icons, TextView[] labels, Drawable check) {
        this.icons = icons;
        plainDrawables = new Drawable[icons.length];
        chosenDrawables = new Drawable[icons.length];
        for (int i = 0; i < icons.length; i++) {
            Drawable plain = Objects.requireNonNull(icons[i].getDrawable().getConstantState()).newDrawable().mutate();
            Drawable chosen = Objects.requireNonNull(plain.getConstantState()).newDrawable().mutate();
            if (night) {
                plain.setTint(Color.WHITE);
            } else {
                chosen.setTint(Color.WHITE);
            }
            plainDrawables[i] = plain;
            chosenDrawables[i] = new LayerDrawable(new Drawable[]{check, chosen});
            icons[i].setImageDrawable(plain);
            ChoiceClickListener click = new ChoiceClickListener(this, i);
            icons[i].setOnClickListener(click);
            if (labels != null) {
                labels[i].setOnClickListener(click);
            }
        }
    }

    public ChoiceCallback(int intervalMs, ImportResultHandler callback) {
        payload = new Handler(Looper.getMainLooper());
        runnable = new DispatchRunnable(8, callback);
        intervalMillis = intervalMs;
    }

    public void select(int index) {
        for (int i = 0; i < icons.length; i++) {
            icons[i].setImageDrawable(i == index ? chosenDrawables[i] : plainDrawables[i]);
        }
        selection = index;
        if (listener != null) {
            listener.onError(index);
        }
    }
}
