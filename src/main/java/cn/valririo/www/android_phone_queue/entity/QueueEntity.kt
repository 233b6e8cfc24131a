/*
 * Integer status codes from 10 to 50, ten apart.
 */
package cn.valririo.www.android_phone_queue.entity

const val STATUE_QUEUING = 10
const val STATUE_EXPIRED = 20
const val STATUE_DINED = 30
const val STATUE_CANCELED = 40
const val STATUE_WAIT_CALL = 50
