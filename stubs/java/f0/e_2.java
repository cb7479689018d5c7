package f0;

// Stands in for a media library value type (shrunk name) handed to a Player.Listener; only the
// type is used.
public class e_2 {
}
