package y0

import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkGuider

/**
 * Converts between the shop's guiders (SdkGuider) and the guider entries a sale or pending order
 * keeps (SdkSaleGuider: uid, name, job number).
 */
object GuiderConverter {
    fun toSaleGuider(guider: SdkGuider): SdkSaleGuider {
        val saleGuider = SdkSaleGuider()
        saleGuider.guiderUid = guider.uid
        saleGuider.guiderName = guider.name
        saleGuider.setGuiderJobNumber(guider.jobNumber)
        return saleGuider
    }

    fun toSaleGuiders(guiders: List<SdkGuider>): List<SdkSaleGuider> = guiders.map { toSaleGuider(it) }

    fun toSaleGuiderList(guider: SdkGuider): List<SdkSaleGuider> = listOf(toSaleGuider(guider))

    fun toSdkGuider(guider: SdkGuider): List<SdkSaleGuider> = toSaleGuiderList(guider)

    fun toGuider(saleGuider: SdkSaleGuider): SdkGuider {
        val guider = SdkGuider(saleGuider.guiderUid)
        guider.name = saleGuider.guiderName
        guider.jobNumber = saleGuider.guiderJobNumber
        return guider
    }
}
