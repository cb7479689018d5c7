package android.os;

import java.util.ArrayList;
import java.util.List;

// Stands in for the Hanvon e-ink service android.os.EinkManager (a device, not rebuilt; the "eink"
// system service of runs that choose device "hanvon"): records and prints the ripple codes and
// speeds it is set to.
public final class EinkManager {
    public static final List<String> ripples = new ArrayList<>();
    public static final List<String> speeds = new ArrayList<>();

    public void setRegalRipple(String code) {
        ripples.add(code);
        System.out.println("device hanvon <- setRegalRipple " + code);
    }

    public void setRegalRippleSpeed(String speed) {
        speeds.add(speed);
        System.out.println("device hanvon <- setRegalRippleSpeed " + speed);
    }
}
