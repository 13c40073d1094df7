package app.api

/** The three username requests: POST sets a first username, PUT replaces it, DELETE removes it. */
enum class UsernameChange { POST, PUT, DELETE }
