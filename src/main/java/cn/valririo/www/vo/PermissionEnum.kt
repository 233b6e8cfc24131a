/*
 * Defines the fixed set of cashier permissions. Each constant pairs a numeric id with a Chinese
 * description and an optional hint naming the settings group and checkbox that grants it. When the
 * companion initializes, it builds an id-keyed map once, and fromId uses that map to turn a stored
 * id back into its constant, or null for an id that is not listed. Where two constants share an
 * id, only the later-declared one can be reached through fromId.
 */
package cn.valririo.www.vo

/**
 * id is the key fromId matches on. openWay is nullable: constants passing null carry no hint, and
 * the others spell out where to tick or untick the permission.
 */
enum class PermissionEnum(val id: Long, val description: String, val openWay: String?) {
    SYSTEMSETTING(222220, "系统管理权限", ""),
    CHECKOUT(222221, "允许收银权限", ""),
    LOWESTDISCOUNT(222222, "最低折扣权限", ""),
    LOWESTPRICE(222223, "最大让利权限", ""),
    CUSTOMERCHARGE(1376285462371437378, "会员余额充值权限", "在会员操作权限下勾选【会员充值】权限"),
    CUSTOMEREDIT(1369619075620716937, "会员信息编辑权限", "在会员操作权限下勾选【编辑会员】权限"),
    PASSPRODUCTBACKCARD(1369619075620298463, "次卡退卡权限", "在会员操作权限下勾选【退次卡/购物卡】权限"),
    CUSTOMERUPDATEPASSWORD(1726726486186448645, "修改会员密码权限", "在会员操作权限下勾选【修改会员密码】权限"),
    /**
     * Shares id 1359303148917950927 with EXTENSIONSHOPPINGCARD, which is declared later, so
     * fromId(1359303148917950927) returns EXTENSIONSHOPPINGCARD and this constant is reachable
     * only by name.
     */
    LIMITEDPASSPRODUCTPOSTPONE(1359303148917950927, "延期次卡/购物卡权限", "在会员操作权限下勾选【延期次卡/购物卡】权限"),
    LIMITEDADDCUSTOMER(1369619075620716938, "新增会员权限", null),
    EXCHANGEPOINTS(1546936201905271241, "手动兑换积分权限", null),
    PROHIBITEDITCUSTOMERLEVEL(1565232655475777109, "编辑会员等级权限", "在会员操作权限下不要勾选【禁止编辑会员等级】"),
    CUSTOMERRECHARGEFORMCARDTOCARD(1546936744130384099, "卡对卡充值权限", "在会员操作权限下勾选【卡对卡充值】"),
    CUSTOMERRECHARGEREFUND(1546936769524765052, "负数反向充值权限", "在会员操作权限下勾选【负数反向充值】"),
    /**
     * This constant takes the shared id 1359303148917950927 in the lookup map because it is
     * declared after LIMITEDPASSPRODUCTPOSTPONE.
     */
    EXTENSIONSHOPPINGCARD(1359303148917950927, "购物卡延期", null),
    ENABLERECHARGEGIFTAMUNTEDIT(1597596779113425240, "充值赠送权限", "在会员操作权限勾选【编辑赠送金额】"),
    RECHARGELOGREFUND(1618890091953060318, "充值作废权限", "在会员操作权限下勾选【充值作废】权限"),

    /**
     * Price-related permissions, whose hints all point to the price permission group.
     */
    TICKETDISCOUNT(1356752344715408820, "整单改价/整单折扣权限", "在价格权限下勾选【整单改价】权限"),
    TICKETITEMCHANGEPRICE(1356752322002306705, "单品改价权限", "在价格权限下勾选【单品改价】权限"),
    TICKETITEMDISCOUNT(1356752328991462543, "单品折扣权限", "在价格权限下勾选【单品折扣】权限"),

    CANNOTPRESENT(1473430314500210927, "赠送商品权限", "在价格权限下去掉勾选【禁止赠送商品】"),
    PASSPRODUCTPRICEMODIFY(1315305673240937462, "次卡改价", null),
    FREEORDER(1629167536291338275, "免单", "在价格权限下勾选【免单】权限"),
    ENABLEEDITTICKETITEMTOTALAMOUNT(1356752337446494220, "修改小计权限", null),

