package F3;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for Flutter's FlutterEngine (shrunk name). No Dart VM runs: the engine holds the
 * messenger ({@code c.f}, an {@link A0.f_2}) through which the Dart UI stand-in talks to the app,
 * the navigation channel {@code i.a} and the system message channel {@code q.a}. With
 * automaticallyRegisterPlugins it registers the plugins (Q1.L_2.J) as Flutter's constructor does.
 */
public class c_2 {
    /** Stand-in for FlutterRenderer: a = the engine's FlutterJNI. */
    public static final class Renderer {
        public final FlutterJNI a;

        Renderer(FlutterJNI jni) {
            this.a = jni;
        }
    }

    /** Stand-in for NavigationChannel: a = the "flutter/navigation" method channel. */
    public static final class Navigation {
        public final P3.j_2 a;

        Navigation(P3.j_2 channel) {
            this.a = channel;
        }
    }

    /** Stand-in for SystemChannel: a = the "flutter/system" message channel. */
    public static final class SystemChannel {
        public final O3.o_2 a;

        SystemChannel(O3.o_2 channel) {
            this.a = channel;
        }
    }

    public final Context context;
    public final String[] dartArgs;
    public final FlutterJNI jni;
    public final Renderer b;
    public final G3.DartExecutor c;
    public final Navigation i;
    public final SystemChannel q;
    public final io.flutter.plugin.platform.j_2 platformViewsController;

    public c_2(Context context, Object flutterLoader, io.flutter.plugin.platform.j_2 platformViewsController,
            String[] dartArgs, boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        this.context = context;
        this.dartArgs = dartArgs == null ? new String[0] : dartArgs;
        this.platformViewsController = platformViewsController;
        boolean software = false;
        for (String arg : this.dartArgs) {
            if ("--enable-software-rendering=true".equals(arg)) software = true;
        }
        this.jni = new FlutterJNI(software);
        this.b = new Renderer(jni);
        this.c = new G3.DartExecutor(jni, new A0.f_2());
        this.i = new Navigation(new P3.j_2(c.f, "flutter/navigation", 1));
        this.q = new SystemChannel(new O3.o_2(c.f, "flutter/system", null, null));
        if (automaticallyRegisterPlugins) {
            Q1.L_2.J(this);
        }
    }

    /** The messenger the engine's channels run on. */
    public final A0.f_2 messenger() {
        return c.f;
    }
}
