package consumer

/** An RxJava 2 Consumer of any value. */
interface ValueConsumer : io.reactivex.functions.Consumer<Any?>
