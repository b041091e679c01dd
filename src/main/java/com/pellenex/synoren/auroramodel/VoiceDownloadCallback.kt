/*
 * Reports one download event for one item to the activity's search adapter: caseId 0 takes an Int
 * percent and updates that item's progress, any other caseId takes an error string, clears the
 * progress and shows it in a toast.
 */
package com.pellenex.synoren.auroramodel

import com.blankj.utilcode.util.ToastUtils
import com.pellenex.synoren.model.VoiceItem

class VoiceDownloadCallback(
    private val activity: SynthesizerActivity,
    private val item: VoiceItem,
    private val caseId: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (caseId) {
            0 -> {
                val percent = arg as Int
                activity.searchAdapter.updateDownloadProgress(item.id, percent)
            }

            else -> {
                val error = arg as String
                activity.searchAdapter.clearDownloadProgress(item.id, true)
                ToastUtils.showShort("下载失败: $error")
            }
        }
        return Unit
    }
}
