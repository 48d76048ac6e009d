/*
 * Pairs a QuRecordView with a config by building a RecorderControllerImpl over the view and
 * returning it.
 */
package cn.dralatia.android.avsdklite.recorder

import cn.dralatia.android.avsdklite.recorder.controller.AbsRecorderController
import cn.dralatia.android.avsdklite.recorder.controller.RecorderControllerImpl

fun QuRecordView.bind(config: AbsRecorderController.Config): AbsRecorderController =
    RecorderControllerImpl(this, config)
