package com.talrevia.mapsdk

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Call adapter for services whose suspend methods return `ApiResponse<T>`: the call completes
 * with the [ApiResponse] and never throws. Unlike [CoroutineScopeCallAdapterFactory] it offers no
 * `Deferred` form, so it needs no scope.
 */
class ResultCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(responseType) != ApiResponse::class.java) return null
        val innerType = getParameterUpperBound(0, responseType as ParameterizedType)
        return ResponseCallAdapter(innerType, CoroutineScopeProvider.provideScope())
    }

    companion object {
        @JvmStatic
        fun create(): ResultCallAdapterFactory = ResultCallAdapterFactory()
    }
}
