/*
 * Encodes a request as the UTF-8 bytes of its toJSON text and supplies the application/json
 * Content-Type header. It shares the ContentStrategy methods with the form-encoded strategy, so
 * callers can use either one.
 */
package app.http.pinning;

import app.common.JsonConvertible;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Sends the body as its JSON text.
 */
class JsonStrategy implements ContentStrategy {

    @Override
    public byte[] encodeBody(JsonConvertible request) {
        return request.toJSON().toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
