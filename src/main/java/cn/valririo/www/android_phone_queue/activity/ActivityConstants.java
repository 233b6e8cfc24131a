/*
 * Declares an empty, final class with no members in the activity package.
 */
package cn.valririo.www.android_phone_queue.activity;

public final class ActivityConstants {
}
