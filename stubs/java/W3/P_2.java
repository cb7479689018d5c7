package W3;

import java.util.List;

// Stands in for the in-app purchase plugin's user-choice details (shrunk name): original external
// transaction id, products, external transaction token.
public class P_2 {
    public final String originalExternalTransactionId;
    public final List<Q_2> products;
    public final String externalTransactionToken;

    public P_2(String originalExternalTransactionId, List<Q_2> products, String externalTransactionToken) {
        this.originalExternalTransactionId = originalExternalTransactionId;
        this.products = products;
        this.externalTransactionToken = externalTransactionToken;
    }
}
