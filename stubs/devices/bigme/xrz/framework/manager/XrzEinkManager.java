package xrz.framework.manager;

import android.content.Context;

// Stands in for the Bigme e-ink manager xrz.framework.manager.XrzEinkManager (a device, not rebuilt):
// built from a context, it hands out its display policy manager. Only on the class path of runs
// that choose device "bigme".
public final class XrzEinkManager {
    public final Context context;
    private final DisplayPolicyManager policy = new DisplayPolicyManager();

    XrzEinkManager(Context context) {
        this.context = context;
    }

    public DisplayPolicyManager getDisplayPolicyManager() {
        return policy;
    }
}
