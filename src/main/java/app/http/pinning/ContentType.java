/*
 * Binds each content type to one strategy instance, created once per constant and shared by every
 * request using it.
 */
package app.http.pinning;

public enum ContentType {

    APPLICATION_JSON(new JsonStrategy()),

    FORM_URL_ENCODED(new FormUrlEncodedStrategy());

    private final ContentStrategy encoder;

    ContentType(ContentStrategy encoder) {
        this.encoder = encoder;
    }

    public ContentStrategy getEncoder() {
        return encoder;
    }

}
