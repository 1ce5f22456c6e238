/*
 * Forwards each view click to a ChoiceCallback by calling select with the index fixed at
 * construction, so one callback can serve several views.
 */
package app.startlist.ui;

import android.view.View;

import app.task2.ChoiceCallback;

public final class ChoiceClickListener implements View.OnClickListener
{
    public final ChoiceCallback listener;
    public final int index;

    public ChoiceClickListener(ChoiceCallback listener, int index)
    {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onClick(View view)
    {
        listener.select(index);
    }
}
