package com.talrevia.mapsdk

/**
 * 서버에서 내려주는 에러 응답(ApiErrorResponse)을 [V] 타입으로 매핑하는 변환기.
 */
fun interface ApiErrorMapper<V> {

    /**
     * 서버 에러 응답을 [V] 타입으로 변환합니다.
     *
     * @param apiErrorResponse 서버에서 전달받은 에러 응답 객체입니다.
     * @return 매핑된 [V] 타입의 값
     */
    fun map(apiErrorResponse: ApiResponse.ApiFailure.ApiErrorResponse): V
}
