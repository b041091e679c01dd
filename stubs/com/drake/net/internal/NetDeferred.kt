// Stand-in for the drake Net library's NetDeferred (com.drake.net.internal, not served): a Deferred
// that hands on to the wrapped one.
package com.drake.net.internal

import kotlinx.coroutines.Deferred

class NetDeferred<M>(private val deferred: Deferred<M>) : Deferred<M> by deferred
