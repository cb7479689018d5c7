package P3;

/** Stand-in for Flutter's BasicMessageChannel.Reply (shrunk name): f = the reply arrived. */
public interface c_2 {
    void f(Object reply);
}
