/*
 * Holds a release number as a list of integers on top of VersionBase and exposes the current
 * release as a shared constant.
 */
package app.version

import versioning.VersionBase

/**
 * 版本号类，继承自VersionBase。
 */
class AppVersion(vararg numbers: Int) : VersionBase(*numbers) {

    companion object {
        /**
         * 版本号 1.0.7。
         */
        @JvmField
        val CURRENT: AppVersion = AppVersion(1, 0, 7)

        init {
            // 类初始化时另建一个空版本号
            AppVersion()
        }
    }
}
