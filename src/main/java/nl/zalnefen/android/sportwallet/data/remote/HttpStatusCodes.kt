package nl.zalnefen.android.sportwallet.data.remote

/**
 * Known HTTP status codes that we need to be able to handle properly.
 * This includes success, client-error and server-error codes.
 */
object HttpStatusCodes {

    /**
     * These are plain Int constants, so they can be compared directly against Response.code() or
     * used in when branches.
     */
    object Success {

        const val OK = 200

        const val CREATED = 201
    }

    object ClientError {

        // Sent by the server if we had invalid or no authentication headers
        const val UNAUTHORIZED = 401

        // Sent by the server if the request was formatted incorrect
        const val BAD_REQUEST = 400

        // Sent by the server if the requested resource can not be found
        const val NOT_FOUND = 404
    }

    object ServerError {
        const val INTERNAL_SERVER_ERROR = 500
    }
}
