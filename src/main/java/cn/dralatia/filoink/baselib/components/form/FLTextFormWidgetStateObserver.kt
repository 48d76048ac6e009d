/*
 * Acts as the property delegate for a text form field's state and calls the widget's render after
 * every assignment, even when the value is unchanged.
 */
package cn.dralatia.filoink.baselib.components.form

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class FLTextFormWidgetStateObserver(
    initialValue: IFormInput.State,
    private val widget: FLTextFormWidget
) : ObservableProperty<IFormInput.State>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: IFormInput.State, newValue: IFormInput.State) {
        widget.render()
    }

}
