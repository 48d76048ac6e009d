package cn.dralatia.filoink.baselib.components.fileSelector

interface IFileSelector {

    fun setState(state: State)

    fun itemClick(block: () -> Unit)

    /**
     * text labels the row; filePath, when set, names the picked file.
     */
    data class State(val text: String = "", val filePath: String? = null)
}
