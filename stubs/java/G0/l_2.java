package G0;

// Stands in for a media library object (shrunk name) that SleepCoverChannelHandler.get (kind 2) builds and drops.
public final class l_2 {
}
