/*
 * Models an HTTP request as an endpoint, headers and a method string, with one data class per
 * method. GET headers default to empty; POST requires headers and carries an optional body.
 */
package ru.rustore.sdk.pay.internal.network.connection

/**
 * Sealed, so a when over requests must handle both GetRequest and PostRequest.
 */
internal sealed interface Request {

    val urlEndpoint: String
    val headers: Map<String, String>
    val method: String

    data class GetRequest(
        override val urlEndpoint: String,
        override val headers: Map<String, String> = emptyMap()
    ) : Request {
        /**
         * Declared in the body, so it is fixed per type and left out of equals and hashCode.
         */
        override val method: String = "GET"

        override fun toString(): String = "Get(urlEndpoint=$urlEndpoint, headers=$headers)"
    }

    data class PostRequest(
        override val urlEndpoint: String,
        override val headers: Map<String, String>,
        val body: String?
    ) : Request {
        override val method: String = "POST"

        /**
         * Prints the headers and body in full, so a logged request shows its whole payload.
         */
        override fun toString(): String = "Post(urlEndpoint=$urlEndpoint, headers=$headers, body=$body)"
    }
}
