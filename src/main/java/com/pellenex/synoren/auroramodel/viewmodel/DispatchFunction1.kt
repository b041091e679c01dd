package com.pellenex.synoren.auroramodel.viewmodel

import E1.f_2
import com.drake.net.request.BodyRequest
import kotlin.reflect.jvm.internal.impl.builtins.l_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.B_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.y_2
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.resolve.scopes.j_2
import kotlin.reflect.jvm.internal.impl.types.z

/**
 * 合并的单参数函数：按 [mode] 分派到不同逻辑，[target] 为各分支捕获的对象。
 */
class DispatchFunction1(
    @JvmField val target: Any?,
    @JvmField val mode: Int,
) : (Any?) -> Any? {
    /**
     * The mode picks the branch, and target or p1 must have the type that branch casts to, or the
     * cast throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            val request = p1 as BodyRequest
            val params = LinkedHashMap<String, Any>()
            // A null target adds no category_id, so the request then carries no parameters. The
            // LinkedHashMap keeps insertion order for the loop below.
            val categoryId = target as Int?
            if (categoryId != null) {
                params["category_id"] = categoryId
            }
            for ((key, value) in params) {
                // Values that are not a String, Number or Boolean are sent as their toString()
                // text.
                when (value) {
                    is String -> request.param(key, value)
                    is Number -> request.param(key, value)
                    is Boolean -> request.param(key, value)
                    else -> request.param(key, value.toString())
                }
            }
            Unit
        }
        1 -> {
            val name = p1 as f_2
            val module: B_2 = (target as kotlin.reflect.jvm.internal.impl.builtins.h_2).k()
            val packageName = l_2.k
            val scope: j_2? = (module.J(packageName) as y_2).g
            if (scope == null) {
                kotlin.reflect.jvm.internal.impl.builtins.h_2.a(11)
                throw NullPointerException()
            }
            // A missing name or a result that is not f_2 throws AssertionError, so this branch
            // never returns null.
            val classifier = scope.c(name, NoLookupLocation.FROM_BUILTINS)
                ?: throw AssertionError("Built-in class " + packageName.c(name) + " is not found")
            if (classifier !is kotlin.reflect.jvm.internal.impl.descriptors.f_2) {
                throw AssertionError("Must be a class descriptor " + name + ", but was " + classifier)
            }
            classifier
        }
        2 -> {
            val descriptor = target as kotlin.reflect.jvm.internal.impl.descriptors.impl.a_2
            descriptor.b.b_3.invoke() as z
        }
        else -> {
            // Every mode other than 0, 1 or 2 comes here, and a null p1 is rejected before target
            // is used.
            val descriptor = p1 as kotlin.reflect.jvm.internal.impl.descriptors.c_2?
            if (descriptor == null) {
                throw IllegalArgumentException("Argument for @NotNull parameter 'descriptor' of kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils$1$1.invoke must not be null")
            }
            (target as kotlin.reflect.jvm.internal.impl.load.java.components.a_2).a.b(descriptor)
            Unit
        }
    }
}
