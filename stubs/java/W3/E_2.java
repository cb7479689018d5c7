package W3;

// Stands in for the in-app purchase plugin's product type (shrunk name).
public enum E_2 {
    INAPP,
    SUBS
}
