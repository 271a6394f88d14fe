package co.ronash.pushe.data;

// Stand-in for the push SDK's data error: a message that cannot be turned into JSON or a bundle.
public class DataException extends RuntimeException {
    public DataException(String message) {
        super(message);
    }
}
