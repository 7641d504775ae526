/*
 * Turns a request object into body bytes and supplies the headers that go with that encoding.
 */
package app.http.pinning;

import app.common.JsonConvertible;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

interface ContentStrategy {
    byte[] encodeBody(JsonConvertible request) throws UnsupportedEncodingException;
    HashMap<String, String> getHeaders();
}
