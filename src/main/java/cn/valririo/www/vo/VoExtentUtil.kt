package cn.valririo.www.vo

import cn.valririo.www.util.DateUtil

fun SdkCustomerExt.setLunar(lunarBirthday: String) {
	val lunar = DateUtil.toLunarDate(lunarBirthday)
	this.lunarBirthday = lunar

	// lunar is "year-month-day"; the month loses its leading zero
	val birthdays = lunar.split("-".toRegex()).toTypedArray()
	this.lunarYear = birthdays[0]
	var month = birthdays[1]
	if (month.startsWith("0")) {
		month = month.substring(1)
	}
	// For example, "2020-08-15" gives "815". The day keeps its zero, so "2020-08-05" gives "805".
	this.lunarMonthDay = month + birthdays[2]
}
