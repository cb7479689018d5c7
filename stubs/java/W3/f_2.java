package W3;

// Stands in for the in-app purchase plugin's reply handler (shrunk name): keeps Dart's reply for
// the channel it was sent on.
public class f_2 implements io.flutter.plugin.common.BasicMessageChannel.Reply {
    public final Object callback;
    public final String channelName;
    public final int kind;
    public Object reply;

    public f_2(Object callback, String channelName, int kind) {
        this.callback = callback;
        this.channelName = channelName;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        this.reply = reply;
    }
}
