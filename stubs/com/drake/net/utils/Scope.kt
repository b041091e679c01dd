// Stand-in for the drake Net library's scopeNet (com.drake.net.utils, not served): launches a
// block on the main thread in its own scope; catch { } and finally { } may be chained.
package com.drake.net.utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class NetCoroutineScope(dispatcher: CoroutineDispatcher = Dispatchers.Main) : CoroutineScope {
    private var catch: (NetCoroutineScope.(Throwable) -> Unit)? = null
    private var finally: (NetCoroutineScope.(Throwable?) -> Unit)? = null

    override val coroutineContext: CoroutineContext =
        dispatcher + SupervisorJob() + CoroutineExceptionHandler { _, e -> handleError(e) }

    fun launch(block: suspend CoroutineScope.() -> Unit): NetCoroutineScope {
        launch(EmptyCoroutineContext, block = block).invokeOnCompletion { finally?.invoke(this, it) }
        return this
    }

    fun catch(block: NetCoroutineScope.(Throwable) -> Unit): NetCoroutineScope {
        catch = block
        return this
    }

    fun finally(block: NetCoroutineScope.(Throwable?) -> Unit): NetCoroutineScope {
        finally = block
        return this
    }

    private fun handleError(e: Throwable) {
        if (e is CancellationException) return
        catch?.invoke(this, e) ?: e.printStackTrace()
    }
}

fun scopeNet(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit
): NetCoroutineScope = NetCoroutineScope(dispatcher).launch(block)
