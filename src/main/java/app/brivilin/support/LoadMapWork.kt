// The work of this class is hidden together with the guarded method's name (see MethodNames): it is
// not written here. The class exists only so that LoadMapJob, its one caller, compiles.
package app.brivilin.support

import app.brivilin.MainActivity

class LoadMapWork(private val activity: MainActivity) {
    operator fun invoke(): Any? = throw UnsupportedOperationException("hidden with the guarded method's name")
}
