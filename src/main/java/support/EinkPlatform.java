/*
 * Pairs the probe's platform name with the object its probe returned. methods is untyped, so users
 * tell platforms apart with instanceof checks on it.
 */
package support;

/**
 * The e-ink platform RefreshController detected: its name as the eink_epd channel reports it, and
 * the refresh methods its probe found (EpdcMethods, EpdModeRequest or OnyxRefreshMethods).
 */
public final class EinkPlatform {
    public final String name;
    public final Object methods;

    public EinkPlatform(String name, Object methods) {
        this.name = name;
        this.methods = methods;
    }
}
