package app.api

/** What a username request answered, from its HTTP status (201/200, 409, 401, 422, anything else). */
enum class ApiResultCode { OK, CONFLICT, UNAUTHORIZED, UNPROCESSABLE_ENTITY, SERVER_ERROR }
