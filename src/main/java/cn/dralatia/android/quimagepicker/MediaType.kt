package cn.dralatia.android.quimagepicker

/**
 * Where the picked image comes from.
 */
sealed class MediaType {
    object Gallery : MediaType()
    object Camera : MediaType()
    object FrontCamera : MediaType()
}