    /**
     * Shares id 1369619075620456481 with SHOWSTOCKED below, so fromId maps that id to SHOWSTOCKED
     * instead of this constant.
     */
    STOCKTAKINGLOOKORIGINAL(1369619075620456481, "查看原有库存权限", "在盘点与库存权限下勾选【明盘】"),
    ADDINVENTORY(1356752396878970742, "确认进货权限", "在商品与货流权限下勾选【确认进货】权限"),
    STOCKTAKING(1393235705915497972, "盘点权限", "在收银员常规操作去勾选【盘点权限】"),
    SUBMITSTOCKTAKING(1604401832021562101, "提交盘点权限", "在收银员常规操作去勾选【提交盘点】"),
    AUDITCOMMITSTOCKTAKING(1604401588414652841, "确认盘点权限", "在收银员常规操作去勾选【确认盘点】"),
    DISPATCHING(1393235742745002815, "配送/订货权限", "在商品与货流权限下勾选【前台订货】权限"),
    PRODUCTLIST(1393235727077015344, "商品编辑权限", "在商品与货流权限下勾选【编辑商品资料】权限"),
    EDITPRODUCTENABLE(1625045733895762729, "启用禁用商品权限", "在商品与货流权限下勾选【启用禁用商品】权限"),
    TRANSFERGOODS(1369620170904171735, "调货权限", "在商品与货流权限下勾选【前台调货】权限"),
    SUBINVENTORY(1393235742745002816, "提交进货权限", "在商品与货流权限下勾选【提交进货】权限"),

    /**
     * Declared after STOCKTAKINGLOOKORIGINAL with the same id, so this is the constant fromId
     * returns for 1369619075620456481.
     */
    SHOWSTOCKED(1369619075620456481, "查看库存权限", null),
    SHOWSTOCKEDOFOTHERSTORE(1369619075620859455, "查看门店库存权限", null),
    ALLOWUPDATESTOCK(1369619075620503731, "修改商品库存权限", null),
    SHOWBUYPRICE(1376879633495704861, "显示进货价/利润权限", null),
    CANNOTDISCARDINVENTORY(1401955886445701772, "报损权限", "在盘点与库存权限下去掉勾选【禁止报损】权限"),
    PROHIBITSUBMITINVENTORYCHECK(1473430314500210940, "提交盘点数据权限", null),
    FORBINREFUSEPURCHASE(1599639415973965160, "拒绝货流进货权限", "在商品与货流权限下去掉勾选【禁止拒绝进货】权限"),
    ONLYSUBMITDISCARDINVENTORY(1618890087942351499, "提交报损权限", "在盘点与库存权限下勾选【提交报损】"),
    CONFIRMSUBMITDISCARDINVENTORY(1618890091548638272, "确认报损权限", "在盘点与库存权限下勾选【确认报损】"),
    QUICKPRICEADJUSTMENT(1623053330421410274, "快速调价权限", null),
    /**
     * Unlike most hints, this one gives the full path from logging into the back office to editing
     * the cashier profile.
     */
    ALLOWOUTBOUDORDER(1818881192022051101, "前台出库权限", "如需此权限,请登陆后台-员工-收银员资料-编辑,在商品与货流权限下勾选【前台出库】权限"),
    OUTINVENTORY(1718891192022030901, "确认出货权限", "在商品与货流权限下勾选【确认出货】权限"),
    RFIDMANUALBINDAUTHER(1712133586900486823, "RFID手动绑定", "如需此权限,请登陆后台-员工-收银员资料-编辑,在商品与货流权限下勾选【RFID手动绑定】权限"),
    DISTRIBUTER(1635845133418500281, "合伙人编辑权限", null),
    ALLOCATIONRETURNS(1592378149779266915, "调拨退货权限", "在商品与货流权限下勾选【前台调拨退货】权限"),

