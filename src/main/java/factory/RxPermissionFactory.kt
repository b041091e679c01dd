package factory

import android.app.Application
import com.vanniktech.rxpermission.RealRxPermission
import com.vanniktech.rxpermission.RxPermission

/** The profile screen's permission requester (RxPermission over the application). */
object RxPermissionFactory {
    /**
     * Returns the library's shared instance rather than a new one per call.
     */
    @JvmStatic
    fun create(application: Application): RxPermission = RealRxPermission.getInstance(application)
}
