/*
 * Holds the detail screen's state and turns the two response types into the ordered rows the list
 * draws. Each items extension produces, in order: one TypeDelegate header, SectionDelegate
 * headings each followed by ItemDelegate rows, one ConfirmDelegate button, and a trailing Space
 * row. Nullable fields are shown as "---" so that every row has a value. The forensics variant
 * uses status == 2 to decide whether the header is enabled, whether the certificate row appears
 * and whether the confirm button is enabled. The evidence variant has no such status checks.
 */
package cn.dralatia.filoink.evis_module.detail

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.baselib.dto.EvidenceDetailResponse
import cn.dralatia.filoink.baselib.dto.ForensicsDetailResponse
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.detail.delegate.ConfirmDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.ItemDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.SectionDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.TypeDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.getSpan

/**
 * All three fields start empty: items as an empty list, and both Async values as Uninitialized.
 * The activity draws items and sends a successful notarize result to toNotarize.
 */
data class EvidenceDetailState(
    val items: List<ItemVO> = listOf(),
    val detail: Async<List<ItemVO>> = Async.Uninitialized,
    val notarize: Async<String> = Async.Uninitialized
) : IState

/**
 * Builds the rows for a forensics record. Which rows appear depends on type and status.
 */
val ForensicsDetailResponse.items: List<ItemVO>
    get() = mutableListOf<ItemVO>().apply {

        // The header is enabled only when status equals 2. The raw type is wrapped with
        // CategoryType(...), and the activity's toPreview switches on that result.
        add(
            TypeDelegate.State(
                id = this@items.id,
                title = this@items.name,
                type = CategoryType(this@items.type),
                resources = this@items.url,
                thumbnail = this@items.smallUrl,
                size = this@items.size,
                isEnabled = this@items.status == 2
            )
        )

        // The status row shows the value returned by getSpan on the raw status, not the number
        // itself.
        addAll(
            listOf(
                SectionDelegate.State(name = "取证信息"),
                ItemDelegate.State(name = "取证号", value = this@items.id),
                ItemDelegate.State(
                    name = "取证时间",
                    value = this@items.forTime.format("yyyy-MM-dd HH:mm:ss")
                ),
                ItemDelegate.State(
                    name = "取证状态",
                    value = this@items.status.getSpan()
                )
            )
        )

        // This check and the one below test opposite conditions, so a Web record gets only the
        // address row and every other type gets only the coordinates and uuid rows.
        if (this@items.type == CategoryType.Web.type) {
            add(
                ItemDelegate.State(
                    name = "取证地址",
                    value = this@items.address
                )
            )
        }

        if (this@items.type != CategoryType.Web.type) {
            addAll(
                listOf(
                    ItemDelegate.State(
                        name = "经纬度",
                        value = this@items.gps.run {
                            // An empty gps string is shown as "---"; a non-empty one is shown
                            // unchanged.
                            if (this.isNotEmpty()) this else "---"
                        }
                    ),
                    ItemDelegate.State(
                        name = "uuid",
                        value = this@items.uuid ?: "---"
                    )
                )
            )
        }

        // The certificate row appears only when status is 2. Because isControl is set and url is
        // passed, a tap reaches the activity's open(), which launches a viewer for certUrl.
        if (this@items.status == 2) {
            add(
                ItemDelegate.State(
                    name = "确认函",
                    value = "点击查看",
                    isControl = true,
                    url = this@items.certUrl,
                    showDivider = false
                )
            )
        }

        // Every field in the blockchain section can be null and falls back to "---". The last row
        // turns off its divider.
        addAll(
            listOf(
                SectionDelegate.State(name = "区块链信息"),
                ItemDelegate.State(
                    name = "上链时间",
                    value = this@items.blockTime?.format("yyyy-MM-dd HH:mm:ss") ?: "---"
                ),
                ItemDelegate.State(
                    name = "所属区块链",
                    value = this@items.belongsTo ?: "---"
                ),
                ItemDelegate.State(
                    name = "取证Hash",
                    value = this@items.evidenceHash ?: "---"
                ),
                ItemDelegate.State(
                    name = "交易Hash",
                    value = this@items.txHash ?: "---",
                    showDivider = false
                )
            )
        )

        // For saveTime, toLong() throws NumberFormatException if the string is not a whole number.
        // A null saveTime skips the conversion and shows "---".
        addAll(
            listOf(
                SectionDelegate.State(name = "公证信息"),
                ItemDelegate.State(
                    name = "数据保管机构",
                    icon = this@items.notarizeLogo,
                    value = this@items.notarizeName ?: "---"
                ),
                ItemDelegate.State(
                    name = "数据存储时间",
                    // saveTime is a numeric timestamp carried as a string
                    value = this@items.saveTime?.toLong()?.format("yyyy-MM-dd HH:mm:ss") ?: "---"
                ),
                ItemDelegate.State(
                    name = "出证申请编号",
                    value = this@items.notarizeNum ?: "---"
                ),
                ItemDelegate.State(
                    name = "出证申请时间",
                    value = this@items.notarizeTime?.format("yyyy-MM-dd HH:mm:ss") ?: "---",
                    showDivider = false
                )
            )
        )

        // The button is enabled only when status is 2 and no notarization number exists yet. For
        // example, status 2 with notarizeNum null gives enabled; status 2 with notarizeNum "N1"
        // gives disabled; status 1 gives disabled.
        add(ConfirmDelegate.State(this@items.id, "申请公证", CategoryType(this@items.type), this@items.status == 2 && this@items.notarizeNum == null))

        // Adds a trailing Space row built from the fixed arguments 52 and 0.
        add(Space.State(52, 0))

    }

