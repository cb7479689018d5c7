package E3;

/**
 * Stand-in for Flutter's FlutterFragment (shrunk name): i0 = its delegate; U() = onPostResume;
 * onBackPressed() asks Dart to pop a route (navigation channel "popRoute").
 */
public class j_2 extends Y.u_2 {
    public final g_2 i0;
    public int postResumes;

    public j_2(g_2 delegate) {
        this.i0 = delegate;
    }

    public final void U() {
        postResumes++;
    }

    public final void onBackPressed() {
        F3.c_2 engine = i0.b;
        if (engine != null) engine.i.a.a("popRoute", null, null);
    }
}
