// Stand-in for a library internal of: a status callback task.
// Named only by unreachable library code merged into app.timing.UiRunnable.
package c0;

import java.io.Serializable;

public abstract class a_2 {
    public a_2 b;
    public abstract void g(int status, Serializable payload);
}
