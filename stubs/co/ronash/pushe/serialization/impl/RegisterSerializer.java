package co.ronash.pushe.serialization.impl;

import co.ronash.pushe.serialization.Serializer;

// Stand-in for the push SDK's register-message serializer.
public final class RegisterSerializer implements Serializer {
}
