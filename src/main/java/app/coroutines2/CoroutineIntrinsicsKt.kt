/*
 * Builds and starts coroutines from suspend lambdas by calling the lambda object directly as a
 * two-argument function whose last argument is a continuation. createCoroutineUnintercepted
 * returns a continuation that has not started yet: resuming it once runs the lambda, and its
 * completion then receives the lambda's outcome. startSuspendFunction instead invokes the lambda
 * at once and returns either its value or the suspension marker. intercepted lets a caller pass a
 * continuation through its context's interceptor before resuming it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines2

import kotlin.PublishedApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Creates a coroutine for a suspend function with a receiver, without intercepting it
fun <T> (suspend Continuation<*>.() -> T).createCoroutineUnintercepted(
    receiver: Continuation<*>,
    completion: Continuation<T>
): Continuation<Unit> {
    // A compiled suspend lambda already extends BaseContinuationImpl and builds its own frame
    // through create, so the hand-written state machine below is used only for other function
    // objects.
    if (this is BaseContinuationImpl) return create(receiver, completion)
    val context: CoroutineContext = completion.context
    // An empty context selects RestrictedContinuationImpl, which carries no context; any other
    // context goes to ContinuationImpl so that interception and context lookups see the
    // completion's context.
    return (if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        // Label 0 is the first resume; it moves to 1 before the call, so a later
                        // resume after the lambda suspends lands in the result branch instead of
                        // running the lambda again.
                        label = 1
                        // A failure passed to the first resume is rethrown here, so the lambda
                        // never runs in that case.
                        result.getOrThrow()
                        (this@createCoroutineUnintercepted as Function2<Continuation<*>, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        // Reached when the lambda suspended and later resumes this frame; the
                        // resumed value or exception becomes the coroutine's result.
                        label = 2
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("This coroutine had already completed")
                }
        }
    } else {
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        (this@createCoroutineUnintercepted as Function2<Continuation<*>, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("This coroutine had already completed")
                }
        }
    }) as Continuation<Unit>
}

/**
 * Only ContinuationImpl instances can be intercepted; any other continuation, including a
 * RestrictedContinuationImpl, is returned unchanged.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>

// Runs the suspend function directly, wrapping the completion so the call has a continuation frame
@PublishedApi
internal fun <R, T> (suspend R.() -> T).startSuspendFunction(
    receiver: R,
    completion: Continuation<T>
): Any? {
    val context: CoroutineContext = completion.context
    // The wrapper only unwraps results, so when the function suspends and later resumes, its value
    // or exception passes straight through to completion.
    val wrapper: BaseContinuationImpl = if (context === EmptyCoroutineContext)
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    else
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    // Returns the function's value when it finishes without suspending; otherwise it returns the
    // suspension marker, and completion is resumed later through the wrapper.
    return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, wrapper as Continuation<T>)
}
