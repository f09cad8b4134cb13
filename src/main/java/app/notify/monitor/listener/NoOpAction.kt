/*
 * Shared do-nothing callback, passed wherever an action is required but no follow-up is needed.
 */
package app.notify.monitor.listener

val NoOpAction: () -> Unit = {}
