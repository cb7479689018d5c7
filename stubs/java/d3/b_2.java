package d3;

// Stands in for the encoder library's EncodingException (shrunk name).
public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
