/*
 * Lists the HTTP verbs; request classes pass name() to setRequestMethod and logging.
 */
package app.http.pinning;

enum HttpMethod {

    POST,
    GET,
    PUT,
    DELETE
}
