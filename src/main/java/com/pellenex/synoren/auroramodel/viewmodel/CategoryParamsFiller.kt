/*
 * Acts as a one-argument function object whose behavior is picked by `mode`, with `target` holding
 * the value that branch needs. Mode 0 turns a category id into a request parameter. Every other
 * mode does nothing and returns `Unit`.
 */
package com.pellenex.synoren.auroramodel.viewmodel

import com.drake.net.request.BodyRequest

/**
 * 合并的单参数函数：按 [mode] 分派到不同逻辑，[target] 为各分支捕获的对象。
 */
class CategoryParamsFiller(
    @JvmField val target: Any?,
    @JvmField val mode: Int,
) : (Any?) -> Any? {
    /**
     * Mode 0 fills a request's parameters; target must be the category id (Int?).
     */
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            // This throws `ClassCastException` if it is called with anything other than a
            // `BodyRequest`.
            val request = p1 as BodyRequest
            val params = LinkedHashMap<String, Any>()
            // The cast fails unless `target` is an `Int` or null.
            val categoryId = target as Int?
            if (categoryId != null) {
                params["category_id"] = categoryId
            }
            for ((key, value) in params) {
                // The type check picks the matching typed `param` overload. Only an `Int` is ever
                // put in the map, so only the `Number` branch runs.
                when (value) {
                    is String -> request.param(key, value)
                    is Number -> request.param(key, value)
                    is Boolean -> request.param(key, value)
                    else -> request.param(key, value.toString())
                }
            }
            Unit
        }
        // Other modes do nothing.
        else -> Unit
    }
}
