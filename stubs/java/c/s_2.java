package c;

// Stands in for an AndroidX activity type (shrunk name) whose lazy holder a merged lambda builds;
// the type alone is used.
public class s_2 {
}
