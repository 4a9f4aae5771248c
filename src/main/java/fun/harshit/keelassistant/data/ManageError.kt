package `fun`.harshit.keelassistant.data

/** What can go wrong with a manager call. */
enum class ManageError { Locked, Offline, NotBuilt, Off, Forbidden, Unauthorized, Busy, Expired, RateLimited, BadRequest, Server }
