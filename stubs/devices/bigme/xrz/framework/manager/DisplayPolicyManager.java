package xrz.framework.manager;

import java.util.ArrayList;
import java.util.List;

// Stands in for the Bigme display policy manager (a device, not rebuilt): records and prints each
// page-turn animation it is asked for as "phase/timeoutMs".
public final class DisplayPolicyManager {
    public static final List<String> animations = new ArrayList<>();

    public void setEinkAnimationTimeout(int phase, long timeoutMs) {
        animations.add(phase + "/" + timeoutMs);
        System.out.println("device bigme <- setEinkAnimationTimeout " + phase + " " + timeoutMs);
    }
}
