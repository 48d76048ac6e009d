/*
 * String path helpers: folderName takes the text before the last platform separator, and makeDirs
 * creates that folder tree unless it is already a directory.
 */
package cn.dralatia.android.avsdklite.utils

import java.io.File

fun String.makeDirs(){
    val dir = folderName
    if (dir.isEmpty()) return
    val folder = File(dir)
    if (folder.exists() && folder.isDirectory){
        return
    }
    folder.mkdirs()
}

val String.folderName: String
    get() {
        if (isEmpty()) return ""
        var folderPath = ""
        val separator = File.separator
        // Example: "/a/b/c.aac" gives "/a/b"; "c.aac" has no separator and gives "", so makeDirs
        // returns early.
        val lastIndex = lastIndexOf(separator)
        if (lastIndex != -1){
            folderPath = substring(0, lastIndex)
        }
        return folderPath
    }
