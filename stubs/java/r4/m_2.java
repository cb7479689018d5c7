package r4;

// Stands in for kotlin.text.Regex under its shrunk name; b is the compiled java.util.regex.Pattern
// that kotlin.text.Regex builds.
public final class m_2 {
    public final java.util.regex.Pattern b;

    public m_2(String pattern) {
        this.b = new kotlin.text.Regex(pattern).toPattern();
    }
}
