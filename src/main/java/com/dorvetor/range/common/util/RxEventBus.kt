package com.dorvetor.range.common.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.reflect.KClass

/**
 * Bus forRxJava multi events
 */
class RxEventBus {
    /**
     * Subscribers only receive events posted after they subscribe; nothing is replayed.
     */
    private val bus = PublishSubject.create<Any>()

    /**
     * post the event to the bus
     */
    fun post(o: Any) {
        // Delivered on the posting thread.
        bus.onNext(o)
    }

    /**
     * get an Observable for the given event
     */
    fun <T : Any> events(klass: Class<T>): Observable<T> {
        // ofType also passes instances of subclasses.
        return events().ofType(klass)
    }

    /**
     * get an Observable for the given event
     */
    fun <T : Any> events(klass: KClass<T>): Observable<T> {
        return events().ofType(klass.java)
    }

    /**
     * Only known descendants will be used, so
     * just cast the generic
     */
    fun events(): Observable<Any> {
        return bus
    }
}
