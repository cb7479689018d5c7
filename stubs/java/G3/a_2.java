package G3;

/** Stand-in for Flutter's DartExecutor.DartEntrypoint (shrunk name): a() = createDefault(). */
public final class a_2 {
    public final String pathToBundle;
    public final String dartEntrypointFunctionName;

    public a_2(String pathToBundle, String dartEntrypointFunctionName) {
        this.pathToBundle = pathToBundle;
        this.dartEntrypointFunctionName = dartEntrypointFunctionName;
    }

    public static a_2 a() {
        return new a_2("flutter_assets", "main");
    }
}
