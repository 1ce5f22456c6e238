// Stand-in for androidx.activity ActivityResultRegistry result dispatch.
// Named only by unreachable library code merged into app.task.CallbackRunnable.
package result;

import android.content.Intent;
import android.os.Bundle;
import java.util.Map;
import java.util.Set;

public abstract class ResultRegistry {
    public Map requestKeys;
    public Map callbacks;
    public Set launchedKeys;
    public Bundle pendingResults;
    public Map parsedResults;
    public abstract void dispatchResult(int requestCode, int resultCode, Intent data);
}
