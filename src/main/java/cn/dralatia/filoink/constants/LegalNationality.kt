package cn.dralatia.filoink.constants

/**
 * Where a company's legal representative comes from; code is what the server keeps.
 */
enum class LegalNationality(val code: Int, val desc: String) {
    CHINA(0, "中国大陆"),
    HONGKONG(1, "中国香港"),
    MACAO(2, "中国澳门"),
    TAIWAN(3, "中国台湾"),
    OTHER(4, "外籍");

    companion object {
        /**
         * An unknown code reads as CHINA.
         */
        fun getNationalityByCode(code: Int): LegalNationality = values().firstOrNull { it.code == code } ?: CHINA
    }
}
