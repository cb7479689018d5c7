package start;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches MainActivity under Robolectric with the engine stand-in and plays the
 * Dart UI's and the system's part from lines on standard input (see README.md):
 * call &lt;channel&gt; &lt;method&gt; [json] | key down|up &lt;keyCode&gt; | share &lt;file&gt;... |
 * pick &lt;file&gt; | pick cancel | crash &lt;message&gt; [&lt;cause&gt;] | prefs &lt;name&gt; | overlay|installs grant|revoke | tap &lt;button&gt;|panel | wait &lt;ms&gt;. Lines starting with # are echoed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        eink.Devices.chooseFromProperty(); // e-ink device stand-ins named by -Deink.devices=epdc,bigme,...
        Host host = Host.start(out);
        out.println("started " + host.activity.getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#")) {
                out.println(line);
                continue;
            }
            out.println("> " + line);
            String[] w = line.split("\\s+", 4);
            try {
                switch (w[0]) {
                    case "call": {
                        if (w.length < 3) throw new IllegalArgumentException("call <channel> <method> [json] [&]");
                        // A trailing " &": Dart does not await the reply (printed when it comes).
                        boolean wait = !line.endsWith(" &");
                        if (!wait) w = line.substring(0, line.length() - 2).trim().split("\\s+", 4);
                        Object args = w.length > 3 ? Host.fromJson(w[3]) : null;
                        out.println(host.call(w[1], w[2], args, wait));
                        break;
                    }
                    case "key": {
                        if (w.length < 3 || !(w[1].equals("down") || w[1].equals("up"))) throw new IllegalArgumentException("key down|up <keyCode>");
                        boolean consumed = host.key(w[1].equals("down"), Integer.parseInt(w[2]));
                        out.println(consumed ? "consumed" : "not consumed");
                        break;
                    }
                    case "share": {
                        String[] files = line.substring(5).trim().split("\\s+");
                        host.share(files);
                        break;
                    }
                    case "pick": {
                        if (w.length < 2) throw new IllegalArgumentException("pick <file> | pick cancel");
                        String path = line.substring(4).trim();
                        if (!host.pick(path.equals("cancel") ? null : path)) out.println("no picker open");
                        break;
                    }
                    case "crash": {
                        if (w.length < 2) throw new IllegalArgumentException("crash <message> [<cause message>]");
                        crash.Crashes.onAppThread(out, w[1], w.length > 2 ? w[2] : null);
                        break;
                    }
                    case "prefs": {
                        if (w.length < 2) throw new IllegalArgumentException("prefs <name>");
                        out.println("prefs " + w[1] + " " + host.prefs(w[1]));
                        break;
                    }
                    case "overlay": {
                        // The user's answer on the overlay permission page.
                        if (w.length < 2 || !(w[1].equals("grant") || w[1].equals("revoke"))) throw new IllegalArgumentException("overlay grant|revoke");
                        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(w[1].equals("grant"));
                        break;
                    }
                    case "installs": {
                        // The user's answer on the "install unknown apps" settings page.
                        if (w.length < 2 || !(w[1].equals("grant") || w[1].equals("revoke"))) throw new IllegalArgumentException("installs grant|revoke");
                        org.robolectric.Shadows.shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(w[1].equals("grant"));
                        break;
                    }
                    case "tap": {
                        if (w.length < 2) throw new IllegalArgumentException("tap <button>|panel");
                        String missed = host.tap(w[1]);
                        if (missed != null) out.println(missed);
                        break;
                    }
                    case "wait": {
                        if (w.length < 2) throw new IllegalArgumentException("wait <ms>");
                        host.waitFor(Long.parseLong(w[1]));
                        break;
                    }
                    default:
                        out.println("unknown line; use call, key, share, pick, crash, prefs, overlay, installs, tap or wait");
                }
            } catch (Exception e) {
                out.println("failed: " + e);
            }
            out.flush();
        }
    }
}
