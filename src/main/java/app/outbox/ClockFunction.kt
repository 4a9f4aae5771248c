/*
 * Supplies the current wall-clock time in milliseconds as a callable.
 */
package app.outbox

object ClockFunction : () -> Long { override fun invoke() = System.currentTimeMillis() }
