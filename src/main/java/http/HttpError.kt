package http

/** An API call's failure with its HTTP status. */
typealias HttpError = app.outbox.ApiException
