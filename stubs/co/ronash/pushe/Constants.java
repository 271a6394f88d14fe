package co.ronash.pushe;

// Stand-in for the push SDK's hidden-string table: the strings stay hidden, each call returns its argument.
public final class Constants {
    public static String a(String s) {
        return s;
    }

    public static String key(String s) {
        return s;
    }

    public static String get(String s) {
        return s;
    }
}
