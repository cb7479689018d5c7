/*
 * Holds two fixed lookups filled once at class load, both keyed by the icon names eink and
 * eink_framed. One pairs each key with a launcher icon resource name, the other with an
 * activity-alias class suffix.
 */
package app.brivilin.support;

public abstract class AppIcons {
   public static final java.util.Map<String, String> iconResources;
   public static final java.util.Map<String, String> activityAliases;

    static {
        String[][] list = {{"eink", "ic_launcher_eink"}, {"eink_framed", "ic_launcher_eink_framed"}};
        iconResources = e4.x_2.a0(
                new d4.c_2(list[0][0], list[0][1]),  // "eink" -> "ic_launcher_eink"
                new d4.c_2(list[1][0], list[1][1])   // "eink_framed" -> "ic_launcher_eink_framed"
        );
        activityAliases = e4.x_2.a0(
                new d4.c_2("eink", ".IconEink"),
                new d4.c_2("eink_framed", ".IconEinkFramed")
        );
    }

}
