/*
 * Acts as the property delegate for the file selector state and calls the widget's render after
 * every assignment, including one that stores an equal value.
 */
package cn.dralatia.filoink.baselib.components.fileSelector

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class FLFileSelectorStateObserver(
    initialValue: IFileSelector.State,
    private val widget: FLFileSelectorWidget
) : ObservableProperty<IFileSelector.State>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: IFileSelector.State, newValue: IFileSelector.State) {
        widget.render()
    }

}
