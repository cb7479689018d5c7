package W3;

// Stands in for the in-app purchase plugin's user-choice product (shrunk name): id, offer token, type.
public class Q_2 {
    public final String id;
    public final String offerToken;
    public final E_2 type;

    public Q_2(String id, String offerToken, E_2 type) {
        this.id = id;
        this.offerToken = offerToken;
        this.type = type;
    }
}
