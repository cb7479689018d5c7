package app.brivilin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class OpenWithTest {
    @Test
    public void debugShare() throws Exception {
        ShadowLog.stream = System.out;
        File dir = Files.createTempDirectory("share").toFile();
        File a = new File(dir, "a.epub");
        Files.write(a.toPath(), "hello".getBytes());
        Host app = TestApp.start();
        app.share(a.getPath());
        System.out.println("SENT " + A0.f_2.sent);
    }
}
