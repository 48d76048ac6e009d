package cn.dralatia.filoink.constants

/**
 * The steps of real-name authentication, as the server reports them in v2/auth. A company first
 * has its operator's face checked, then submits its details, then confirms a bank transfer.
 */
object AuthStatus {
    const val DEFAULT = 0

    object Person {
        const val AUTHING = 1
        const val AUTH_SUCCEED = 2
        const val AUTH_FAILED = 3
    }

    object Company {
        const val PERSON_AUTHING = 11
        const val PERSON_SUCCEED = 12
        const val VERIFY_PERSON_FAIL = 13
        const val ORG_SUBMITTED = 14
        const val ORG_SUCCEED = 15
        const val ORG_FAILED = 16
    }
}
