package com.pellenex.synoren.userinfo.viewmodel

import com.pellenex.synoren.userinfo.viewmodel.UserSettingsViewModel.SettingsState

/** The outcomes of applying a theme, as the settings states the screen shows. */
object ThemeApplyState {
    val AlreadyApplied: SettingsState = SettingsState.Success("该流光主题正在使用中")
    val Success: SettingsState = SettingsState.Success("流光主题已应用")

    fun Error(message: String?): SettingsState = SettingsState.Error(message ?: "流光主题应用失败")
}
