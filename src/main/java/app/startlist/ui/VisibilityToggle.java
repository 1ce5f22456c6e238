package app.startlist.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Objects;

public final class VisibilityToggle implements View.OnClickListener
{
    public final ImageView imageView;
    public final Drawable hiddenDrawable;
    public final LayerDrawable shownDrawable;
    public FieldHolder targetField = null;
    public boolean visible = false;

    public VisibilityToggle(boolean darkMode, ImageView icon, TextView target, Drawable loadedDrawable)
    {
        // Both eye icons are copied with getConstantState().newDrawable().mutate(), so tinting one
        // copy never changes the other or the drawable the ImageView showed; requireNonNull throws
        // if that drawable has no constant state.
        imageView = icon;

        // Create a separate "eye hidden" icon, copied from the icon the ImageView currently shows
        Drawable hiddenIcon = Objects.requireNonNull(imageView.getDrawable().getConstantState()).newDrawable().mutate();

        // Create a separate copy of the "eye hidden" icon
        Drawable shownIcon = Objects.requireNonNull(hiddenIcon.getConstantState()).newDrawable().mutate();
        // Tint one of the two copies white, depending on dark mode
        if (darkMode)
        {
            DrawableCompat.setTint(hiddenIcon, Color.WHITE);
        }
        else
        {
            DrawableCompat.setTint(shownIcon, Color.WHITE);
        }
        // Create a LayerDrawable with the "eye open" icon as underlayer and the "eye hidden" icon on top
        shownDrawable = new LayerDrawable(new Drawable[]{loadedDrawable, shownIcon});
        // The two states always differ in tint: dark mode whitens the hidden icon, light mode the
        // shown one, and only the shown state draws loadedDrawable underneath.
        hiddenDrawable = hiddenIcon;

        // Set click listeners on the eye button and its label
        imageView.setOnClickListener(this);
        // The label is optional; with a null target only the icon toggles.
        if (target != null) target.setOnClickListener(this);
    }

    /**
     * The icon is swapped before the flag is stored; while targetField is null only the icon and
     * the flag change, otherwise its view must be an EditText or the cast throws.
     */
    public final void setVisible(boolean isVisible)
    {
        // Show the LayerDrawable if isVisible is true, else show the plain icon
        if (isVisible)
        {
            imageView.setImageDrawable(shownDrawable);
        }
        else
        {
            imageView.setImageDrawable(hiddenDrawable);
        }
        this.visible = isVisible;
        // If target is not null, change visibility of the target
        if (targetField != null)
        {
            // GONE rather than INVISIBLE, so a hidden field takes no space in the layout.
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            ((EditText) targetField.view).setVisibility(visibility);
        }
    }

    @Override
    public final void onClick(View view)
    {
        // Each click flips the current state, from the icon or from its label.
        setVisible(!visible);
    }
}
