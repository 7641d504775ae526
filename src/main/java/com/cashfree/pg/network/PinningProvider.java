package com.cashfree.pg.network;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The public-key pins of the gateway's host: Base64 SHA-256 hashes of its encoded public keys, as
 * SslPinnedPostRequest compares them. They come from the "pg.gateway.pins" system property, a
 * comma-separated list; when it is unset there are no pins and only the platform's TLS checks
 * apply.
 */
public final class PinningProvider {

    private final Set<String> pins;

    private PinningProvider(Set<String> pins) {
        this.pins = Collections.unmodifiableSet(pins);
    }

    public static PinningProvider create(Context context) {
        Set<String> pins = new HashSet<>();
        for (String pin : System.getProperty("pg.gateway.pins", "").split(",")) {
            if (!pin.trim().isEmpty()) {
                pins.add(pin.trim());
            }
        }
        return new PinningProvider(pins);
    }

    public Set<String> getPins() {
        return pins;
    }
}