    /**
     * Document and order permissions, with hints mostly under the document permission group.
     */
    DELETEHANGORDER(1383290484018525230, "删除挂单单据权限", "在单据权限下勾选【删除挂单单据】权限"),
    DELETEHANGORDERITEM(1708658137864599448, "桌台挂单退菜权限", "在单据权限下勾选【桌台挂单退菜】权限"),
    LIMITEDREFUND(1382324675028800625, "退货权限", "在单据权限下勾选【前台退货】权限"),
    REVERSED(1377242648924369935, "反结账权限", "在单据权限下勾选【撤销单据】权限"),
    DIRECTREVERSED(160004469954579202, "直接反结账权限", "在单据权限下勾选【直接反结账】权限"),
    REVERSEDANDREUSE(146312116024161518, "作废并复用权限", "在单据权限下勾选【作废并复用】权限"),
    NETSCRAP(1487628314963362472, "网单作废权限", "在单据权限下勾选【网单作废】权限"),
    REPRINT(1369619075620792870, "重新打印权限", "在单据权限下勾选【补打单据】权限"),
    ISENABLEDELETEPRODUCTREQUEST(1574822766437458848, "订货作废权限", null),
    DELETEAPPOINTMENT(1387886773785860014, "预订单作废权限", null),
    AFTERSALEWEBORDER(1599132058682344916, "网单售后权限", "在员工云端工号权限下勾选【处理网单售后】"),
    NOTICKETFORREFUND(1744250207960727621, "无单退货权限", "在单据权限下勾选【无单退货】权限"),
    REFUNDGIFTPACKAGE(1008658202412261234, "礼品包反结账", null),
    MANUALCOMPLETION(1688714267188261259, "强制完成单据权限", null),

    CANNOTDAILYCASHIERSUMMARY(1356752338915953766, "日结权限", null),
    SHOWHANDOVERDETAIL(1369619075620681065, "显示交接班明细权限", null),

    HIDENONEBARCODE(1369635735297559806, "禁用无码收银权限", "在收银员常规操作去掉勾选【禁止无码收银】"),
    READONLYIC(1369619075620577562, "会员卡输入权限", null),
    OPENMANAGESITE(1369619075620833381, "进入后台权限", null),
    RESET(1369619075620445801, "退出当前账号权限", "在系统设置权限下勾选【退出当前账号】权限"),

    UPDATESHOPPINGCART(1533391464052506157, "购物车删减商品权限", "在收银员常规操作下勾选【购物车删减商品】权限"),
    PRODUCTIONNEGATIVEINPUT(1356752338915774807, "生产制作负数录入权限", null),
    OPENCASHBOX(1356752315528154852, "开启钱箱权限", "在收银员常规操作下勾选【开启钱箱】权限"),
    WHOLESALE(1356752375023624497, "批发权限", "在系统设置权限下勾选【批发模式】权限"),
    CASHIERINPUTAMOUNT(1382324675028873891, "查看销售商品报表权限", "去掉勾选【盲交】权限"),

    LOOKTRANSFERPRICE(1487215197754462327, "查看调货价格权限", null),
    ALLOWWRITEPREPAIDCARD(1356752201808131018, "输入预付卡权限", null),
    EDITPRICEFORPRODUCTREQUEST(1350603183915852799, "编辑货流价权限", null),
    MANUALBONUSRATE(1356752338915953790, "手动提成权限", null),

    FORBINTAKINGNONE(1604401832022021415, "禁止置零权限", "在盘点与库存权限操作权限下勾选【禁止置零】权限"),
    FORBINHANGORDER(1721804323489124745, "挂单/取单权限", "在单据操作权限下取消勾选【禁止挂单/取单】权限"),
    TABLELOCK(1724741289235589481, "锁台权限", null),
    MEALSTANDARD(1719911092641785068, "餐标", null),

    CHANGEPROMOTIONCOMBOGROUPPRODUCT(1732242217188899742, "换套餐外商品权限", "在收银员常规操作权限下勾选【换套餐外商品】权限"),

    UPDATETICKETCUSTOMPAYMENT(1708658137864589347, "修改销售单据的自定义支付方式", null),
    /**
     * The lone semicolon ends the constant list and is required before the companion object can be
     * declared.
     */
    ;
    companion object {
        /**
         * values() is walked once, in declaration order. associateBy overwrites an earlier entry
         * whenever a later constant has an equal id, so each duplicated id ends up mapped to its
         * last constant.
         */
        private val idMap = values().associateBy { it.id }

        @JvmStatic
        fun fromId(id: Long): PermissionEnum? {
            // A single hash lookup with no fallback: an id matching no constant, such as 0, yields
            // null, and callers must handle that case.
            return idMap[id]
        }
    }
}
