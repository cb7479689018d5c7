package Q1;

// Stands in for the billing library's user-choice product (shrunk name): a = id, b = type,
// c = offer token.
public class q_2 {
    public final String a;
    public final String b;
    public final String c;

    public q_2(String id, String type, String offerToken) {
        this.a = id;
        this.b = type;
        this.c = offerToken;
    }
}
