package cn.dralatia.filoink.constants

/**
 * Who is authenticated: nobody yet, a person, or a company (through its operator).
 */
object AuthType {
    const val TYPE_NONE = 0
    const val TYPE_PERSON = 1
    const val TYPE_COMPANY = 2
}
