package com.pellenex.synoren.auroramodel

import kotlinx.coroutines.CoroutineScope

/** The immersive play button's coroutine (AuroraFragmentClickListener kind 0): resume or replay the mix. */
class ImmersivePlayTask(val fragment: AuroraFragment) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used; the work runs in whatever scope launched this task.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.handleImmersivePlayToggle()
}
