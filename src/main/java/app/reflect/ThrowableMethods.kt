package app.reflect

import java.lang.reflect.Method

 object ThrowableMethods {

    // Throwable.addSuppressed(Throwable) when the runtime has it, otherwise null.
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        // Only a one-argument overload taking Throwable is accepted; the result stays null when
        // none is found.
        addSuppressedMethod = methods.find {
            it.name == "addSuppressed" && it?.parameterTypes?.size == 1 && it?.parameterTypes?.get(0) == Throwable::class.java
        }
        // getSuppressed is looked up as well; the result is not kept.
        methods.find { it.name == "getSuppressed" }
    }
}
