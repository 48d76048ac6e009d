package cn.dralatia.android.quuikit.errormanager

/**
 * What went wrong, with a text for the user.
 */
sealed class QuError(val msg: String) {
    class Server(val code: Int, msg: String) : QuError(msg)
    class Network(msg: String) : QuError(msg)
    class Internal(msg: String) : QuError(msg)
    class Unknown(msg: String) : QuError(msg)

    /**
     * A business error: the server answered with an error code of its own.
     */
    class Invalid(val code: Int, msg: String) : QuError(msg)
}
