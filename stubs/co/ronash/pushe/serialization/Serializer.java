package co.ronash.pushe.serialization;

// Stand-in for the push SDK's serializer type (no caller asks it for anything).
public interface Serializer {
}
