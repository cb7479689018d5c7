package Y;

/** Stand-in for AndroidX Fragment (shrunk name): only its type is used. */
public class u_2 {
}