/**
 * Builds the rows for an evidence record. Here the header also carries content, which the Content
 * branch of toPreview requires, and no row depends on a status value.
 */
val EvidenceDetailResponse.items: List<ItemVO>
    get() = mutableListOf<ItemVO>().apply {

        add(
            TypeDelegate.State(
                id = this@items.evidenceId,
                title = this@items.evidenceName,
                type = CategoryType(this@items.type),
                content = this@items.content,
                resources = this@items.url
            )
        )

        // Unlike the forensics variant, this list always includes the certificate row.
        addAll(
            listOf(
                SectionDelegate.State(name = "存证信息"),
                ItemDelegate.State(name = "存证号", value = this@items.evidenceId),
                ItemDelegate.State(name = "存证来源", value = this@items.originName),
                ItemDelegate.State(
                    name = "确认函",
                    value = "点击查看",
                    isControl = true,
                    url = this@items.certUrl,
                    showDivider = false
                )
            )
        )

        // time and belongsTo are used directly with no "---" fallback. Only the two hashes fall
        // back.
        addAll(
            listOf(
                SectionDelegate.State(name = "区块链信息"),
                ItemDelegate.State(
                    name = "上链时间",
                    value = this@items.time.format("yyyy-MM-dd HH:mm:ss")
                ),
                ItemDelegate.State(
                    name = "所属区块链",
                    value = this@items.belongsTo
                ),
                ItemDelegate.State(
                    name = "存证Hash",
                    value = this@items.evidenceHash ?: "---"
                ),
                ItemDelegate.State(
                    name = "交易Hash",
                    value = this@items.txHash ?: "---",
                    showDivider = false
                )
            )
        )

        addAll(
            listOf(
                SectionDelegate.State(name = "公证信息"),
                ItemDelegate.State(
                    name = "数据保管机构",
                    icon = this@items.notarizeLogo,
                    value = this@items.notarizeName ?: "---"
                ),
                ItemDelegate.State(
                    name = "数据存储时间",
                    // saveTime is a numeric timestamp carried as a string
                    value = this@items.saveTime?.toLong()?.format("yyyy-MM-dd HH:mm:ss") ?: "---"
                ),
                ItemDelegate.State(
                    name = "出证申请编号",
                    value = this@items.notarizeNum ?: "---"
                ),
                ItemDelegate.State(
                    name = "出证申请时间",
                    value = this@items.notarizeTime?.format("yyyy-MM-dd HH:mm:ss")
                        ?: "---",
                    showDivider = false
                )
            )
        )

        // The button is enabled whenever notarizeNum is null. For example, null gives enabled and
        // any number gives disabled.
        add(ConfirmDelegate.State(this@items.evidenceId, "申请公证", CategoryType(this@items.type), this@items.notarizeNum == null))

        // The same trailing spacer as the forensics list, so both lists end the same way.
        add(Space.State(52, 0))

    }
