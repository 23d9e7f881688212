package com.talrevia.mapsdk

import java.lang.reflect.Member

// 인자 없는 ProducerFunction으로 CallableImpl의 멤버를 반환합니다.
internal class MemberGetter(
    private val callable: CallableImpl<*>
) : ProducerFunction<Member?> {
    /**
     * The member is recomputed on every call, and a null result is returned as is.
     */
    override fun invoke(): Member? {
        return callable.computeMember()
    }
}

// CallableImpl에 대한 Instance를 생성하는 함수 클래스
internal class InstanceFactory(private val callable: CallableImpl<*>) :
    ProducerFunction<CallableImpl.Instance<*>> {
    /**
     * Every call builds a new Instance around the same callable.
     */
    override fun invoke(): CallableImpl.Instance<*> {
        return CallableImpl.Instance(callable)
    }
}
