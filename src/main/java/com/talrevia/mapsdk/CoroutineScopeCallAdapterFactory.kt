package com.talrevia.mapsdk

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Retrofit에서 코루틴 스코프를 로 [Call], [Deferred] 하여 API 응답을 처리할 수 있도록 해주는 Call Adapter
 *
 * @property scope - 네트워크 요청을 관리하는 코루틴 스코프
 *
 * ### 작동 방식
 * - 반환 타입이 `Call<ApiResponse<T>>` 또는 `Deferred<ApiResponse<T>>`인 Retrofit 메서드에 적용.
 * - 이 Call Adapter를 적용하면, Retrofit 응답을 [ApiResponse]로 자동 변환 가능.
 *
 * This class is responsible for handling the creation of different types of
 * CallAdapters for Retrofit calls. It provides support for two main types of calls:
 * - `Deferred<ApiResponse<T>>`
 * - `Call<ApiResponse<T>>`
 *
 */
class CoroutineScopeCallAdapterFactory private constructor(
    private val scope: CoroutineScope
) : CallAdapter.Factory() {

    /**
     * Retrofit 호출 반환값을 `ApiResponse`로 변환하는 역할.
     */
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // returnType이 `Call<T>`인지 또는 `Deferred<T>`인지 확인
        // 즉, Retrofit 메서드에서 반환 타입을 가져옴
        val rawType = getRawType(returnType)

        // Returning null for any other raw type lets Retrofit try the next registered adapter
        // factory.
        return when (rawType) {
            // The return type must carry a type argument; a raw Call fails the cast below with
            // ClassCastException.
            Call::class.java -> { //Call<ApiResponse<T>> 형태
                // 반환 타입에서 실제 데이터 타입 `T`를 추출.
                val responseType = getParameterUpperBound(
                    0,
                    returnType as ParameterizedType
                )

                // 반환 타입이 `ApiResponse<T>`인지 확인. `ApiResponse` 가 아니면 null 반환
                if (getRawType(responseType) != ApiResponse::class.java) {
                    // A Call whose body is not ApiResponse, such as Call<String>, is left to other
                    // factories.
                    return null
                }

                // `ApiResponse<T>` 내부의 `T` 타입 추출
                //Call<ApiResponse<T>> => Call<ApiResponse<T>>  -> ApiResponse<T> -> T
                val innerType = getParameterUpperBound(
                    0,
                    responseType as ParameterizedType
                )

                //`ResponseCallAdapter`를 반환하여, 실제 변환 작업 수행
                ResponseCallAdapter(innerType, scope)
            }

            // Same unwrapping as the Call branch; only the returned adapter differs.
            Deferred::class.java -> { //Deferred<ApiResponse<T>> 형태
                // 반환 타입에서 실제 데이터 타입 `T`를 추출
                val responseType = getParameterUpperBound(
                    0,
                    returnType as ParameterizedType
                )
                if (getRawType(responseType) != ApiResponse::class.java) {
                    return null
                }

                // For Deferred<ApiResponse<User>>, responseType is ApiResponse<User> and innerType
                // is User.
                val innerType = getParameterUpperBound(
                    0,
                    responseType as ParameterizedType
                )
                //`DeferedResponseCallAdapter`를 반환하여, 실제 변환 작업 수행
                DeferedResponseCallAdapter(innerType, scope)
            }
            else -> null
        }
    }

    companion object {
        /**
         * 여기서 생성된 CallAdapterFactory는 Retrofit에 등록되어
         * API 응답을 [ApiResponse]로 변환하는 역할.
         */
        @JvmStatic
        fun create(
            coroutineScope: CoroutineScope = CoroutineScopeProvider.provideScope()
        ): CoroutineScopeCallAdapterFactory {
            // This scope is passed to every adapter the factory creates, for both Call and
            // Deferred.
            return CoroutineScopeCallAdapterFactory(coroutineScope)
        }
    }
}
