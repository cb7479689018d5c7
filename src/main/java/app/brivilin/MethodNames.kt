/*
 * A single object holding a name constant, internal so only code in this module can read it.
 */
package app.brivilin

/**
 * Names of main-channel methods that are not written as literals in the handler. The product hides
 * the guarded method's name from a reader; it is not written here (nor any way to recover it), so
 * the guarded branch of MethodChannelHandler stays closed.
 */
object MethodNames {
    internal val guardedMethod: String = ""
}
