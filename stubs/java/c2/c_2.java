package c2;

// Stands in for the Flutter share plugin's sharing helper (shrunk name): its context (a) and the
// activity it shares from (b), from which its FileProvider authority is made.
public class c_2 {
    public android.content.Context a;
    public Y.z_2 b;
}
